package com.beltatix.cdms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.LoginActivity;
import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.activities.OTPActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.models.DrawerItemModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.BackEndServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the back-end stand-in on loopback once, and drives the app the way a user would. */
public final class AppTestSupport {

    /**
     * One server for the whole test JVM. It is started once and only reloaded afterwards.
     */
    private static BackEndServer server;

    private AppTestSupport() {
    }

    /** A fresh copy of the stand-in's data for each test. */
    public static BackEndServer server() throws IOException {
        // The first call binds BackEndServer.PORT. Later calls reload the data, so each test
        // starts from the data files and not from the previous test's changes.
        if (server == null) {
            server = new BackEndServer(BackEndServer.PORT, BackEndServer.defaultDataFile());
            server.start();
        } else {
            server.reload();
        }
        return server;
    }

    /**
     * A date of the stand-in's data files (yyyy-MM-dd, in the table named) where the stand-in puts it for a run today
     * (BackEndServer.moved), in the pattern given: the tests state the data's dates through it.
     */
    public static String moved(String table, String date, String pattern) {
        // Locale.US keeps month and day names the same whatever the JVM's default locale.
        return BackEndServer.moved(table, LocalDate.parse(date)).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The app keeps singletons with a context; each test has a new application. */
    public static void resetSingletons() throws Exception {
        // Clears only static fields typed as the class itself (the held instance), so no singleton
        // keeps a previous test's application.
        for (Class<?> cls : new Class<?>[]{com.beltatix.cdms.utils.Utilities.class, com.beltatix.cdms.utils.DateTimeFormatter.class,
                com.beltatix.cdms.database.CDMSAppDb.class}) {
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // "sCache" is a private static field of FileProvider. A rename there makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * After a test: waits for the web calls and background saves still running, so that what they post lands in
     * this test's main looper (dropped with it) and not in the next test's set-up.
     */
    public static void quiesce() throws Exception {
        // Reads Utilities' private "instance" and "client" fields by name.
        java.lang.reflect.Field instance = com.beltatix.cdms.utils.Utilities.class.getDeclaredField("instance");
        java.lang.reflect.Field field = com.beltatix.cdms.utils.Utilities.class.getDeclaredField("client");
        instance.setAccessible(true);
        field.setAccessible(true);
        // With no instance there is no client and nothing to wait for.
        if (instance.get(null) == null) {
            return;
        }
        com.squareup.okhttp.OkHttpClient client = (com.squareup.okhttp.OkHttpClient) field.get(instance.get(null));
        // The cast holds only while AsyncTask's pool is a ThreadPoolExecutor.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits at most 15 s and then returns without failing, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while ((client.getDispatcher().getRunningCallCount() > 0 || tasks.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Waits until no loading dialog has shown for a while: a screen's web answer and its saving are done. */
    public static void settle() {
        // An array so the lambda can move the start of the quiet spell. Any loading dialog seen
        // restarts it.
        final long[] quietSince = {System.currentTimeMillis()};
        waitFor(() -> {
            if (loading()) {
                quietSince[0] = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince[0] > 400) {
                // what the screen posts for later (a delayed load) runs too before it counts as settled
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // Checked again after idling, since delayed work may have shown a new loading
                // dialog.
                return !loading();
            }
            return false;
        });
    }

    /** Whether a loading (progress) dialog is showing. */
    public static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only ProgressDialogs count. Other shown dialogs, such as pickers or role lists, do
            // not hold up settling.
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean noProgress() {
        return !loading();
    }

    /** Runs the main looper until the condition holds (web answers arrive on okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fails with "timed out" after 15 s. If the condition already holds, the loop is skipped.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // The sleep gives okhttp's threads time to post their answers to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last run, so work posted alongside the awaited event also runs before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    /** Types the user and taps Next; answers the OTP screen's intent once the server has answered. */
    public static Intent requestOtp(LoginActivity login, String user) {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(user);
        login.findViewById(R.id.btnNext).performClick();
        final Intent[] otp = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array as soon as it is
        // seen.
        waitFor(() -> (otp[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(OTPActivity.class.getName(), otp[0].getComponent().getClassName());
        return otp[0];
    }

    /** Logs in from the launcher with the OTP the server sent; returns the intent that starts the main screen. */
    public static Intent logIn(String user, String role) {
        LoginActivity login = start(LoginActivity.class, null);
        Intent otpIntent = requestOtp(login, user);
        OTPActivity otp = start(OTPActivity.class, otpIntent);
        ((EditText) otp.findViewById(R.id.edtOtp)).setText(otpIntent.getStringExtra(Extras.OTP.name()));
        otp.findViewById(R.id.btnVerify).performClick();
        // Verify must finish the OTP screen at once, within the click.
        assertTrue(otp.isFinishing());
        // Robolectric does not hand results back by itself, so LoginActivity gets the OTP screen's
        // RESULT_OK here.
        shadowOf(login).receiveResult(otpIntent, Activity.RESULT_OK, null);
        final Intent[] main = new Intent[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With a null role, no role is picked. Any role dialog then stays open while the wait
            // runs until LoginActivity starts an activity or times out.
            if (role != null && dialog != null && dialog.isShowing()) {
                ListView list = dialog.findViewById(R.id.listRoles);
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (role.equals(list.getAdapter().getItem(i))) {
                        list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
            }
            // The loop ends on the first activity LoginActivity starts, which must be
            // MainActivity.
            return (main[0] = shadowOf(login).getNextStartedActivity()) != null;
        });
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }

    /** Logs in and opens the main screen as LoginActivity starts it. */
    public static MainActivity openMain(String user, String role) {
        MainActivity main = start(MainActivity.class, logIn(user, role));
        settle();
        return main;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Every visible text under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over the hint. A hint is bracketed, e.g. "[Username]", so it is not taken
            // for typed text. A field with neither adds nothing.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** waitFor that also lets 50 ms of the main looper's posted work run each round. */
    public static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Each round also runs 50 ms of posted and delayed work, so timed loads can fire.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Runs a second of the main looper's posted work. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The fragment the main screen shows. */
    public static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Logs in and waits for the dashboard to be loaded, its progress dialog gone. */
    public static MainActivity openDashboard(String user, String role) {
        MainActivity main = openMain(user, role);
        // The list view and its adapter may not exist yet, so both are null-checked before
        // noProgress.
        await(() -> main.findViewById(R.id.rvDashboardList) != null
                && ((RecyclerView) main.findViewById(R.id.rvDashboardList)).getAdapter() != null && noProgress());
        return main;
    }

    /** Taps the drawer group whose navigation id is navId; returns its position (-1 if none). */
    public static int tapDrawer(MainActivity main, int navId) {
        ExpandableListView list = main.findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int group = -1;
        // Does not stop at the first match. Groups sharing a navId are all tapped and the last
        // position is returned.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (((DrawerItemModel) adapter.getGroup(i)).getNavigationID() == navId) {
                // The flat position counts expanded children of earlier groups, so it can differ
                // from the group index.
                list.performItemClick(adapter.getGroupView(i, false, null, list),
                        list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                group = i;
            }
        }
        return group;
    }

    /** Logs in, waits for the dashboard and taps the drawer group navId. */
    public static MainActivity openFromDrawer(String user, String role, int navId) {
        MainActivity main = openDashboard(user, role);
        tapDrawer(main, navId);
        return main;
    }

    /**
     * Once the screen has loaded, opens its date filter from the title bar, picks the range of two dates of the
     * table (yyyy-MM-dd in the data files, as the stand-in moved them) with its date pickers, and saves it.
     */
    public static void pickDateRange(MainActivity main, String table, String from, String to) {
        settle();
        // The first tap on imgMenu opens the filter and the second saves it. settle() between them
        // lets each screen finish loading.
        main.findViewById(R.id.imgMenu).performClick();
        settle();
        View filter = screen(main).getView();
        ((RadioButton) filter.findViewById(R.id.rdDateRange)).setChecked(true);
        pickDate(filter.findViewById(R.id.edtFromTime), table, from);
        pickDate(filter.findViewById(R.id.edtToTime), table, to);
        main.findViewById(R.id.imgMenu).performClick();
        settle();
    }

    /** Opens the filter's roles tab, picks the entry that reads {@code name} from a level's list, and applies it. */
    public static void pickRole(MainActivity main, int level, String name) {
        main.findViewById(R.id.imgMenu).performClick();
        idle();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // level is a view id, not an index into a list.
        main.findViewById(level).performClick();
        ListView list = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String shown = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtItem)).getText().toString();
            // Matches the whole entry, or an entry ending in " - " plus the name. Every match is
            // clicked.
            if (shown.equals(name) || shown.endsWith(" - " + name)) {
                list.performItemClick(null, i, i);
            }
        }
        main.findViewById(R.id.imgMenu).performClick();
    }

    /** Taps a date field and sets, in the date picker it opens, a date of the table (as the stand-in moved it). */
    public static void pickDate(View field, String table, String date) {
        field.performClick();
        // Lets the field's click show its DatePickerDialog before it is fetched as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = BackEndServer.moved(table, LocalDate.parse(date));
        // DatePicker months start at 0, so a moved 11 February gives updateDate(year, 1, 11).
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the picker's listener posts, such as writing the date into the field.
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text of the view, joined with "|". */
    public static String shown(View view) {
        // For the texts "1" and "SB/2025/01" this gives "1|SB/2025/01".
        return String.join("|", texts(view));
    }

    /** Every visible text of the main screen's window. */
    public static String shown(MainActivity main) {
        return shown(main.getWindow().getDecorView());
    }

    public static String title(MainActivity main) {
        // Looked up inside headerContainer, so a txtTitle elsewhere on the screen is not read.
        return ((TextView) main.findViewById(R.id.headerContainer).findViewById(R.id.txtTitle)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }
}
