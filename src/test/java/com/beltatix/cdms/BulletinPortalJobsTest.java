/*
 * Robolectric tests for the drawer's bulletin screen and its two portal entries, with the TM
 * login. The bulletin test picks years through showYear and checks the list rows' joined texts. It
 * then taps the first row and checks the URL the web view loaded, and uses fetch to check what
 * that PDF address serves. The portal test checks the HO portal URL loaded in the web view and the
 * custom-tab intent built with the stored DHI session key, fetching each page to check its
 * heading. Both tests rely on AppTestSupport helpers to open the activity and let pending work
 * finish.
 */
package com.beltatix.cdms;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.BulletinFragment;
import com.beltatix.cdms.fragments.WebViewFragment;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.beltatix.cdms.AppTestSupport.idle;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BulletinPortalJobsTest extends JobTest {

    /**
     * The login both tests pass to AppTestSupport.openMain.
     */
    private static final String TM = "9800000007";

    /** What the stand-in serves at the URL: its content type, a new line, its body. */
    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion message, so a failed request names the address it was for.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so a binary PDF body turns into text
            // without decoding errors and its "%PDF-" prefix can still be matched.
            return connection.getContentType() + "\n" + new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Picks a year and taps Go; returns the bulletin list, laid out. */
    private static RecyclerView showYear(BulletinFragment bulletins, String year) {
        Spinner years = bulletins.getView().findViewById(R.id.sp_years);
        // The year must be one of the spinner's entries, because ArrayAdapter.getPosition answers
        // -1 for a value it does not hold.
        years.setSelection(((ArrayAdapter<String>) years.getAdapter()).getPosition(year));
        // Idling lets the selection listener run before Go is tapped.
        idle();
        bulletins.getView().findViewById(R.id.bt_go).performClick();
        AppTestSupport.settle();
        // The header check confirms the list below belongs to the picked year and not to the
        // previous one.
        assertEquals("SERVICE BULLETINS DETAILS : " + year,
                ((TextView) bulletins.getView().findViewById(R.id.tv_service_bulletin_details)).getText().toString());
        RecyclerView list = bulletins.getView().findViewById(R.id.recyclerView);
        // Robolectric does not lay views out on its own; measuring and laying the list out at
        // 1080x1920 makes the RecyclerView create its row views, so getChildAt and texts can see
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The drawer's Bulletin entry; a year without bulletins shows none, the data's 2025 shows its three, oldest first; one opens. */
    @Test
    public void bulletinsOfAPickedYearListAndOneOpens() throws Exception {
        MainActivity main = AppTestSupport.openMain(TM, null);
        AppTestSupport.tapDrawer(main, 19);
        idle();
        AppTestSupport.settle();
        BulletinFragment bulletins = (BulletinFragment) screen(main);
        assertEquals(main.getString(R.string.BULLETIN), title(main));

        // 2011 is a year without bulletins, so the adapter must be empty.
        assertEquals(0, showYear(bulletins, "2011").getAdapter().getItemCount());
        RecyclerView list = showYear(bulletins, moved("bulletins", "2025-02-11", "yyyy"));
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = String.join("|", texts(list));
        // Row texts are joined in order: serial, number, date, model, reason, action, "View", then
        // the next row. Matching the start pins down the whole first row and shows that SB/2025/03
        // comes second, so the rows are oldest first.
        assertTrue(shown, shown.startsWith("1|SB/2025/01|" + moved("bulletins", "2025-02-11", "dd-MM-yyyy") + "|DI 745 III|Fuel filter torque corrected|Retorque on all units in stock|View|2|SB/2025/03|"));
        assertTrue(shown, shown.contains("|3|SB/2025/05|" + moved("bulletins", "2025-11-19", "dd-MM-yyyy") + "|DI 60|"));

        // The tap goes to the row's frameLayout, the view inside the row that is tapped.
        list.getChildAt(0).findViewById(R.id.frameLayout).performClick();
        AppTestSupport.waitFor(() -> screen(main) instanceof WebViewFragment);
        // The PDF name is the bulletin number with its slashes turned into dashes: SB/2025/01
        // becomes SB-2025-01.pdf, under BULLETINS/ at the catalogue base URL.
        String pdf = main.getString(R.string.E_CATALOG_BULLETIN_BASE_URL) + "BULLETINS/SB-2025-01.pdf";
        // The web view does not load the PDF directly; it loads Google's gview page with
        // embedded=true and the PDF address as its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf,
                shadowOf(((WebViewFragment) screen(main)).getWebView()).getLastLoadedUrl());
        assertEquals("SB/2025/01", title(main));
        // Fetching the address checks that it really serves a PDF holding this bulletin's number
        // and its reason for change.
        String file = fetch(pdf);
        assertTrue(file, file.startsWith("application/pdf\n%PDF-") && file.contains("service bulletin SB/2025/01")
                && file.contains("Reason for change: Fuel filter torque corrected"));
    }

    /** Complaints' first sub-entry loads the HO portal in the web view; the DHI entry opens a custom tab with the session key. */
    @Test
    public void portalPagesLoadFromTheirSettingsWithTheSessionKey() throws Exception {
        MainActivity main = AppTestSupport.openMain(TM, null);
        // tapDrawer answers the group position of the tapped entry, which getChildView needs to
        // build that group's first sub-entry.
        int group = AppTestSupport.tapDrawer(main, 17);
        idle();
        ExpandableListView drawer = main.findViewById(R.id.list);
        // A child view built with a null convertView is a fresh row, and clicking its llSales view
        // runs the same listener a tap in the drawer would.
        drawer.getExpandableListAdapter().getChildView(group, 0, true, null, drawer).findViewById(R.id.llSales).performClick();
        idle();
        String ho = main.getString(R.string.HO_PORTAL_LIVE_URL);
        assertEquals(ho, shadowOf(((WebViewFragment) screen(main)).getWebView()).getLastLoadedUrl());
        assertEquals(main.getString(R.string.all_complaints), title(main));
        String page = fetch(ho);
        assertTrue(page, page.startsWith("text/html") && page.contains("<h1>Beltatix HO Portal</h1>"));

        AppTestSupport.tapDrawer(main, 20);
        idle();
        // getNextStartedActivity answers the intent the DHI entry launched the custom tab with.
        Intent tab = shadowOf(main).getNextStartedActivity();
        String key = Utilities.getInstance(main).getPreference(main, Preferences.DHI_SESSION_KEY.name(), "");
        // Checking the key is non-empty keeps the URL comparison below from passing with no key
        // filled in.
        assertFalse(key.isEmpty());
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // EXTRA_SESSION marks the intent as a custom tab launch rather than a plain browser view.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // DHI_PORTAL_LIVE_URL is a format string, and String.format puts the session key into it.
        assertEquals(String.format(main.getString(R.string.DHI_PORTAL_LIVE_URL), key), tab.getDataString());
        page = fetch(tab.getDataString());
        assertTrue(page, page.startsWith("text/html") && page.contains("<h1>Beltatix DHI Portal</h1>"));
    }
}
