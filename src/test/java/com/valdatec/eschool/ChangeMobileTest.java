/*
 * Drives the change-of-number flow end to end against the local portal that AppTestBase starts:
 * from home to the number screen, then a code popup, the code screen and back to home. One test
 * follows a full change and checks what the app stores and which number can still sign in. The
 * others check that a taken number and a wrong code both leave the student where they were.
 */
package com.valdatec.eschool;

import android.content.Intent;
import android.view.View;

import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChangeMobileTest extends AppTestBase {

    /** From home to the change screen, asking a code for the new number; returns the code screen. */
    static EnterMobileNO changeScreen(MainActivity home) {
        click(home, R.id.change_mobile);
        return follow(home, EnterMobileNO.class);
    }

    @Test
    public void studentChangesNumberAndSignsInWithTheNewOne() {
        MainActivity home = signIn("9876543210");
        EnterMobileNO change = changeScreen(home);
        // The change screen shows the current number with the +91 prefix, and it shows a back bar.
        assertEquals("+919876543210", text(change.getWindow().getDecorView(), R.id.phone_no));
        assertEquals(View.VISIBLE, change.findViewById(R.id.backlay).getVisibility());

        type(change, R.id.mobile, "9000000099");
        click(change, R.id.cont);
        // Reads and closes the code popup; this first code goes unused because resend asks for
        // another.
        toldCode();
        Intent toCode = started(change, EnterOTP.class);
        // from 1 marks the code screen as part of a number change.
        assertEquals(1, toCode.getIntExtra("from", 0));
        EnterOTP otp = open(EnterOTP.class, toCode);
        // Resend asks the portal for a new code for the new number.
        click(otp, R.id.resend_otp);
        enterCode(otp, toldCode());
        MainActivity again = follow(otp, MainActivity.class);
        assertEquals("Your mobile number is changed", popup());
        closePopup();

        // The stored number changes while the name and the cached background setting are kept.
        DBController db = new DBController(again);
        assertEquals("+919000000099", db.getmobileno());
        assertEquals("Asha", db.getfname());
        ArrayList<SubjectBo> settings = db.get_background_list();
        assertEquals("subject_background", settings.get(0).getSetting());
        assertEquals("backgrounds/subject.png", settings.get(0).getValue());
        waitFor(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
        layout(again.getWindow().getDecorView());
        SubjectActivity subject = HomeSubjectTest.openSubject(again, 0);
        // The subject screen uses the kept background: the setting view shows and the plain image
        // stays hidden.
        assertEquals(View.VISIBLE, subject.findViewById(R.id.backgroundset).getVisibility());
        assertEquals(View.GONE, subject.findViewById(R.id.bgimage).getVisibility());

        assertEquals("+919000000099", new DBController(signIn("9000000099")).getmobileno());
        // The old number no longer belongs to a student, so its correct code leads to
        // Registration.
        EnterOTP old = askCode(startApp(), "9876543210");
        enterCode(old, code);
        started(old, Registration.class);
    }

    @Test
    public void takenNumberIsRefused() {
        EnterMobileNO change = changeScreen(signIn("9876543210"));
        type(change, R.id.mobile, "9812345678");
        click(change, R.id.cont);
        assertEquals("This mobile number is already registered", popup());
        closePopup();
        idleFor(500);
        // No code screen opens after the refusal.
        assertNull(shadowOf(change).peekNextStartedActivity());
    }

    @Test
    public void wrongCodeKeepsTheOldNumber() {
        MainActivity home = signIn("9876543210");
        EnterMobileNO change = changeScreen(home);
        EnterOTP otp = askCode(change, "9000000099");
        // Adds one to the told code modulo 10000 and pads it to four digits, so the entered code
        // is always wrong: 0042 becomes 0043 and 9999 becomes 0000.
        enterCode(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals("The OTP is not valid", popup());
        idleFor(500);
        assertNull(shadowOf(otp).peekNextStartedActivity());
        // The stored number is still the old one.
        assertEquals("+919876543210", new DBController(home).getmobileno());
    }
}
