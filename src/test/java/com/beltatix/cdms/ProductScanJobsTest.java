/*
 * Robolectric tests that open two screens from the territory manager's drawer and drive them as a
 * user would, checking what the views then show. The first test filters the product video list by
 * two spinners, taps the one remaining row and follows the started intent into the video player.
 * The second test feeds a chassis number to the tractor scan screen, once as a camera result and
 * twice typed with the field's search icon. It then checks the tractor and customer details, the
 * call-permission refusal path and the service history list. Both tests read the screen through
 * `shown`, which joins every visible text of the current fragment.
 */
package com.beltatix.cdms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.activities.PlayerActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.fragments.ProductFabFragment;
import com.beltatix.cdms.fragments.ServiceHistoryFragment;
import com.beltatix.cdms.fragments.TractorScanFragment;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.noProgress;
import static com.beltatix.cdms.AppTestSupport.openFromDrawer;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product FAB videos and the tractor scan, from the drawer of the territory manager (TM 7). */
@RunWith(RobolectricTestRunner.class)
public class ProductScanJobsTest extends JobTest {

    /**
     * The login mobile number both tests pass to `openFromDrawer`.
     */
    private static final String TM = "9800000007";

    private static String shown(MainActivity main) {
        // Joins the fragment's texts with "|", so that one `contains` can check several
        // neighbouring labels and values in their order.
        return String.join("|", texts(screen(main).getView()));
    }

    @Test
    public void productFabFiltersByLanguageAndModelAndPlaysAVideo() {
        // Drawer entry 8 is the one the next wait expects to show `ProductFabFragment`.
        MainActivity main = openFromDrawer(TM, null, 8);
        // The wait also needs the list's adapter, because the record count is only meaningful once
        // the served videos are bound.
        await(() -> screen(main) instanceof ProductFabFragment && noProgress()
                && ((RecyclerView) screen(main).getView().findViewById(R.id.rvVideos)).getAdapter() != null);
        View view = screen(main).getView();
        RecyclerView rv = view.findViewById(R.id.rvVideos);
        // five videos served, the one without a brochure is left out
        assertTrue(shown(main), shown(main).contains("4 Record(s)"));

        ((Spinner) view.findViewById(R.id.spLanguage)).setSelection(2); // ALL, English, Hindi
        // Filtering is asynchronous, so the test waits for the new count rather than asserting
        // right away.
        await(() -> shown(main).contains("2 Record(s)"));
        ((Spinner) view.findViewById(R.id.spModelNo)).setSelection(1); // All, DI 745 III, ...
        await(() -> shown(main).contains("1 Record(s)"));
        // The RecyclerView has no children until it is measured and laid out, and `getChildCount`
        // and `getChildAt` need them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(1, rv.getChildCount());
        assertTrue(shown(main), shown(main).contains("DI 745 III parichay|DI 745 III parichay. 50 HP tractor ki visheshtayen, 6 min"));

        rv.getChildAt(0).performClick();
        // Tapping the row starts an activity instead of changing fragments, so the intent is read
        // from the activity's shadow.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = "https://media.beltatix.example/productfab/di745_walkaround_hi.mp4";
        assertEquals(url, play.getStringExtra(Extras.URL.name()));
        // Starting the player with that same intent checks that it accepts the extra and hands the
        // URL to its `VideoView`.
        PlayerActivity player = AppTestSupport.start(PlayerActivity.class, play);
        assertFalse(player.isFinishing());
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void tractorScanShowsTractorAndServiceHistoryTypedOrScanned() {
        MainActivity main = openFromDrawer(TM, null, 9);
        await(() -> screen(main) instanceof TractorScanFragment);
        // Before any search the screen holds only the field's hint and the scan label.
        assertEquals("[[Chassis number], Scan the QR code]", texts(screen(main).getView()).toString());
        // the camera: the scanner is started and its result handed back as zxing's IntentIntegrator returns it
        screen(main).getView().findViewById(R.id.llscanByQrCode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // `IntentIntegrator.REQUEST_CODE` ties the result back to the scanner, so a different code
        // would leave the result unhandled.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "CH101A0001").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Waiting for the customer's name confirms that the lookup for the scanned number has
        // finished and been bound.
        await(() -> noProgress() && shown(main).contains("Ramesh Yadav"));
        assertTrue(shown(main), shown(main).contains("Tractor details|DI 745 III|Chassis no.|CH101A0001|Vehicle part no.|VP-745-3-R"
                + "|Engine no.|EN745K0451|Manufacture year|2026|NDP|598000|Tax amount|71760|Customer|Ramesh Yadav"
                + "|Village Sikandarpur, Unnao|Call customer|Service history"));
        // the call refused for good: OK on the alert that says so opens the app's settings
        screen(main).getView().findViewById(R.id.llcall).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A denied result is delivered by hand, because Robolectric does not show the system
        // permission prompt.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppTestSupport.idle();
        // Clearing earlier started activities makes the next `getNextStartedActivity` return the
        // settings intent and nothing older.
        shadowOf(main).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        screen(main).getView().findViewById(R.id.btnService).performClick();
        await(() -> screen(main) instanceof ServiceHistoryFragment);
        // The history list is laid out at a full-screen size so that its rows are bound before
        // their texts are read.
        RecyclerView rv = screen(main).getView().findViewById(R.id.rvNotifications);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // newest first: the paid repair, then the free service
        assertEquals("[Services (2), 410, 8500.00, " + moved("serviceHistory", "2026-12-05", "yyyy-MM-dd") + ", JC-101-03, Post warranty, "
                + moved("jobCards", "2026-12-04", "yyyy-MM-dd") + ", REPAIR, Hydraulic lift, 52, 0.00, NA, JC-101-01, Under warranty, "
                + moved("jobCards", "2026-11-19", "yyyy-MM-dd") + ", GENERAL, First free service]",
                texts(screen(main).getView()).toString());

        // back to the scan; a number typed by hand, searched with the field's search icon: a tractor in stock
        main.onBackPressed();
        await(() -> screen(main) instanceof TractorScanFragment);
        // The number is typed in lower case, and the details below show it as CH101R0001.
        typeAndSearch(main, "ch101r0001");
        await(() -> noProgress() && shown(main).contains("EN745M0877"));
        String stock = shown(main);
        assertTrue(stock, stock.contains("Tractor details|DI 745 III|Chassis no.|CH101R0001|Vehicle part no.|VP-745-3-B"));
        // A tractor still in stock has no customer, so the customer, call and service history
        // parts must be absent.
        assertFalse(stock, stock.contains("Customer") || stock.contains("Ramesh Yadav") || stock.contains("Service history"));

        // a shorter number hides the last tractor at once; an unknown one gets the server's message
        typeAndSearch(main, "CH999X01");
        // Asserted without waiting: the earlier tractor's details must be gone as soon as the new
        // search starts.
        assertFalse(shown(main).contains("EN745M0877"));
        // The message is looked for in the whole window's views, not only in the fragment.
        await(() -> noProgress() && texts(main.getWindow().getDecorView()).contains("No tractor found with chassis number CH999X01."));
    }

    private static void typeAndSearch(MainActivity main, String chassis) {
        // The field is looked up again on each call because the fragment's view is rebuilt after
        // going back.
        EditText field = screen(main).getView().findViewById(R.id.edtChasisNumber);
        field.setText(chassis);
        // Index 2 of `getCompoundDrawables` is the right-hand drawable, the search icon whose
        // bounds give its size.
        Rect icon = field.getCompoundDrawables()[2].getBounds();
        // CustomEditText measures the right icon's x from the field's right edge, with a 13 px margin
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                field.getWidth() - 13 - icon.width() / 2, 13 + icon.height() / 2, 0);
        // A single ACTION_DOWN at the icon's centre triggers the search. For example, a 300 px
        // field with a 48 px icon gets a tap at x = 300 − 13 − 24 = 263, y = 13 + 24 = 37.
        field.dispatchTouchEvent(tap);
    }
}
