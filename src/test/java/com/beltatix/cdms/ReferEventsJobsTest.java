/*
 * Robolectric tests for the refer-a-friend form and the Satkar events screens, opened from the
 * territory manager's drawer. Small helpers read a spinner's entries through its adapter, select
 * an entry by its text, type into fields and submit. Submitting then leads either to a message,
 * awaited until it shows, or to the confirmation dialog. The tests check the screens and also the
 * rows the test server stored, read through `last`, so a saved form is verified both in the UI and
 * in the data. The events test goes from the tabbed pager to an event's details and then to its
 * customer form, which rejects a duplicate number before it accepts a new one.
 */
package com.beltatix.cdms;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.ReferFriendFragment;
import com.beltatix.cdms.fragments.SatkarCustomerFormFragment;
import com.beltatix.cdms.fragments.SatkarEventDetailFragment;
import com.beltatix.cdms.fragments.SatkarEventsPagerFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.await;
import static com.beltatix.cdms.AppTestSupport.moved;
import static com.beltatix.cdms.AppTestSupport.noProgress;
import static com.beltatix.cdms.AppTestSupport.openFromDrawer;
import static com.beltatix.cdms.AppTestSupport.screen;
import static com.beltatix.cdms.AppTestSupport.shown;
import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Refer a friend and Satkar events, from the drawer of the territory manager (TM 7: dealers 101 and 102). */
@RunWith(RobolectricTestRunner.class)
public class ReferEventsJobsTest extends JobTest {

    /**
     * Login of the territory manager used by every test here.
     */
    private static final String TM = "9800000007";

    /** The spinner's entry texts, as its drop-down shows them. */
    private static String entries(View form, int id) {
        // When the adapter is null the loop runs zero times and the result is "".
        Spinner spinner = form.findViewById(id);
        SpinnerAdapter adapter = spinner.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Texts come from the drop-down row views, `txtItem`, so they match what a user sees
            // when the list opens. The first entry gets no separator, giving "a|b|c".
            out.append(i == 0 ? "" : "|").append(((TextView) adapter.getDropDownView(i, null, spinner).findViewById(R.id.txtItem)).getText());
        }
        // The result is a single string, so a whole spinner can be compared with one
        // `assertEquals`.
        return out.toString();
    }

    /** Picks the entry with this text, then lets the selection's listener run. */
    private static void select(View form, int id, String text) {
        // The pattern is escaped because `split` takes a regex, and a bare "|" would split between
        // every character.
        List<String> items = List.of(entries(form, id).split("\\|"));
        // Fails with the full entry list when the text is missing, instead of selecting index -1.
        assertTrue(items + " has " + text, items.contains(text));
        ((Spinner) form.findViewById(id)).setSelection(items.indexOf(text));
        // Waits until the spinner reports the position, so that dependent spinners such as the
        // district list are refilled before the next step.
        await(() -> ((Spinner) form.findViewById(id)).getSelectedItemPosition() == items.indexOf(text));
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void submitShows(MainActivity main, View form, String message) {
        // Used for validation messages, where no confirmation dialog appears first.
        form.findViewById(R.id.btnSubmit).performClick();
        await(() -> noProgress() && shown(main).contains(message));
    }

    /** Submits the referral and answers "Yes" to the confirmation. */
    private static void confirm(View form) {
        form.findViewById(R.id.btnSubmit).performClick();
        // The dialog is matched by its question text, so some other dialog left open from an
        // earlier step is not clicked by mistake.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to proceed?"));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive)).performClick();
    }

    private JsonObject last(String table) {
        // Reads the table from the data held by the test server, which is what the app's requests
        // wrote to.
        JsonArray rows = server.data().getAsJsonArray(table);
        // The newest row is taken to be the last one, and the table must hold at least one row.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private static View referForm(MainActivity main) {
        // The form is ready only when the reference types have loaded past the placeholder, which
        // is why the count must be above 1.
        await(() -> screen(main) instanceof ReferFriendFragment && noProgress()
                && ((Spinner) screen(main).getView().findViewById(R.id.spType)).getCount() > 1);
        return screen(main).getView();
    }

    @Test
    public void referAFriendIsStoredAndTheAppReturnsToTheDashboard() {
        MainActivity main = openFromDrawer(TM, null, 15);
        View form = referForm(main);
        // the states and reference types come from the server, the models from the login's model list
        assertEquals("Select state|Uttar Pradesh|Maharashtra|Punjab", entries(form, R.id.spState));
        assertEquals("Select type|Existing customer|Dealer staff|Mechanic", entries(form, R.id.spType));
        // The models come from the login's model list, not from this screen's own request.
        assertEquals("Model selection|DI 745 III|DI 750 III|DI 60", entries(form, R.id.spModel));
        select(form, R.id.spType, "Mechanic");
        select(form, R.id.spState, "Uttar Pradesh");
        select(form, R.id.spModel, "DI 60");
        // The padded name is stored trimmed, as the assertion on `CustomerName` below shows.
        type(form, R.id.edtName, " Hari Prasad ");
        type(form, R.id.edtMobileNo, "9811100007");
        type(form, R.id.edtRemarks, "Needs a loader");
        confirm(form);

        // A stored referral sends the app back to the dashboard detail screen.
        await(() -> screen(main) instanceof DashboardDetailFragment && noProgress());
        JsonObject stored = last("referrals");
        assertEquals("Hari Prasad", stored.get("CustomerName").getAsString());
        assertEquals("9811100007", stored.get("MobileNumber").getAsString());
        // State and type are stored as the server's ids for "Uttar Pradesh" and "Mechanic", not as
        // their texts.
        assertEquals("9", stored.get("StateID").getAsString());
        assertEquals("DI 60", stored.get("ModelName").getAsString());
        assertEquals("3", stored.get("referenceTypeId").getAsString());
        assertEquals("Needs a loader", stored.get("Remarks").getAsString());
    }

    @Test
    public void referAFriendRefusesMissingChoicesEmptyNameBadMobileAndAFriendAlreadyReferred() {
        MainActivity main = openFromDrawer(TM, null, 15);
        View form = referForm(main);
        // With nothing chosen, the model is the first thing reported, so this checks which choice
        // is validated first.
        submitShows(main, form, "Please select a model");
        select(form, R.id.spModel, "DI 745 III");
        select(form, R.id.spState, "Punjab");
        select(form, R.id.spType, "Dealer staff");
        // A name made only of spaces is refused like an empty one.
        type(form, R.id.edtName, "   ");
        type(form, R.id.edtMobileNo, "9811100008");
        submitShows(main, form, "Please enter the name");
        type(form, R.id.edtName, "Jaspal Singh");
        // Ten digits that begin with 5 are still refused as an invalid mobile number.
        type(form, R.id.edtMobileNo, "5811100008");
        submitShows(main, form, "Please enter a valid 10-digit mobile number");
        // The table still holds only its single preloaded referral, so none of the refused submits
        // reached the server.
        assertEquals(1, server.data().getAsJsonArray("referrals").size());

        // the server refuses a number already referred: the form stays
        type(form, R.id.edtMobileNo, "9811100001");
        // This number passes the form's checks and the confirmation, and the server then refuses
        // it.
        confirm(form);
        await(() -> noProgress() && shown(main).contains("The mobile number 9811100001 has already been referred."));
        assertTrue(screen(main) instanceof ReferFriendFragment);
        // The count is unchanged, so the refusal stored nothing.
        assertEquals(1, server.data().getAsJsonArray("referrals").size());
    }

    /** Selects a tab of the events pager; its page laid out, once the page has its list. */
    private static View tab(MainActivity main, int index) {
        // Selects the tab first so that the pager creates its page, and returns null until that
        // page has a view, which lets `await` retry.
        View view = screen(main).getView();
        ((TabLayout) view.findViewById(R.id.tabs)).getTabAt(index).select();
        View page = ((ViewPagerAdapter) ((ViewPager) view.findViewById(R.id.viewPager)).getAdapter()).getItem(index).getView();
        if (page == null) {
            return null;
        }
        RecyclerView rv = page.findViewById(R.id.rvGeneric);
        rv.measure(0, 0);
        // A 20000 px height binds every row of the list, so their texts are all readable.
        rv.layout(0, 0, 1080, 20000);
        return page;
    }

    private static String tabShows(MainActivity main, int index, String... expected) {
        // Calls `tab` again on each poll, selecting and laying the page out anew, until every
        // expected text is present.
        await(() -> tab(main, index) != null && texts(tab(main, index)).containsAll(List.of(expected)));
        // Returns the page's texts joined by "|", which the callers use for ordering and absence
        // checks.
        return String.join("|", texts(tab(main, index)));
    }

    @Test
    public void satkarEventsByTabEventCustomersAndAddingACustomer() {
        // the stand-in moves the events by days: the one of the data's day is held today
        MainActivity main = openFromDrawer(TM, null, 16);
        // Tab 0 lists past events, tab 1 today's and tab 2 upcoming ones, as the dates checked
        // below show.
        await(() -> screen(main) instanceof SatkarEventsPagerFragment && noProgress() && tab(main, 0) != null);
        String past = tabShows(main, 0, "2 Records", "Kisan Satkar Mela", moved("satkarEvents", "2026-11-05", "dd-MM-yyyy"), "Mela", "Dealer", "Owners Meet");
        // Comparing positions in the joined text checks the order, not just that both events are
        // present.
        assertTrue(past, past.indexOf("Kisan Satkar Mela") < past.indexOf("Owners Meet")); // latest first
        // Today's tab is checked against the device date in the list's dd-MM-yyyy format.
        tabShows(main, 1, "1 Records", "Tractor Satkar Diwas", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        // dealer 103's event is not under the TM
        String upcoming = tabShows(main, 2, "2 Records", "Harvest Satkar", moved("satkarEvents", "2027-06-15", "dd-MM-yyyy"), "Territory", "Village Demo Day");
        // Only the events of the manager's dealers are listed.
        assertFalse(upcoming, upcoming.contains("Satara Satkar Utsav"));

        RecyclerView rv = tab(main, 2).findViewById(R.id.rvGeneric);
        // The first upcoming row is Harvest Satkar, the event whose details are checked next.
        rv.getChildAt(0).findViewById(R.id.row).performClick();
        await(() -> screen(main) instanceof SatkarEventDetailFragment && noProgress());
        View detail = screen(main).getView();
        RecyclerView customers = detail.findViewById(R.id.rvGeneric);
        // The customer list is laid out here too, so its rows are bound before `texts` reads them.
        customers.measure(0, 0);
        customers.layout(0, 0, 1080, 20000);
        assertTrue(shown(main), texts(detail).containsAll(List.of("Harvest Satkar", "Satkar", "Territory", moved("satkarEvents", "2027-06-15", "dd-MM-yyyy"),
                "Purwa Road, Unnao", "Remarks (1)", "Gopal Singh ", moved("satkarCustomers", "2026-12-02", "dd-MM-yyyy") + " ", "Asks about exchange", "Add customer")));

        detail.findViewById(R.id.tvAddCustomer).performClick();
        // This form loads its states itself, so it waits until more than the placeholder is
        // present.
        await(() -> screen(main) instanceof SatkarCustomerFormFragment && noProgress()
                && ((Spinner) screen(main).getView().findViewById(R.id.spState)).getCount() > 1);
        View form = screen(main).getView();
        // Here the states are ordered alphabetically, unlike on the referral form.
        assertEquals("Select state|Maharashtra|Punjab|Uttar Pradesh", entries(form, R.id.spState));
        type(form, R.id.edtCustomerName, "Vijay Pal");
        type(form, R.id.edtMobileNo, "9811200003");
        select(form, R.id.spState, "Uttar Pradesh");
        // The district spinner is filled only once a state is chosen.
        assertEquals("Select district|Kanpur Nagar|Lucknow|Unnao", entries(form, R.id.spDistrict));
        submitShows(main, form, "Please select the district");
        select(form, R.id.spDistrict, "Unnao");
        // Gopal Singh's number is registered for the event already: refused, the form kept
        submitShows(main, form, "The mobile number 9811200003 is already registered for Harvest Satkar.");
        // A refused number keeps what was typed, so only the mobile number needs retyping.
        assertEquals("Vijay Pal", ((EditText) form.findViewById(R.id.edtCustomerName)).getText().toString());
        type(form, R.id.edtMobileNo, "9811200010");
        submitShows(main, form, "Vijay Pal has been added to Harvest Satkar.");
        // After a successful add the form is cleared, ready for the next customer.
        assertEquals("", ((EditText) form.findViewById(R.id.edtCustomerName)).getText().toString());

        JsonObject stored = last("satkarCustomers");
        // The event id links the new customer to Harvest Satkar.
        assertEquals(5004, stored.get("EventId").getAsInt());
        // The stored ids are the server's ids for the chosen state, the district and the adding
        // user.
        assertEquals("Vijay Pal|9811200010|9|913|7", String.join("|", stored.get("CustomerName").getAsString(),
                stored.get("Mobile").getAsString(), stored.get("StateId").getAsString(),
                stored.get("DistrictId").getAsString(), stored.get("AddedBy").getAsString()));
    }
}
