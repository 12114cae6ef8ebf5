/*
 * Exercises MainActivity's drawer, role switching, logout, help-desk call, push prompts, settings
 * and back handling, signed in as users of different roles. entries and tap read and click the
 * drawer's ExpandableListView by entry name. answerAlert reads the app's showing
 * CustomAlertDialogUtils alert and presses a button by index. mainOf keeps an ActivityController
 * so that push can hand new intents to the running activity. After each action idle runs queued
 * main-thread work before the next check.
 */
package com.beltatix.cdms;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import com.beltatix.cdms.fragments.DepotClaimsFragment;
import com.beltatix.cdms.fragments.NotificationsFragment;
import com.beltatix.cdms.fragments.ProfileFragment;
import com.beltatix.cdms.fragments.SettingsFragment;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.utils.CustomAlertDialogUtils;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.idle;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends JobTest {

    /**
     * Group labels in list order; tap and the tests use a label's index as its group position.
     */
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
        // indexOf gives −1 for a missing entry, which the assertion reports together with the
        // current entries.
        int group = entries(main).indexOf(entry);
        assertTrue(entry + " in " + entries(main), group >= 0);
        // The flat position is worked out from the packed group position, so the click goes
        // through the list's own group-click handling.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
    }

    /** The app's alert now showing: its message; then taps its first (0), second (1) or single (2) button. */
    private static String answerAlert(int button) {
        // a user cannot tap through a loader
        AppTestSupport.waitFor(AppTestSupport::noProgress);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing app alert in shown order, so with several open the newest is
            // answered.
            dialog = shown instanceof CustomAlertDialogUtils && shown.isShowing() ? shown : dialog;
        }
        assertTrue("an alert shows", dialog != null);
        String message = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
        // Index 0 presses positive, 1 negative and 2 neutral; any other index throws.
        dialog.findViewById(new int[]{R.id.btnPositive, R.id.btnNegative, R.id.btnNeutral}[button]).performClick();
        idle();
        return message;
    }

    /** A TM's drawer has the sales-side entries of the role; choosing one replaces mainContainer. */
    @Test
    public void mainScreenListsTheRolesEntriesAndOpensOne() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        assertEquals(main.getString(R.string.SALES_DASHBOARD), title(main));
        List<String> expected = new ArrayList<>();
        // assertEquals on lists also compares order, so the drawer must list these entries in this
        // order.
        for (int entry : new int[]{R.string.DASHBOARD, R.string.MKT_RECOVERY, R.string.INVENTORY, R.string.SALES_AGREEMENT, R.string.CUSTOMER_COMPLAINT,
                R.string.TARGET_AND_INCENTIVES, R.string.TITLE_TRACTOR_RETURN, R.string.DEALER_LEDGER, R.string.SATKAR_PROGRAM,
                R.string.REFER_FRIEND, R.string.ENQUIRY_REPORT, R.string.PRODUCT_FAB, R.string.TRACTOR_SCAN, R.string.BULLETIN,
                R.string.dhi, R.string.notifications, R.string.SETTING, R.string.LOGOUT}) {
            expected.add(main.getString(entry));
        }
        assertEquals(expected, entries(main));
        assertEquals("Tarun Singh", text(main, R.id.txtName));
        assertEquals("9800000007", text(main, R.id.txtNumber));
        // With a single role the switch-role icon is hidden.
        assertEquals("one role: nothing to switch", View.GONE, main.findViewById(R.id.imgSwitchRole).getVisibility());

        tap(main, main.getString(R.string.SETTING));
        assertTrue(screen(main) instanceof SettingsFragment);
        assertEquals(main.getString(R.string.SETTING), title(main));
    }

    /** Switching role, with the harmless mistake of picking the role already in use. */
    @Test
    public void switchRoleReloadsHomeUnderTheChosenRole() {
        // This user has roles AM and CCM and starts as AM.
        MainActivity main = AppTestSupport.openMain("anil@beltatix.example", "AM");
        idle();
        main.findViewById(R.id.imgSwitchRole).performClick();
        ListView roles = ShadowDialog.getLatestDialog().findViewById(R.id.listRoles);
        assertEquals(Arrays.asList("AM", "CCM"), Arrays.asList(roles.getAdapter().getItem(0), roles.getAdapter().getItem(1)));
        // Position 0 is AM, the role already in use: the dialog just closes and the title stays on
        // sales.
        roles.performItemClick(null, 0, 0);
        idle();
        assertFalse("picking the current role changes nothing", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.SALES_DASHBOARD), title(main));

        main.findViewById(R.id.imgSwitchRole).performClick();
        roles = ShadowDialog.getLatestDialog().findViewById(R.id.listRoles);
        // Position 1 is CCM; the confirming alert has only the neutral button, hence index 2.
        roles.performItemClick(null, 1, 1);
        idle();
        assertEquals(main.getString(R.string.ALERT_SWITCH_ROLE), answerAlert(2));
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        assertEquals("CCM", Utilities.getInstance(main).getPreference(main, Preferences.USER_ROLE.name(), ""));
        assertEquals(main.getString(R.string.SERVICE_DASHBOARD), title(main));
        // The CCM drawer gains the claim entry that the TM's drawer lacks.
        assertTrue(entries(main).contains(main.getString(R.string.CLAIM_MANAGEMENT)));
        // After the reload the help-desk view holds its one line exactly once.
        assertEquals("the help desk line once", Arrays.asList("Help desk: call 18001801234"), texts(main.findViewById(R.id.helpDesk)));
    }

    /** A head's dashboard entry opens either side; the drawer then lists that side's entries. */
    @Test
    public void headsChooseTheDashboardSideInTheDrawer() {
        MainActivity main = AppTestSupport.openMain("9800000001", null);
        idle();
        ExpandableListView list = main.findViewById(R.id.list);
        // Builds group 0's child row through the adapter: the Sales and Services choices. The test
        // taps inside this built view.
        View sides = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(Arrays.asList(main.getString(R.string.SALES), main.getString(R.string.SERVICES)), texts(sides));
        assertTrue(entries(main).contains(main.getString(R.string.ENQUIRY_REPORT)));
        sides.findViewById(R.id.llServices).performClick();
        idle();
        assertEquals(main.getString(R.string.SERVICE_DASHBOARD), title(main));
        // The default is true, so the check passes only if false was stored.
        assertFalse(Utilities.getInstance(main).getPreferenceBoolean(main, Preferences.IS_SALES_DASHBOARD.name(), true));
        assertTrue(entries(main).contains(main.getString(R.string.WARRANTY_REPORT)));
        assertFalse(entries(main).contains(main.getString(R.string.ENQUIRY_REPORT)));
    }

    /** A CCM's claim entry only opens its two sub-entries: CDMS claims or depot claims. */
    @Test
    public void ccmChoosesCdmsOrDepotClaims() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        idle();
        // Tapping the claim group leaves the screen on the dashboard; only its sub-entries
        // navigate.
        tap(main, main.getString(R.string.CLAIM_MANAGEMENT));
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        ExpandableListView list = main.findViewById(R.id.list);
        View claims = list.getExpandableListAdapter().getChildView(entries(main).indexOf(main.getString(R.string.CLAIM_MANAGEMENT)), 0, true, null, list);
        assertEquals(Arrays.asList(main.getString(R.string.cdms_claims), main.getString(R.string.depot_claims)), texts(claims));
        // In the claim row, llServices is the second choice, which leads to depot claims.
        claims.findViewById(R.id.llServices).performClick();
        idle();
        assertTrue(screen(main) instanceof DepotClaimsFragment);
    }

    /** "No" keeps the user in; "Yes" clears preferences and tables and opens the login. */
    @Test
    public void logoutAsksThenClearsEverythingAndOpensLogin() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        tap(main, main.getString(R.string.LOGOUT));
        // Button 1 is "No"; the activity keeps running.
        assertEquals(main.getString(R.string.LOGOUT_CONFIRMATION), answerAlert(1));
        assertFalse(main.isFinishing());
        tap(main, main.getString(R.string.LOGOUT));
        // Button 0 is "Yes".
        answerAlert(0);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
        // The default "" comes back, so the stored role is gone.
        assertEquals("", Utilities.getInstance(main).getPreference(main, Preferences.USER_ROLE.name(), ""));
        try (Cursor dealers = main.getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, dealers.getCount());
        }
    }

    /** The call permission is asked for; once allowed, the help-desk number is called. */
    @Test
    public void helpDeskAsksForThePhonePermissionThenCalls() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        main.findViewById(R.id.helpDesk).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked));
        // The result of nextStarted must not be a call intent while the permission is still
        // pending.
        assertFalse("no call before the permission", Intent.ACTION_CALL.equals(AppTestSupport.nextStarted(main).getAction()));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is handed straight to onRequestPermissionsResult, after the shadow
        // application has granted the permission.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = AppTestSupport.nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.help_desk_no), call.getDataString());
    }

    /** Refused for good: the app says so and "OK" opens its page in the system settings. */
    @Test
    public void helpDeskWithTheCallPermissionBlockedOffersTheSettings() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        main.findViewById(R.id.helpDesk).performClick();
        // A denial sent with the request's own code makes the app show NO_PERMISSION_MSG.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.NO_PERMISSION_MSG), answerAlert(0));
        Intent settings = AppTestSupport.nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // "OK" opens the system's details page for this app.
        assertEquals("package:com.beltatix.cdms", settings.getDataString());
    }

    private static ActivityController<MainActivity> mainOf(String user) {
        // setup runs create, start and resume on the activity, with the intent logIn returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppTestSupport.logIn(user, null)).setup();
        idle();
        return controller;
    }

    private static void push(ActivityController<MainActivity> controller, int type) {
        // newIntent hands the live activity an intent with the push type and detail id 5, as a
        // tapped push would.
        controller.newIntent(new Intent().putExtra(Extras.NOTIFICATION_TYPE.name(), type).putExtra(Extras.NOTIFICATION_DETAIL_ID.name(), 5));
        idle();
    }

    /** Each push type has its prompt; "Later" stays, "Yes" opens notifications, or complaints for a TM. */
    @Test
    public void pushAlertsAskAndYesOpensNotificationsOrComplaints() {
        ActivityController<MainActivity> controller = mainOf("9800000007");
        MainActivity main = controller.get();
        int[] prompts = {R.string.ASK_TO_SEE_SPARE_DETAILS, R.string.ASK_TO_SEE_TRACTOR_DETAILS,
                R.string.ASK_TO_SEE_CUSTOMER_SERVICE_DETAILS, R.string.ASK_TO_SEE_CUSTOMER_COMPLAINT_NOTIFICATION, R.string.ASK_TO_SEE_DETAILS};
        for (int type = 0; type < prompts.length; type++) {
            // Loop indexes 0 to 3 are sent as push types 0 to 3, and index 4 is sent as type 7.
            // Each pairs with prompts[type], and "Later" (button 1) leaves the dashboard in place.
            push(controller, type == 4 ? 7 : type);
            assertEquals(main.getString(prompts[type]), answerAlert(1));
            assertTrue(screen(main) instanceof DashboardDetailFragment);
        }
        push(controller, 0);
        answerAlert(0);
        assertTrue(screen(main) instanceof NotificationsFragment);
        // Back from the notifications screen returns to home before the next push.
        AppTestSupport.settle();
        main.onBackPressed();
        idle();
        push(controller, 3);
        answerAlert(0);
        // A TM's complaint push (type 3) opens the complaints screen, not the notifications.
        assertTrue("a TM sees the complaints", screen(main) instanceof CustomerComplaintFragment);
    }

    /** A complaint push for a head opens the notifications; a push on the notifications screen refreshes it, unasked. */
    @Test
    public void complaintPushForAHeadOpensNotificationsWhichLaterPushesRefresh() {
        ActivityController<MainActivity> controller = mainOf("9800000001");
        MainActivity main = controller.get();
        push(controller, 3);
        answerAlert(0);
        Fragment notifications = screen(main);
        assertTrue(notifications instanceof NotificationsFragment);
        push(controller, 1);
        // A push arriving on the notifications screen keeps the same fragment instance and shows
        // no alert.
        assertSame(notifications, screen(main));
        assertTrue("no prompt", ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof CustomAlertDialogUtils && shown.isShowing()));
    }

    /** Version and server URL; the switch turns amounts into lakh/crore wherever the app formats them. */
    @Test
    public void settingsShowVersionServerAndSwitchAbbreviation() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        Utilities utils = Utilities.getInstance(main);
        // Without abbreviation, amounts use Indian grouping: 1234567 gives "12,34,567".
        assertEquals("12,34,567", utils.formatToDecimalFormat(1234567));
        tap(main, main.getString(R.string.SETTING));
        List<String> shown = texts(main.findViewById(R.id.mainContainer));
        // Each setting's value is the text that follows its label.
        assertEquals("1.0", shown.get(shown.indexOf(main.getString(R.string.SETTINGS_APP_VERSION)) + 1));
        assertEquals("http://127.0.0.1:8765/api/", shown.get(shown.indexOf(main.getString(R.string.SETTINGS_SERVER_URL)) + 1));
        SwitchCompat abb = main.findViewById(R.id.switchDataAbb);
        assertFalse(abb.isChecked());
        // The click flips the switch and stores DATA_ABB_ON.
        abb.performClick();
        assertTrue(utils.getPreferenceBoolean(main, Preferences.DATA_ABB_ON.name(), false));
        // 1234567 / 100000 = 12.34567, shown as "12.35 L"; 25000000 / 10000000 = 2.5, shown as
        // "2.5 Cr".
        assertEquals("12.35 L", utils.formatToDecimalFormat(1234567));
        assertEquals("2.5 Cr", utils.formatToDecimalFormat(25000000));
        main.onBackPressed();
        idle();
        tap(main, main.getString(R.string.SETTING));
        // After reopening, the switch is read back from the stored preference.
        assertTrue("the switch keeps its state", ((SwitchCompat) main.findViewById(R.id.switchDataAbb)).isChecked());
    }

    /** On home, back asks to quit ("No" stays); back from a stacked screen pops it, from a drawer screen goes home. */
    @Test
    public void backAsksToExitOnHomeAndLeavesOtherScreens() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        main.onBackPressed();
        // On home, back asks to quit; "No" (button 1) keeps the app open.
        assertEquals(main.getString(R.string.quit_app), answerAlert(1));
        assertFalse(main.isFinishing());
        // The header opens the profile on top of home, and back pops it.
        main.findViewById(R.id.rlHeader).performClick();
        idle();
        assertTrue(screen(main) instanceof ProfileFragment);
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        tap(main, main.getString(R.string.notifications));
        AppTestSupport.settle();
        main.onBackPressed();
        idle();
        // Back from a screen opened from the drawer goes to home.
        assertTrue(screen(main) instanceof DashboardDetailFragment);
        main.onBackPressed();
        answerAlert(0);
        // On home, "Yes" to the quit prompt finishes the activity.
        assertTrue(main.isFinishing());
    }
}
