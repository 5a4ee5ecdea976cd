/*
 * Tests for signing in: the country list and its default code, checks on the mobile number, the
 * four OTP boxes, and where a verified number leads. A known number goes straight to MainActivity
 * and an unknown one goes to Registration; both paths are checked against what DBController stores
 * afterwards. The refusal tests look at errors set on fields, popups, and the fact that no screen
 * was started.
 */
package com.valdatec.eschool;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.CountryPO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void registeredStudentSignsInWithNumberAndCode() {
        EnterMobileNO screen = startApp();
        Spinner countries = screen.findViewById(R.id.countrycode);
        // 231 countries, with position 95 selected by default, which is the +91 entry.
        assertEquals(231, countries.getCount());
        assertEquals(95, countries.getSelectedItemPosition());
        assertEquals("+91", ((CountryPO) countries.getSelectedItem()).getCode());

        type(screen, R.id.mobile, "9876543210");
        click(screen, R.id.cont);
        // The code is read before the started intent is checked.
        String code = toldCode();
        Intent next = started(screen, EnterOTP.class);
        // The chosen country code is put in front of the number: "+91" plus "9876543210".
        assertEquals("+919876543210", next.getStringExtra("mobile"));
        assertEquals(0, next.getIntExtra("from", -1));

        EnterOTP otp = open(EnterOTP.class, next);
        EditText first = otp.findViewById(R.id.otp_edit_box1);
        first.requestFocus();
        first.setText(code.substring(0, 1));
        // Typing one digit into the first box moves focus to the second.
        assertTrue(otp.findViewById(R.id.otp_edit_box2).hasFocus());
        enterCode(otp, code);
        MainActivity home = follow(otp, MainActivity.class);

        DBController db = new DBController(home);
        assertEquals("Asha", db.getfname());
        assertEquals("+919876543210", db.getName());
        assertEquals("1", db.getStudentid());
        assertEquals("+919876543210", db.getmobileno());
        // The stored login count is 1 after this one sign-in.
        assertEquals(1, db.getLoginCount());
    }

    @Test
    public void newStudentRegistersWithCachedClass() {
        // This number is not registered, so a correct code leads to Registration rather than
        // MainActivity.
        EnterOTP otp = askCode(startApp(), "9000000001");
        enterCode(otp, code);
        Intent toRegister = started(otp, Registration.class);
        assertEquals("+919000000001", toRegister.getStringExtra("mobile"));

        Registration registration = open(Registration.class, toRegister);
        type(registration, R.id.fname, "Meera");
        type(registration, R.id.lname, "Nair");
        type(registration, R.id.email, "meera@example.org");
        Spinner classes = registration.findViewById(R.id.classes);
        // Position 0 is the "Select Class" placeholder; position 2 is stored as "Class 7".
        assertEquals("Select Class", classes.getItemAtPosition(0));
        classes.setSelection(2);
        click(registration, R.id.register);
        MainActivity home = follow(registration, MainActivity.class);

        DBController db = new DBController(home);
        assertEquals("Meera", db.getfname());
        assertEquals("Class 7", db.getclassname());
        assertEquals("+919000000001", db.getmobileno());
        // Registering also stores a non-empty session.
        assertNotEquals("", db.getSession());
    }

    @Test
    public void numberChecksRejectEmptyShortAndNonPhoneInput() {
        EnterMobileNO screen = startApp();
        EditText mobile = screen.findViewById(R.id.mobile);
        for (String bad : new String[]{"", "1234567", "phone-number"}) {
            // Clearing the error first stops an error left by the previous input from passing the
            // check.
            mobile.setError(null);
            mobile.setText(bad);
            click(screen, R.id.cont);
            assertEquals(bad, screen.getString(R.string.mobl_error), String.valueOf(mobile.getError()));
        }
        // Time is let pass so a late popup or screen start would show up before the checks that
        // none happened.
        idleFor(500);
        assertNull(showingPopup());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void emptyBoxesWrongCodeAndReplacedCodeAreRefused() {
        EnterOTP otp = askCode(startApp(), "9876543210");
        String oldCode = code;

        type(otp, R.id.otp_edit_box1, "1");
        click(otp, R.id.send_otp);
        assertEquals(otp.getString(R.string.otp_error), popup());
        closePopup();

        // One more than the real code, kept to four digits, so it always differs from it: "0420"
        // gives "0421" and "9999" gives "0000".
        String wrong = String.format("%04d", (Integer.parseInt(oldCode) + 1) % 10000);
        enterCode(otp, wrong);
        assertEquals("The OTP is not valid", popup());
        closePopup();

        // Resend makes a new code; the old one no longer signs in.
        click(otp, R.id.resend_otp);
        String newCode = toldCode();
        // If the resent code happens to equal the old one, the old-code check is skipped, because
        // that code would sign in.
        if (!newCode.equals(oldCode)) {
            enterCode(otp, oldCode);
            assertEquals("The OTP is not valid", popup());
            closePopup();
        }
        assertNull(shadowOf(otp).peekNextStartedActivity());
        enterCode(otp, newCode);
        follow(otp, MainActivity.class);
    }

    @Test
    public void registrationNeedsAClassAndValidFields() {
        EnterOTP otp = askCode(startApp(), "9000000002");
        enterCode(otp, code);
        Registration registration = follow(otp, Registration.class);
        // A popup is showing when Registration opens and is closed first.
        closePopup();

        // With the first name empty and the email invalid, each field gets its own error and no
        // popup shows.
        type(registration, R.id.email, "not an email");
        click(registration, R.id.register);
        assertEquals(registration.getString(R.string.fname_error), String.valueOf(((EditText) registration.findViewById(R.id.fname)).getError()));
        assertEquals(registration.getString(R.string.email_error), String.valueOf(((EditText) registration.findViewById(R.id.email)).getError()));
        assertNull(showingPopup());

        type(registration, R.id.fname, "Meera");
        type(registration, R.id.lname, "Nair");
        type(registration, R.id.email, "meera@example.org");
        click(registration, R.id.register);
        // With valid fields but the placeholder class, a class_error popup shows, no screen starts
        // and the register button stays visible.
        assertEquals(registration.getString(R.string.class_error), popup());
        closePopup();
        idleFor(500);
        assertNull(shadowOf(registration).peekNextStartedActivity());
        assertEquals(View.VISIBLE, registration.findViewById(R.id.register).getVisibility());
    }
}
