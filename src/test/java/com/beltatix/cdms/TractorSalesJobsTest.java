/*
 * Drives the tractor sales dashboard under Robolectric and checks the figures each screen shows.
 * Each test logs in through open, which also fixes the invoice date range that every expected
 * figure depends on. It then taps a section with tapDashboard, reads list rows through rows and
 * switches pager tabs with page. Every interaction is followed by settle, because screens load in
 * the background behind progress dialogs and would otherwise be read half filled. Later date picks
 * query the same screens again, and the tests check that the lists, totals and empty states follow
 * the new range.
 */
package com.beltatix.cdms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.CollectionDetailsFragment;
import com.beltatix.cdms.fragments.TractorBillingIntermediateScreen;
import com.beltatix.cdms.fragments.TractorDeliveryIntermediateScreen;
import com.beltatix.cdms.models.DealerModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.beltatix.cdms.AppTestSupport.pickDateRange;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tractor billing, deliveries, collections and outstandings, from the dashboard's taps. The dashboard's
 * period is set to the data's December (its 1st to its 10th); the figures are the sums of the
 * stand-in's invoices, targets, collections and opening outstandings of dealers 101 and 102.
 */
@RunWith(RobolectricTestRunner.class)
public class TractorSalesJobsTest extends JobTest {

    /**
     * Column ids for a sales row, in the order rows() joins them: "X | 9 | 13 | 9 | 1" reads
     * actual 9, target 13, gross 9 and return 1.
     */
    private static final int[] SALES_ROW = {R.id.txtName, R.id.txtActual, R.id.txtTarget, R.id.txtGross, R.id.txtReturn};
    /**
     * Billing detail rows have the value in place of actual and no target column.
     */
    private static final int[] BILLING_ROW = {R.id.txtName, R.id.txtValue, R.id.txtGross, R.id.txtReturn};
    /**
     * Branch rows lead with the dealer code and the branch name, ahead of the sales figures.
     */
    private static final int[] BRANCH_ROW = {R.id.txtCode, R.id.txtSpinnerTwo, R.id.txtActual, R.id.txtTarget, R.id.txtGross, R.id.txtReturn};
    /**
     * Collection rows hold the category title and five amounts, in the same order as the expected
     * strings in the collection tests.
     */
    private static final int[] COLLECTION_ROW = {R.id.txtTitle, R.id.txtStock, R.id.txtIntransit, R.id.txtBilling, R.id.txtOutstanding, R.id.txtPrevOutstanding};

    /**
     * settle runs before the date pick so the range is set on a loaded dashboard and not on one
     * still starting.
     */
    private static MainActivity open(String user, String role) {
        MainActivity main = AppTestSupport.openMain(user, role);
        settle();
        pickDateRange(main, "invoices", "2026-12-01", "2026-12-10");
        return main;
    }

    /** Runs the app (its web answers, loaders and the drawer's delayed start) until no progress dialog shows. */
    private static void settle() {
        // Five rounds each idle the looper 100 ms so posted and delayed work runs, then wait for
        // the dialog to close; more than one round is needed because a finished load can start
        // another.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            waitFor(() -> {
                // Only a ProgressDialog that is showing blocks; no dialog, or any other kind of
                // dialog, counts as settled.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
            });
        }
    }

    /** The rows a list shows, each as the texts of the given views joined by " | ". */
    private static List<String> rows(View root, int listId, int... ids) {
        RecyclerView list = root.findViewById(listId);
        // A test RecyclerView gets no real layout pass, so it is measured at 1080 px wide and up
        // to 50000 px tall and then laid out, which makes its items children that getChildAt can
        // reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 50000);
        List<String> out = new ArrayList<>();
        // A list that is not VISIBLE yields no rows even if it still has children, so an empty
        // result can mean a hidden list as well as an empty one.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            List<String> fields = new ArrayList<>();
            for (int id : ids) {
                // Fields follow the order of ids, which keeps columns aligned with the expected
                // strings.
                fields.add(text(list.getChildAt(i), id));
            }
            out.add(String.join(" | ", fields));
        }
        return out;
    }

    /** Taps a view of a dashboard section. */
    private static void tapDashboard(MainActivity main, int position, int id) {
        RecyclerView dashboard = main.findViewById(R.id.rvDashboardList);
        // Passing no ids uses rows only for its measure and layout; without that,
        // findViewHolderForAdapterPosition below would find no holder for the position.
        rows(main.getWindow().getDecorView(), R.id.rvDashboardList); // lays the sections out
        dashboard.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        settle();
    }

    /** Shows a tab of the tractor sales pager and returns its page. */
    private static View page(MainActivity main, int tab) {
        ViewPager pager = screen(main).getView().findViewById(R.id.viewPager);
        // settle after the tab switch lets the page's fragment load before its view is read
        // through the adapter's item for that index.
        pager.setCurrentItem(tab);
        settle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void billingByRoleTabThenDealerInvoiceAndModelWise() {
        // Role "ZH" first shows a single head row; the test then drills down to dealers.
        MainActivity main = open("9800000003", "ZH");
        tapDashboard(main, 0, R.id.llTractorBilling);
        View intermediate = screen(main).getView();
        assertTrue(screen(main) instanceof TractorBillingIntermediateScreen);
        // the state head's row: both dealers' billing (8 net of 9 gross, 1 return) plus the institutional sale
        assertEquals(Arrays.asList("Sunita Patil | 9 | 13 | 9 | 1"), rows(intermediate, R.id.rvTractorSalesBilling, SALES_ROW));
        assertEquals("1", text(intermediate, R.id.txtIS));
        ((TabLayout) intermediate.findViewById(R.id.tlTractorSalesBilling)).getTabAt(3).select();
        settle();
        assertEquals(Arrays.asList("Green Field Tractors | 5 | 8 | 5 | 0", "Kisan Motors | 3 | 5 | 4 | 1"),
                rows(intermediate, R.id.rvTractorSalesBilling, SALES_ROW));

        ((RecyclerView) intermediate.findViewById(R.id.rvTractorSalesBilling)).getChildAt(1).findViewById(R.id.row).performClick();
        settle();
        View pager = screen(main).getView();
        assertEquals("3", text(pager, R.id.txtSaleActual));
        assertEquals("5", text(pager, R.id.txtSaleTarget));
        // Tab 0 sums the dealer. On tab 1 the invoice values 2-1+2 give the actual 3, and a return
        // invoice shows a negative value with gross 0.
        assertEquals(Arrays.asList("Kisan Motors | 3 | 4 | 1"), rows(page(main, 0), R.id.rvGeneric, BILLING_ROW));
        assertEquals(Arrays.asList("Invoice - B-2612-03 | 2 | 2 | 0", "Invoice - B-2612-04 | -1 | 0 | 1", "Invoice - B-2612-05 | 2 | 2 | 0"),
                rows(page(main, 1), R.id.rvGeneric, BILLING_ROW));

        // the dealer filter: all the zonal head's dealers
        ((Spinner) pager.findViewById(R.id.spDealers)).setSelection(0);
        settle();
        assertEquals("8", text(pager, R.id.txtSaleActual));
        assertEquals("13", text(pager, R.id.txtSaleTarget));
        assertEquals(5, rows(page(main, 1), R.id.rvGeneric, BILLING_ROW).size());
        // The model tab keeps one row per invoice line, so one model appears twice; the values
        // 3+2+2-1+2 give 8.
        assertEquals(Arrays.asList("DI 745 III | 3 | 3 | 0", "DI 750 III | 2 | 2 | 0", "DI 60 | 2 | 2 | 0", "DI 745 III | -1 | 0 | 1",
                "DI 750 III | 2 | 2 | 0"), rows(page(main, 2), R.id.rvGeneric, BILLING_ROW));

        // October has no billing: every list says so
        pickDateRange(main, "invoices", "2026-10-01", "2026-10-31");
        // The screen is read again after the pick, so no view from before the range change is
        // used.
        pager = screen(main).getView();
        assertEquals("back on the billing screen", "Tractor billing", text(main.findViewById(R.id.headerContainer), R.id.txtTitle));
        assertEquals("0", text(pager, R.id.txtSaleActual));
        // Tabs 0 to 2 each show the empty text with their list set GONE.
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("No details", text(page(main, tab), R.id.txtEmpty));
            assertEquals(View.GONE, page(main, tab).findViewById(R.id.rvGeneric).getVisibility());
        }
    }

    @Test
    public void deliveriesByDealerThenBranchPeopleModelAndTehsil() {
        // With role "TM" the first screen already lists dealers, with no role tab to choose.
        MainActivity main = open("9800000007", "TM");
        tapDashboard(main, 0, R.id.llTractorDeliveries);
        View intermediate = screen(main).getView();
        assertTrue(screen(main) instanceof TractorDeliveryIntermediateScreen);
        assertEquals(Arrays.asList("Green Field Tractors | 3 | 6 | 3 | 0", "Kisan Motors | 1 | 4 | 2 | 1"),
                rows(intermediate, R.id.rvTractorSalesDeliveries, SALES_ROW));

        ((RecyclerView) intermediate.findViewById(R.id.rvTractorSalesDeliveries)).getChildAt(0).findViewById(R.id.row).performClick();
        settle();
        assertEquals("3", text(screen(main).getView(), R.id.txtSaleActual));
        // The branch actuals 2+1 give the dealer's header actual of 3.
        assertEquals(Arrays.asList("GFT101 | Bangarmau, | 2 | 2 | 2 | 0", "GFT101 | Unnao Main | 1 | 4 | 1 | 0"),
                rows(page(main, 0), R.id.rvGeneric, BRANCH_ROW));
        assertEquals(Arrays.asList("Ramesh Verma | 3"), rows(page(main, 1), R.id.rvGeneric, R.id.txtName, R.id.txtActual));
        assertEquals(Arrays.asList("Mukesh Pal | 2", "Suresh Yadav | 1"), rows(page(main, 2), R.id.rvGeneric, R.id.txtName, R.id.txtActual));
        assertEquals(Arrays.asList("DI 745 III | 2", "DI 750 III | 1"), rows(page(main, 3), R.id.rvGeneric, R.id.txtName, R.id.txtValue));
        // Tab 4 reads the place column and the sub-division actual rather than the sales columns.
        assertEquals(Arrays.asList("Bangarmau, | 2", "Unnao Sadar | 1"), rows(page(main, 4), R.id.rvGeneric, R.id.txtSpinnerTwo, R.id.txtSubDivisionActual));

        // November: one delivery, at the main branch
        pickDateRange(main, "invoices", "2026-11-01", "2026-11-30");
        assertEquals(Arrays.asList("GFT101 | Unnao Main, | 2 | 3 | 2 | 0"),
                rows(page(main, 0), R.id.rvGeneric, BRANCH_ROW));
        // Kisan Motors delivered nothing in November
        Spinner dealers = screen(main).getView().findViewById(R.id.spDealers);
        // Spinner items are DealerModel, so the dealer is chosen by its code, with no fixed
        // position assumed.
        for (int i = 0; i < dealers.getCount(); i++) {
            if ("KM102".equals(((DealerModel) dealers.getItemAtPosition(i)).getDealerCode())) {
                dealers.setSelection(i);
            }
        }
        settle();
        assertEquals("0", text(screen(main).getView(), R.id.txtSaleActual));
        assertEquals("No details", text(page(main, 0), R.id.txtEmpty));
        // The hidden list makes rows return an empty list whatever children remain.
        assertEquals(new ArrayList<String>(), rows(page(main, 0), R.id.rvGeneric, R.id.txtActual));
    }

    @Test
    public void collectionsByCategoryForTheMonthAndAfterTheDateFilter() {
        MainActivity main = open("9800000007", "TM");
        tapDashboard(main, 0, R.id.llTractorCollection);
        assertTrue(screen(main) instanceof CollectionDetailsFragment);
        // collected, DR/CR notes, billed, outstanding, previous balance of the TM's two dealers
        assertEquals(Arrays.asList("Tractors | 32,00,000 | 15,000 | 58,00,000 | 84,85,000 | 59,00,000",
                "Spares | 1,35,000 | 5,000 | 1,80,000 | 2,95,000 | 2,55,000",
                "Implements | 2,40,000 | 2,500 | 3,00,000 | 3,57,500 | 3,00,000",
                "Accessories | 50,000 | 0 | 70,000 | 1,50,000 | 1,30,000"), rows(screen(main).getView(), R.id.recyclerView, COLLECTION_ROW));

        // Going back to the dashboard before changing the range and tapping the section again
        // builds a fresh collection screen for November.
        main.onBackPressed();
        settle();
        pickDateRange(main, "invoices", "2026-11-01", "2026-11-30");
        tapDashboard(main, 0, R.id.llTractorCollection);
        // November: the balances opened at the end of October; nothing moved on implements
        assertEquals(Arrays.asList("Tractors | 20,00,000 | 0 | 26,00,000 | 59,00,000 | 53,00,000",
                "Spares | 80,000 | 0 | 95,000 | 2,55,000 | 2,40,000",
                "Implements | 0 | 0 | 0 | 3,00,000 | 3,00,000",
                "Accessories | 0 | 0 | 40,000 | 1,30,000 | 90,000"), rows(screen(main).getView(), R.id.recyclerView, COLLECTION_ROW));
    }

    @Test
    public void outstandingsFromTheServiceDashboardShowSparesOnly() {
        // With no role the dashboard differs; section 7 is the one whose row opens the outstanding
        // screen.
        MainActivity main = open("9800000012", null);
        tapDashboard(main, 7, R.id.row);
        assertTrue(screen(main) instanceof CollectionDetailsFragment);
        // Spares only: 2,55,000 + 1,80,000 − 1,35,000 − 5,000 gives 2,95,000, the same row the
        // managers' screen shows.
        assertEquals(Arrays.asList("Spares | 1,35,000 | 5,000 | 1,80,000 | 2,95,000 | 2,55,000"),
                rows(screen(main).getView(), R.id.recyclerView, COLLECTION_ROW));

        main.onBackPressed();
        settle();
        // October: no movement after the opening balances of 31 October
        pickDateRange(main, "invoices", "2026-10-01", "2026-10-31");
        tapDashboard(main, 7, R.id.row);
        // With no movement, the outstanding equals the previous balance, 2,40,000, which is
        // November's opening figure.
        assertEquals(Arrays.asList("Spares | 0 | 0 | 0 | 2,40,000 | 2,40,000"),
                rows(screen(main).getView(), R.id.recyclerView, COLLECTION_ROW));
    }
}
