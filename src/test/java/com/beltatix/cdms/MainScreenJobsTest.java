package com.beltatix.cdms;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.activities.LoginActivity;
import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.fragments.CustomerComplaintFragment;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.NotificationsFragment;
import com.beltatix.cdms.fragments.ProfileFragment;
import com.beltatix.cdms.fragments.SettingsFragment;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.utils.CustomAlertDialogUtils;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    /** Lets the drawer's delayed screen change (500 ms) and the answers run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static List<String> entries(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((DrawerItemModel) list.getExpandableListAdapter().getGroup(i)).getItemName());
        }
        return names;
    }

    /** Taps a drawer entry by its name. */
    private static void tap(MainActivity main, String entry) {
        ExpandableListView list = main.findViewById(R.id.list);
        int group = entries(main).indexOf(entry);
        assertTrue(entry + " in " + entries(main), group >= 0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
    }

    /** The app's alert now showing: its message; then taps its first (0), second (1) or single (2) button. */
    private static String answerAlert(int button) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof CustomAlertDialogUtils && shown.isShowing() ? shown : dialog;
        }
        assertTrue("an alert shows", dialog != null);
        String message = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
        dialog.findViewById(new int[]{R.id.btnPositive, R.id.btnNegative, R.id.btnNeutral}[button]).performClick();
        idle();
        return message;
    }

    @Test
    public void mainScreenListsTheRolesEntriesAndOpensOne() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        assertEquals(Arrays.asList("Dashboard", "Mkt recovery", "Inventory", "Customer complaint", "Target and incentives",
                "Title tractor return", "Dealer ledger", "Satkar program", "Refer friend", "Enquiry report", "Product fab",
                "Tractor scan", "Bulletin", "Dhi", "Notifications", "Settings", "Logout"), entries(main));
        List<String> drawer = texts(main.findViewById(R.id.drawerContainer));
        System.out.println("PROBE drawer " + drawer);
        System.out.println("PROBE title " + texts(main.findViewById(R.id.headerContainer)));
        assertEquals(View.GONE, main.findViewById(R.id.imgSwitchRole).getVisibility());

        tap(main, "Settings");
        assertTrue(screen(main) instanceof SettingsFragment);
        System.out.println("PROBE title " + texts(main.findViewById(R.id.headerContainer)));
    }

    @Test
    public void switchRoleReloadsHomeUnderTheChosenRole() {
        MainActivity main = AppTestSupport.openMain("anil@beltatix.example", "AM");
        idle();
        main.findViewById(R.id.imgSwitchRole).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView roles = dialog.findViewById(R.id.listRoles);
        assertEquals(2, roles.getAdapter().getCount());
        assertEquals("AM", roles.getAdapter().getItem(0));
        assertEquals("CCM", roles.getAdapter().getItem(1));
        roles.performItemClick(null, 0, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertFalse("picking the current role changes nothing", ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.imgSwitchRole).performClick();
        roles = ShadowDialog.getLatestDialog().findViewById(R.id.listRoles);
        roles.performItemClick(null, 1, 1);
        idle();
        assertEquals(main.getString(R.string.ALERT_SWITCH_ROLE), answerAlert(2));
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        System.out.println("PROBE help " + texts(main.findViewById(R.id.helpDesk)));
        System.out.println("PROBE title " + texts(main.findViewById(R.id.headerContainer)));
        System.out.println("PROBE drawer " + texts(main.findViewById(R.id.drawerContainer)));
        System.out.println("PROBE entries " + entries(main));
        assertEquals("CCM", Utilities.getInstance(main).getPreference(main, Preferences.USER_ROLE.name(), ""));
    }

    @Test
    public void logoutAsksThenClearsEverythingAndOpensLogin() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        tap(main, "Logout");
        assertEquals(main.getString(R.string.LOGOUT_CONFIRMATION), answerAlert(1));
        assertFalse(main.isFinishing());
        tap(main, "Logout");
        answerAlert(0);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
        assertEquals("", Utilities.getInstance(main).getPreference(main, Preferences.USER_ROLE.name(), ""));
        try (Cursor dealers = main.getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, dealers.getCount());
        }
    }

    @Test
    public void helpDeskAsksForThePhonePermissionThenCalls() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        System.out.println("PROBE help " + texts(main.findViewById(R.id.helpDesk)));
        main.findViewById(R.id.helpDesk).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = AppTestSupport.nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18001801234", call.getDataString());
    }

    @Test
    public void pushAlertsAskAndYesOpensNotificationsOrComplaints() {
        Intent start = AppTestSupport.logIn("9800000007", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        idle();
        int[] types = {0, 1, 2, 3, 7};
        int[] prompts = {R.string.ASK_TO_SEE_SPARE_DETAILS, R.string.ASK_TO_SEE_TRACTOR_DETAILS,
                R.string.ASK_TO_SEE_CUSTOMER_SERVICE_DETAILS, R.string.ASK_TO_SEE_CUSTOMER_COMPLAINT_NOTIFICATION, R.string.ASK_TO_SEE_DETAILS};
        for (int i = 0; i < types.length; i++) {
            controller.newIntent(new Intent().putExtra(Extras.NOTIFICATION_TYPE.name(), types[i]).putExtra(Extras.NOTIFICATION_DETAIL_ID.name(), 5));
            assertEquals(main.getString(prompts[i]), answerAlert(1));
            assertTrue(screen(main) instanceof DashboardDetailFragment);
        }
        controller.newIntent(new Intent().putExtra(Extras.NOTIFICATION_TYPE.name(), 0));
        answerAlert(0);
        assertTrue(screen(main) instanceof NotificationsFragment);
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        controller.newIntent(new Intent().putExtra(Extras.NOTIFICATION_TYPE.name(), 3));
        answerAlert(0);
        assertTrue("a TM sees the complaints", screen(main) instanceof CustomerComplaintFragment);
    }

    @Test
    public void settingsShowVersionServerAndSwitchAbbreviation() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        androidx.recyclerview.widget.RecyclerView rv = main.findViewById(R.id.rvDashboardList);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        System.out.println("PROBE home " + String.join(" | ", texts(rv)).replace("\n", " / "));
        tap(main, "Settings");
        List<String> shown = texts(main.findViewById(R.id.mainContainer));
        System.out.println("PROBE settings " + shown);
        assertTrue(shown.contains("1.0"));
        assertTrue(shown.contains("http://127.0.0.1:8765/api/"));
        SwitchCompat abb = main.findViewById(R.id.switchDataAbb);
        assertFalse(abb.isChecked());
        abb.performClick();
        assertTrue(Utilities.getInstance(main).getPreferenceBoolean(main, Preferences.DATA_ABB_ON.name(), false));
        main.onBackPressed();
        idle();
        androidx.recyclerview.widget.RecyclerView rv2 = main.findViewById(R.id.rvDashboardList);
        rv2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv2.layout(0, 0, 1080, 20000);
        System.out.println("PROBE home " + String.join(" | ", texts(rv2)).replace("\n", " / "));
    }

    @Test
    public void backAsksToExitOnHomeAndLeavesOtherScreens() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_app), answerAlert(1));
        assertFalse(main.isFinishing());
        main.findViewById(R.id.rlHeader).performClick();
        idle();
        assertTrue(screen(main) instanceof ProfileFragment);
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        main.onBackPressed();
        answerAlert(0);
        assertTrue(main.isFinishing());
    }
}
