/*
 * Drives the sales dashboard, enquiry pagers, leads, follow-up report and incentive screens of
 * MainActivity under Robolectric. list binds RecyclerView rows straight from an adapter and row
 * turns an enquiry row into one comparable string. tab finds a pager's child fragment by the
 * tab-type argument it carries. openSection and openFromDrawer move between screens and wait until
 * screen(main) has changed. The tests pick the data's dates, follow taps down to details and check
 * counts, per-row figures, an exported sheet and a mail recorded by the server. Two tests first
 * store a periodic filter of 0 to see empty-day screens.
 */
package com.beltatix.cdms;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.EnquiryPagerFragment;
import com.beltatix.cdms.fragments.IncentivesAndPayoutsFragment;
import com.beltatix.cdms.fragments.MyLeadsDetailFragment;
import com.beltatix.cdms.fragments.MyLeadsPagerFragment;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.utils.CustomAlertDialogUtils;
import com.beltatix.cdms.utils.Utilities;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests share the server inherited from JobTest, whose data the mail test reads back after the
 * export.
 */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesJobsTest extends JobTest {

    /** Taps a section of the sales dashboard (2 incentives, 3 enquiries) on the view that answers the tap. */
    private static void openSection(MainActivity main, int position, int tapped) {
        // A second of main-looper time lets delayed start-up work finish before the dashboard list
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The wait needs more rows than position, so get(position) below cannot go out of range.
        waitFor(() -> screen(main) instanceof DashboardDetailFragment && list(screen(main).getView(), R.id.rvDashboardList).size() > position);
        list(screen(main).getView(), R.id.rvDashboardList).get(position).findViewById(tapped).performClick();
        // Returns only once another screen has replaced the dashboard, so callers can read the new
        // screen at once.
        AppTestSupport.waitFor(() -> !(screen(main) instanceof DashboardDetailFragment));
    }

    /** The rows of a list as its adapter draws them (a row per item, with its listeners). */
    private static List<View> list(View parent, int id) {
        RecyclerView rv = parent.findViewById(id);
        List<View> rows = new ArrayList<>();
        // A missing RecyclerView or adapter yields an empty list instead of throwing, so waitFor
        // conditions can poll a screen that is still loading.
        RecyclerView.Adapter adapter = rv == null ? null : rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // The view type is asked for each item, so adapters with several layouts get the
            // matching holder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** A row of the enquiry lists: who (where), hot against target, warm, cold, hit ratio. */
    private static String row(View row) {
        // Joins the texts into one string. For example, Kisan Motors gives "Kisan Motors (Unnao)
        // hot 1 of 5, warm 1, cold 1, Hit ratio 100%", and an empty location gives "()".
        return text(row, R.id.txtName) + " (" + text(row, R.id.txtSpinnerTwo) + ") hot " + text(row, R.id.txtActual) + " of " + text(row, R.id.txtTarget) + ", warm "
                + text(row, R.id.txtWarmValue) + ", cold " + text(row, R.id.txtColdValue) + ", " + text(row, R.id.txtHitRatio);
    }

    /** The fragment of a pager's tab, by the tab type its arguments carry. */
    private static Fragment tab(Fragment pager, String key, int type) {
        // Fragments are matched on their argument, not their pager position. The default of -1
        // skips fragments without the key, and null is returned when none match, so callers wait
        // for a non-null result.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt(key, -1) == type) {
                return f;
            }
        }
        return null;
    }

    /** From the app's start as the AM, the data's December on the dashboard, its enquiries, the dealer tab, then Green Field Tractors' pager. */
    private static EnquiryPagerFragment openDealerEnquiries(MainActivity main) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The range is limited to the data's 1 to 10 December, the period for which the counts
        // below hold.
        AppTestSupport.pickDateRange(main, "enquiries", "2026-12-01", "2026-12-10");
        openSection(main, 3, R.id.llEnquiry);
        View intermediate = screen(main).getView();
        TabLayout tabs = intermediate.findViewById(R.id.tlEnquiry);
        // The enquiry summary has two tabs, and the first lists one TM row, Tarun Singh, with his
        // dealers summed.
        waitFor(() -> tabs.getTabCount() == 2 && list(intermediate, R.id.rvEnquiry).size() == 1);
        assertEquals("Tarun Singh () hot 3 of 13, warm 2, cold 2, Hit ratio 100%(+)", row(list(intermediate, R.id.rvEnquiry).get(0)));
        // The second tab lists the dealers. Their hot counts, 2 of 8 and 1 of 5, add up to the
        // TM's 3 of 13.
        tabs.getTabAt(1).select();
        waitFor(() -> list(intermediate, R.id.rvEnquiry).size() == 2);
        List<View> dealers = list(intermediate, R.id.rvEnquiry);
        assertEquals("Green Field Tractors (Unnao) hot 2 of 8, warm 1, cold 1, Hit ratio 100%(+)", row(dealers.get(0)));
        assertEquals("Kisan Motors (Unnao) hot 1 of 5, warm 1, cold 1, Hit ratio 100%", row(dealers.get(1)));
        dealers.get(0).findViewById(R.id.row).performClick();
        // The hot target 8 matches Green Field's row, so the wait ends only when the pager has
        // that dealer's figures.
        waitFor(() -> screen(main) instanceof EnquiryPagerFragment && "8".equals(text(screen(main).getView(), R.id.txtHotTarget)));
        return (EnquiryPagerFragment) screen(main);
    }

    /** The enquiry counts by role tab (the TM's dealers summed), then a dealer's pager, by branch. */
    @Test
    public void enquiriesByRoleTabThenADealersPagerByBranch() {
        MainActivity main = AppTestSupport.openMain("9800000006", "AM");
        EnquiryPagerFragment pager = openDealerEnquiries(main);
        View view = pager.getView();
        // 2 hot of a target of 8 is shown as 25%.
        assertEquals("2 hot of 8 (25%), 1 warm, 1 cold", text(view, R.id.txtHotActual) + " hot of " + text(view, R.id.txtHotTarget)
                + " (" + text(view, R.id.txtHotPercentage) + "), " + text(view, R.id.txtWarmCount) + " warm, " + text(view, R.id.txtColdCount) + " cold");
        // Tab type 0 is the branch tab. Its two branches, 1 of 6 and 1 of 2, add up to the
        // dealer's 2 hot of 8.
        List<View> branches = list(tab(pager, Extras.TAB_TYPE.name(), 0).getView(), R.id.rvGeneric);
        assertEquals("2 Records", text(tab(pager, Extras.TAB_TYPE.name(), 0).getView(), R.id.txtCount));
        assertEquals("Green Field Tractors (Unnao Main,) hot 1 of 6, warm 1, cold 0, Hit ratio 100%", row(branches.get(0)));
        assertEquals("Green Field Tractors (Bangarmau) hot 1 of 2, warm 0, cold 1, Hit ratio 0%", row(branches.get(1)));
    }

    /** A salesman's leads by status (none hot), then a lead's detail. */
    @Test
    public void leadsOfASalesmanFromTheEnquiryPager() {
        MainActivity main = AppTestSupport.openMain("9800000006", "AM");
        EnquiryPagerFragment pager = openDealerEnquiries(main);
        ((TabLayout) pager.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        // The salesman tab's page appears only after selection, so both its fragment and its two
        // rows are waited for.
        waitFor(() -> tab(pager, Extras.TAB_TYPE.name(), 2) != null && list(tab(pager, Extras.TAB_TYPE.name(), 2).getView(), R.id.rvGeneric).size() == 2);
        List<View> salesmen = list(tab(pager, Extras.TAB_TYPE.name(), 2).getView(), R.id.rvGeneric);
        assertEquals("Suresh Yadav (Unnao Main) hot 0 of 3, warm 1, cold 0, Hit ratio 100%", row(salesmen.get(1)));
        salesmen.get(1).findViewById(R.id.row).performClick();
        // The leads pager is ready once its status-1 fragment exists.
        waitFor(() -> screen(main) instanceof MyLeadsPagerFragment && tab(screen(main), Extras.SR_STATUS.name(), 1) != null);
        Fragment leads = screen(main);
        assertEquals("no hot lead", "0 Records", text(leads.getView(), R.id.recordsCount));
        // With no hot lead, the status-1 list is hidden, not just left empty.
        assertEquals(View.GONE, tab(leads, Extras.SR_STATUS.name(), 1).getView().findViewById(R.id.rvGeneric).getVisibility());
        TabLayout tabs = leads.getView().findViewById(R.id.tabs);
        // The tab at position 3 carries status 4, and position 1 below carries status 2, so
        // positions and status values differ.
        tabs.getTabAt(3).select();
        waitFor(() -> tab(leads, Extras.SR_STATUS.name(), 4) != null);
        assertEquals("2 Records", text(leads.getView(), R.id.recordsCount));
        tabs.getTabAt(1).select();
        assertEquals("1 Records", text(leads.getView(), R.id.recordsCount));
        List<View> warm = list(tab(leads, Extras.SR_STATUS.name(), 2).getView(), R.id.rvGeneric);
        assertEquals(1, warm.size());
        // Tapping the warm lead's llLeadbg opens its detail. The fields are joined below into one
        // string and compared with the enquiry and detail data.
        warm.get(0).findViewById(R.id.llLeadbg).performClick();
        waitFor(() -> screen(main) instanceof MyLeadsDetailFragment);
        View detail = screen(main).getView();
        assertEquals("Salesman Name: Suresh Yadav; Manoj Tiwari (Kailash Tiwari) EQ-101-03, DI 745 III, Negotiation, "
                        + "enquired " + moved("enquiries", "2026-12-02", "dd-MM-yyyy") + ", follow-up " + moved("enquiryDetails", "2026-12-08", "dd-MM-yyyy")
                        + ", delivery " + moved("enquiryDetails", "2027-01-10", "dd-MM-yyyy") + ", 9811000003, Badarka",
                text(detail, R.id.tvNameTextTitle) + ": " + text(detail, R.id.txtSalesManName) + "; " + text(detail, R.id.txtSalesManager)
                        + " (" + text(detail, R.id.txtFatherHusbandName) + ") " + text(detail, R.id.txtEnquiryID) + ", "
                        + text(detail, R.id.txtInterestedModel) + ", " + text(detail, R.id.txtStatus) + ", enquired "
                        + text(detail, R.id.txtEnquiryDate) + ", follow-up " + text(detail, R.id.txtFollowUpDate) + ", delivery "
                        + text(detail, R.id.txtDeliveryDate) + ", " + text(detail, R.id.txtMobileNo) + ", " + text(detail, R.id.txtLocation));

        // the leads opened again and left before their answer is saved
        main.onBackPressed();
        // The two back presses leave the lead detail and the leads pager, landing on the dealer's
        // enquiry pager again.
        main.onBackPressed();
        ((TabLayout) pager.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> tab(pager, Extras.TAB_TYPE.name(), 2) != null && list(tab(pager, Extras.TAB_TYPE.name(), 2).getView(), R.id.rvGeneric).size() == 2);
        AppTestSupport.settle();
        List<Runnable> saves = new ArrayList<>();
        // The async-task executor is swapped for a list, so the leads screen's background saves
        // are queued and not run, and the test can leave before the answer is stored.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        list(tab(pager, Extras.TAB_TYPE.name(), 2).getView(), R.id.rvGeneric).get(1).findViewById(R.id.row).performClick();
        // Waits until the reopened leads screen has queued at least one save.
        waitFor(() -> !saves.isEmpty());
        main.onBackPressed();
        // The queued saves run only after the screen was left. Idling then delivers their results,
        // which must not move the app off the enquiry pager.
        saves.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertTrue(screen(main) instanceof EnquiryPagerFragment);
    }

    /** Taps the drawer's entry of that name; the drawer changes screens half a second later. */
    private static void openFromDrawer(MainActivity main, String entry) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ExpandableListView drawer = main.findViewById(R.id.list);
        // Each group's name is compared with the entry. There is no break, so every group with
        // that name gets clicked.
        for (int group = 0; group < drawer.getExpandableListAdapter().getGroupCount(); group++) {
            if (entry.equals(((DrawerItemModel) drawer.getExpandableListAdapter().getGroup(group)).getItemName())) {
                // The click goes through the list's flat position for the group, so the drawer's
                // own item-click handling runs.
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
            }
        }
        // The extra second covers the drawer's delayed screen change, so the caller finds the new
        // screen in place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The drawer's follow-up report for one dealer, exported and mailed; a month without follow-ups lists none. */
    @Test
    public void followUpReportForAChosenDealerThenExportedAndMailed() throws Exception {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        openFromDrawer(main, main.getString(R.string.ENQUIRY_REPORT));
        View report = screen(main).getView();
        // Tapping the branch title starts SelectionActivity for a result. The test captures that
        // intent, starts the activity itself and passes its result back with receiveResult.
        report.findViewById(R.id.rlBranchTitle).performClick();
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectionActivity selection = AppTestSupport.start(SelectionActivity.class, choose);
        // The first selection row is Green Field Tractors, which is ticked and confirmed through
        // imgMenu.
        View dealer = list(selection.getWindow().getDecorView(), R.id.rvSelection).get(0);
        assertTrue(texts(dealer).contains("GREEN FIELD TRACTORS"));
        dealer.findViewById(R.id.row).performClick();
        selection.findViewById(R.id.imgMenu).performClick();
        shadowOf(main).receiveResult(choose, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        assertEquals("Selected (1): GREEN FIELD TRACTORS", text(report, R.id.select_branch) + ": " + text(report, R.id.txtDealerSelection1));

        // the data's December to its 10th (its later follow-ups are still to come)
        AppTestSupport.pickDate(report.findViewById(R.id.edtFromTime), "enquiryDetails", "2026-12-01");
        // The from and to dates bound the search to 1 to 10 December of the follow-up data.
        AppTestSupport.pickDate(report.findViewById(R.id.edtToTime), "enquiryDetails", "2026-12-10");
        report.findViewById(R.id.btnSearch).performClick();
        // The search loads two follow-ups. The filter message ends with the dealer count, 1.
        waitFor(() -> list(report, R.id.rvStock).size() == 2);
        assertEquals("2 Records", text(report, R.id.txtCount));
        assertTrue(text(report, R.id.txtFilterMessage).endsWith(" | 1 Dealer(s)"));
        List<View> rows = list(report, R.id.rvStock);
        assertEquals("EQ-101-02 Dinesh Yadav Hot, EQ-101-03 Manoj Tiwari Warm", text(rows.get(0), R.id.txtEnquiryID) + " "
                + text(rows.get(0), R.id.txtSalesManager) + " " + text(rows.get(0), R.id.txtStatus) + ", " + text(rows.get(1), R.id.txtEnquiryID)
                + " " + text(rows.get(1), R.id.txtSalesManager) + " " + text(rows.get(1), R.id.txtStatus));

        exportMenu(main, R.id.txtDownload);
        // The export is expected under the app's external files directory with the index 1 in its
        // name.
        File saved = new File(main.getExternalFilesDir(null), "Beltatix/Excel/Enquiries-1.xls");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialogUtils
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.FILE_SAVED_MESSAGE)));
        // The sheet is read as text lines: a header, then one tab-separated line per enquiry,
        // starting with its ID.
        List<String> lines = java.nio.file.Files.readAllLines(saved.toPath());
        assertEquals("a header and the two enquiries", 3, lines.size());
        assertTrue(lines.get(1).startsWith("EQ-101-02\t") && lines.get(2).startsWith("EQ-101-03\t"));
        exportMenu(main, R.id.txtSendAsEmail);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains(main.getString(R.string.MAIL_SENT)));
        // The mail request recorded by the server carries the selected dealer's ID with a trailing
        // comma.
        assertEquals("101,", server.data().getAsJsonArray("enquiryReportMails").get(0).getAsJsonObject().get("DealerId").getAsString());

        // the data's October
        report.findViewById(R.id.llFilters).performClick();
        // Month mode uses the spinners. The month index is the month value minus one, so October,
        // 10, selects position 9.
        report.findViewById(R.id.rd_month).performClick();
        YearMonth october = YearMonth.parse(moved("enquiryDetails", "2026-10-01", "yyyy-MM"));
        ((Spinner) report.findViewById(R.id.spMonth)).setSelection(october.getMonthValue() - 1);
        Spinner years = report.findViewById(R.id.spYear);
        // The year is found by matching text, because the year spinner's positions depend on its
        // list.
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).toString().equals(String.valueOf(october.getYear()))) {
                years.setSelection(i);
            }
        }
        report.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "0 Records".equals(text(report, R.id.txtCount)));
        assertTrue(text(report, R.id.txtFilterMessage).startsWith(moved("enquiryDetails", "2026-10-01", "MMM - yyyy")));
        // With no records, the export icon in the title bar is hidden.
        assertEquals("no export of nothing", View.GONE, main.findViewById(R.id.imgMenu).getVisibility());
    }

    /** The title bar's export icon, then a choice of its dialog. */
    private static void exportMenu(MainActivity main, int choice) {
        // The icon is asserted visible before the tap, so a hidden icon fails here with a clear
        // message.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgMenu).getVisibility());
        main.findViewById(R.id.imgMenu).performClick();
        // Idling lets the export dialog show before its choice is looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /**
     * The exchange payouts by role tab, a TM's dealers' payouts of the month, then one dealer's slabs. The
     * month to date holds the data's December once the stand-in dates it in this month (from the 11th); before the
     * 11th it holds none of the data yet.
     */
    @Test
    public void incentivesOfATerritoryManagerThenHisDealersPayouts() {
        // december is true when the data's December, as moved formats it, is the current month.
        // The expected values below switch on it.
        boolean december = moved("incentives", "2026-12-01", "yyyy-MM").equals(YearMonth.now().toString());
        MainActivity main = AppTestSupport.openMain("9800000006", "AM");
        openSection(main, 2, R.id.row);
        View intermediate = screen(main).getView();
        TabLayout tabs = intermediate.findViewById(R.id.tlIncentives);
        waitFor(() -> tabs.getTabCount() == 2 && list(intermediate, R.id.rvIncentives).size() == 1);
        View tm = list(intermediate, R.id.rvIncentives).get(0);
        // In December the TM's 30,000 is his two dealers' 20000 plus 10000.
        assertEquals("Tarun Singh " + (december ? "30,000" : "0"), text(tm, R.id.txtName) + " " + text(tm, R.id.txtExchange));
        tm.findViewById(R.id.row).performClick();
        // The wait needs both the payouts screen and the expected row count: 2 dealers, or 0
        // outside December.
        waitFor(() -> screen(main) instanceof IncentivesAndPayoutsFragment && list(screen(main).getView(), R.id.recyclerView).size() == (december ? 2 : 0));
        AppTestSupport.settle();
        View payouts = screen(main).getView();
        assertEquals((december ? 2 : 0) + " Records", text(payouts, R.id.txtCount));
        if (!december) {
            return; // no payout of the data in this month yet: no dealer's month to open
        }
        List<View> dealers = list(payouts, R.id.recyclerView);
        assertEquals("Green Field Tractors 20000.0, Kisan Motors 10000.0", text(dealers.get(0), R.id.txtName) + " " + text(dealers.get(0), R.id.txtExchange)
                + ", " + text(dealers.get(1), R.id.txtName) + " " + text(dealers.get(1), R.id.txtExchange));
        ((Spinner) payouts.findViewById(R.id.spinnerDealers)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, payouts.findViewById(R.id.cvMTDincentives).getVisibility());
        assertEquals("slabs 2/4/6/8 tractors at 15000.0/17500.0/20000.0/22500.0, exchange 7500.0 from 1",
                "slabs " + text(payouts, R.id.txtT1) + "/" + text(payouts, R.id.txtT2) + "/" + text(payouts, R.id.txtT3) + "/" + text(payouts, R.id.txtT4)
                        + " tractors at " + text(payouts, R.id.txtl1) + "/" + text(payouts, R.id.txtl2) + "/" + text(payouts, R.id.txtl3) + "/"
                        + text(payouts, R.id.txtl4) + ", exchange " + text(payouts, R.id.txtPerTractor) + " from " + text(payouts, R.id.txtMinimumPayouts));
    }

    /** A user whose dashboards were left on "today", when nothing has been recorded yet today. */
    private static MainActivity openMainOnToday(String user, String role) {
        Intent start = AppTestSupport.logIn(user, role);
        // The preference is written after logIn and before MainActivity starts, so the dashboards
        // read it as they load.
        Utilities.getInstance(RuntimeEnvironment.getApplication()).addPreferenceInt(RuntimeEnvironment.getApplication(),
                Preferences.SELECTED_PERIODIC_FILTER.name(), 0);
        return AppTestSupport.start(MainActivity.class, start);
    }

    /**
     * With nothing recorded today, the first enquiry row shows 0 hot. Its pager's location tab
     * lists 0 records and shows the empty view.
     */
    @Test
    public void aDayWithoutEnquiriesShowsNoDetails() {
        MainActivity main = openMainOnToday("9800000007", null);
        openSection(main, 3, R.id.llEnquiry);
        View intermediate = screen(main).getView();
        // This user's enquiry list has two rows, and the first is opened.
        waitFor(() -> list(intermediate, R.id.rvEnquiry).size() == 2);
        assertEquals("0", text(list(intermediate, R.id.rvEnquiry).get(0), R.id.txtActual));
        list(intermediate, R.id.rvEnquiry).get(0).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof EnquiryPagerFragment && tab(screen(main), Extras.TAB_TYPE.name(), 0) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View location = tab(screen(main), Extras.TAB_TYPE.name(), 0).getView();
        assertEquals("0 Records", text(location, R.id.txtCount));
        assertEquals(View.VISIBLE, location.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals("0", text(screen(main).getView(), R.id.txtHotActual));
    }

    /**
     * With no payouts today, the TM's exchange total is 0. The payouts screen reads 0 Records and
     * hides its list.
     */
    @Test
    public void aDayWithoutPayoutsShowsNoRecords() {
        MainActivity main = openMainOnToday("9800000006", "AM");
        openSection(main, 2, R.id.row);
        View intermediate = screen(main).getView();
        waitFor(() -> list(intermediate, R.id.rvIncentives).size() == 1);
        assertEquals("0", text(list(intermediate, R.id.rvIncentives).get(0), R.id.txtExchange));
        list(intermediate, R.id.rvIncentives).get(0).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof IncentivesAndPayoutsFragment);
        // A second of idling lets the payouts load finish before its empty state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0 Records", text(screen(main).getView(), R.id.txtCount));
        assertEquals(View.GONE, screen(main).getView().findViewById(R.id.recyclerView).getVisibility());
    }
}
