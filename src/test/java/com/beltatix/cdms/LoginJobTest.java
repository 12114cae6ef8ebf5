/*
 * Runs the login flow through LoginActivity and OTPActivity against the back end, then checks what
 * a finished login leaves behind. That means the role and employee id in preferences, and the
 * user's dealers and employees in the app's content-provider tables. shows runs the main looper
 * before reading window text, so messages posted by the screens can be seen.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.beltatix.cdms.activities.LoginActivity;
import com.beltatix.cdms.activities.OTPActivity;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JobTest resets app state before each test, so the table counts here hold only rows from the
 * current login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobTest {

    private static boolean shows(Activity activity, String text) {
        // Runs queued main-thread work first, since validation and server messages may be posted
        // rather than set at once.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void logsInWithOtpAndSavesTheUsersData() {
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        // Next with an empty username is refused on the screen with the empty-username message.
        login.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(login, login.getString(R.string.VALIDATION_EMPTY_USERNAME)));

        // requestOtp returns the intent the login screen would start; the OTP screen is launched
        // from that intent.
        Intent otpIntent = AppTestSupport.requestOtp(login, "9800000007");
        OTPActivity otp = AppTestSupport.start(OTPActivity.class, otpIntent);
        ((android.widget.EditText) otp.findViewById(R.id.edtOtp)).setText("0000");
        otp.findViewById(R.id.btnVerify).performClick();
        assertFalse("a wrong OTP must not pass", otp.isFinishing());
        assertTrue(shows(otp, otp.getString(R.string.VALIDATION_OTP)));

        // logIn completes a login on its own, apart from the refused OTP attempt above.
        AppTestSupport.logIn("9800000007", null);
        Utilities utils = Utilities.getInstance(login);
        assertEquals("TM", utils.getPreference(login, Preferences.USER_ROLE.name(), ""));
        // Preferences hold the id as a string, so 7 is compared as "7".
        assertEquals("7", utils.getPreference(login, Preferences.EMPLOYEE_ID.name(), ""));
        try (Cursor dealers = login.getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, null)) {
            // The TM's two dealers were saved to the dealers table by the login.
            assertEquals("the TM's two dealers", 2, dealers.getCount());
        }
        try (Cursor employees = login.getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, null, null, null)) {
            assertEquals("the TM alone", 1, employees.getCount());
        }
    }

    @Test
    public void unknownUserGetsTheServersMessage() {
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.edtUsername)).setText("9811111111");
        login.findViewById(R.id.btnNext).performClick();
        // waitFor polls because the message appears only after the server replies.
        waitFor(() -> shows(login, "This mobile number or e-mail is not registered with CDMS."));
        // An unknown user is never sent on to another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userWithTwoRolesPicksOneAndIsSentToService() {
        // The second argument picks CCM from this user's two roles.
        Intent main = AppTestSupport.logIn("anil@beltatix.example", "CCM");
        assertNotNull(main);
        Utilities utils = Utilities.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals("CCM", utils.getPreference(org.robolectric.RuntimeEnvironment.getApplication(), Preferences.USER_ROLE.name(), ""));
        // The default passed is true, so the check passes only if false was actually stored: CCM
        // lands on the service side.
        assertFalse(utils.getPreferenceBoolean(org.robolectric.RuntimeEnvironment.getApplication(), Preferences.IS_SALES_DASHBOARD.name(), true));
    }
}
