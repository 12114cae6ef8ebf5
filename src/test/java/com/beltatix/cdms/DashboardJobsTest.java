/*
 * Robolectric tests of the dashboard from login. Each test signs in as a given user and picks the
 * data's December as the date range, then reads each section's figures as the dashboard's adapter
 * binds them. `figures` polls for up to 15 seconds until the texts match, because the numbers
 * arrive from the server. `row` binds a fresh holder for a position, `settle` waits until no
 * progress dialog has shown for 300 ms, and `opens` taps into a detail screen and goes back. The
 * tests also cover the date filter, load failures, the role filter, and the selection screen's
 * returned ids.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.database.TblDealerBranches;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.database.TblHSNCodeAndGst;
import com.beltatix.cdms.database.TblPartsAndDetail;
import com.beltatix.cdms.database.TblVillages;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.models.CategoryModel;
import com.beltatix.cdms.models.GSTModel;
import com.beltatix.cdms.utils.CustomAlertDialogUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.BackEndServer;

import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard from the app's start. Figures are the stand-in's data.json summed for the user's dealers over
 * the period, picked with the date filter: the data's December (its 1st to its 10th, as the stand-in dates them).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends JobTest {

    @Test
    public void salesDashboardShowsTheTerritoryManagersMonthAndRefreshReloads() {
        // The login number picks the user whose dealers the figures are summed over.
        MainActivity main = openDashboard("9800000007");
        // TM 7: dealers 101 and 102
        figures(main, 0, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget,
                R.id.txtGrossBilling, R.id.txtReturnBilling, R.id.txtGrossDeliveries, R.id.txtReturnDeliveries),
                "8", "13", "4", "10", "9", "1", "5", "1");
        figures(main, 1, at(R.id.txtBalance, R.id.txtDrCr, R.id.txtBilling, R.id.txtPrevOutstanding, R.id.txtTotal),
                "32,00,000", "15,000", "58,00,000", "59,00,000", "84,85,000");
        figures(main, 2, at(R.id.txtTotalExchangePayoutValue), "30,000");
        figures(main, 3, at(R.id.txtHotActual, R.id.txtHotTarget, R.id.txtWarmCount, R.id.txtColdCount), "3", "13", "2", "2");
        figures(main, 4, at(R.id.txtAdvance, R.id.txtBalance), "3", "6,00,000");
        figures(main, 5, BILLING_RETAIL, "1,80,000", "5,00,000", "1,50,500.50", "4,00,000");
        figures(main, 6, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget, R.id.txtXMAmount),
                "700", "1,700", "240.50", "1,000", "XM Oil (INR) 64,935");
        figures(main, 7, at(R.id.txtDelivered, R.id.txtInstallation), "4", "4");
        figures(main, 8, BILLING_RETAIL, "70,000", "1,60,000", "48,000.75", "1,30,000");
        figures(main, 9, BILLING_RETAIL, "3,00,000", "6,00,000", "1,40,000", "4,00,000");
        figures(main, 10, INVENTORY, "17", "1,99,500", "4,20,000", "6,85,000.25", "1,030");
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.SALES_DASHBOARD)));

        // A new invoice of two tractors on the range's last day, followed by the refresh, raises
        // the first actual from 8 to 10 and the gross billing from 9 to 11.
        server.data().getAsJsonArray("invoices").add(billedInTheRange());
        main.findViewById(R.id.imgSecondaryMenu).performClick();
        figures(main, 0, at(R.id.txtFirstCatActual, R.id.txtGrossBilling), "10", "11");

        ((CompoundButton) main.findViewById(R.id.swithchViewChanger)).setChecked(false);
        BarChart chart = row(main, 0).findViewById(R.id.barChart);
        // The bars are read set by set. The first set holds the two actuals, 10 and 4, and the
        // second holds the two targets, 13 and 10.
        assertEquals(Arrays.asList(10f, 4f, 13f, 10f), bars(chart));
    }

    @Test
    public void serviceDashboardShowsTheCustomerCareManagersMonth() {
        MainActivity main = openDashboard("9800000012");
        // CCM 12: dealers 101 and 102
        figures(main, 0, BILLING_RETAIL, "1,80,000", "5,00,000", "1,50,500.50", "4,00,000");
        figures(main, 1, at(R.id.txtFirstCatActual, R.id.txtSecondCatActual, R.id.txtXMAmount), "700", "240.50", "XM Oil (INR) 64,935");
        figures(main, 2, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget,
                R.id.txtJCGenChkupActual, R.id.txtJCAccidentalActual, R.id.txtThirdCatActual, R.id.txtThirdCatTarget),
                "2", "8", "4", "13", "2", "1", "9", "21");
        figures(main, 3, at(R.id.txtReceived, R.id.txtOk, R.id.txtNotOk), "5", "3", "1");
        figures(main, 4, at(R.id.txtDelivered, R.id.txtInstallation), "4", "4");
        figures(main, 5, BILLING_RETAIL, "70,000", "1,60,000", "48,000.75", "1,30,000");
        figures(main, 6, BILLING_RETAIL, "3,00,000", "6,00,000", "1,40,000", "4,00,000");
        figures(main, 7, at(R.id.txtBalance, R.id.txtDrCr, R.id.txtBilling, R.id.txtPrevOutstanding, R.id.txtTotal),
                "1,35,000", "5,000", "1,80,000", "2,55,000", "2,95,000");
        figures(main, 8, INVENTORY, "17", "1,99,500", "4,20,000", "6,85,000.25", "1,030");
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.SERVICE_DASHBOARD)));

        ((CompoundButton) main.findViewById(R.id.swithchViewChanger)).setChecked(false);
        // Section 2's four actuals (2, 4, 2, 1) come first, then its four targets (8, 13, 0, 0).
        assertEquals(Arrays.asList(2f, 4f, 2f, 1f, 8f, 13f, 0f, 0f), bars(row(main, 2).findViewById(R.id.barChart)));
    }

    @Test
    public void dateFilterReloadsForARangeAndForToday() {
        MainActivity main = openDashboard("9800000001");
        // the CEO: all three dealers; a state head sees institutional sales (1 billed, 1 delivered) added
        figures(main, 0, TRACTORS, "14", "19", "8", "15");
        // `imgMenu` opens the date filter, and idling lets it show before the range option is
        // tapped.
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        main.findViewById(R.id.rdDateRange).performClick();
        // `moved` maps the data's November to the dates the server uses for it.
        LocalDate start = BackEndServer.moved("invoices", LocalDate.parse("2026-11-01"));
        LocalDate end = BackEndServer.moved("invoices", LocalDate.parse("2026-11-30"));
        DatePicker from = picker(main, R.id.edtFromTime);
        // The picker's months start from zero, hence the -1.
        from.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        ok();
        // Once a start is chosen, the end field reads today until it is changed.
        assertEquals(LOCAL.format(LocalDate.now()), text(main, R.id.edtToTime));
        DatePicker to = picker(main, R.id.edtToTime);
        // The end picker's minimum date is the chosen start.
        assertEquals("an end before the start is not offered", LOCAL.format(start),
                LOCAL.format(Instant.ofEpochMilli(to.getMinDate()).atZone(ZoneId.systemDefault())));
        to.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        ok();
        // The second tap on `imgMenu` applies the range and reloads.
        main.findViewById(R.id.imgMenu).performClick();
        figures(main, 0, TRACTORS, "4", "10", "2", "8");
        assertTrue(text(main, R.id.txtFilter).startsWith("Date range " + LOCAL.format(start) + " To " + LOCAL.format(end)));

        // nothing is dated today; this month's targets are the data's December's once this month holds it (from the 11th)
        boolean december = moved("targets", "2026-12-01", "yyyy-MM").equals(YearMonth.now().toString());
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        main.findViewById(R.id.rdToday).performClick();
        main.findViewById(R.id.imgMenu).performClick();
        // Nothing is dated today, so every actual is 0. The targets are 0 unless this month holds
        // December.
        figures(main, 0, TRACTORS, "0", december ? "19" : "0", "0", december ? "15" : "0");
        String today = LOCAL.format(LocalDate.now());
        assertTrue(text(main, R.id.txtFilter).startsWith("Date range " + today + " To " + today));

        // a touch on the filter line's cross sets the current month again: its 1st up to today
        View filter = main.findViewById(R.id.txtFilter);
        int[] at = new int[2];
        filter.getLocationOnScreen(at);
        // A lone `ACTION_UP` at the right edge of the filter line (its width - 1) counts as a
        // touch on its cross.
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + filter.getWidth() - 1, at[1], 0));
        String month = "Date range " + LOCAL.format(LocalDate.now().withDayOfMonth(1)) + " To " + today;
        AppTestSupport.await(() -> text(main, R.id.txtFilter).startsWith(month));
        // The month reset uses the 1st of the month up to today, so December's figures return only
        // when this month holds them.
        figures(main, 0, TRACTORS, december ? "14" : "0", december ? "19" : "0", december ? "8" : "0", december ? "15" : "0");
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        // After the month reset the start date is set for the user, so its field is disabled.
        assertFalse("the current month's dates are set, not typed", main.findViewById(R.id.edtFromTime).isEnabled());
    }

    @Test
    public void aFailedLoadIsOfferedAgainAndARefusalShowsTheServersMessage() {
        MainActivity main = openDashboard("9800000007");
        figures(main, 0, TRACTORS, "8", "13", "4", "10");
        JsonArray invoices = server.data().getAsJsonArray("invoices");
        // The new invoice has no quantity, and the server answers it with an error.
        invoices.add(JsonParser.parseString("{DealerId: 101, Date: '" + moved("invoices", "2026-12-10", "yyyy-MM-dd") + "', Type: 'BILLING'}"));
        main.findViewById(R.id.imgSecondaryMenu).performClick();
        // an invoice without a quantity: the stand-in fails (HTTP 500)
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialogUtils && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.SERVER_ERROR_DASHBOARD)));
        // The bad invoice is replaced before the dialog's retry, so the retried load succeeds and
        // shows 10.
        invoices.set(invoices.size() - 1, billedInTheRange());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        figures(main, 0, TRACTORS, "10", "13", "4", "10");

        JsonArray employees = server.data().getAsJsonArray("employees");
        for (int i = employees.size() - 1; i >= 0; i--) {
            // With employee 7 gone, the server refuses the load and its message is shown.
            if (employees.get(i).getAsJsonObject().get("EmpID").getAsLong() == 7) {
                employees.remove(i);
            }
        }
        main.findViewById(R.id.imgSecondaryMenu).performClick();
        AppTestSupport.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Unknown employee: 7"));
        // After the refusal the figures stay those of the last successful load.
        figures(main, 0, TRACTORS, "10", "13", "4", "10");
    }

    @Test
    public void roleFilterNarrowsToAnEmployeeADealerAndADealershipType() {
        MainActivity main = openDashboard("9800000001");
        figures(main, 0, TRACTORS, "14", "19", "8", "15");
        // Narrowing to the zonal head's dealers gives 9/13/5/10.
        AppTestSupport.pickRole(main, R.id.txtItem_ZH, "Zoya Khan");
        figures(main, 0, TRACTORS, "9", "13", "5", "10");
        assertTrue(text(main, R.id.txtFilter).contains("Showing data for Zoya Khan (" + main.getString(R.string.txt_zonal_head) + ")"));

        // Narrowing further to dealer 102 gives 3/5/1/4, and the filter line names the dealer's
        // city and code.
        AppTestSupport.pickRole(main, R.id.txtItem_D, "KM102");
        figures(main, 0, TRACTORS, "3", "5", "1", "4");
        assertTrue(text(main, R.id.txtFilter).contains("Showing data for Unnao (KM102)"));
        // Tapping billing opens the pager screen with the selected dealer's id as its argument.
        // `settle` lets the screen finish loading before it is checked.
        row(main, 0).findViewById(R.id.llTractorBilling).performClick();
        settle();
        assertEquals("TractorSalesPagerFragment", current(main).getClass().getSimpleName());
        assertEquals("102", current(main).getArguments().getString(Extras.SELECTED_USER_ID.name()));
        main.onBackPressed();

        // a dealership type starts the roles afresh: the main dealerships, 101 and 103
        AppTestSupport.pickRole(main, R.id.txtDealershipTypes, "Main");
        figures(main, 0, TRACTORS, "11", "14", "7", "11");
    }

    @Test
    public void eachSectionOpensItsDetailScreen() {
        MainActivity main = openDashboard("9800000001");
        // The figures are loaded before any section is tapped.
        figures(main, 0, TRACTORS, "14", "19", "8", "15");
        opens(main, 0, R.id.llTractorBilling, "TractorBillingIntermediateScreen");
        opens(main, 0, R.id.llTractorDeliveries, "TractorDeliveryIntermediateScreen");
        opens(main, 0, R.id.llTractorCollection, "CollectionDetailsFragment");
        opens(main, 1, R.id.row, "CollectionDetailsFragment");
        opens(main, 2, R.id.row, "IncentivesIntermediateFragment");
        opens(main, 3, R.id.llEnquiry, "EnquiryIntermediateFragment");
        opens(main, 4, R.id.row, "MarketRecoveryIntermediateScreen");
        opens(main, 5, R.id.row, "SpareSalesRetailIntermediateScreen");
        opens(main, 6, R.id.row, "XMOilRetailIntermediateScreen");
        opens(main, 8, R.id.row, "AccessoriesRetailIntermediateScreen");
        opens(main, 9, R.id.row, "ImplementsRetailIntermediateScreen");
        opens(main, 10, R.id.row, "InventoryCategoryFragment");

        ExpandableListView drawer = main.findViewById(R.id.list);
        // The first drawer group's `llServices` switches to the service dashboard. The one-second
        // idle lets it come in before the range is picked again.
        drawer.getExpandableListAdapter().getChildView(0, 0, false, null, drawer)
                .findViewById(R.id.llServices).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTestSupport.pickDateRange(main, "invoices", "2026-12-01", "2026-12-10");
        // The same user's service sections have their own order, so the positions below differ
        // from the sales ones.
        figures(main, 0, BILLING_RETAIL, "2,60,000", "7,20,000", "2,00,500.50", "5,80,000");
        opens(main, 0, R.id.row, "SpareSalesRetailIntermediateScreen");
        opens(main, 1, R.id.row, "XMOilRetailIntermediateScreen");
        opens(main, 2, R.id.llTractorBilling, "JCUWIntermediateScreen");
        opens(main, 2, R.id.llTractorDeliveries, "JCPWIntermediateScreen");
        opens(main, 5, R.id.row, "AccessoriesRetailIntermediateScreen");
        opens(main, 6, R.id.row, "ImplementsRetailIntermediateScreen");
        opens(main, 7, R.id.row, "CollectionDetailsFragment");
        opens(main, 8, R.id.row, "InventoryCategoryFragment");
    }

    @Test
    public void selectionListsTheDatabasesItemsAndReturnsTheChoice() {
        MainActivity main = AppTestSupport.openMain("9800000001", null);
        // the login keeps dealers and models; the other lists as the app's syncs would keep them
        ContentResolver db = main.getContentResolver();
        db.insert(TblDealerBranches.BASE_CONTENT_URI, values("BRANCH_ID", 1002, "BRANCH_NAME", "Bangarmau", "LOCATION", "Bangarmau", "BRANCH_CODE", "B2"));
        db.insert(TblVillages.BASE_CONTENT_URI, values("VILLAGE_ID", "501", "VILLAGE_NAME", "Safipur"));
        db.insert(TblEmployees.BASE_CONTENT_URI, values("EmployeeID", 901, "Name", "Ramesh Pal", "Role", main.getString(R.string.KEY_ROLE_Salesman), "SALMAN_ID", 77));
        db.insert(TblPartsAndDetail.BASE_CONTENT_URI, values("PartNumber", "P-100", "PartDescription", "Oil filter"));
        db.insert(TblHSNCodeAndGst.BASE_CONTENT_URI, values("HSNCode", "8708", "GST", 28));
        ArrayList<CategoryModel> categories = new ArrayList<>();
        ArrayList<GSTModel> rates = new ArrayList<>();
        // Two categories and two GST rates, with ids 1 and 2. Each second entry ("Fleet", "18%")
        // is the one chosen below.
        for (int i = 1; i <= 2; i++) {
            categories.add(new CategoryModel());
            categories.get(i - 1).setCategoryId(i);
            categories.get(i - 1).setCustomerSalesCode(i == 1 ? "Retail" : "Fleet");
            rates.add(new GSTModel());
            rates.get(i - 1).setGstId(i);
            rates.get(i - 1).setGstName(i == 1 ? "12%" : "18%");
        }

        // "All" on the dealer list returns every dealer id, each followed by a comma.
        assertEquals("101,102,103,", choose(selection(1), null));
        // With 101 preselected, tapping the row returns "101,102,": the preselection stays and the
        // tapped dealer is added.
        assertEquals("101,102,", choose(selection(1).putExtra(Extras.SELECTED_ITEM.name(), "101,"), "KISAN MOTORS"));
        assertEquals("1,2,3,", choose(selection(0), null));
        // Some lists show their labels in upper case, so the label is given as shown.
        assertEquals("1002,", choose(selection(2), "BANGARMAU"));
        assertEquals("501,", choose(selection(3), "SAFIPUR"));
        assertEquals("77,", choose(selection(4), "RAMESH PAL"));
        assertEquals("P-100,", choose(selection(5), "Oil filter"));
        // Type 7's row shows "Warm", but what it returns is "WARM,".
        assertEquals("WARM,", choose(selection(7), "Warm"));
        assertEquals("2,", choose(selection(8).putExtra(Extras.CategoryList.name(), categories), "Fleet"));
        assertEquals("2,", choose(selection(9).putExtra(Extras.GST_LIST.name(), rates), "18%"));
        assertEquals("1,", choose(selection(10), "28%"));
    }

    /**
     * `SEARCH_TYPE` picks which list the selection screen shows.
     */
    private static Intent selection(int searchType) {
        return new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class).putExtra(Extras.SEARCH_TYPE.name(), searchType);
    }

    /**
     * Keys and values alternate. Each value is stored as its `String.valueOf`, so numbers are
     * saved as text, and an odd count of arguments throws on the last key.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Opens the selection screen, taps the row showing {@code label} (or "all"), confirms; the ids it returns. */
    @SuppressWarnings("unchecked")
    private static String choose(Intent intent, String label) {
        SelectionActivity screen = AppTestSupport.start(SelectionActivity.class, intent);
        // With no label, the "all" box is checked instead of a row being tapped.
        if (label == null) {
            ((CompoundButton) screen.findViewById(R.id.cbkAll)).setChecked(true);
        } else {
            RecyclerView list = screen.findViewById(R.id.rvSelection);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each item is bound into a fresh holder, and any row that shows the label is
                // clicked. Its listener is the one the adapter set.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                shown.addAll(texts(holder.itemView));
                if (texts(holder.itemView).contains(label)) {
                    holder.itemView.findViewById(R.id.row).performClick();
                }
            }
            // The assertion fails with every label seen when the one asked for is not among them.
            assertTrue(shown.toString(), shown.contains(label));
        }
        // `imgMenu` confirms the choice. The screen must finish with `RESULT_OK` and the ids under
        // `SELECTED_ITEM`.
        screen.findViewById(R.id.imgMenu).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra(Extras.SELECTED_ITEM.name());
    }

    /**
     * The same four ids as `BILLING_RETAIL`; the two names only say which section is being read.
     */
    private static final int[] TRACTORS = at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget);
    private static final java.time.format.DateTimeFormatter LOCAL = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Idles until no progress dialog has shown for a while (a screen that is left while it loads fails). */
    private static void settle() {
        // The loop ends after 300 ms with no progress dialog showing, or after 15 seconds in all.
        // It returns without failing in either case.
        long quiet = System.currentTimeMillis();
        long end = quiet + 15000;
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                quiet = System.currentTimeMillis();
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            // The 20 ms of real time lets the server's answers arrive between idles.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a date field of the date filter; the picker it opens. */
    private static DatePicker picker(MainActivity main, int field) {
        main.findViewById(field).performClick();
        idle();
        // The picker that the field's tap opened is the latest dialog.
        return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
    }

    private static void ok() {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a view of a section; the screen it opens is of the given class; then back to the dashboard. */
    private static void opens(MainActivity main, int position, int view, String screen) {
        row(main, position).findViewById(view).performClick();
        // `settle` waits for the detail screen to finish loading before its class is checked.
        settle();
        assertEquals(screen, current(main).getClass().getSimpleName());
        // Back must return to the dashboard fragment, so that the next tap finds its sections.
        main.onBackPressed();
        idle();
        assertEquals(DashboardDetailFragment.class, current(main).getClass());
    }

    /** Two tractors billed to dealer 101 on the last day of the range picked. */
    private static JsonElement billedInTheRange() {
        // Gson's parser accepts the unquoted keys and single-quoted strings used here.
        return JsonParser.parseString("{InvoiceNo: 'B-NEW', DealerId: 101, ModelId: 1, Date: '" + moved("invoices", "2026-12-10", "yyyy-MM-dd")
                + "', Type: 'BILLING', Quantity: 2, Amount: 1300000, Return: false, Institutional: false, Installed: false}");
    }

    private static final int[] BILLING_RETAIL = at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget);
    private static final int[] INVENTORY = at(R.id.txtTractors, R.id.txtAccessoriesInventory, R.id.txtImplementInventories, R.id.txtSpares, R.id.txtXMOil);

    private static int[] at(int... ids) {
        // The varargs array is returned as is, so a list of ids reads as one argument.
        return ids;
    }

    /** Logs in (the drawer puts the dashboard in half a second after the main screen opens) and picks the data's December. */
    private static MainActivity openDashboard(String user) {
        MainActivity main = AppTestSupport.openMain(user, null);
        // The one-second idle lets the drawer's delayed dashboard come in before the range is
        // picked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppTestSupport.pickDateRange(main, "invoices", "2026-12-01", "2026-12-10");
        return main;
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The dashboard's section at a position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(MainActivity main, int position) {
        RecyclerView list = current(main).getView().findViewById(R.id.rvDashboardList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is bound for the position, rather than the child on screen, so a section
        // is readable without a layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of a section's views, once they read as expected (the figures come from the server). */
    private static void figures(MainActivity main, int position, int[] ids, String... expected) {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            shown.clear();
            // Until the dashboard and its adapter exist, the texts read stay empty, and the poll
            // goes on.
            if (current(main) instanceof DashboardDetailFragment && ((RecyclerView) current(main).getView()
                    .findViewById(R.id.rvDashboardList)).getAdapter() != null) {
                View row = row(main, position);
                for (int id : ids) {
                    shown.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
            // The poll ends on a match or after 15 seconds. The assertion then reports the texts
            // last read against those expected.
            if (shown.equals(Arrays.asList(expected)) || System.currentTimeMillis() > end) {
                break;
            }
            sleep();
        }
        assertEquals("section " + position, Arrays.asList(expected), shown);
    }

    /** The values a bar chart was handed: each data set's bars in turn. */
    private static List<Float> bars(BarChart chart) {
        List<Float> values = new ArrayList<>();
        // Each data set's entries are read in turn, so a set's bars stay together in the answer.
        for (int set = 0; set < chart.getData().getDataSetCount(); set++) {
            for (int i = 0; i < chart.getData().getDataSetByIndex(set).getEntryCount(); i++) {
                values.add(chart.getData().getDataSetByIndex(set).getEntryForIndex(i).getY());
            }
        }
        return values;
    }
}
