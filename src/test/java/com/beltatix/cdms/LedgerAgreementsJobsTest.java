/*
 * Drives the dealer ledger and sales agreement screens of MainActivity through their own views,
 * signed in as the TM, and compares the text they render. searchLedger fills in the ledger filter
 * and presses search: it feeds in the dealer picker's result and sets the year and month spinners
 * and the account. list lays out a RecyclerView so its rows exist, and tab selects an agreement
 * pager tab and returns its page. Every helper first waits with await until loading has ended, so
 * no view is read or set while a request is still filling it.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.fragments.AgreementFragment;
import com.beltatix.cdms.fragments.DealerLedgerDetailFragment;
import com.beltatix.cdms.fragments.DealerLedgerFragment;
import com.beltatix.cdms.fragments.SalesAgreementDetailFragment;
import com.beltatix.cdms.utils.CustomAlertDialogUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.YearMonth;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.loading;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.openFromDrawer;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.shown;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dealer ledger (drawer entry 18) and sales agreements (drawer entry 3) as the territory manager (TM 7) sees them. */
@RunWith(RobolectricTestRunner.class)
public class LedgerAgreementsJobsTest extends JobTest {

    /**
     * The TM's login number; the login test expects this number to give role TM and employee id 7.
     */
    private static final String TM = "9800000007";

    /** The laid-out list, once it has its adapter. */
    private static RecyclerView list(View view, int id) {
        RecyclerView rv = view.findViewById(id);
        // Rows bound before the data arrives would be empty, so this waits for both the adapter
        // and the end of loading.
        await(() -> rv.getAdapter() != null && !loading());
        // RecyclerView creates row views only during a layout pass, so without it getChildCount
        // stays 0; the 20000 px height leaves room for every row asserted here, at most five.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Opens the ledger, picks the dealers (ids "101,102,"), the months (yyyy-MM) and the account, and searches. */
    private static View searchLedger(MainActivity main, String dealers, String fromMonth, String toMonth, int account) {
        // Also waits for the account spinner's adapter, because a selection set on a spinner with
        // no adapter yet would be lost.
        await(() -> screen(main) instanceof DealerLedgerFragment && !loading()
                && ((Spinner) screen(main).getView().findViewById(R.id.spFilter)).getAdapter() != null);
        View view = screen(main).getView();
        if (dealers != null) {
            // The dealer row starts a picker for a result; the picker never runs, and its answer
            // is handed straight back with SEARCH_TYPE 1 and the comma-ended id list. With null
            // dealers this step is skipped and the screen keeps its own dealer choice.
            view.findViewById(R.id.rl_Dealer).performClick();
            Intent selection = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(selection, Activity.RESULT_OK, new Intent()
                    .putExtra(Extras.SEARCH_TYPE.name(), 1).putExtra(Extras.SELECTED_ITEM.name(), dealers));
        }
        // YearMonth.parse throws on text not in yyyy-MM form, so callers must pass that pattern.
        YearMonth from = YearMonth.parse(fromMonth);
        YearMonth to = YearMonth.parse(toMonth);
        // Years are matched by their text, but a month is chosen by position as month value − 1,
        // so position 0 must be January; December gives 11.
        year(view.findViewById(R.id.spFromYear), from);
        ((Spinner) view.findViewById(R.id.spFromMonth)).setSelection(from.getMonthValue() - 1);
        year(view.findViewById(R.id.spToYear), to);
        ((Spinner) view.findViewById(R.id.spToMonth)).setSelection(to.getMonthValue() - 1);
        ((Spinner) view.findViewById(R.id.spFilter)).setSelection(account);
        // Only presses search; callers wait for the results through list or await.
        view.findViewById(R.id.btnSearch).performClick();
        return view;
    }

    /** Selects the month's year in a year spinner. */
    private static void year(Spinner years, YearMonth month) {
        // Checks every item; if no item matches the year, the spinner keeps its old selection and
        // the search silently runs on another year.
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).toString().equals(String.valueOf(month.getYear()))) {
                years.setSelection(i);
            }
        }
    }

    /** Dealers 101 and 102, the data's November and December, all accounts: a record a dealer with its balances, and the totals. */
    @Test
    public void ledgerShowsTheChosenDealersBalancesForTheMonths() {
        // Drawer entry 18 opens the ledger; account position 0 is "All accounts" in the totals
        // line below.
        MainActivity main = openFromDrawer(TM, null, 18);
        View view = searchLedger(main, "101,102,", moved("ledgerEntries", "2026-11-01", "yyyy-MM"), moved("ledgerEntries", "2026-12-01", "yyyy-MM"), 0);
        RecyclerView rv = list(view, R.id.rvGeneric);
        // The search panel hides once results show; the refusal test relies on it staying visible
        // when no search ran.
        assertEquals(View.GONE, view.findViewById(R.id.llSearch).getVisibility());
        String totals = shown(view.findViewById(R.id.llListLayout));
        // The expected figures agree: closing = opening + debit − credit, e.g. 300000 + 4595000 −
        // 1812500 = 3082500 and −300000 + 720000 − 500000 = −80000. S/W spares stays out of that
        // sum. The totals add up both dealers: 3082500 − 80000 = 3002500.
        assertTrue(totals, totals.startsWith("Filter by " + moved("ledgerEntries", "2026-11-01", "MMM yyyy") + " - "
                + moved("ledgerEntries", "2026-12-01", "MMM yyyy") + " | Type: All accounts|Opening balance (Dr)|0.00|Debit|5315000.00"
                + "|Credit|2312500.00|S/W spares|32500.00|Closing balance (Dr)|3002500.00|2 Records"));
        // One row per dealer, in the order 101 then 102.
        assertEquals(2, rv.getChildCount());
        assertEquals("Green Field Tractors|Unnao, |GFT101|Opening balance (Dr)|300000.00|Debit|4595000.00|Credit|1812500.00"
                + "|S/W spares|32500.00|Closing balance (Dr)|3082500.00", shown(rv.getChildAt(0)));
        assertEquals("Kisan Motors|Unnao, |KM102|Opening balance (Cr)|-300000.00|Debit|720000.00|Credit|500000.00"
                + "|S/W spares|0.00|Closing balance (Cr)|-80000.00", shown(rv.getChildAt(1)));
    }

    /** Months out of order, years out of order and months before the ledger's start are refused; no record is the empty path. */
    @Test
    public void ledgerRefusesBadMonthsAndShowsWhenNothingIsFound() {
        MainActivity main = openFromDrawer(TM, null, 18);
        // last year's December to November: months out of order
        YearMonth lastYear = YearMonth.now().minusYears(1);
        // December to November of the same year puts the from month after the to month.
        View view = searchLedger(main, null, lastYear.withMonth(12).toString(), lastYear.withMonth(11).toString(), 0);
        // The refusal appears in the window rather than in the fragment's view, so the whole decor
        // view's text is searched.
        await(() -> shown(main.getWindow().getDecorView()).contains(main.getString(R.string.VALIDATION_MSG_MONTH)));
        Spinner fromYear = view.findViewById(R.id.spFromYear);
        // From year at the last position and to year at the one before it; the screen answers this
        // pair with the year message.
        fromYear.setSelection(fromYear.getCount() - 1);
        ((Spinner) view.findViewById(R.id.spToYear)).setSelection(fromYear.getCount() - 2);
        view.findViewById(R.id.btnSearch).performClick();
        await(() -> shown(main.getWindow().getDecorView()).contains(main.getString(R.string.VALIDATION_MSG_YEAR)));
        // From year back to position 0 and from month to position 2 (March); the awaited message
        // says this lies before the ledger's first month.
        fromYear.setSelection(0);
        ((Spinner) view.findViewById(R.id.spFromMonth)).setSelection(2);
        view.findViewById(R.id.btnSearch).performClick();
        await(() -> shown(main.getWindow().getDecorView()).contains(main.getString(R.string.VALIDATION_MSG_STARTING_LEDGER_MONTH)));
        // None of the three refusals sent a search, so the search panel is still up.
        assertEquals("nothing was asked for", View.VISIBLE, view.findViewById(R.id.llSearch).getVisibility());

        // Kisan Motors (102) has no spares account
        view.findViewById(R.id.btnReset).performClick();
        // Account position 2 with dealer 102 only; the awaited text names Spares, so that position
        // is the spares account.
        searchLedger(main, "102,", moved("ledgerEntries", "2026-12-01", "yyyy-MM"), moved("ledgerEntries", "2026-12-01", "yyyy-MM"), 2);
        await(() -> view.findViewById(R.id.llListLayout).getVisibility() == View.VISIBLE && !loading());
        String empty = shown(view.findViewById(R.id.llListLayout));
        // Even an empty result shows the totals line, with 0.00, "0 Records" and the no-records
        // line.
        assertTrue(empty, empty.contains("Closing balance (Dr)|0.00|0 Records|No ledger records for Spares"));
    }

    /** A dealer's ledger entries for the months, then its export downloaded as Excel and opened through the file provider. */
    @Test
    public void ledgerDetailListsTheEntriesAndOpensTheExport() throws Exception {
        // as on a device, the public Downloads folder lies in the external storage (the provider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity main = openFromDrawer(TM, null, 18);
        // Dealer 101 only, so the first row is that dealer's.
        View records = searchLedger(main, "101,", moved("ledgerEntries", "2026-11-01", "yyyy-MM"), moved("ledgerEntries", "2026-12-01", "yyyy-MM"), 0);
        // The row's llNext opens the detail screen for that dealer with the same months.
        list(records, R.id.rvGeneric).getChildAt(0).findViewById(R.id.llNext).performClick();
        await(() -> screen(main) instanceof DealerLedgerDetailFragment);
        View view = screen(main).getView();
        RecyclerView rv = list(view, R.id.rvGeneric);
        // The detail header repeats the dealer's figures from the list row and adds the entry
        // count.
        String head = shown(view);
        assertTrue(head, head.startsWith("Green Field Tractors|Unnao, |GFT101|Opening balance (Dr)|300000.00|Debit|4595000.00"
                + "|Credit|1812500.00|S/W spares|32500.00|Closing balance (Dr)|3082500.00|5 Records"));
        assertEquals(5, rv.getChildCount());
        // Each entry shows date, type, number, narration, item, claim number, debit and credit; an
        // entry with no claim shows "NA".
        assertEquals(moved("ledgerEntries", "2026-11-14", "yyyy-MM-dd") + "|Invoice|B-2611-01|Tractor billing|4 x DI 745 III|Claim no.|NA|Debit|2600000.00|Credit|0.00",
                shown(rv.getChildAt(0)));
        assertEquals(moved("ledgerEntries", "2026-11-25", "yyyy-MM-dd") + "|Credit note|CN-2611-02|Warranty claim credit|Clutch plate|Claim no.|261001|Debit|0.00|Credit|12500.00",
                shown(rv.getChildAt(2)));

        // The header menu starts the export. The app's alert is awaited before the file is read,
        // and the test treats the alert as a sign that the file is written.
        main.findViewById(R.id.imgMenu).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomAlertDialogUtils && d.isShowing()));
        File excel = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DealerLedger-1.xls");
        String sheet = new String(Files.readAllBytes(excel.toPath()), StandardCharsets.UTF_8);
        // Cells are matched as text between '>' and '<'. The sheet must hold a December entry
        // number and an amount, and must not hold an entry number from outside the chosen months.
        assertTrue(sheet, sheet.contains(">B-2612-01<") && sheet.contains(">1800000<") && !sheet.contains(">R-2610-11<"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains(main.getString(R.string.FILE_SAVED_MESSAGE)));
        // The alert's positive button opens the saved file.
        alert.findViewById(R.id.btnPositive).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The app wraps its view intent in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        // The URI goes through the file provider's external path, which is why the external
        // storage directory was set at the start of the test.
        assertEquals("content://com.beltatix.cdms.provider/external/Download/DealerLedger-1.xls", open.getData().toString());
    }

    /** The page of the agreement pager's tab, its list laid out. */
    private static View tab(MainActivity main, int index) {
        View view = screen(main).getView();
        // The pager's adapter is set only after the data loads, so tabs are selected only after
        // this wait.
        await(() -> ((ViewPager) view.findViewById(R.id.viewPager)).getAdapter() != null && !loading());
        ((TabLayout) view.findViewById(R.id.tabs)).getTabAt(index).select();
        // The page is taken from the pager's own adapter at the same index as the tab.
        Fragment page = ((ViewPagerAdapter) ((ViewPager) view.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
        await(() -> page.getView() != null && !loading());
        // Pages without rvGeneric, such as the detail's terms tab, are returned without a layout
        // pass.
        if (page.getView().findViewById(R.id.rvGeneric) != null) {
            list(page.getView(), R.id.rvGeneric);
        }
        return page.getView();
    }

    /**
     * The data's December's pending and delivered agreements of the TM's dealers, search, then, with a dealer
     * of the filter's roles tab, that dealer's only, and a delivered one's terms and invoice.
     */
    @Test
    public void agreementsListPendingAndDeliveredAndOpenTheTermsAndInvoice() {
        // Drawer entry 3 opens the sales agreements.
        MainActivity main = openFromDrawer(TM, null, 3);
        await(() -> screen(main) instanceof AgreementFragment);
        // the data's December with the screen's own filter: back from it, the screen fetches the range under its title
        AppTestSupport.pickDateRange(main, "salesAgreements", "2026-12-01", "2026-12-10");
        // Coming back from the date picker, the screen fetches the new range, so the test waits
        // for the agreement fragment and its title again.
        await(() -> screen(main) instanceof AgreementFragment && title(main).equals(main.getString(R.string.SALES_AGREEMENT)));
        String pending = shown(tab(main, 0));
        assertTrue(pending, pending.startsWith("RAMESH YADAV|9811000001|Asoha, Purwa, UNNAO|DI 745 III|ST-5001|" + moved("salesAgreements", "2026-12-02", "dd MMM, yyyy") + "|Mohit Verma|Unnao Main|HARPAL SINGH"));
        // Pending rows carry no delivery fields, and a row that the range should leave out must be
        // absent.
        assertTrue(pending, pending.endsWith("2 Records") && !pending.contains("Delivery no.") && !pending.contains("SANJAY PATIL"));

        EditText search = screen(main).getView().findViewById(R.id.edtSearch);
        // Typing fires the screen's filter; the wait reads tab 0 again until just the matching row
        // and a count of 1 remain.
        search.setText("har");
        await(() -> shown(tab(main, 0)).startsWith("HARPAL SINGH") && shown(tab(main, 0)).endsWith("|1 Records"));
        assertFalse(shown(tab(main, 0)).contains("RAMESH YADAV"));
        // Clearing the search restores the full list before the role filter, so the later counts
        // do not depend on it.
        search.setText("");

        // Green Field Tractors (101) on the filter's roles tab: Kisan Motors' (102) agreement goes
        AppTestSupport.pickRole(main, R.id.txtItem_D, "GFT101");
        await(() -> screen(main) instanceof AgreementFragment && title(main).equals(main.getString(R.string.SALES_AGREEMENT)));
        pending = shown(tab(main, 0));
        // After the dealer pick, only that dealer's one pending agreement is left.
        assertTrue(pending, pending.startsWith("RAMESH YADAV|") && pending.endsWith("|1 Records") && !pending.contains("HARPAL SINGH"));
        View delivered = tab(main, 1);
        // Delivered rows add the delivery number and date, which pending rows lack.
        assertEquals("KAMLA DEVI|9811000003|Bangarmau, Bangarmau, BANGARMAU|DI 745 III|ST-5003|" + moved("salesAgreements", "2026-11-25", "dd MMM, yyyy") + "|Mohit Verma|Bangarmau"
                + "|Delivery no.|NP-5003|Delivery date|" + moved("salesAgreements", "2026-12-05", "dd MMM, yyyy") + "|1 Records", shown(delivered));
        ((RecyclerView) delivered.findViewById(R.id.rvGeneric)).getChildAt(0).findViewById(R.id.row).performClick();
        // Tapping the delivered row opens its detail screen, with its own title in the header.
        await(() -> screen(main) instanceof SalesAgreementDetailFragment);
        assertEquals(main.getString(R.string.SALES_AGREEMENT_DETAIL),
                ((TextView) main.findViewById(R.id.headerContainer).findViewById(R.id.txtTitle)).getText().toString());
        // The detail's tab 0 lists the terms and has no rvGeneric, so tab returns it without a
        // layout pass.
        assertEquals("NPCC no.|NP-5003|NPCC date|" + moved("salesAgreements", "2026-11-24", "dd MMM, yyyy") + "|Sales term no.|ST-5003|Sales term date|" + moved("salesAgreements", "2026-11-25", "dd MMM, yyyy") + "|Showroom branch|Bangarmau"
                + "|Bangarmau|Mode of sale|Retail|Salesman|Mohit Verma|Mode of payment|Finance|Margin money|200000|Date|" + moved("salesAgreements", "2026-11-24", "dd MMM, yyyy")
                + "|Delivery no.|NP-5003|Delivery date|" + moved("salesAgreements", "2026-12-05", "dd MMM, yyyy"), shown(tab(main, 0)));
        View invoice = tab(main, 1);
        RecyclerView rv = list(invoice, R.id.rvInvoice);
        // An invoice row reads index, item, quantity, rate and amount, e.g. 2 × 8000 = 16000.
        assertEquals("1. |DI 745 III tractor|1|650000|650000", shown(rv.getChildAt(0)));
        assertEquals("2. |Hood and drawbar|2|8000|16000", shown(rv.getChildAt(1)));
        // Summary: 2 items; quantity 1 + 2 = 3; total 650000 + 16000 = 666000.0; net 666000 −
        // 15000 = 651000.0. Total and net print with ".0", while the rates do not.
        assertTrue(shown(invoice), shown(invoice).endsWith("Items|2|Quantity|3|Total|666000.0|Discount|15000|Net amount|651000.0"));
    }
}
