/*
 * Drives the app under Robolectric through its market recovery and inventory screens for a TM
 * login and an SCCM login, checking the counts and amounts shown against the fixture data. Each
 * test first calls logIn, which sets the shared activity that every helper reads, then reaches a
 * screen by a dashboard tap or a drawer tap. listOf and row force the lists to lay out at a fixed
 * size so rows can be read and tapped. Rupee amounts are checked in lakh grouping, so 350000
 * appears as "3,50,000".
 */
package com.beltatix.cdms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.fragments.CustomerDetailsFragment;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.InventoryCategoryFragment;
import com.beltatix.cdms.fragments.MarketRecoveryCategoryWiseFragment;
import com.beltatix.cdms.fragments.MarketRecoveryIntermediateScreen;
import com.beltatix.cdms.fragments.MarketRecoveryPagerFragment;
import com.beltatix.cdms.fragments.MarketRecoverySearchFragment;
import com.beltatix.cdms.fragments.SpareInventoryPagerFragment;
import com.beltatix.cdms.fragments.TractorInventoryDetailFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** TM 7 and SCCM 11 (dealers 101 and 102); dues and stock of data.json and data-marketrecovery.json. */
@RunWith(RobolectricTestRunner.class)
public class MarketRecoveryInventoryJobsTest extends JobTest {

    /**
     * The mobile number the TM logs in with; the SCCM test uses its own number inline.
     */
    private static final String TM = "9800000007";

    /**
     * Replaced by each logIn call; the helpers below use it to read the current screen, so every
     * test must log in before anything else.
     */
    private MainActivity main;

    /** Logs in as the user (mobile number) and waits for his dashboard. */
    private void logIn(String user) {
        main = AppTestSupport.openMain(user, null);
        // Runs one second of queued main-thread work so the dashboard's loading starts before the
        // wait below polls for it.
        idle();
        // the user waits for the dashboard to load before leaving it
        waitFor(() -> screen(main) instanceof DashboardDetailFragment && dashboard().getAdapter() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private RecyclerView dashboard() {
        return screen(main).getView().findViewById(R.id.rvDashboardList);
    }

    /** Taps a section of the sales dashboard (4 market recovery, 10 inventory). */
    @SuppressWarnings("unchecked")
    private void openDashboardSection(int position) {
        // The row is built and bound by hand through the adapter, so the tap works for any
        // position whether or not the list has laid that row out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = dashboard().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(dashboard(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Clicking the bound row's R.id.row view fires the handler the adapter set up for this
        // position; section 4 opens market recovery and section 10 opens inventory.
        holder.itemView.findViewById(R.id.row).performClick();
    }

    /** Waits for a screen of the class whose list (under root, or the screen) has rows, and lays it out. */
    private RecyclerView listOf(Class<?> cls, Fragment root, int listId) {
        // One-element array so the lambda below can store the list it finds while the lambda's own
        // captures stay effectively final.
        RecyclerView[] rv = new RecyclerView[1];
        AppTestSupport.settle(); // a screen shown again loads again: its list is the one loaded last
        // With root null the list is looked up in the current screen; a pager tab passes its own
        // fragment, because that tab's list is under the tab fragment's view.
        waitFor(() -> cls.isInstance(screen(main)) && (root == null ? screen(main) : root).getView() != null
                && (rv[0] = (root == null ? screen(main) : root).getView().findViewById(listId)) != null && rv[0].getAdapter() != null
                && rv[0].getAdapter().getItemCount() > 0);
        // A zero measure spec is UNSPECIFIED, so the list is sized only by the layout call that
        // follows.
        rv[0].measure(0, 0);
        // A 1080 by 4000 frame is tall enough to lay out every row these tests read.
        rv[0].layout(0, 0, 1080, 4000);
        return rv[0];
    }

    /** The row's view; the list laid out again, as a pass of the window lays it out at the screen's size only. */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // Returns null for a row that was not laid out, so the forced layout above must run first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Runs only main-looper work due within the next second, which is why the callers still
        // poll with waitFor.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps a drawer entry (1 market recovery, 2 inventory); the drawer opens its screen half a second later. */
    private void openDrawerEntry(int position) {
        ExpandableListView list = main.findViewById(R.id.list);
        // getChildAt indexes visible children, so it matches the adapter position only while the
        // first entry is the first child shown.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Drawer, market recovery, the TM's first dealer by balance due: Green Field Tractors (101). */
    private void openDealerPager() {
        openDrawerEntry(1);
        // Market recovery lists the TM's dealers sorted by balance due, so row 0 has the largest
        // total.
        RecyclerView dealers = listOf(MarketRecoveryIntermediateScreen.class, null, R.id.rvMarketRecovery);
        assertEquals("Green Field Tractors", text(row(dealers, 0), R.id.txtName));
        row(dealers, 0).findViewById(R.id.row).performClick();
        // Returns once the first dealer's pager shows its branch list with at least one row.
        listOf(MarketRecoveryPagerFragment.class, null, R.id.rvGeneric);
    }

    @Test
    public void marketRecoveryIntermediatePagerBranchAndCustomer() {
        logIn(TM);
        // Dashboard section 4 opens the same dealer list as drawer entry 1.
        openDashboardSection(4);
        RecyclerView dealers = listOf(MarketRecoveryIntermediateScreen.class, null, R.id.rvMarketRecovery);
        // dues left: 101 150000 + 200000, 102 250000 (102's other sale is paid up)
        assertEquals("2 Records", text(screen(main).getView(), R.id.txtMarketRecoveryCount));
        // Two open dues for dealer 101; 150000 + 200000 gives the 3,50,000 below.
        assertEquals("2", text(row(dealers, 0), R.id.txtAdvance));
        assertEquals("3,50,000", text(row(dealers, 0), R.id.txtBalance));
        assertEquals("Kisan Motors", text(row(dealers, 1), R.id.txtName));
        assertEquals("2,50,000", text(row(dealers, 1), R.id.txtBalance));

        row(dealers, 0).findViewById(R.id.row).performClick();
        RecyclerView branches = listOf(MarketRecoveryPagerFragment.class, null, R.id.rvGeneric);
        View pager = screen(main).getView();
        assertEquals("3,50,000", text(pager, R.id.txtAmount));
        // Each of the dealer's 2 dues falls in exactly one ageing bucket, so the three counts must
        // add up to 2.
        assertEquals(2, Integer.parseInt(text(pager, R.id.txtUptoThirty)) + Integer.parseInt(text(pager, R.id.txtThirtyToNinty))
                + Integer.parseInt(text(pager, R.id.txtAboveNinty)));
        assertEquals(2, branches.getAdapter().getItemCount());
        assertEquals("Bangarmau,", text(row(branches, 0), R.id.txtSpinnerTwo));
        // Branch rows follow in this order; the second branch holds the 150000 due, and the first
        // the 200000.
        assertEquals("Unnao Main,", text(row(branches, 1), R.id.txtSpinnerTwo));
        assertEquals("1,50,000", text(row(branches, 1), R.id.txtBalance));

        row(branches, 1).findViewById(R.id.row).performClick();
        // Tapping a branch lists only that branch's customers, which gives the single record.
        RecyclerView customers = listOf(MarketRecoveryCategoryWiseFragment.class, null, R.id.rvGeneric);
        assertEquals("1 Records", text(screen(main).getView(), R.id.txtCount));
        assertEquals("1,50,000", text(screen(main).getView(), R.id.txtAmount));
        row(customers, 0).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof CustomerDetailsFragment);
        View customer = screen(main).getView();
        assertEquals("Ramesh Yadav", text(customer, R.id.txtName));
        assertEquals("DI 745 III", text(customer, R.id.txtModelName));
        assertEquals("Unnao Main - GFT101", text(customer, R.id.txtLocation));
        assertEquals("1,50,000", text(customer, R.id.txtBalance));
        assertEquals("2,500", text(customer, R.id.txtServiceBal));
        // The expected date is built with the same AppTestSupport.moved call on the fixture's sale
        // date that the app's shown date must match.
        assertEquals(moved("marketRecovery", "2026-10-15", "dd MMM, yyyy"), text(customer, R.id.txtDOD));
        LocalDate sold = LocalDate.parse(moved("marketRecovery", "2026-10-15", "yyyy-MM-dd"));
        // Ageing is the day count from that sale date to today, computed at run time so the check
        // holds on any day the test runs.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(sold, LocalDate.now())), text(customer, R.id.txtAging));
    }

    @Test
    public void allDealersOpenTheDealerWiseListFilteredByPaymentAndTheSalesmanTab() {
        logIn(TM);
        openDealerPager();
        ((Spinner) screen(main).getView().findViewById(R.id.spinDealers)).setSelection(0);
        // Position 0 of the dealer spinner, following the test name, selects all dealers, so the
        // next branch tap opens the dealer-wise list instead of a single branch's.
        idle();
        RecyclerView branches = listOf(MarketRecoveryPagerFragment.class, null, R.id.rvGeneric);
        row(branches, 1).findViewById(R.id.row).performClick();
        RecyclerView customers = listOf(MarketRecoveryCategoryWiseFragment.class, null, R.id.rvGeneric);
        View dealerWise = screen(main).getView();
        // In the dealer-wise list the branch spinner is shown, and both of dealer 101's dues,
        // 3,50,000 in all, are listed.
        assertEquals(View.VISIBLE, dealerWise.findViewById(R.id.llBranchSpinner).getVisibility());
        assertEquals("3,50,000", text(dealerWise, R.id.txtAmount));
        assertEquals(2, customers.getAdapter().getItemCount());
        ((Spinner) dealerWise.findViewById(R.id.spBalancePayment)).setSelection(1); // up to 1 lakh
        idle();
        // Neither due is below one lakh, so the filter leaves no rows and the empty message is
        // shown.
        assertEquals("0 Records", text(dealerWise, R.id.txtCount));
        assertEquals(View.VISIBLE, dealerWise.findViewById(R.id.txtEmpty).getVisibility());
        ((Spinner) dealerWise.findViewById(R.id.spBalancePayment)).setSelection(2); // 1 to 2 lakh: 150000 and 200000
        idle();
        // Both 150000 and 200000 fall in the one-to-two lakh band, so both come back.
        assertEquals("2 Records", text(dealerWise, R.id.txtCount));

        main.onBackPressed();
        waitFor(() -> screen(main) instanceof MarketRecoveryPagerFragment);
        ViewPager tabs = screen(main).getView().findViewById(R.id.viewPager);
        // Tab 1 of the pager is the salesman-wise list.
        tabs.setCurrentItem(1);
        idle();
        // The tab's fragment comes from the pager adapter so listOf searches that tab's view, not
        // the pager screen's.
        RecyclerView salesmen = listOf(MarketRecoveryPagerFragment.class, ((ViewPagerAdapter) tabs.getAdapter()).getItem(1), R.id.rvGeneric);
        assertEquals("Kavita Mishra,", text(row(salesmen, 1), R.id.txtSpinnerTwo));
        row(salesmen, 1).findViewById(R.id.row).performClick();
        customers = listOf(MarketRecoveryCategoryWiseFragment.class, null, R.id.rvGeneric);
        // The second salesman has just the 200000 due.
        assertEquals(1, customers.getAdapter().getItemCount());
        assertEquals("2,00,000", text(row(customers, 0), R.id.txtBalance));

        // offline, the salesman's customers come from what was kept
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof MarketRecoveryPagerFragment);
        // Clearing the active network makes ConnectivityManager report no connection for the rest
        // of this test.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The pager view is looked up again after returning, not taken from the earlier reference.
        ViewPager tabsAgain = screen(main).getView().findViewById(R.id.viewPager);
        tabsAgain.setCurrentItem(1);
        idle();
        salesmen = listOf(MarketRecoveryPagerFragment.class, ((ViewPagerAdapter) tabsAgain.getAdapter()).getItem(1), R.id.rvGeneric);
        row(salesmen, 1).findViewById(R.id.row).performClick();
        customers = listOf(MarketRecoveryCategoryWiseFragment.class, null, R.id.rvGeneric);
        // The same balance as online shows that the customer list still fills without a network.
        assertEquals("2,00,000", text(row(customers, 0), R.id.txtBalance));
    }

    @Test
    public void marketRecoverySearchByPaymentAndAgeing() {
        logIn(TM);
        openDealerPager();
        // The menu icon on the activity opens the search form while the dealer pager is showing.
        main.findViewById(R.id.imgMenu).performClick();
        waitFor(() -> screen(main) instanceof MarketRecoverySearchFragment && screen(main).getView() != null);
        View search = screen(main).getView();
        ((Spinner) search.findViewById(R.id.spBalancePayment)).setSelection(2); // 1 to 2 lakh, every dealer's dues
        search.findViewById(R.id.btnSearch).performClick();
        // Waits until the search results list has rows.
        RecyclerView found = listOf(MarketRecoverySearchFragment.class, null, R.id.rvGeneric);
        assertEquals("2 Records", text(search, R.id.txtCount));
        assertEquals("Deepak Sharma", text(row(found, 0), R.id.txtSalesMan));
        // Row 1 is the 200000 due, and the row-0 check above expects its salesman's name.
        assertEquals("2,00,000", text(row(found, 1), R.id.txtBalance));
        row(found, 1).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof CustomerDetailsFragment);
        assertEquals("Mohan Lal", text(screen(main).getView(), R.id.txtName));
        assertEquals("2,00,000", text(screen(main).getView(), R.id.txtBalance));

        // Returns to the search screen; the search and found references taken earlier are reused
        // below.
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof MarketRecoverySearchFragment);
        ((Spinner) search.findViewById(R.id.spBalancePayment)).setSelection(0);
        ((Spinner) search.findViewById(R.id.spAdvanceAging)).setSelection(3); // above 90 days: none yet
        // The payment filter is reset to 0 so only the ageing filter applies; no due is yet older
        // than 90 days.
        search.findViewById(R.id.btnSearch).performClick();
        // An empty result hides the list, so waiting for GONE means this search has finished.
        waitFor(() -> found.getVisibility() == View.GONE);
        assertEquals("0 Records", text(search, R.id.txtCount));
    }

    /** The SCCM's market recovery from the drawer: his CCM's dealers' dues summed, then each dealer's. */
    @Test
    public void serviceRoleSeesItsTabsAndRows() {
        // The SCCM's mobile number; his drawer opens market recovery at entry 1.
        logIn("9800000011");
        AppTestSupport.tapDrawer(main, 1);
        idle();
        RecyclerView ccms = listOf(MarketRecoveryIntermediateScreen.class, null, R.id.rvMarketRecovery);
        TabLayout tabs = screen(main).getView().findViewById(R.id.tlMarketRecovery);
        // The service role gets two tabs, the first listing CCMs.
        assertEquals(2, tabs.getTabCount());
        assertEquals("CCM", tabs.getTabAt(0).getText().toString());
        assertEquals("Kavya Reddy", text(row(ccms, 0), R.id.txtName));
        // The CCM row sums every due of both dealers: 2 + 1 dues, 350000 + 250000 = 6,00,000.
        assertEquals("3", text(row(ccms, 0), R.id.txtAdvance));
        assertEquals("6,00,000", text(row(ccms, 0), R.id.txtBalance));
        tabs.getTabAt(1).select();
        idle();
        // Tab 1 reloads the same list view with dealers, so the wait is on the record count
        // changing rather than on the list.
        waitFor(() -> text(screen(main).getView(), R.id.txtMarketRecoveryCount).equals("2 Records"));
        RecyclerView dealers = screen(main).getView().findViewById(R.id.rvMarketRecovery);
        assertEquals("Green Field Tractors", text(row(dealers, 0), R.id.txtName));
        assertEquals("3,50,000", text(row(dealers, 0), R.id.txtBalance));
        // The per-dealer totals add back up to the CCM total above.
        assertEquals("2,50,000", text(row(dealers, 1), R.id.txtBalance));
    }

    @Test
    public void inventoryCategoriesStockTransitAndTractorDetail() {
        logIn(TM);
        openDashboardSection(10);
        RecyclerView categories = listOf(InventoryCategoryFragment.class, null, R.id.recyclerView);
        // The first category row can appear before its stock text settles, so the check waits for
        // the counted value.
        waitFor(() -> text(row(categories, 0), R.id.txtStock).equals("17"));
        // stock as last counted for 101 and 102, in transit from their items
        assertEquals("3", text(row(categories, 0), R.id.txtIntransit));
        // Total is stock plus in transit, 17 + 3 = 20.
        assertEquals("20", text(row(categories, 0), R.id.txtTotalStock));
        // Category 1 shows stock as an amount with paise, grouped in lakhs.
        assertEquals("6,85,000.25", text(row(categories, 1), R.id.txtStock));
        assertEquals("54,000", text(row(categories, 1), R.id.txtIntransit));
        assertEquals("1,030", text(row(categories, 4), R.id.txtStock));

        row(categories, 1).findViewById(R.id.row).performClick();
        // The spare inventory pager opens on its first tab; its count is read once the list has
        // rows.
        listOf(SpareInventoryPagerFragment.class, null, R.id.recyclerView);
        // the TM's dealers' spare lines in stock (the app names the user on the call)
        assertEquals("6 Records", text(screen(main).getView(), R.id.txtCount));
        ((TabLayout) screen(main).getView().findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // Tab 1's list loads separately, so the wait is for its count text to change.
        waitFor(() -> text(screen(main).getView(), R.id.txtCount).equals("2 Records"));

        main.onBackPressed();
        // Going back shows the category screen again, and it reloads its list.
        RecyclerView again = listOf(InventoryCategoryFragment.class, null, R.id.recyclerView);
        row(again, 0).findViewById(R.id.row).performClick();
        // Category 0 opens the same pager class with the tractor layout, so the wait also needs
        // the billed title to be present.
        waitFor(() -> screen(main) instanceof SpareInventoryPagerFragment && screen(main).getView().findViewById(R.id.txtBilledTitle) != null);
        View tractors = screen(main).getView();
        // The 17 billed and 3 exchanged tractors match the stock and in-transit figures of
        // category 0.
        assertEquals("Billed tractors: 17", text(tractors, R.id.txtBilledTitle));
        assertEquals("Exchanged tractors: 3", text(tractors, R.id.txtExchangedTitle));
        // The bucket count is read before the tap so the detail screen can be checked against it.
        String bucket = text(tractors, R.id.txt31to90Billed);
        tractors.findViewById(R.id.upto31to90dyasBilledLayout).performClick();
        waitFor(() -> screen(main) instanceof TractorInventoryDetailFragment && screen(main).getView() != null);
        idle();
        // The detail title joins the count with no space after the colon, unlike the summary
        // titles.
        waitFor(() -> text(screen(main).getView(), R.id.txtTractorTitle).equals("Billed tractors:" + bucket));
        // The detail list shows one record per tractor counted in the bucket.
        assertEquals(bucket + " Records", text(screen(main).getView(), R.id.txtCount));
    }
}
