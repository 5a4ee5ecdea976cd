/*
 * Tests for the launch screen, which fetches the class list, stores it with a "Select Class" entry
 * at position 0 and then opens the mobile-number screen. The second test points the static
 * class-list URL at a port nothing listens on, checks for the error snackbar, then restores the
 * URL and presses retry. The URL is restored in finally so later tests use the real address.
 */
package com.valdatec.eschool;

import android.content.Intent;
import android.view.View;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void splashCachesClassesAndOpensMobileNumberScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The next screen starts after a delay, so time is advanced in 100 ms steps until a start
        // shows up.
        waitFor(() -> {
            idleFor(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = started(splash, EnterMobileNO.class);
        assertEquals(0, next.getIntExtra("from", -1));

        ArrayList<SubjectBo> classes = new DBController(splash).get_class_list();
        // Two classes plus the placeholder, which has class id "0".
        assertEquals(3, classes.size());
        assertEquals("Select Class", classes.get(0).getClass_name());
        assertEquals("0", classes.get(0).getClass_id());
        assertEquals("Class 6", classes.get(1).getClass_name());
        assertEquals("1", classes.get(1).getClass_id());
    }

    @Test
    public void failedRequestShowsRetryThatLoadsAgain() throws Exception {
        String classList = Appconstatants.ClassList;
        // Port 0 asks the system for a free port; once the socket closes, a connection there is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Nothing listens on this port once the socket is closed.
            Appconstatants.ClassList = "http://127.0.0.1:" + socket.getLocalPort() + "/public/getClassList?";
        }
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // The request's failure shows as a snackbar with an action.
            waitFor(() -> splash.findViewById(android.support.design.R.id.snackbar_action) != null);
            assertEquals(splash.getString(R.string.error_net), text(splash.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
            assertNull(shadowOf(splash).peekNextStartedActivity());

            // The URL is restored before retry so the second request reaches the working address.
            Appconstatants.ClassList = classList;
            View retry = splash.findViewById(android.support.design.R.id.snackbar_action);
            assertEquals(splash.getString(R.string.retry), ((android.widget.TextView) retry).getText().toString());
            retry.performClick();
            waitFor(() -> {
                idleFor(100);
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            started(splash, EnterMobileNO.class);
        } finally {
            Appconstatants.ClassList = classList;
        }
    }
}
