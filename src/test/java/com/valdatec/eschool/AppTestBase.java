package com.valdatec.eschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the portal stand-in from stubs/ on 127.0.0.1, pointed at it by the
 * eschool.portal and eschool.media settings before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final PortalServer portal;

    static {
        try {
            portal = new PortalServer("stubs/portal/seed.json");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("eschool.portal", portal.url());
        System.setProperty("eschool.media", portal.url() + "media/");
    }

    @Before
    public void resetPortal() throws Exception {
        portal.reset();
    }

    /** Runs the main looper until the condition holds; AsyncTasks work on real threads. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one and checks which. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** Follows the activity to the one it starts, as the user would see it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** Lays the views out so that lists and pagers make their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the popup (layout error_popup) now showing, waiting for it to appear. */
    static String popup() {
        waitFor(() -> showingPopup() != null);
        return ((TextView) showingPopup().findViewById(R.id.alert)).getText().toString();
    }

    static Dialog showingPopup() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.alert) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Presses OK on the popup now showing. */
    static void closePopup() {
        showingPopup().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The child of the group whose view with the given id shows the text. */
    static View childWithText(ViewGroup group, int id, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.findViewById(id) != null && text(child, id).equals(text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Starts the app at its launcher and follows the splash to the mobile-number screen. */
    static EnterMobileNO startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> {
            idleFor(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return follow(splash, EnterMobileNO.class);
    }

    /** The code that the portal told in the popup now showing. */
    static String toldCode() {
        String message = popup();
        closePopup();
        return message.replaceAll("\\D", "");
    }

    static void enterCode(EnterOTP screen, String code) {
        int[] boxes = {R.id.otp_edit_box1, R.id.otp_edit_box2, R.id.otp_edit_box3, R.id.otp_edit_box4};
        for (int i = 0; i < 4; i++) {
            type(screen, boxes[i], code.substring(i, i + 1));
        }
        click(screen, R.id.send_otp);
    }

    /** The code the portal told for the number last asked with askCode. */
    static String code;

    /** Types the number, asks for a code and follows the popup's OK to the code screen. */
    static EnterOTP askCode(EnterMobileNO screen, String number) {
        type(screen, R.id.mobile, number);
        click(screen, R.id.cont);
        code = toldCode();
        return follow(screen, EnterOTP.class);
    }

    /** Signs a registered student in from the app's start and returns the home screen. */
    static MainActivity signIn(String number) {
        EnterOTP otp = askCode(startApp(), number);
        enterCode(otp, code);
        MainActivity home = follow(otp, MainActivity.class);
        closePopup();
        waitFor(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE);
        layout(home.getWindow().getDecorView());
        return home;
    }
}
