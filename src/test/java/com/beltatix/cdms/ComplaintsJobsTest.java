/*
 * Robolectric tests that work the customer complaint screens as the customer care manager and
 * check both what the screens show and what the save leaves in the server's JSON data
 * (`server.data()`). Each test logs in, sets the data's December as the date range, and then opens
 * drawer entry 17's summary or list. The helpers build on that first step, because they all read
 * `screen(main)`: `page` moves the list's pager to a tab, `rows` lays the tab's RecyclerView out
 * and reads its rows, `pickDateTime` confirms the shadowed pickers, and `confirmSave` submits and
 * waits for the list to come back.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.ComplaintSummaryDetailFragment;
import com.beltatix.cdms.fragments.CustomerComplaintDetailFragment;
import com.beltatix.cdms.fragments.CustomerComplaintFragment;
import com.beltatix.cdms.fragments.CustomerComplaintSummaryFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.noProgress;
import static com.beltatix.cdms.AppTestSupport.openDashboard;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.shown;
import static com.beltatix.cdms.AppTestSupport.tapDrawer;
import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer complaints as the customer care manager (CCM 12, dealers 101 and 102) works them: drawer entry 17. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsJobsTest extends JobTest {

    /**
     * The login number passed to `openDashboard`. The user's dealers decide which complaints the
     * list and the summary count.
     */
    private static final String CCM = "9800000012";

    /** Taps drawer entry 17's choice (llServices: the summary, llThirdOption: the list) once the dashboard has loaded and shows the data's December. */
    private static MainActivity openFromDrawer(int choice) {
        // The dashboard has to load before the date range is picked. That range is in force when
        // the complaint screens load.
        MainActivity main = openDashboard(CCM, null);
        AppTestSupport.pickDateRange(main, "complaints", "2026-12-01", "2026-12-10");
        // `tapDrawer` answers the group position of entry 17. Its first child row is then built
        // straight from the adapter, and the chosen option on it is clicked.
        int group = tapDrawer(main, 17);
        ExpandableListView list = main.findViewById(R.id.list);
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(choice).performClick();
        return main;
    }

    /**
     * Only the latest dialog is checked, so an older dialog that is still showing the message is
     * not seen. With no dialog at all, the answer is false.
     */
    private static boolean dialogShows(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message);
    }

    /** The list screen's tab titles and its red/yellow/green header, once loaded. */
    private static String listHeader(MainActivity main) {
        // The answer has the form "Open(3)|Responded(1)|Resolved(1)|3/1/1/1": the tab titles
        // joined by "|", then total/red/yellow/green. The counts are those of the tab on show, so
        // the part after the last "|" changes with the tab.
        View view = screen(main).getView();
        return String.join("|", texts(view.findViewById(R.id.tbCustomerComplaint))) + "|" + text(view, R.id.tvTotalLeads) + "/"
                + text(view, R.id.tvRedLeads) + "/" + text(view, R.id.tvYellowLeads) + "/" + text(view, R.id.tvGreenLeads);
    }

    /** Shows the list's tab and answers its rows' texts (row by row), laid out. */
    private static List<String> rows(MainActivity main, int tab) {
        View page = page(main, tab);
        // The list's tabs hold `rvComplaints`. Other screens, such as the summary's detail list,
        // are read through `rvGeneric`.
        RecyclerView rv = page.findViewById(page.findViewById(R.id.rvComplaints) != null ? R.id.rvComplaints : R.id.rvGeneric);
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, rather than whatever children it last laid out.
        if (rv.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Robolectric does not lay views out by itself. An unspecified measure followed by a 1080
        // by 20000 layout makes the RecyclerView bind a child for every row that fits in that
        // height.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(String.join("|", texts(rv.getChildAt(i))));
        }
        return rows;
    }

    private static View page(MainActivity main, int tab) {
        // Screens without the pager have no tabs, so `tab` is ignored and the whole screen is
        // read.
        if (!(screen(main) instanceof CustomerComplaintFragment)) {
            return screen(main).getView();
        }
        ViewPager pager = screen(main).getView().findViewById(R.id.vpComplaint);
        pager.setCurrentItem(tab);
        // Idling lets the pager attach the page for the new item before that page's view is read
        // through the adapter.
        ShadowLooper.idleMainLooper();
        CustomerComplaintFragment.TabsPagerAdapter adapter = (CustomerComplaintFragment.TabsPagerAdapter) pager.getAdapter();
        return adapter.getItem(tab).getView();
    }

    private static MainActivity openList() {
        MainActivity main = openFromDrawer(R.id.llThirdOption);
        // A bare `screen` check could pass before the counts arrive. Waiting for the "Open(3)"
        // header ensures the list and its tab titles are loaded.
        await(() -> screen(main) instanceof CustomerComplaintFragment && noProgress() && listHeader(main).startsWith("Open(3)"));
        return main;
    }

    /** Opens the complaint by tapping its row in the list's tab. */
    private static CustomerComplaintDetailFragment openComplaint(MainActivity main, int tab, String complaintNo) {
        RecyclerView rv = page(main, tab).findViewById(R.id.rvComplaints);
        // The rows are read only to lay the RecyclerView out, so that `rv` has children to search.
        rows(main, tab);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(complaintNo)) {
                // If no row holds the number, nothing is clicked, and the wait for the detail
                // screen that follows cannot be met.
                rv.getChildAt(i).findViewById(R.id.row).performClick();
            }
        }
        await(() -> screen(main) instanceof CustomerComplaintDetailFragment && noProgress());
        return (CustomerComplaintDetailFragment) screen(main);
    }

    private static void submitShows(MainActivity main, String message) {
        // Submit runs the detail screen's checks. The first one that fails puts its message among
        // the texts `shown` reads.
        screen(main).getView().findViewById(R.id.btnSubmit).performClick();
        await(() -> shown(main).contains(message));
    }

    /** Taps a date/time field and confirms both pickers (at the time given, or as they open). */
    private static void pickDateTime(MainActivity main, int field, int hour, int minute) {
        // The field opens a date picker first, and then a time picker once the date is confirmed.
        // That is why the two waits come in this order.
        screen(main).getView().findViewById(field).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A negative hour keeps the time the picker opened with. For example, -1 accepts the
        // current time.
        if (hour >= 0) {
            time.updateTime(hour, minute);
        }
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling writes the confirmed date and time into the tapped field before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the save and waits for the list to be back and loaded. */
    private static void confirmSave(MainActivity main) {
        screen(main).getView().findViewById(R.id.btnSubmit).performClick();
        // Submit opens a confirmation dialog. Its positive button starts the save that returns to
        // the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The list fragment's view is checked for null, because the fragment can be current before
        // its view is made again.
        await(() -> screen(main) instanceof CustomerComplaintFragment && screen(main).getView() != null && noProgress());
    }

    private JsonObject complaint(String id) {
        // This is a linear search of the server's complaints by their string `Id`. An id that is
        // missing fails the test with that id as the message.
        for (JsonElement e : server.data().getAsJsonArray("complaints")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void complaintsListByStatusTabWithTheColourFilterAndSearch() {
        // The list is open with its header loaded, as `openList` guarantees.
        MainActivity main = openList();
        // dealer 103's complaint is not the CCM's; the head office's closed one is out of the list
        assertEquals("Open(3)|Responded(1)|Resolved(1)|3/1/1/1", listHeader(main));
        List<String> open = rows(main, 0);
        // `moved` shifts each of the data's dates the same way the server shifts them, and formats
        // it as the row shows it. The rows appear in this order.
        assertEquals(List.of("Service|CC2612001|Call centre|Tractor not started after service|420|" + moved("complaints", "2026-06-12", "dd-MM-yyyy") + "|DI 745 III|Akrampur, Unnao|Ramesh Yadav",
                "Sales|CC2612002|Web portal|Delivery of free service coupon delayed|1850|" + moved("complaints", "2025-10-02", "dd-MM-yyyy") + "|DI 750 III|Safipur, Unnao|Suresh Pal",
                "Service|CC2612003|Call centre|Hydraulic lift slow|760|" + moved("complaints", "2026-03-20", "dd-MM-yyyy") + "|DI 60|NA|Mohan Lal"), open);
        // the responded tab shows the counts of its own colours and the complaint type
        List<String> responded = rows(main, 1);
        assertEquals(List.of("Complaint type|Service|CC2612004|Call centre|Product|Clutch hard to press|980|" + moved("complaints", "2025-12-01", "dd-MM-yyyy") + "|DI 745 III|Bangarmau, Unnao"
                + "|Kailash Verma"), responded);
        // After `rows(main, 1)` the counts follow the responded tab: 1 in total, 1 red, and none
        // yellow or green.
        assertEquals("1/1/0/0", listHeader(main).substring(listHeader(main).lastIndexOf('|') + 1));
        TabLayout statusTabs = screen(main).getView().findViewById(R.id.tbCustomerComplaint);
        assertEquals("Responded(1)", String.valueOf(statusTabs.getTabAt(1).getText()));
        List<String> resolved = rows(main, 2);
        assertTrue(resolved.toString(), resolved.size() == 1 && resolved.get(0).contains("CC2612005"));

        // the colour filter on the open tab
        View openPage = page(main, 0);
        openPage.findViewById(R.id.ivFilter).performClick();
        // Popup windows are reached through the application's shadow, not through the activity.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView();
        // The filter's third choice leaves only the one open complaint of that colour. The first
        // choice brings all three back.
        choices.getAdapter().getView(2, null, choices).performClick();
        await(() -> rows(main, 0).size() == 1);
        assertTrue(rows(main, 0).get(0).contains("CC2612002"));
        choices.getAdapter().getView(0, null, choices).performClick();
        await(() -> rows(main, 0).size() == 3);

        // search by the customer's name
        EditText search = openPage.findViewById(R.id.etSearch);
        // The search field takes focus before any text is typed into it.
        assertTrue(search.requestFocus());
        // The search matches the customer's name regardless of case, so "mohan" finds only the
        // third open row.
        search.setText("mohan");
        await(() -> rows(main, 0).size() == 1);
        assertTrue(rows(main, 0).get(0).contains("CC2612003"));
        search.setText("nobody");
        // A search with no match hides the rows and shows `tvNodata` with its message.
        await(() -> openPage.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        assertTrue(texts(openPage).contains("No complaints found"));
        // a search keeps the chosen colour
        choices.getAdapter().getView(2, null, choices).performClick();
        search.setText("pal");
        await(() -> rows(main, 0).size() == 1);
        search.setText("mohan");
        await(() -> openPage.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPhotoTakenOffBeforeSavingIsNotSent() throws Exception {
        MainActivity main = openList();
        CustomerComplaintDetailFragment detail = openComplaint(main, 0, "CC2612001");
        View view = detail.getView();
        ((EditText) view.findViewById(R.id.etResponse)).setText("Mechanic sent");
        // A response and its time are filled in, so that the save passes the checks and the photo
        // is the only difference.
        pickDateTime(main, R.id.tvResponseDateTime, -1, 0);
        File photo = new File(main.getCacheDir(), "cropped.png");
        // This writes the file that the crop result will point to.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The crop screen's return is fed to the fragment directly, with the file's Uri under
        // `EXTRA_OUTPUT_URI`.
        detail.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        // A tap on the add-image button while a photo is held takes the photo off. The tag then
        // differs from the one asserted just after a crop in the next test.
        view.findViewById(R.id.ivAddImage).performClick();
        assertEquals("2131230920", view.findViewById(R.id.ivAddImage).getTag());

        confirmSave(main);
        // Complaint 7001 is CC2612001. Its response is saved, but no photo row reaches
        // `complaintPhotos`.
        assertEquals("Mechanic sent", complaint("7001").get("Response").getAsString());
        assertEquals(0, server.data().getAsJsonArray("complaintPhotos").size());
    }

    @Test
    public void complaintDetailSavedWithResponseTypeAndPhotoMovesToResponded() throws Exception {
        MainActivity main = openList();
        CustomerComplaintDetailFragment detail = openComplaint(main, 0, "CC2612001");
        View view = detail.getView();
        StringBuilder details = new StringBuilder();
        // The detail fields are read in this order, each followed by "|". The expected string
        // therefore ends with "|".
        for (int id : new int[]{R.id.tvComplaintUniqueNo, R.id.tvCustomerName, R.id.tvPhoneNumber, R.id.tvVillageName, R.id.tvDealerCity,
                R.id.tvTractorModel, R.id.tvCustomerComplaint, R.id.tvComplaintDateTime, R.id.tvCdmsRemarks}) {
            details.append(text(view, id)).append('|');
        }
        // The complaint date is shifted by `moved`, and its time of day is kept as in the data.
        assertEquals("CC2612001|Ramesh Yadav|9811000001|Akrampur|Unnao|DI 745 III|Tractor not started after service|" + moved("complaints", "2026-12-01", "dd-MM-yyyy") + " 09:15 AM"
                + "|Service manager remarks|", details.toString());

        // the validations: a response, then its date and time
        submitShows(main, "Please enter the response.");
        ((EditText) view.findViewById(R.id.etResponse)).setText("Mechanic sent, battery terminal loose");
        submitShows(main, "Please select the response date and time.");
        pickDateTime(main, R.id.tvResponseDateTime, -1, 0);
        String responseTime = text(view, R.id.tvResponseDateTime);
        // The field shows the time as dd-MM-yyyy hh:mm followed by AM or PM, in either case.
        assertTrue(responseTime, responseTime.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AaPp][Mm]"));

        // the complaint type from the masters, the manager's remarks and the photo (the crop screen's result)
        Spinner types = view.findViewById(R.id.spComplaintType);
        // The types come from the masters as three items, with "Product" selected first. Selecting
        // position 1 gives the "Service" that is asserted once saved.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("Product", types.getSelectedItem());
        types.setSelection(1);
        ((EditText) view.findViewById(R.id.etCcmTmRemarks)).setText("Customer called back");
        File photo = new File(main.getCacheDir(), "cropped.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        detail.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        assertEquals("2131230923", view.findViewById(R.id.ivAddImage).getTag());
        // the photo opens in its pop-up, which its close icon shuts
        view.findViewById(R.id.ivCustomerSatisfaction).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && popup.findViewById(R.id.imageView) != null);
        popup.findViewById(R.id.ivClose).performClick();
        assertFalse(popup.isShowing());
        // The file's length is kept so it can be compared with the decoded upload after the save.
        long size = photo.length();

        confirmSave(main);
        JsonObject saved = complaint("7001");
        // The saved status is "Work In Progress", even though the list then counts the complaint
        // under the responded tab.
        assertEquals("Work In Progress", saved.get("ComplaintStatus").getAsString());
        assertEquals("Mechanic sent, battery terminal loose", saved.get("Response").getAsString());
        assertEquals("Service", saved.get("complainttype").getAsString());
        assertEquals("Customer called back", saved.get("TmCCMRemarks").getAsString());
        // The time shown (dd-MM-yyyy hh:mm a) and the time saved (yyyy-MM-dd HH:mm:ss) must parse
        // to the same instant. The saved seconds therefore have to be zero.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a").parse(responseTime),
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved.get("responseDateTime").getAsString()));
        // The upload is sent as Base64. Decoded, it has exactly as many bytes as the file the crop
        // gave.
        assertEquals(size, Base64.getDecoder().decode(server.data().getAsJsonArray("complaintPhotos").get(0).getAsJsonObject()
                .get("data").getAsString()).length);
        // The image name is derived from the complaint number: CC2612001 becomes
        // ".../COMPLAINT_FILES/CC2612001.jpg".
        assertTrue(saved.get("imageName").getAsString().endsWith("/COMPLAINT_FILES/CC2612001.jpg"));

        // the list, loaded again, has it among the responded
        await(() -> listHeader(main).startsWith("Open(2)|Responded(2)|Resolved(1)"));
        // The responded row shows the new complaint type.
        assertTrue(rows(main, 1).toString(), rows(main, 1).stream().anyMatch(r -> r.contains("CC2612001") && r.contains("Service")));
        assertTrue(rows(main, 0).stream().noneMatch(r -> r.contains("CC2612001")));
    }

    @Test
    public void respondedComplaintNeedsResolutionAndAPastTimeToResolveAndAResolvedOneIsReadOnly() {
        MainActivity main = openList();
        CustomerComplaintDetailFragment detail = openComplaint(main, 1, "CC2612004");
        View view = detail.getView();
        // A responded complaint opens with its response, its time and the supervisor's remarks
        // already filled in.
        assertEquals("Mechanic visited, clutch cable to be replaced", text(view, R.id.etResponse));
        assertEquals(moved("complaints", "2026-12-02", "dd-MM-yyyy") + " 03:30 PM", text(view, R.id.tvResponseDateTime));
        assertEquals("Replace the cable under warranty", text(view, R.id.tvSupervisorRemarks));

        // The checks come in this order: first the resolution text, then its date and time.
        submitShows(main, "Please enter the complaint resolution.");
        ((EditText) view.findViewById(R.id.etComplaintResolution)).setText("Clutch cable replaced");
        submitShows(main, "Please select the resolution date and time.");
        // a resolution time later today than now is refused
        pickDateTime(main, R.id.tvResolutionDateTime, 23, 59);
        await(() -> dialogShows("The resolution time cannot be in the future."));
        // A refused time leaves the field empty. The error dialog must be dismissed before the
        // pickers are used again.
        assertEquals("", text(view, R.id.tvResolutionDateTime));
        ShadowDialog.getLatestDialog().dismiss();
        // Two minutes before now is accepted as a past time.
        java.util.Calendar now = java.util.Calendar.getInstance();
        now.add(java.util.Calendar.MINUTE, -2);
        pickDateTime(main, R.id.tvResolutionDateTime, now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE));
        assertFalse(text(view, R.id.tvResolutionDateTime).isEmpty());

        confirmSave(main);
        // Resolving closes complaint 7004. The counts move from responded 1 to 0, and from
        // resolved 1 to 2.
        assertEquals("Closed", complaint("7004").get("ComplaintStatus").getAsString());
        assertEquals("Clutch cable replaced", complaint("7004").get("Resolution").getAsString());
        await(() -> listHeader(main).startsWith("Open(3)|Responded(0)|Resolved(2)"));

        // a resolved complaint can only be read
        detail = openComplaint(main, 2, "CC2612005");
        view = detail.getView();
        // A resolved complaint shows its resolution, but it has no submit or add-image button and
        // its response cannot be edited.
        assertEquals("Seat cover replaced", text(view, R.id.etComplaintResolution));
        assertEquals(View.GONE, view.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ivAddImage).getVisibility());
        assertFalse(view.findViewById(R.id.etResponse).isFocusable());
    }

    @Test
    public void complaintSummaryChartCountsDetailListAndDownload() throws Exception {
        MainActivity main = openFromDrawer(R.id.llServices);
        // The summary's tab titles are zero-padded to two digits and end with a space, for example
        // "Open (03) ".
        await(() -> screen(main) instanceof CustomerComplaintSummaryFragment && noProgress()
                && texts(screen(main).getView().findViewById(R.id.tbCustomerComplaint)).contains("Open (03) "));
        View view = screen(main).getView();
        TabLayout tabs = view.findViewById(R.id.tbCustomerComplaint);
        // The total tab adds up the four statuses: 3 + 1 + 1 + 1 = 06.
        assertEquals(List.of("Open (03) ", "Responded (01) ", "Resolved (01) ", "Closed (01) ", "Total (06) "), texts(tabs));
        assertEquals("03/01/01/01", text(view, R.id.tvTotalLeads) + "/" + text(view, R.id.tvRedLeads) + "/"
                + text(view, R.id.tvYellowLeads) + "/" + text(view, R.id.tvGreenLeads));
        PieChart chart = view.findViewById(R.id.complaintsPieChart);
        // The open tab has one complaint of each colour, so each slice of the pie is 100 / 3
        // percent.
        assertEquals(List.of(100f / 3, 100f / 3, 100f / 3), slices(chart));
        assertTrue(texts(view).contains("Red: more than 48 hrs"));
        // the head office's closed: one yellow, no disclaimer
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        // The closed tab has its single complaint in yellow, so the slices are 0, 100 and 0.
        assertEquals(List.of(0f, 100f, 0f), slices(chart));
        assertEquals("01", text(view, R.id.tvYellowLeads));
        assertEquals(View.GONE, view.findViewById(R.id.rlDisclaimer).getVisibility());

        // the open tab's total: its detail list, a search and the download
        tabs.getTabAt(0).select();
        // Tapping the total opens the detail list of the tab that is selected.
        view.findViewById(R.id.titleTotal).performClick();
        await(() -> screen(main) instanceof ComplaintSummaryDetailFragment && noProgress() && shown(main).contains("Complaints (3)"));
        List<String> rows = rows(main, 0);
        assertEquals(3, rows.size());
        // The detail row joins its location parts with " ," separators.
        assertEquals("Engine|" + moved("complaints", "2026-12-01", "dd-MM-yyyy") + " 09:15 AM|Service|CC2612001|Open|Lucknow|Uttar Pradesh|Akrampur ,Unnao , Unnao|Ramesh Yadav",
                rows.get(0));
        ((EditText) screen(main).getView().findViewById(R.id.edtSearch)).setText("cc2612002");
        await(() -> shown(main).contains("Complaints (1)"));
        // Robolectric keeps the public folders apart from the external storage; on a device they lie under it
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // `imgMenu` on the detail screen writes the list as a spreadsheet file.
        main.findViewById(R.id.imgMenu).performClick();
        await(() -> dialogShows("File saved. Do you want to open it?"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ComplaintSummary-1.xls");
        String excel = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file is tab-separated and holds the whole list even though the screen shows only the
        // searched row. Its 4 lines are a header plus the 3 complaints, since `split` drops a
        // trailing empty line.
        assertTrue(excel, excel.contains("CC2612001\tOpen\t" + moved("complaints", "2026-12-01", "dd-MM-yyyy") + " 09:15\tRamesh Yadav") && excel.contains("CC2612003")
                && excel.split("\n").length == 4);
        // The positive answer starts an intent to open the file. The loop drains the started
        // intents and keeps the last one, which is a chooser around a view intent typed as Excel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Intent chooser = null;
        for (Intent next = AppTestSupport.nextStarted(main); next != null; next = AppTestSupport.nextStarted(main)) {
            chooser = next;
        }
        assertEquals("application/vnd.ms-excel", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void summaryDetailOpenedOfflineShowsNoComplaints() {
        MainActivity main = openFromDrawer(R.id.llServices);
        await(() -> screen(main) instanceof CustomerComplaintSummaryFragment && noProgress()
                && texts(screen(main).getView().findViewById(R.id.tbCustomerComplaint)).contains("Open (03) "));
        // With no active network, the detail screen opens with zero complaints.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen(main).getView().findViewById(R.id.titleTotal).performClick();
        await(() -> screen(main) instanceof ComplaintSummaryDetailFragment && shown(main).contains("Complaints (0)"));
    }

    @Test
    public void summaryDetailOfAColourWithoutComplaintsIsEmptyAndCannotExport() {
        MainActivity main = openFromDrawer(R.id.llServices);
        await(() -> screen(main) instanceof CustomerComplaintSummaryFragment && noProgress()
                && texts(screen(main).getView().findViewById(R.id.tbCustomerComplaint)).contains("Open (03) "));
        View view = screen(main).getView();
        ((TabLayout) view.findViewById(R.id.tbCustomerComplaint)).getTabAt(1).select();
        view.findViewById(R.id.tvGreenLeads).performClick();
        await(() -> screen(main) instanceof ComplaintSummaryDetailFragment && noProgress() && shown(main).contains("Complaints (0)"));
        assertTrue(shown(main).contains("No complaints found"));
        assertTrue(texts(screen(main).getView()).contains("Complaints (0)"));
        // With nothing to export, the download button is not visible.
        assertTrue(main.findViewById(R.id.imgMenu).getVisibility() != View.VISIBLE);
    }

    @Test
    public void complaintPushAlertOpensTheListAndReloadsItThere() {
        // The app is opened without `openDashboard`, so the wait here is for the dashboard list to
        // exist.
        MainActivity main = AppTestSupport.openMain(CCM, null);
        await(() -> main.findViewById(R.id.rvDashboardList) != null && noProgress());
        AppTestSupport.pickDateRange(main, "complaints", "2026-12-01", "2026-12-10");
        // `setPackage` keeps the broadcast inside the app. Type 3 with detail id 7003 is handled
        // as a complaint alert and asks whether to open the list.
        Intent push = new Intent("NOTIFICATION_BROADCAST_ACTION").setPackage(main.getPackageName())
                .putExtra(com.beltatix.cdms.constants.Extras.NOTIFICATION_TYPE.name(), 3)
                .putExtra(com.beltatix.cdms.constants.Extras.NOTIFICATION_DETAIL_ID.name(), 7003);
        main.sendBroadcast(push);
        await(() -> dialogShows(main.getString(R.string.ASK_TO_SEE_CUSTOMER_COMPLAINT_NOTIFICATION)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        await(() -> screen(main) instanceof CustomerComplaintFragment && noProgress() && listHeader(main).startsWith("Open(3)"));

        // a new complaint is assigned while the list shows: it reloads
        JsonObject added = complaint("7003").deepCopy();
        added.addProperty("Id", "7008");
        added.addProperty("complaintNo", "CC2612008");
        server.data().getAsJsonArray("complaints").add(added);
        // The same alert, arriving while the list is on show, reloads the list there, and the open
        // count goes from 3 to 4.
        main.sendBroadcast(push);
        await(() -> noProgress() && listHeader(main).startsWith("Open(4)"));
        assertTrue(rows(main, 0).stream().anyMatch(r -> r.contains("CC2612008")));
    }

    private static List<Float> slices(PieChart chart) {
        // The values of the pie's first data set, in entry order.
        PieDataSet set = (PieDataSet) chart.getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }
}
