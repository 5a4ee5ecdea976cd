// Stand-in for Logentries' remote logger (no registry serves it): see the class comment and README.
package com.logentries.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Logentries' remote logger, which no package registry here serves: it writes to the
 * device log (android.util.Log) instead of sending to a log service.
 */
public class AndroidLogger {
    private final String tag;

    private AndroidLogger(String tag) {
        this.tag = tag;
    }

    public static AndroidLogger getLogger(Context context, String token, boolean debug) {
        return new AndroidLogger("Logentries");
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
