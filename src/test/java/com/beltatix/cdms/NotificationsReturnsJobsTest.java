package com.beltatix.cdms;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.fragments.CustomerComplaintFragment;
import com.beltatix.cdms.fragments.NotificationsFragment;
import com.beltatix.cdms.fragments.TractorReturnDetailFragment;
import com.beltatix.cdms.fragments.TractorReturnPagerFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackEndServer;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.loading;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.openFromDrawer;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.shown;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Notifications (drawer entry 4) and tractor returns (drawer entry 7), from the app's start, against
 * stubs/server/data-notificationsreturns.json (returns dated in the data's December, one in November outside the range the
 * tests pick on the dashboard: the data's December).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsReturnsJobsTest extends JobTest {

    /** The laid-out rows of a list. */
    private static List<View> rows(RecyclerView rv) {
        // Measuring and laying out the list is what creates its row views; before that it has no
        // children. The 20000 px height gives every row a view, so a long list is not cut to what
        // fits on one screen.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    // ------------------------------------------------------------------ notifications

    private static List<View> notifications(MainActivity main) {
        // Rows read before the adapter is set, or while still loading, would come back empty.
        await(() -> screen(main) instanceof NotificationsFragment && !loading()
                && ((RecyclerView) screen(main).getView().findViewById(R.id.rvNotifications)).getAdapter() != null);
        return rows(screen(main).getView().findViewById(R.id.rvNotifications));
    }

    /** TM 7's notifications, newest first; a spare order shows its order; a complaint opens the complaints screen. */
    @Test
    public void notificationsListAndComplaintOpensComplaints() {
        MainActivity main = openFromDrawer("9800000007", null, 4);
        List<View> rows = notifications(main);
        // The count in the header matches the number of rows checked next.
        assertTrue(texts(screen(main).getView()).contains("Notifications (4)"));
        assertEquals(4, rows.size());
        assertEquals("New customer complaint|" + moved("notifications", "2026-12-10", "dd MMM, yyyy") + " 04:45 PM|Complaint CC-2612-004 of Ramesh Yadav registered at GFT101",
                shown(rows.get(0)));
        assertEquals("Spare order placed|" + moved("notifications", "2026-12-09", "dd MMM, yyyy") + " 11:05 AM|Green Field Tractors placed a spare order|SO-2612-011|" + moved("notifications", "2026-12-09", "dd MMM, yyyy") + "|12|48500|Regular",
                shown(rows.get(1)));
        // a dispatched order (type 1) shows no value and type
        assertEquals("Spare order dispatched|" + moved("notifications", "2026-12-07", "dd MMM, yyyy") + " 03:30 PM|Spare order SO-2612-007 of Kisan Motors dispatched|SO-2612-007|" + moved("notifications", "2026-12-05", "dd MMM, yyyy") + "|8",
                shown(rows.get(2)));
        assertEquals("Targets updated|" + moved("notifications", "2026-12-01", "dd MMM, yyyy") + " 09:00 AM|Your December targets are set", shown(rows.get(3)));

        // an order notification opens nothing; the complaint opens the customer complaints
        rows.get(1).findViewById(R.id.row).performClick();
        // Gives any screen change the click might queue a chance to run, so the next check can
        // show that nothing opened.
        await(() -> true);
        assertTrue(screen(main) instanceof NotificationsFragment);
        rows.get(0).findViewById(R.id.row).performClick();
        await(() -> screen(main) instanceof CustomerComplaintFragment);
    }

    /** A complaint notification opens the complaints only for CCM, SCCM, TM and AM: not for the CEO. */
    @Test
    public void complaintNotificationOpensNothingForOtherRoles() {
        MainActivity main = openFromDrawer("9800000001", null, 4);
        List<View> rows = notifications(main);
        assertTrue(texts(screen(main).getView()).contains("Notifications (1)"));
        assertTrue(shown(rows.get(0)).startsWith("Customer complaint escalated|" + moved("notifications", "2026-12-08", "dd MMM, yyyy") + " 10:00 AM"));
        rows.get(0).findViewById(R.id.row).performClick();
        await(() -> true);
        assertTrue(screen(main) instanceof NotificationsFragment);
    }

    // ------------------------------------------------------------------ tractor returns

    /** Logs in, picks the data's December on the dashboard and opens the tractor returns (drawer entry 7). */
    private static MainActivity openReturns(String user, String role) {
        MainActivity main = AppTestSupport.openDashboard(user, role);
        // The dates are moved through the "tractorReturns" data before they are entered, like the
        // expected dates below.
        AppTestSupport.pickDateRange(main, "tractorReturns", "2026-12-01", "2026-12-10");
        AppTestSupport.tapDrawer(main, 7);
        return main;
    }

    /** The page of a tab of the returns pager once its list is loaded (or shown empty), with its rows laid out. */
    private static View tab(MainActivity main, int index) {
        // A one-element array lets the lambda hand the page out, since a lambda can only capture
        // effectively final locals.
        View[] page = new View[1];
        await(() -> {
            if (!(screen(main) instanceof TractorReturnPagerFragment) || loading()) {
                return false;
            }
            View view = screen(main).getView();
            ((TabLayout) view.findViewById(R.id.tabs)).getTabAt(index).select();
            ViewPager pager = view.findViewById(R.id.viewPager);
            // The page's view stays null until its fragment is created, and it is shown only once
            // its tab is selected. That is why the tab is selected again on every poll.
            page[0] = ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
            return page[0] != null && page[0].isShown();
        });
        RecyclerView rv = page[0].findViewById(R.id.rvGeneric);
        // The rows are laid out for their texts to appear in the page. The returned list is not
        // needed.
        rows(rv);
        return page[0];
    }

    /** Taps the row with the chassis number on the tab; returns the detail screen's view. */
    private static View openReturn(MainActivity main, int index, String chassisNo) {
        // Every row holding the chassis number is tapped. If none holds it, the wait below fails.
        for (View row : rows(tab(main, index).findViewById(R.id.rvGeneric))) {
            if (texts(row).contains(chassisNo)) {
                row.findViewById(R.id.row).performClick();
            }
        }
        await(() -> screen(main) instanceof TractorReturnDetailFragment);
        View detail = screen(main).getView();
        // Laid out so the remark rows appear in the detail's texts.
        rows(detail.findViewById(R.id.rvRemarks));
        return detail;
    }

    /** Types the remark, taps the button and answers Yes to the confirmation; waits for the list to come back. */
    private static void update(MainActivity main, View detail, int button, String remark) {
        ((EditText) detail.findViewById(R.id.edtRemarksText)).setText(remark);
        detail.findViewById(button).performClick();
        // The confirmation is the most recent dialog. It must be open before Yes is tapped.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.btnPositive).performClick();
        await(() -> screen(main) instanceof TractorReturnPagerFragment && !loading());
    }

    /**
     * Finds the return by VehicleId in the stub server's data. Returns null if none matches, so
     * chained calls on the result would throw.
     */
    private static JsonObject storedReturn(BackEndServer server, String vehicleId) {
        for (JsonElement e : server.data().getAsJsonArray("tractorReturns")) {
            if (e.getAsJsonObject().get("VehicleId").getAsString().equals(vehicleId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * AM 6: the data's December's returns by tab; the detail of a return the TM approved; an empty remark is refused;
     * approving with a remark moves it to the approved tab.
     */
    @Test
    public void returnsByTabDetailAndApproveWithRemark() {
        MainActivity main = openReturns("9800000006", "AM");
        String pending = shown(tab(main, 0));
        assertTrue(pending, pending.contains("2 Records|Green Field Tractors| - GFT101|Unnao|DI 745 III|MBNAB45AC001|"
                + "Approved by Territory Manager|Tarun Singh|Return type|Sale return"));
        assertTrue(pending, pending.contains("Kisan Motors| - KM102|Unnao|DI 750 III|MBNAB50AC002|Return type|Advance return"));
        // November's return is in the data, but the dashboard range covers only the 1st to the
        // 10th of December.
        assertFalse("November's return is outside the month", pending.contains("MBNAB50AC005"));
        String approved = shown(tab(main, 1));
        assertTrue(approved, approved.contains("1 Records") && approved.contains("MBNAB60AC003"));
        String rejected = shown(tab(main, 2));
        assertTrue(rejected, rejected.contains("1 Records") && rejected.contains("MBNAB45AC004"));

        View detail = openReturn(main, 0, "MBNAB45AC001");
        assertTrue(shown(detail), shown(detail).startsWith("Ramesh Yadav|Bighapur|Pending|DI 745 III|MBNAB45AC001|"
                + "Green Field Tractors| - GFT101|Unnao|" + moved("tractorReturns", "2026-12-03", "dd MMM, yyyy") + "|Sale return|Call customer|Service manager|"
                + "Remarks: Tractor unused, 3 hours on the meter|Remarks|"
                + "Approved by Tarun Singh (Territory Manager) on " + moved("tractorReturns", "2026-12-04", "dd MMM, yyyy") + "|Remarks: Customer cancelled the purchase|"
                + "[Enter your remarks]|Reject|Approve"));

        // no remark: refused with a message, nothing asked or sent
        detail.findViewById(R.id.btnAccept).performClick();
        await(() -> texts(main.getWindow().getDecorView()).contains("Please enter your remarks"));
        // Either no dialog was ever shown, or the last one is closed. An open dialog would mean a
        // confirmation was asked.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The return still holds only the one remark it was served with, so nothing was sent.
        assertEquals(1, storedReturn(server, "5001").getAsJsonArray("Remarks").size());

        update(main, detail, R.id.btnAccept, "Checked at the dealer, tractor unused");
        // The new remark is appended after the existing one, at index 1.
        JsonObject remark = storedReturn(server, "5001").getAsJsonArray("Remarks").get(1).getAsJsonObject();
        assertEquals("Checked at the dealer, tractor unused|Approved|Anil Kumar|AM", remark.get("Remarks").getAsString() + "|"
                + remark.get("Status").getAsString() + "|" + remark.get("RemarksBy").getAsString() + "|" + remark.get("Role").getAsString());
        pending = shown(tab(main, 0));
        assertTrue(pending, pending.contains("1 Records") && !pending.contains("MBNAB45AC001"));
        approved = shown(tab(main, 1));
        assertTrue(approved, approved.contains("2 Records") && approved.contains("MBNAB45AC001"));
    }

    /** TM 7: a rejected return offers one resubmission (not a rejection); once resubmitted it is pending and closed to remarks. */
    @Test
    public void rejectedReturnIsResubmittedOnce() {
        MainActivity main = openReturns("9800000007", null);
        assertTrue(shown(tab(main, 2)).contains("MBNAB45AC004|Rejected by Area Manager|Anil Kumar"));
        View detail = openReturn(main, 2, "MBNAB45AC004");
        // A rejected return cannot be rejected again. Only the button for resubmitting remains.
        assertEquals(View.GONE, detail.findViewById(R.id.btnReject).getVisibility());
        assertTrue(shown(detail), shown(detail).contains("Rejected|DI 745 III|MBNAB45AC004")
                && shown(detail).endsWith("Rejected by Anil Kumar (Area Manager) on " + moved("tractorReturns", "2026-12-02", "dd MMM, yyyy") + "|Remarks: Damage not explained|[Enter your remarks]|Resubmit"));

        update(main, detail, R.id.btnAccept, "Tyre replaced by the dealer");
        String rejected = shown(tab(main, 2));
        // The resubmitted return leaves the rejected tab and counts among the pending ones.
        assertTrue(rejected, rejected.contains("0 Records|No tractor returns"));
        assertTrue(shown(tab(main, 0)).contains("3 Records"));
        detail = openReturn(main, 0, "MBNAB45AC004");
        assertTrue(shown(detail), shown(detail).contains("Prakash Rawat|Sikandarpur|Resubmitted|")
                && shown(detail).endsWith("Resubmitted by Tarun Singh (Territory Manager) on "
                + new java.text.SimpleDateFormat("dd MMM, yyyy", java.util.Locale.US).format(new java.util.Date())
                + "|Remarks: Tyre replaced by the dealer"));
        // A resubmitted return takes no further remarks, so the remarks input is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.llAddRemarks).getVisibility());
    }
}
