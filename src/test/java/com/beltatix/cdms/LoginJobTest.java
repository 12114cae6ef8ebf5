package com.beltatix.cdms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.beltatix.cdms.activities.LoginActivity;
import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.activities.OTPActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    private static boolean shows(Activity activity, String text) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Types the user and taps Next; answers the OTP screen's intent once the server has answered. */
    static Intent requestOtp(LoginActivity login, String user) {
        ((android.widget.EditText) login.findViewById(R.id.edtUsername)).setText(user);
        login.findViewById(R.id.btnNext).performClick();
        final Intent[] otp = new Intent[1];
        waitFor(() -> (otp[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(OTPActivity.class.getName(), otp[0].getComponent().getClassName());
        return otp[0];
    }

    /** Logs in from the launcher with the OTP the server sent; returns the intent that starts the main screen. */
    static Intent logIn(String user, String role) {
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        Intent otpIntent = requestOtp(login, user);
        OTPActivity otp = AppTestSupport.start(OTPActivity.class, otpIntent);
        ((android.widget.EditText) otp.findViewById(R.id.edtOtp)).setText(otpIntent.getStringExtra(Extras.OTP.name()));
        otp.findViewById(R.id.btnVerify).performClick();
        assertTrue(otp.isFinishing());
        shadowOf(login).receiveResult(otpIntent, Activity.RESULT_OK, null);
        final Intent[] main = new Intent[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (role != null && dialog != null && dialog.isShowing()) {
                ListView list = dialog.findViewById(R.id.listRoles);
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (role.equals(list.getAdapter().getItem(i))) {
                        list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
            }
            return (main[0] = shadowOf(login).getNextStartedActivity()) != null;
        });
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }

    @Test
    public void logsInWithOtpAndSavesTheUsersData() {
        LoginActivity login = AppTestSupport.start(LoginActivity.class, null);
        login.findViewById(R.id.btnNext).performClick();
        assertTrue(shows(login, login.getString(R.string.VALIDATION_EMPTY_USERNAME)));

        Intent otpIntent = requestOtp(login, "9800000007");
        OTPActivity otp = AppTestSupport.start(OTPActivity.class, otpIntent);
        ((android.widget.EditText) otp.findViewById(R.id.edtOtp)).setText("0000");
        otp.findViewById(R.id.btnVerify).performClick();
        assertFalse("a wrong OTP must not pass", otp.isFinishing());
        assertTrue(shows(otp, otp.getString(R.string.VALIDATION_OTP)));

        logIn("9800000007", null);
        Utilities utils = Utilities.getInstance(login);
        assertEquals("TM", utils.getPreference(login, Preferences.USER_ROLE.name(), ""));
        assertEquals("7", utils.getPreference(login, Preferences.EMPLOYEE_ID.name(), ""));
        try (Cursor dealers = login.getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, null)) {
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
        waitFor(() -> shows(login, "This mobile number or e-mail is not registered with CDMS."));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void userWithTwoRolesPicksOneAndIsSentToService() {
        Intent main = logIn("anil@beltatix.example", "CCM");
        assertNotNull(main);
        Utilities utils = Utilities.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals("CCM", utils.getPreference(org.robolectric.RuntimeEnvironment.getApplication(), Preferences.USER_ROLE.name(), ""));
        assertFalse(utils.getPreferenceBoolean(org.robolectric.RuntimeEnvironment.getApplication(), Preferences.IS_SALES_DASHBOARD.name(), true));
    }
}
