// Stand-in for the OneSignal push SDK (no registry serves it): see the class comment and README.
package com.onesignal;

/**
 * Stand-in for the OneSignal push SDK, which no package registry here serves. No push service
 * stands behind it, so the device never gets push ids and the handler is never called.
 */
public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
    }
}
