/*
 * Exercises the warranty claim screens under Robolectric as two users reached through the drawer.
 * It covers the claim list with its pending, approved and rejected tabs, a claim's detail tabs,
 * approving and rejecting, the report screen with its Excel download, and a signed PDF download.
 * Screens load in the background, so helpers poll with await: tab selects and lays out a pager
 * page and returns null while it is not ready, and page and tabShows wait on it. Expected dates
 * are built with moved in each screen's own format. Decisions are checked both on screen and in
 * the server's stored JSON through claim.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.fragments.ClaimMgmtFilterFragment;
import com.beltatix.cdms.fragments.ClaimMgmtFragment;
import com.beltatix.cdms.fragments.WarrantyClaimsReportFragment;
import com.beltatix.cdms.fragments.WarrentyClaimDetailFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.noProgress;
import static com.beltatix.cdms.AppTestSupport.openDashboard;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.shown;
import static com.beltatix.cdms.AppTestSupport.tapDrawer;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Warranty claims as the claims manager (CCM 12) and his senior (SCCM 11) work them, each seeing the claims of his dealers
 * (101 and 102, not 103): the drawer's claims entry and the warranty report.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantyClaimsJobsTest extends JobTest {

    /**
     * The CCM's credited claim detail shows no approve or reject buttons; the SCCM's pending
     * claims show them.
     */
    private static final String CCM = "9800000012";
    private static final String SCCM = "9800000011";

    @Before
    public void setUp() throws Exception {
        // the manifest's provider that hands Picasso its context (Robolectric creates providers only when asked)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider and Picasso keep what they worked out for an earlier test's application in statics
        for (Class<?> cls : new Class<?>[]{androidx.core.content.FileProvider.class, com.squareup.picasso.Picasso.class}) {
            // Each class gets its own field name. Both fields are static, so they are read and
            // written through null.
            java.lang.reflect.Field field = cls.getDeclaredField(cls == com.squareup.picasso.Picasso.class ? "singleton" : "sCache");
            field.setAccessible(true);
            // A HashMap cache is cleared in place; the singleton field is set to null so the next
            // use rebuilds it for this test's application.
            if (field.getType() == java.util.HashMap.class) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /** Picks the data's December on the dashboard, then taps the drawer entry with this navigation id; for a CCM's claims entry (14) its "CDMS claims" choice. */
    private static MainActivity openFromDrawer(String user, int navId) {
        // the dashboard loads first, its progress dialog over the screen
        MainActivity main = openDashboard(user, null);
        AppTestSupport.pickDateRange(main, "warrantyClaims", "2026-12-01", "2026-12-10");
        // tapDrawer returns the group position, which is used to build that group's first child
        // row.
        int group = tapDrawer(main, navId);
        if (navId == 14 && user.equals(CCM)) {
            ExpandableListView list = main.findViewById(R.id.list);
            // getChildView builds the child row directly, and its llSales view is clicked rather
            // than a row found in the expanded list.
            list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.llSales).performClick();
        }
        // the claims list loads twice (on creation and on resume): wait for both, their progress dialogs gone
        await(() -> navId != 14 || screen(main) instanceof ClaimMgmtFragment && tab(main, 0) != null && noProgress());
        return main;
    }

    /** Selects a tab of the current pager screen; its page's view, laid out, once the tab is there and its page has its list. */
    private static View tab(MainActivity main, int index) {
        View view = screen(main).getView();
        // Returns null while the screen has no view or the tab is not added yet, which await
        // treats as "not yet".
        TabLayout.Tab tab = view == null ? null : ((TabLayout) view.findViewById(R.id.tabs)).getTabAt(index);
        if (tab == null) {
            return null;
        }
        tab.select();
        ViewPager pager = view.findViewById(R.id.viewPager);
        View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
        if (page != null && page.findViewById(R.id.rvGeneric) != null) {
            RecyclerView rv = page.findViewById(R.id.rvGeneric);
            // A list with no adapter has not received its data, so the page counts as not ready.
            if (rv.getAdapter() == null) {
                return null;
            }
            // A height spec of 0 is UNSPECIFIED, so the list measures to its full content height
            // and is laid out at that height, making all its rows children that texts can read.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        return page;
    }

    /** The page of the tab, once it is there. */
    private static View page(MainActivity main, int index) {
        // The one-element array lets the lambda keep the last tab result so it can be returned.
        View[] page = new View[1];
        await(() -> (page[0] = tab(main, index)) != null);
        return page[0];
    }

    /** Waits until the list tab shows all of these texts. */
    private static void tabShows(MainActivity main, int index, String... expected) {
        // containsAll checks only that the texts are present, not their order or how often they
        // appear; tab is called twice and selects the tab each time.
        await(() -> tab(main, index) != null && texts(tab(main, index)).containsAll(List.of(expected)));
    }

    private static void has(View view, String... expected) {
        List<String> texts = texts(view);
        // On failure the message lists every text the view shows.
        assertTrue(String.valueOf(texts), texts.containsAll(List.of(expected)));
    }

    /** Opens the claim in the list's tab by tapping its row. */
    private static void openClaim(MainActivity main, int tabIndex, String claimNo) {
        RecyclerView rv = page(main, tabIndex).findViewById(R.id.rvGeneric);
        // Only laid-out children are scanned, and every row that contains the claim number is
        // clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(claimNo)) {
                rv.getChildAt(i).performClick();
            }
        }
        await(() -> screen(main) instanceof WarrentyClaimDetailFragment && tab(main, 0) != null);
    }

    /** The texts of the dialog on top, if one shows. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when no dialog shows lets callers poll contains without a null check.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : List.of();
    }

    private static void tapAlertButton(int id) {
        Dialog[] alert = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The last showing dialog in getShownDialogs that has this view wins; earlier
                // matches are overwritten.
                alert[0] = dialog.isShowing() && dialog.findViewById(id) != null ? dialog : alert[0];
            }
            return alert[0] != null;
        });
        alert[0].findViewById(id).performClick();
    }

    @Test
    public void claimsListTabsSearchAndFilterByDateAndDealer() {
        MainActivity main = openFromDrawer(CCM, 14);
        // Joining with "|" lets one substring match a row's fields in order.
        String pending = String.join("|", texts(page(main, 0)));
        assertTrue(pending, pending.contains("3 Records") && pending.contains("261001|" + moved("warrantyClaims", "2026-12-02", "dd MMM, yyyy") + "|DI 745 III|Regular|GFT101|Unnao|Failure hours|420|Pending"));
        assertTrue(pending.contains("261002") && pending.contains("261003"));
        // The approved tab holds claims whose status is either Credited or Approved.
        tabShows(main, 1, "2 Records", "261004", "Credited", "261005", "Approved");
        tabShows(main, 2, "1 Records", "261006", "Rejected");

        // search by dealer code, on the pending tab
        tab(main, 0);
        ((EditText) screen(main).getView().findViewById(R.id.edtSearch)).setText("km102");
        await(() -> texts(tab(main, 0)).contains("1 Records"));
        assertTrue(texts(tab(main, 0)).contains("261002"));
        assertFalse(texts(tab(main, 0)).contains("261001"));

        // filter from the data's 15 Nov with no end date: November's approved claim comes in, the end is today
        screen(main).getView().findViewById(R.id.fabFilter).performClick();
        await(() -> screen(main) instanceof ClaimMgmtFilterFragment);
        // Reset clears the earlier filter before the from date is set.
        screen(main).getView().findViewById(R.id.txtReset).performClick();
        AppTestSupport.pickDate(screen(main).getView().findViewById(R.id.edtFromTime), "warrantyClaims", "2026-11-15");
        String from = moved("warrantyClaims", "2026-11-15", "dd-MM-yyyy");
        await(() -> ((EditText) screen(main).getView().findViewById(R.id.edtFromTime)).getText().toString().equals(from));
        screen(main).getView().findViewById(R.id.txtSearch).performClick();
        // After the search returns to the list, the approved tab grows from 2 to 3 records with
        // the November claim.
        await(() -> screen(main) instanceof ClaimMgmtFragment && tab(main, 1) != null && texts(tab(main, 1)).contains("3 Records"));
        tabShows(main, 1, "261007", moved("warrantyClaims", "2026-11-20", "dd MMM, yyyy"), "261004", "261005");
        // No end date was given, so the banner is expected to end at today's date in dd-MM-yyyy.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertTrue(shown(main), shown(main).contains("Filtered Records By : " + from + " to " + today));
    }

    @Test
    public void claimDetailShowsInfoComplaintPartsLabourLrAndApprovalTabs() {
        MainActivity main = openFromDrawer(CCM, 14);
        openClaim(main, 1, "261004");
        // The expected amount is formatted by the app's own utility, so the test follows its
        // currency format.
        String amount = com.beltatix.cdms.utils.Utilities.getInstance(main).formatToDecimalFormatWithRuppePrefix(6900);
        assertTrue(shown(main), shown(main).contains("Warranty claim") && shown(main).contains("261004|" + moved("warrantyClaims", "2026-12-05", "dd MMM, yyyy") + "|" + amount));
        TabLayout tabs = screen(main).getView().findViewById(R.id.tabs);
        // Six tabs: info, complaint, parts, labour, LR and approval, at indexes 0 to 5 below.
        assertEquals(6, tabs.getTabCount());
        assertEquals("LR details", tabs.getTabAt(4).getText().toString());
        String info = String.join("|", texts(page(main, 0)));
        assertTrue(info, info.contains("Claim status|Credited") && info.contains("Tractor Sr. No.|MBN101T0502")
                && info.contains("Customer name|Mohan Lal") && info.contains("AWDD date|" + moved("warrantyClaims", "2026-03-22", "dd MMM, yyyy"))
                && info.contains("Dealer|Green Field Tractors") && info.contains("Tax invoice no.|WTI-101-0088"));
        String complaint = String.join("|", texts(page(main, 1)));
        assertTrue(complaint, complaint.contains("Date of complaint|" + moved("warrantyClaims", "2026-11-25", "dd MMM, yyyy") + "|Date of repairs|" + moved("warrantyClaims", "2026-11-29", "dd MMM, yyyy") + "|Customer complaint|Engine overheats while rotavating"));
        String parts = String.join("|", texts(page(main, 2)));
        assertTrue(parts, parts.contains("1 Records") && parts.contains("Part no.|WP-1180|Description|Water pump assembly|Quantity|1"));
        String labour = String.join("|", texts(page(main, 3)));
        assertTrue(labour, labour.contains("Labour code|LB-ENG-09") && labour.contains("Job card no.|JC-101-02"));
        String lr = String.join("|", texts(page(main, 4)));
        assertTrue(lr, lr.contains("LR no.|LR-77812|LR date|" + moved("warrantyClaims", "2026-12-06", "dd MMM, yyyy") + "|Transporter|Shree Ganesh Roadways|No. of cases|2"));
        String approval = String.join("|", texts(page(main, 5)));
        assertTrue(approval, approval.contains("Head office approved by|Suresh Iyer|Approved by|Kavya Reddy")
                && approval.contains("Approved on|" + moved("warrantyClaims", "2026-12-06", "dd MMM, yyyy")) && approval.contains("Approval remarks|Failure within warranty, approved"));
        // A credited claim seen by the CCM offers no approve or reject buttons.
        assertFalse(approval.contains("Approve|Reject"));
    }

    @Test
    public void approveAndRejectWithRemarksMoveTheClaims() {
        MainActivity main = openFromDrawer(SCCM, 14);
        // dealer 103 is not under the SCCM: its pending claim 261008 is not in his list
        tabShows(main, 0, "3 Records", "261001", "261002", "261003");
        assertFalse(texts(page(main, 0)).contains("261008"));
        openClaim(main, 0, "261001");
        // On this pending claim the approval page is index 4, while on the credited claim index 4
        // is the LR tab.
        View approval = page(main, 4);
        has(approval, "Claim status", "Pending", "Approve", "Reject");

        // empty remarks are refused
        approval.findViewById(R.id.btnAccept).performClick();
        // With empty remarks the prompt shows and the stored claim 5001, which is claim 261001,
        // stays Pending.
        await(() -> shown(main).contains("Enter description"));
        assertEquals("Pending", claim("5001").get("ClaimStatus").getAsString());

        ((EditText) approval.findViewById(R.id.edtApproveRejectText)).setText("Valve failure confirmed");
        approval.findViewById(R.id.btnAccept).performClick();
        // The decision is sent only after the confirmation dialog's positive button.
        tapAlertButton(R.id.btnPositive);
        await(() -> "Approved".equals(claim("5001").get("ClaimStatus").getAsString()));
        await(() -> screen(main) instanceof ClaimMgmtFragment && tab(main, 1) != null && texts(tab(main, 1)).contains("261001"));
        assertEquals("Valve failure confirmed", claim("5001").getAsJsonObject("Decision").get("Remarks").getAsString());
        // The approved tab grows from 2 to 3 records, and 261001 leaves the pending tab.
        tabShows(main, 1, "3 Records", "261001", "Approved");
        assertFalse(texts(page(main, 0)).contains("261001"));

        openClaim(main, 0, "261002");
        approval = page(main, 4);
        ((EditText) approval.findViewById(R.id.edtApproveRejectText)).setText("Clutch abuse");
        approval.findViewById(R.id.btnReject).performClick();
        tapAlertButton(R.id.btnPositive);
        await(() -> "Rejected".equals(claim("5002").get("ClaimStatus").getAsString()));
        await(() -> screen(main) instanceof ClaimMgmtFragment && tab(main, 2) != null && texts(tab(main, 2)).contains("261002"));
        tabShows(main, 2, "2 Records", "Rejected");
        // Pending falls from 3 records to 1 after one approval and one rejection.
        assertTrue(texts(page(main, 0)).contains("1 Records"));
        openClaim(main, 2, "261002");
        // Reopened from the rejected tab, page 4 shows the rejection fields in place of the
        // buttons.
        String rejection = String.join("|", texts(page(main, 4)));
        assertTrue(rejection, rejection.contains("Rejected by|Sameer Joshi") && rejection.contains("Rejection remarks|Clutch abuse"));
    }

    @Test
    public void warrantyReportListsTheChosenDealersClaimsAndDownloadsExcel() throws Exception {
        MainActivity main = openFromDrawer(CCM, 22);
        await(() -> screen(main) instanceof WarrantyClaimsReportFragment);
        Fragment report = screen(main);
        // The tap starts a selection activity for a result; the test answers it directly with
        // search type 1 and the item "102,", without driving that activity.
        screen(main).getView().findViewById(R.id.rlBranchTitle).performClick();
        Intent selection = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(selection, Activity.RESULT_OK, new Intent()
                .putExtra(Extras.SEARCH_TYPE.name(), 1).putExtra(Extras.SELECTED_ITEM.name(), "102,"));
        assertTrue(shown(main).contains("Selected (1)|KISAN MOTORS"));
        AppTestSupport.pickDate(screen(main).getView().findViewById(R.id.edtFromTime), "warrantyClaims", "2026-12-01");
        AppTestSupport.pickDate(screen(main).getView().findViewById(R.id.edtToTime), "warrantyClaims", "2026-12-10");
        screen(main).getView().findViewById(R.id.btnSearch).performClick();
        RecyclerView rv = report.getView().findViewById(R.id.rvStock);
        await(() -> rv.getAdapter() != null);
        // Both specs are UNSPECIFIED; the list is then laid out 20000 px tall so every row is a
        // child.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        String list = String.join("|", texts(report.getView()));
        assertTrue(list, list.contains("3 Records") && list.contains("1 Dealer(s)"));
        assertTrue(list, list.contains("Claim no.|261002|Date|" + moved("warrantyClaims", "2026-12-03", "dd-MM-yyyy") + "|Dealer|KM102, Unnao|Model|DI 750 III|Hours operated|1850")
                && list.contains("Taxable amount|5300.00|Total amount|6254.00|Claim status|Pending"));
        // Only dealer 102's three claims appear; dealer 101's claim 261001 is left out.
        assertTrue(list.contains("261005") && list.contains("261006") && !list.contains("261001"));

        main.findViewById(R.id.imgMenu).performClick();
        await(() -> dialogTexts().contains("Download"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDownload).performClick();
        File excel = new File(main.getExternalFilesDir(null), "Beltatix/Excel/WarrantyClaimsReport-1.xls");
        // The file is read only once the dialog offering Open shows, after the download is done.
        await(() -> dialogTexts().contains("Open"));
        String sheet = new String(Files.readAllBytes(excel.toPath()), StandardCharsets.UTF_8);
        // The sheet is spreadsheet XML holding the chosen dealer's cells and not claim 261001.
        assertTrue(sheet, sheet.contains("<Workbook") && sheet.contains(">261005<") && sheet.contains(">5300.00<") && !sheet.contains(">261001<"));
    }

    @Test
    public void signedClaimPdfDownloadsFromTheApprovedList() throws Exception {
        MainActivity main = openFromDrawer(CCM, 14);
        tabShows(main, 1, "261004", "261005");
        RecyclerView rv = tab(main, 1).findViewById(R.id.rvGeneric);
        View withPdf = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            boolean signed = texts(rv.getChildAt(i)).contains("261004");
            // Only the row of 261004 shows the PDF icon; each row is checked, and that row is
            // kept.
            assertEquals(signed, rv.getChildAt(i).findViewById(R.id.imgPDF).getVisibility() == View.VISIBLE);
            withPdf = signed ? rv.getChildAt(i) : withPdf;
        }
        withPdf.findViewById(R.id.imgPDF).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        has(choice.getWindow().getDecorView(), "Signed tax invoice", "Signed rejected claim", "Close");
        choice.findViewById(R.id.llTaxInvoice).performClick();
        File pdf = new File(main.getExternalFilesDir(null), "Beltatix/PDFs/261004-TaxInvoice.pdf");
        await(() -> dialogTexts().contains("Open"));
        // ISO_8859_1 maps each byte to one char, so the binary PDF reads without decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF-1.4") && text.contains("claim 261004 - signed TaxInvoice") && text.contains("Total: 6900.00"));
    }

    private JsonObject claim(String id) {
        // A linear scan of the server's stored claims by ClaimId; it returns null when none
        // matches, and callers then fail on get.
        for (JsonElement e : server.data().getAsJsonArray("warrantyClaims")) {
            if (e.getAsJsonObject().get("ClaimId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
