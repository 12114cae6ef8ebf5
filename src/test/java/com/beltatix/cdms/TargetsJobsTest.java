/*
 * Robolectric tests of the targets, profile and hierarchy screens, each logged in as a different
 * role. Every test first waits on `home` for the dashboard, then opens targets from the drawer or
 * the profile from the header. Expected totals are not fixed numbers; `sum` recomputes them from
 * the test server's target rows, indexed by month of the financial year that starts in April, so
 * they stay right whichever month the tests run in. Shared helpers lay out RecyclerViews so their
 * rows can be read by position or by first text. The phone-call steps drive the permission result
 * by hand and check what is started afterwards.
 */
package com.beltatix.cdms;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.fragments.ProfileFragment;
import com.beltatix.cdms.fragments.ProfileHierarchyPager;
import com.beltatix.cdms.fragments.TargetDetailsFragment;
import com.beltatix.cdms.fragments.TargetFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.idle;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TargetsJobsTest extends JobTest {

    /** Logs in and waits for the home dashboard to load (its own code fails when it is left while loading). */
    private static MainActivity home(String user) {
        // No drawer index is passed here; the test navigates once the dashboard is ready.
        MainActivity main = AppTestSupport.openMain(user, null);
        idle();
        // Waiting for the dashboard adapter keeps the next navigation from leaving the dashboard
        // while it is still loading.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvDashboardList)).getAdapter() != null);
        return main;
    }

    /** From the drawer's targets entry (navigation id 6), taps the row of the list at a position; returns the pager's pages. */
    private static List<Fragment> openTargets(MainActivity main, int row) {
        // What the rows of the targets list are depends on the user: row 0 gives tractor targets
        // for the territory manager, and job-card targets for the user in the job-card test.
        AppTestSupport.tapDrawer(main, 6);
        idle();
        rows(screen(main).getView().findViewById(R.id.recyclerView)).get(row).findViewById(R.id.row).performClick();
        // The pager's adapter is set only after the targets load, and the pages are read through
        // it.
        waitFor(() -> screen(main) instanceof TargetFragment
                && ((ViewPager) screen(main).getView().findViewById(R.id.viewPager)).getAdapter() != null);
        idle();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) screen(main).getView().findViewById(R.id.viewPager)).getAdapter();
        List<Fragment> out = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            // `getItem` returns the adapter's fragments, so their views can be searched once they
            // are shown.
            out.add(pages.getItem(i));
        }
        return out;
    }

    /** A list's rows, after a layout pass. */
    private static List<View> rows(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Exact measure specs give a 1080×6000 list, so every row gets a view holder; a row laid
        // out beyond 6000 px would have none and fail here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // `findViewHolderForAdapterPosition` returns only bound holders, which the layout pass
            // above provides.
            out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    /** The row of a list whose first text is the given one. */
    private static View row(View list, String first) {
        for (View row : rows(list)) {
            // Compares only the first text of each row, such as a dealer's "Unnao, GFT101".
            if (texts(row).get(0).equals(first)) {
                return row;
            }
        }
        // Fails naming the missing text rather than returning null.
        throw new AssertionError(first + " not listed");
    }

    /** The month of the financial year (April first) of a "yyyy-MM" month, or -1. */
    private static int yearMonth(String month) {
        // Computed from today, so the window follows the device's financial year.
        YearMonth now = YearMonth.now();
        // Before April the year began in April of the previous calendar year: in February 2027 the
        // start is April 2026.
        YearMonth start = YearMonth.of(now.getMonthValue() >= 4 ? now.getYear() : now.getYear() - 1, 4);
        long index = start.until(YearMonth.parse(month), java.time.temporal.ChronoUnit.MONTHS);
        // With that start, "2026-12" gives 8 and "2027-03" gives 11. Months before the start or
        // more than 11 months after it give -1 and are not counted.
        return index < 0 || index > 11 ? -1 : (int) index;
    }

    /** A field of the stand-in's targets summed over dealers, per month of this financial year (April first). */
    private double[] sum(String field, long... dealers) {
        // One slot per month, April first, all starting at 0.
        double[] months = new double[12];
        for (JsonElement e : server.data().getAsJsonArray("targets")) {
            JsonObject target = e.getAsJsonObject();
            // The month is worked out once per target row, before the dealer loop.
            int month = yearMonth(target.get("Month").getAsString());
            for (long dealer : dealers) {
                // Rows without the field are skipped, so fields such as the spares ones give 0
                // where no value was set.
                if (month >= 0 && target.get("DealerId").getAsLong() == dealer && target.has(field)) {
                    months[month] += target.get(field).getAsDouble();
                }
            }
        }
        return months;
    }

    private static String total(double[] months) {
        // The sum is cut to a whole number, so 1234.9 shows as "1234", matching the totals shown
        // on screen.
        return String.valueOf((long) Arrays.stream(months).sum());
    }

    @Test
    public void tmSeesHisAndHisDealersTractorTargetsByMonthAndADealersDetails() {
        MainActivity main = home("9800000007");
        // Row 0 opens the tractor sale targets for this user, as the header title checks.
        List<Fragment> pages = openTargets(main, 0);
        assertEquals(Arrays.asList("MY TARGETS", "UNDERLING TARGETS"), texts(screen(main).getView().findViewById(R.id.tabs)));
        // The title sits in the activity's header, not in the fragment.
        assertEquals(main.getString(R.string.tractor_sale_target_title), texts(main.findViewById(R.id.headerContainer)).get(0));

        double[] billing = sum("TractorBilling", 101, 102);
        double[] retail = sum("TractorRetail", 101, 102);
        // Page 0 is the manager's own targets, with one row per month.
        List<View> months = rows(pages.get(0).getView().findViewById(R.id.recyclerView));
        assertEquals(12, months.size());
        // the row of the data's December (in the last financial year from 1 to 10 April, where this year's row is empty)
        int dec = (YearMonth.parse(AppTestSupport.moved("targets", "2026-12-01", "yyyy-MM")).getMonthValue() + 8) % 12;
        // December maps to (12 + 8) % 12 = 8, and April to (4 + 8) % 12 = 0, the financial-year
        // index.
        assertEquals(Arrays.asList(AppTestSupport.moved("targets", "2026-12-01", "MMM").toUpperCase(java.util.Locale.US),
                String.valueOf((long) billing[dec]), String.valueOf((long) retail[dec])), texts(months.get(dec)));
        // `total` sums all twelve months, so these totals cover the whole financial year.
        assertEquals(total(billing), text(pages.get(0), R.id.txtTotalBilling));
        assertEquals(total(retail), text(pages.get(0), R.id.txtTotalRetail));

        Fragment underlings = pages.get(1);
        assertEquals("2 Dealer", text(underlings, R.id.recordsCount));
        View dealer = row(underlings.getView().findViewById(R.id.recyclerView), "Unnao, GFT101");
        // The dealer row holds the dealer's own yearly billing and retail, and not the manager's.
        assertEquals(Arrays.asList("Unnao, GFT101", total(sum("TractorBilling", 101)), total(sum("TractorRetail", 101))), texts(dealer));
        dealer.performClick();
        idle();
        Fragment details = screen(main);
        assertTrue(details instanceof TargetDetailsFragment);
        // The details screen splits the row's first text into location and code.
        assertEquals(Arrays.asList("Unnao", "GFT101"), Arrays.asList(text(details, R.id.txtLocation), text(details, R.id.txtCode)));
        assertEquals(total(sum("TractorBilling", 101)), text(details, R.id.txtTotalBilling));
        assertEquals(12, rows(details.getView().findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void tmEditsADealersSpareTargetsRefusingWhatTheFormRejectsAndSeesThemOnReload() {
        MainActivity main = home("9800000007");
        // Row 1 opens the spares targets, and the steps below read and write spares fields.
        List<Fragment> pages = openTargets(main, 1);
        row(pages.get(1).getView().findViewById(R.id.recyclerView), "Unnao, GFT101").performClick();
        idle();
        // The same menu icon opens the edit screen here and saves it later in the test.
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        Fragment edit = screen(main);
        // `Calendar.MONTH` counts from 0, so adding 9 gives the financial-year index: April (3)
        // gives 0 and March (2) gives 11.
        int index = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 9) % 12;
        EditText billing = field(edit, index, "Billing");
        EditText retail = field(edit, index, "Instln");
        // Spares are shown in lakhs to two decimals, so 450000 shows as "4.50".
        assertEquals(String.format(java.util.Locale.US, "%.2f", sum("SparesBilling", 101)[index] / 100000), billing.getText().toString());
        // The current month must be editable while the month before it is not.
        assertTrue("only this month and later can be changed", billing.isEnabled() && (index == 0 || !field(edit, index - 1, "Billing").isEnabled()));

        // targets are in lakhs, at most 999.99 a month: the fourth digit of 1000 is refused as it is typed
        billing.setText("");
        // Characters are appended one at a time, so a filter on the field sees each keystroke as
        // typing would.
        for (char c : "1000".toCharArray()) {
            billing.append(String.valueOf(c));
        }
        assertEquals("100", billing.getText().toString());
        billing.setText("");
        // Saving with an empty current-month field shows the empty-target message and stays on the
        // edit screen.
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.msg_empty_target)));
        assertTrue(edit == screen(main));

        // 4.5 and 3.25 lakhs should be stored as 450000 and 325000 in the server's rows.
        billing.setText("4.5");
        retail.setText("3.25");
        main.findViewById(R.id.imgMenu).performClick();
        waitFor(() -> screen(main) instanceof TargetDetailsFragment);
        // The sum is taken again, so it reads the values the save wrote to the server's data.
        assertEquals(450000, sum("SparesBilling", 101)[index], 0.001);
        assertEquals(325000, sum("SparesRetail", 101)[index], 0.001);
        String yearBilling = text(screen(main), R.id.txtTotalBilling);

        // Opening targets again reloads them from the server, which checks that the saved values
        // came back.
        pages = openTargets(main, 1);
        View dealer = row(pages.get(1).getView().findViewById(R.id.recyclerView), "Unnao, GFT101");
        assertEquals(yearBilling, texts(dealer).get(1));
        double year = Arrays.stream(sum("SparesBilling", 101)).sum() / 100000;
        // The dealer's yearly spares total is the sum in lakhs, formatted by the app's own
        // `Utilities`, so this test does not repeat its format.
        assertEquals(com.beltatix.cdms.utils.Utilities.getInstance(main).formatToDecimalFormat(year), yearBilling);
    }

    /** The edit screen's field of a month of the financial year (April first). */
    private static EditText field(Fragment edit, int month, String kind) {
        // Index 0 is April. The names do not all follow one style, "June" and "July" against
        // "Apr", because they must match the view ids.
        String name = new String[]{"Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec", "Jan", "Feb", "Mar"}[month];
        // Looks the view id up by name, so month 8 with "Billing" finds `txtDecBilling`.
        return edit.getView().findViewById(edit.getResources().getIdentifier("txt" + name + kind, "id", edit.getContext().getPackageName()));
    }

    @Test
    public void zhOpensHisProfileDrillsDownToDealersAndCallsAStateHead() {
        MainActivity main = home("9800000003");
        // Tapping the header opens the user's profile.
        main.findViewById(R.id.rlHeader).performClick();
        idle();
        Fragment profile = screen(main);
        assertTrue(profile instanceof ProfileFragment);
        // Only the first six texts are compared, so the profile can hold more below them.
        assertEquals(Arrays.asList("Zoya Khan", "Zonal Head", "3", "9800000003", "zoya@beltatix.example", "Lucknow"),
                texts(profile.getView()).subList(0, 6));
        profile.getView().findViewById(R.id.btnNext).performClick();
        idle();
        ProfileHierarchyPager pager = (ProfileHierarchyPager) screen(main);
        assertEquals(Arrays.asList("Sales", "Services"), texts(pager.getView().findViewById(R.id.tabs)));
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) pager.getView().findViewById(R.id.viewPager)).getAdapter();
        Fragment sales = pages.getItem(0);
        // The Sales page starts with its level title and record count, and the rows follow.
        assertEquals(Arrays.asList("State Head", "1 Records"), texts(sales.getView()).subList(0, 2));
        View stateHead = row(sales.getView().findViewById(R.id.recyclerView), "Sunita Patil");
        stateHead.findViewById(R.id.call_customer).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).clearNextStartedActivities();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(request.requestedPermissions));
        // The permission is granted on the application before the callback, so a check made at
        // call time also passes and the call intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the state head's number, not to the logged-in user's.
        assertEquals("tel:9800000005", call.getDataString());

        stateHead.findViewById(R.id.row).performClick();
        idle();
        // Each tap goes one level down the hierarchy, from the state head through these two people
        // to their dealers.
        for (String name : new String[]{"Anil Kumar", "Tarun Singh"}) {
            row(screen(main).getView().findViewById(R.id.recyclerView), name).findViewById(R.id.row).performClick();
            idle();
        }
        Fragment dealers = screen(main);
        assertEquals(Arrays.asList("Dealer", "2 Records"), texts(dealers.getView()).subList(0, 2));
        List<String> listed = new ArrayList<>();
        // Texts from every dealer row are gathered so the names and codes can be checked
        // regardless of their order.
        for (View dealer : rows(dealers.getView().findViewById(R.id.recyclerView))) {
            listed.addAll(texts(dealer));
        }
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Green Field Tractors", "GFT101", "Kisan Motors", "KM102")));
    }

    @Test
    public void serviceJobCardTargetsFollowTheChosenWarrantyType() {
        MainActivity main = home("9800000012");
        Fragment mine = openTargets(main, 0).get(0);
        assertEquals(main.getString(R.string.job_cards_target_title), texts(main.findViewById(R.id.headerContainer)).get(0));
        waitFor(() -> ((RecyclerView) mine.getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        // Job cards are under warranty by default and shown in the retail total field.
        assertEquals(total(sum("JobCardsUnderWarranty", 101, 102)), text(mine, R.id.txtTotalRetail));
        ((android.widget.Spinner) mine.getView().findViewById(R.id.spJobCardType)).setSelection(1);
        // Choosing spinner entry 1 switches the total to post-warranty job cards once it reloads.
        waitFor(() -> text(mine, R.id.txtTotalRetail).equals(total(sum("JobCardsPostWarranty", 101, 102))));
    }

    @Test
    public void vpSeesOnlyTheZoneAndRegionHeadsTargets() {
        MainActivity main = home("9800000002");
        List<Fragment> pages = openTargets(main, 0);
        // Only the underling tab is shown for this user; there is no own-targets tab.
        assertEquals(Arrays.asList("UNDERLING TARGETS"), texts(screen(main).getView().findViewById(R.id.tabs)));
        assertEquals("2 Zonal / Regional Head", text(pages.get(0), R.id.recordsCount));
        View zoneHead = row(pages.get(0).getView().findViewById(R.id.recyclerView), "Zoya Khan");
        // The zone head's billing equals the sum over both dealers, which are under that head.
        assertEquals(total(sum("TractorBilling", 101, 102)), texts(zoneHead).get(1));
    }

    @Test
    public void serviceHeadDrillsTheServiceHierarchyAndARefusedCallLeadsToTheSettings() {
        MainActivity main = home("9800000008");
        main.findViewById(R.id.rlHeader).performClick();
        idle();
        screen(main).getView().findViewById(R.id.btnNext).performClick();
        idle();
        ProfileHierarchyPager pager = (ProfileHierarchyPager) screen(main);
        // This user's hierarchy has only the Services tab.
        assertEquals(Arrays.asList("Services"), texts(pager.getView().findViewById(R.id.tabs)));
        Fragment services = ((ViewPagerAdapter) ((ViewPager) pager.getView().findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        row(services.getView().findViewById(R.id.recyclerView), "Zubin Shah").findViewById(R.id.row).performClick();
        idle();
        row(screen(main).getView().findViewById(R.id.recyclerView), "Sameer Joshi").findViewById(R.id.row).performClick();
        idle();
        // Two taps down from the service head reach the customer care manager level.
        Fragment ccms = screen(main);
        assertEquals(Arrays.asList("Customer Care Manager", "1 Records"), texts(ccms.getView()).subList(0, 2));
        View ccm = row(ccms.getView().findViewById(R.id.recyclerView), "Kavya Reddy");

        ccm.findViewById(R.id.call_customer).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // With the permission denied, no activity is started before the dialog.
        assertNull("no call without the permission", shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.NO_PERMISSION_MSG),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        // The dialog's positive button leads to the app's settings page, where the permission can
        // be granted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        ccm.findViewById(R.id.row).performClick();
        idle();
        // Tapping the manager's row lists the dealers below, so the drill-down goes on after the
        // refused call.
        assertEquals(Arrays.asList("Dealer", "2 Records"), texts(screen(main).getView()).subList(0, 2));
    }
}
