/*
 * Drives the depot-claims screens of MainActivity under Robolectric the way a user would, reading
 * and tapping rows by binding them straight from each RecyclerView adapter. openDepotClaims comes
 * first in every test. page selects a tab before its fragment's view is read, and row, rows and
 * openClaim all build on page, so each one needs the pager's adapter to be set. The tests cover
 * the status tabs with their counts, search and filter narrowing, the detail tabs, an approval
 * that moves a claim between tabs, a PDF download and a stored rejection. Expected dates are built
 * through moved from a data key, a date and the screen's format.
 */
package com.beltatix.cdms;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.fragments.DepotClaimsFragment;
import com.beltatix.cdms.fragments.WarrentyDepotClaimDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.idle;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Depot claims as the claims manager (CCM 12) works them, from the drawer's claim management entry. */
@RunWith(RobolectricTestRunner.class)
public class DepotClaimsJobsTest extends JobTest {

    /** From the app's start: drawer, claim management, depot claims; waits for the three tabs. */
    private static DepotClaimsFragment openDepotClaims(MainActivity main) {
        // Pending main-looper work from start-up runs first, so the drawer is ready before it is
        // tapped. tapDrawer returns the group index, and that group's first child is clicked next.
        idle();
        int group = AppTestSupport.tapDrawer(main, 14);
        idle();
        ExpandableListView list = main.findViewById(R.id.list);
        // The child row is built from the adapter instead of being looked up on screen, so
        // clicking llServices runs its listener even if the group was never laid out. Only child 0
        // of the group is used.
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.llServices).performClick();
        idle();
        DepotClaimsFragment depot = (DepotClaimsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The fragment fills its pager only once its data has arrived. Waiting for a non-null
        // adapter makes sure the tabs exist before page() reads them.
        waitFor(() -> ((ViewPager) depot.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        idle();
        return depot;
    }

    /** The page of a pager, shown. */
    private static View page(Fragment screen, int i) {
        ViewPager pager = screen.getView().findViewById(R.id.viewPager);
        // Selecting the item before reading it has the pager attach that page's fragment, so the
        // fragment returned below has a view to search.
        pager.setCurrentItem(i);
        idle();
        // The adapter's item at i is taken as the page fragment now shown at i, and its root view
        // is the page.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Row i of a page's list, bound as the list shows it. */
    @SuppressWarnings("unchecked")
    private static View row(View page, int i) {
        RecyclerView rv = page.findViewById(R.id.rvGeneric);
        // The unchecked cast lets createViewHolder and bindViewHolder take a plain ViewHolder.
        // View type 0 is used for every row, so this helper suits single-layout lists only.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // A freshly bound holder gives the row as the adapter draws it, click listeners included,
        // whether or not the RecyclerView has laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The rows of a tab: each row's visible texts joined, and the tab's count line. */
    private static List<String> rows(DepotClaimsFragment depot, int tab) {
        View page = page(depot, tab);
        List<String> rows = new ArrayList<>();
        // The item count is read from the live adapter on each pass. Because the count line is
        // appended after the rows, a tab with two claims returns three entries.
        for (int i = 0; i < ((RecyclerView) page.findViewById(R.id.rvGeneric)).getAdapter().getItemCount(); i++) {
            rows.add(String.join("|", texts(row(page, i))));
        }
        rows.add(((TextView) page.findViewById(R.id.txtCount)).getText().toString());
        return rows;
    }

    /** Taps row i of a tab; waits for the claim's detail with its tabs. */
    private static WarrentyDepotClaimDetailFragment openClaim(MainActivity main, DepotClaimsFragment depot, int tab, int i) {
        // Clicking llrootLayout on the bound row runs the adapter's listener, which replaces the
        // fragment in mainContainer with the claim's detail.
        row(page(depot, tab), i).findViewById(R.id.llrootLayout).performClick();
        idle();
        WarrentyDepotClaimDetailFragment detail = (WarrentyDepotClaimDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        waitFor(() -> ((ViewPager) detail.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        // settle gives the detail's tab pages time to load before the caller reads them.
        AppTestSupport.settle();
        return detail;
    }

    /** Pending / approved / rejected tabs hold the CCM's own claims with their totals; search narrows the tab. */
    @Test
    public void listsClaimsByStatusAndSearches() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        DepotClaimsFragment depot = openDepotClaims(main);
        List<String> pending = rows(depot, 0);
        // Three entries means two claims plus the "2 Records" line. 7001's row carries its total
        // 3800 and its date in the list's dd MMM, yyyy format.
        assertEquals(pending.toString(), 3, pending.size());
        assertTrue(pending.get(0), pending.get(0).contains("7001") && pending.get(0).contains("3800") && pending.get(0).contains(moved("depotClaims", "2026-11-02", "dd MMM, yyyy")));
        assertTrue(pending.get(1), pending.get(1).contains("7002") && pending.get(1).contains("2400"));
        assertEquals("2 Records", pending.get(2));
        List<String> approved = rows(depot, 1);
        assertTrue(approved.toString(), approved.size() == 2 && approved.get(0).contains("7003") && approved.get(0).contains("3000"));
        List<String> rejected = rows(depot, 2);
        assertTrue(rejected.toString(), rejected.size() == 2 && rejected.get(0).contains("7004") && rejected.get(0).contains("999"));
        // Calling rows(depot, 0) selects the pending tab again, so the search typed next narrows
        // that tab and not the rejected one.
        rows(depot, 0);
        ((EditText) depot.getView().findViewById(R.id.edtSearch)).setText("dp02");
        // After "dp02" only 7002 is left: one row plus "1 Records", so the size is 2.
        idle();
        pending = rows(depot, 0);
        assertEquals(pending.toString(), 2, pending.size());
        assertTrue(pending.get(0), pending.get(0).contains("7002"));
        assertEquals("1 Records", pending.get(1));

        // filter from the data's 1 Nov and from claim 7002: 7001 is below the claim range, October's 7003 before the date;
        // the warranty claim types ticked ("All") leave the depot claims in
        ((EditText) depot.getView().findViewById(R.id.edtSearch)).setText("");
        // The unfiltered adapter is kept so the wait below can tell when the filter's result has
        // given the pager a new adapter.
        ViewPager pager = depot.getView().findViewById(R.id.viewPager);
        Object unfiltered = pager.getAdapter();
        depot.getView().findViewById(R.id.fabFilter).performClick();
        idle();
        // The filter screen has taken mainContainer, so its fields are looked up on whatever
        // fragment is there now.
        View filter = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
        ((EditText) filter.findViewById(R.id.edtFromTime)).setText(moved("depotClaims", "2026-11-01", "dd-MM-yyyy"));
        ((EditText) filter.findViewById(R.id.edtFromClaimNo)).setText("7002");
        ((CheckBox) filter.findViewById(R.id.cbkAll)).setChecked(true);
        filter.findViewById(R.id.txtSearch).performClick();
        idle();
        // The identity comparison waits for the filtered result; without it the rows below could
        // be read from the old pages.
        waitFor(() -> pager.getAdapter() != unfiltered);
        idle();
        // A size of 1 is the count line alone, meaning no approved claim passes the filter.
        assertEquals(1, rows(depot, 1).size());
        pending = rows(depot, 0);
        assertTrue(pending.toString(), pending.size() == 2 && pending.get(0).contains("7002"));
        // The filter's end date is taken as today, so the expected summary is built from the
        // current date in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("Filter Records By : " + moved("depotClaims", "2026-11-01", "yyyy-MM-dd") + " to " + today + " | 7002 - end | Goodwill, Regular, P.D.I",
                ((TextView) depot.getView().findViewById(R.id.searchText)).getText().toString());
    }

    /** An answer with a claim number it cannot store leaves the claims kept before. */
    @Test
    public void claimsKeptWhenAnAnswerCannotBeStored() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        List<String> pending = rows(openDepotClaims(main), 0);
        // The server's first depot claim is changed to a non-numeric number after the first load.
        // Going back and reopening fetches again, and the rows must still match the first load
        // exactly.
        server.data().getAsJsonArray("depotClaims").get(0).getAsJsonObject().addProperty("claim_number", "7001A");
        main.onBackPressed();
        assertEquals(pending, rows(openDepotClaims(main), 0));
    }

    /** Pending claim 7001's detail: its header, then the info, parts, labour and approval tabs. */
    @Test
    public void claimDetailShowsInfoPartsLabourAndApprovalTabs() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        WarrentyDepotClaimDetailFragment detail = openClaim(main, openDepotClaims(main), 0, 0);
        // The header shows the total with the rupee sign and thousands grouping, together with the
        // claim date and number.
        assertTrue(texts(detail.getView()).toString(), texts(detail.getView()).containsAll(Arrays.asList("\u20B9 3,800", moved("depotClaims", "2026-11-02", "dd MMM, yyyy"), "7001")));
        TabLayout tabs = detail.getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Claim info", "Parts detail", "Labour charges", "Approval details"), titles);
        List<String> info = texts(page(detail, 0));
        assertTrue(info.toString(), info.containsAll(Arrays.asList("Transit Damage", "Pending", "CH45001", "EN45001", "BT 45", "DP01", "Lucknow", moved("depotClaims", "2026-10-30", "dd MMM, yyyy"), moved("depotClaims", "2026-11-01", "dd MMM, yyyy"))));
        // The parts row is rate 1,500 times quantity 2, giving 3,000. The labour row below is 800
        // for 1 unit, giving 800.
        assertEquals(Arrays.asList("\u20B9 1,500", "Bonnet panel", "Dent", "P-100", "2", "Replaced", "\u20B9 3,000"), texts(row(page(detail, 1), 0)));
        assertEquals(Arrays.asList("\u20B9 800", "Panel fitting", "Dent", "L-10", "1", "Two hours", "\u20B9 800"), texts(row(page(detail, 2), 0)));
        List<String> approval = texts(page(detail, 3));
        // A pending claim shows the remarks field and both buttons, and no approver name yet.
        assertTrue(approval.toString(), approval.containsAll(Arrays.asList("Pending", "[Remarks]", "Approve", "Reject")) && !approval.contains("Kavya Reddy"));
    }

    /** Approving needs remarks; with them claim 7001 moves from the pending tab to the approved one, with the CCM's decision. */
    @Test
    public void approvesWithRemarksAndTheListShowsTheNewStatus() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        DepotClaimsFragment depot = openDepotClaims(main);
        View approval = page(openClaim(main, depot, 0, 0), 3);
        // The first tap is made with empty remarks, which should show "Enter description" and open
        // no confirmation.
        approval.findViewById(R.id.btnAccept).performClick();
        idle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("Enter description"));
        // The latest dialog at this point must not be showing, which confirms that the
        // empty-remarks tap opened no confirmation.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) approval.findViewById(R.id.edtApproveRejectText)).setText("Bonnet replaced");
        approval.findViewById(R.id.btnAccept).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to approve this claim?"));
        // Confirming sends the app back to the same depot fragment instance, which the wait checks
        // by identity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) == depot);
        AppTestSupport.settle();
        List<String> pending = rows(depot, 0);
        assertTrue(pending.toString(), pending.size() == 2 && pending.get(0).contains("7002"));
        List<String> approved = rows(depot, 1);
        // Size 3 is two approved claims plus the count line, and the newly approved 7001 now comes
        // before 7003.
        assertTrue(approved.toString(), approved.size() == 3 && approved.get(0).contains("7001") && approved.get(1).contains("7003"));
        List<String> decision = texts(page(openClaim(main, depot, 1, 0), 3));
        // The decision date is today in the detail's format. The absence of "Approve" shows that
        // the buttons are gone once the claim is decided.
        String today = new SimpleDateFormat("dd MMM, yyyy").format(new Date());
        assertTrue(decision.toString(), decision.containsAll(Arrays.asList("Approved", "CCM approver", "Kavya Reddy", today, "Bonnet replaced")) && !decision.contains("Approve"));
    }

    /** The PDF icon of the row found by a search downloads that claim's PDF (7002's) from the stand-in. */
    @Test
    public void downloadsThePdfOfTheRowTapped() throws Exception {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        DepotClaimsFragment depot = openDepotClaims(main);
        ((EditText) depot.getView().findViewById(R.id.edtSearch)).setText("dp02");
        idle();
        // After the search, row 0 of the pending tab is 7002, so its icon must fetch 7002's file
        // rather than the first claim of the unfiltered list.
        row(page(depot, 0), 0).findViewById(R.id.imgPDF).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Open"));
        File pdf = new File(main.getExternalFilesDir(null), "Beltatix/DepotClaims/PDFs/claim_7002.pdf");
        // Reading as ISO-8859-1 maps every byte to one char, so the binary PDF header and its text
        // can be matched as a string.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF-1.4") && text.contains("depot claim 7002 - DP02 Kanpur - pending") && text.contains("Total: 2400"));
    }

    /** A rejected claim's last tab is its rejection: the CCM who rejected it and why, the logistics approval before, no HO step. */
    @Test
    public void rejectedClaimShowsWhoDecidedWhat() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        WarrentyDepotClaimDetailFragment detail = openClaim(main, openDepotClaims(main), 2, 0);
        // For a rejected claim the fourth tab's title becomes "Rejection details" in place of the
        // approval title.
        assertEquals("Rejection details", ((TabLayout) detail.getView().findViewById(R.id.tabs)).getTabAt(3).getText().toString());
        List<String> decision = texts(page(detail, 3));
        // The exact list fixes the order: the CCM's rejection first, then the earlier logistics
        // approval, then the PDF entry, with no HO section.
        assertEquals(Arrays.asList("Status", "Rejected", "CCM rejected by", "Kavya Reddy", "Date", moved("depotClaims", "2026-10-14", "dd MMM, yyyy"), "Status", "Rejected", "Remarks", "No proof",
                "Logistics approver", "Depot logistics", "Date", moved("depotClaims", "2026-10-13", "dd MMM, yyyy"), "Status", "Approved", "Remarks", "Transit report seen", "Claim PDF"), decision);
    }
}
