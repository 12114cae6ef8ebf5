/*
 * Acts as a lazily built singleton that holds the application context, one OkHttp client with
 * 60-second timeouts, a Gson instance and a main-thread Handler. All preferences live in one
 * private SharedPreferences file, and objects are stored there as JSON next to their class name.
 * Web calls and downloads are enqueued on OkHttp's threads; their results come back through
 * runOnMainThread, which also dismisses any progress dialog. Dashboard state kept in preferences
 * (sales or service side, periodic filter, dates, dealership type, filtered employee) is read back
 * to build SQL conditions, labels and drawer entries. Selection lists are loaded from content
 * providers and marked against a map of chosen ids.
 */
package com.beltatix.cdms.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.RoleSelectionBaseAdapter;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblDashboardSummary;
import com.beltatix.cdms.database.TblDealerBranches;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.database.TblHSNCodeAndGst;
import com.beltatix.cdms.database.TblModels;
import com.beltatix.cdms.database.TblPartsAndDetail;
import com.beltatix.cdms.database.TblVillages;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.RoleSelectionInterface;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.CategoryModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.DealershipType;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.GSTModel;
import com.beltatix.cdms.models.HSNCodeModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.PartsAndDescriptionModel;
import com.beltatix.cdms.models.StatusModel;
import com.beltatix.cdms.models.VillageModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The app's central helper: preferences, web calls, alerts and snack bars, number and date
 * formatting, the dashboard filter state and the navigation drawer entries of each role.
 * Screens take it with {@code utils = Utilities.getInstance(ctx)}.
 */
public class Utilities {

    /**
     * Log tag for web calls, failures and downloads.
     */
    private static final String TAG = "CDMS";
    /**
     * Content type of every JSON POST body built in serviceCalls.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Suffix of the preference that remembers the class of an object stored as JSON. */
    private static final String CLASS_SUFFIX = "_CLASS";
    /**
     * Divisor for the " L" form in formatToDecimalFormat: 2,50,000 / ONE_LAKH = 2.5, shown as "2.5
     * L".
     */
    private static final double ONE_LAKH = 100000d;
    /**
     * Divisor for the " Cr" form: 1,23,45,678 / ONE_CRORE = 1.2345678, which
     * decimalToStringConversion rounds to "1.23", giving "1.23 Cr".
     */
    private static final double ONE_CRORE = 10000000d;
    /** First year offered by the year pickers of the reports. */
    private static final int FIRST_REPORT_YEAR = 2020;

    // Navigation ids: the cases of NavigationDrawerFragment.navigateToSelectedFragment
    private static final int NAV_DASHBOARD = 0;
    /**
     * The numbers are not consecutive, and each must equal the case the drawer fragment handles,
     * so renumbering one sends its entry to a different screen.
     */
    private static final int NAV_MARKET_RECOVERY = 1;
    private static final int NAV_INVENTORY = 2;
    private static final int NAV_SALES_AGREEMENT = 3;
    private static final int NAV_NOTIFICATIONS = 4;
    private static final int NAV_SETTINGS = 5;
    private static final int NAV_TARGETS = 6;
    private static final int NAV_TRACTOR_RETURNS = 7;
    private static final int NAV_PRODUCT_FAB = 8;
    private static final int NAV_TRACTOR_SCAN = 9;
    private static final int NAV_LOGOUT = 12;
    private static final int NAV_CLAIMS = 14;
    private static final int NAV_REFER_FRIEND = 15;
    private static final int NAV_SATKAR_EVENTS = 16;
    private static final int NAV_COMPLAINTS = 17;
    private static final int NAV_DEALER_LEDGER = 18;
    private static final int NAV_BULLETIN = 19;
    private static final int NAV_DHI_PORTAL = 20;

    /**
     * Created by getInstance; the public no-argument constructor copies its context and client
     * when it already exists.
     */
    private static Utilities instance;

    /**
     * Application context, so the singleton keeps no activity alive; used wherever a method gets
     * no context, such as formatToDecimalFormat, getSessionOfDetail and every role check.
     */
    private Context appContext;
    /**
     * One client shared by all web calls and downloads, so they share its timeouts and connection
     * pool.
     */
    private OkHttpClient client;
    private Gson gson = new Gson();
    /**
     * Created on first use inside the synchronized runOnMainThread.
     */
    private Handler mainHandler;
    /** The last snack bar shown: material queues the next one behind a weak reference only. */
    private Snackbar snackBar;

    /**
     * An instance without a context, for the helpers that need none (date formatting).
     * Everything else goes through {@link #getInstance(Context)}.
     */
    public Utilities() {
        // Without an instance, appContext and client stay null: only helpers that need neither
        // work on such an object (changeDateFormat, number formatting without abbreviation), so
        // getInstance must have run before anything else is used.
        if (instance != null) {
            appContext = instance.appContext;
            client = instance.client;
        }
    }

    private Utilities(Context context) {
        // Only the application context is kept, whatever was passed, so a long-lived singleton
        // does not hold a screen.
        appContext = context.getApplicationContext();
        client = new OkHttpClient();
        // Connect, read and write each get 60 seconds; a call that exceeds one fails into
        // onFailure and reaches the caller as InternetError.
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    /**
     * The first caller's context decides appContext, and later calls ignore ctx; synchronized so
     * two threads cannot create two instances.
     */
    public static synchronized Utilities getInstance(Context ctx) {
        if (instance == null) {
            instance = new Utilities(ctx);
        }
        return instance;
    }

    // ------------------------------------------------------------------ preferences

    private SharedPreferences preferences(Context ctx) {
        // A null ctx falls back to appContext; every key lives in the one file named after the
        // CDMS_TM_APP_PREF constant.
        Context context = ctx != null ? ctx.getApplicationContext() : appContext;
        return context.getSharedPreferences(Preferences.CDMS_TM_APP_PREF.name(), Context.MODE_PRIVATE);
    }

    public void addPreference(Context ctx, String key, String value) {
        // apply() writes to disk in the background, but reads from this process already see the
        // new value.
        preferences(ctx).edit().putString(key, value).apply();
    }

    public String getPreference(Context ctx, String key, String defaultValue) {
        return preferences(ctx).getString(key, defaultValue);
    }

    public void addPreferenceBoolean(Context ctx, String key, boolean value) {
        preferences(ctx).edit().putBoolean(key, value).apply();
    }

    public boolean getPreferenceBoolean(Context ctx, String key, boolean defaultValue) {
        return preferences(ctx).getBoolean(key, defaultValue);
    }

    public void addPreferenceInt(Context ctx, String key, int value) {
        preferences(ctx).edit().putInt(key, value).apply();
    }

    public int getPreferenceInt(Context ctx, String key, int defaultValue) {
        return preferences(ctx).getInt(key, defaultValue);
    }

    /**
     * Stores an object as JSON (with its class, to read it back); null removes it.
     */
    public void addPreferenceObject(Context ctx, String key, Object value) {
        // A single editor makes the value and its class entry change together in one apply.
        SharedPreferences.Editor editor = preferences(ctx).edit();
        if (value == null) {
            editor.remove(key).remove(key + CLASS_SUFFIX);
        } else {
            // An EmployeeModel stored under key K puts its JSON at K and its class name at
            // K_CLASS; getPreferenceObject needs both to rebuild it.
            editor.putString(key, gson.toJson(value)).putString(key + CLASS_SUFFIX, value.getClass().getName());
        }
        editor.apply();
    }

    /**
     * The object stored with {@link #addPreferenceObject}, or the default when there is none.
     * The selected filter ({@link Preferences#SELECTED_FILTER}) is not stored by any screen: it
     * always follows the periodic filter chosen on the date filter of the current dashboard.
     */
    public Object getPreferenceObject(Context ctx, String key, Object defaultValue) {
        SharedPreferences prefs = preferences(ctx);
        String json = prefs.getString(key, null);
        String className = prefs.getString(key + CLASS_SUFFIX, null);
        // Either half missing counts as nothing stored.
        if (json == null || className == null) {
            // SELECTED_FILTER is built from the stored periodic filter int each time rather than
            // read as JSON.
            if (Preferences.SELECTED_FILTER.name().equals(key)) {
                return getSelectedFilter(ctx);
            }
            return defaultValue;
        }
        try {
            // Class.forName loads the stored class by name, so renaming or moving a stored class
            // makes this throw, and the default is returned.
            return gson.fromJson(json, Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Removes every key in the file, including AUTH, the device token, stored objects and all
     * dashboard filters.
     */
    public void clearAllPreferences(Context ctx) {
        preferences(ctx).edit().clear().apply();
    }

    /**
     * Deletes every row of the app's tables (the tables themselves stay).
     */
    public void clearDB(Context ctx) {
        // Table names are read from sqlite_master first and the cursor closed before any delete
        // runs.
        SQLiteDatabase db = CDMSAppDb.getInstance(ctx).getWritableDatabase();
        List<String> tables = new ArrayList<>();
        // Only tables whose names begin with Tbl are listed; the table structure is kept.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'Tbl%'", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
        }
        // One transaction: if a delete throws, endTransaction rolls back, and no table is left
        // half-cleared.
        db.beginTransaction();
        try {
            for (String table : tables) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ web calls

    /**
     * Calls {@code BASE_URL + url}. {@code method} 0 is a GET when there is nothing to send,
     * everything else POSTs {@code jsonRequest} as application/json. The answer reaches
     * {@code callback.onServiceResponse(success, body or error message, requestId)} on the main thread.
     */
    public void serviceCalls(Context ctx, String url, int method, String jsonRequest, boolean showProgress,
                             int requestId, WebServiceCallback callback, String loaderMessage) {
        // The base URL is prepended in newRequest only when url does not already start with
        // "http".
        serviceCalls(ctx, ctx.getString(R.string.BASE_URL), url, method, jsonRequest, showProgress,
                requestId, callback, loaderMessage);
    }

    /**
     * As above, for the services on another server ({@code baseUrl}, e.g. depot claims, e-catalogue).
     */
    public void serviceCalls(Context ctx, String baseUrl, String url, int method, String jsonRequest,
                             boolean showProgress, int requestId, WebServiceCallback callback,
                             String loaderMessage) {
        // null means the URL could not be parsed; the callback still gets a failure on the main
        // thread, so callers handle one path only.
        Request.Builder builder = newRequest(ctx, baseUrl, url);
        if (builder == null) {
            deliver(null, callback, false, ctx.getString(R.string.ServerError), requestId);
            return;
        }
        String body = jsonRequest == null ? "" : jsonRequest.trim();
        // Method 0 with "" or "{}" is a GET, method 0 with any other body is a POST, and any other
        // method with "" POSTs an empty JSON body.
        if (method == 0 && (body.isEmpty() || body.equals("{}"))) {
            builder.get();
        } else {
            builder.post(RequestBody.create(JSON, body));
        }
        execute(ctx, builder.build(), showProgress, requestId, callback, loaderMessage);
    }

    /**
     * POSTs a ready body (e.g. a multipart form with files) to {@code BASE_URL + url}.
     */
    public void serviceCalls(Context ctx, String url, RequestBody requestBody, boolean showProgress,
                             int requestId, WebServiceCallback callback, String loaderMessage) {
        // Same URL and header rules as the JSON form; only the body differs.
        Request.Builder builder = newRequest(ctx, ctx.getString(R.string.BASE_URL), url);
        if (builder == null) {
            deliver(null, callback, false, ctx.getString(R.string.ServerError), requestId);
            return;
        }
        builder.post(requestBody);
        execute(ctx, builder.build(), showProgress, requestId, callback, loaderMessage);
    }

    private Request.Builder newRequest(Context ctx, String baseUrl, String url) {
        // Plain concatenation: no slash is inserted, so either the base or the path must carry it.
        String fullUrl = url.startsWith("http") ? url : baseUrl + url;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse,
            // caught below.
            Request.Builder builder = new Request.Builder().url(fullUrl);
            // the login screen keeps the user's name, Base64-encoded, for the calls that follow
            String auth = getPreference(ctx, Preferences.AUTH.name(), "");
            // The header is added only once AUTH holds a value, so calls made before login go
            // without it.
            if (!TextUtils.isEmpty(auth)) {
                builder.header("Authorization", auth);
            }
            return builder;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Bad URL: " + fullUrl, e);
            return null;
        }
    }

    private void execute(Context ctx, Request request, boolean showProgress, final int requestId,
                         final WebServiceCallback callback, String loaderMessage) {
        // The application context is captured for the callbacks, which may run after the calling
        // screen is gone.
        final Context context = ctx.getApplicationContext();
        // null when ctx is not an activity or is finishing; deliver then has nothing to dismiss.
        final ProgressDialog progressDialog = showProgress ? showProgressDialog(ctx, loaderMessage) : null;
        // Only the method and URL are logged, never the body.
        showLogs(TAG, request.method() + " " + request.urlString());
        // enqueue runs the call on OkHttp's threads; every branch below ends in deliver, which
        // moves the answer to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Log.e(TAG, "Call failed: " + failedRequest.urlString(), e);
                deliver(progressDialog, callback, false, context.getString(R.string.InternetError), requestId);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body into memory and closes it.
                    body = response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported like a network failure, with the
                    // InternetError message.
                    onFailure(response.request(), e);
                    return;
                }
                // A 2xx status passes the raw body to the callback; any other status sends the
                // ServerError string, and the body is only logged.
                if (response.isSuccessful()) {
                    deliver(progressDialog, callback, true, body, requestId);
                } else {
                    Log.e(TAG, "HTTP " + response.code() + " from " + response.request().urlString() + ": " + body);
                    deliver(progressDialog, callback, false, context.getString(R.string.ServerError), requestId);
                }
            }
        });
    }

    private ProgressDialog showProgressDialog(Context ctx, String message) {
        // A dialog needs a live activity window, so a finishing activity or a plain context shows
        // no progress.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(TextUtils.isEmpty(message) ? ctx.getString(R.string.loaderMsg) : message);
        // Neither back nor an outside touch closes it; only deliver dismisses it once the answer
        // arrives.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** Posts to the main thread, where the callers' answers run. */
    private synchronized void runOnMainThread(Runnable runnable) {
        // Looper.getMainLooper binds the handler to the main thread even when the first post comes
        // from a network thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void deliver(final ProgressDialog progressDialog, final WebServiceCallback callback,
                         final boolean success, final String result, final int requestId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // isShowing skips an already closed dialog; the catch covers a window that was
                // detached in between.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the activity went away meanwhile
                        e.printStackTrace();
                    }
                }
                // A null callback is allowed: the call still runs and the progress dialog is still
                // dismissed.
                if (callback != null) {
                    callback.onServiceResponse(success, result, requestId);
                }
            }
        });
    }

    /**
     * Only tells whether the active network reports itself connected, not whether the server can
     * be reached.
     */
    public boolean isInternetWorking(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) (ctx != null ? ctx : appContext)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads a report (Excel) or a PDF into the app's files under {@code Beltatix/...}, then
     * tells MainActivity (local broadcast {@link Constants#EXCEL_FILE_DOWNLOAD_RECEIVER}), which
     * offers to open it.
     */
    public void downloadInForegroundService(Activity activity, String fileUrl, String type) {
        downloadInForegroundService(activity, fileUrl, type, "");
    }

    public void downloadInForegroundService(final Activity activity, String fileUrl, final String type,
                                            final String pdfType) {
        final Context context = activity.getApplicationContext();
        // isEmptyString also treats the text "null" as no URL.
        if (isEmptyString(fileUrl)) {
            showSnackBar(activity, context.getString(R.string.download_url_not_found), true);
            return;
        }
        // Same base-URL rule as newRequest, but the request is built without the AUTH header.
        String url = fileUrl.startsWith("http") ? fileUrl : context.getString(R.string.BASE_URL) + fileUrl;
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            showSnackBar(activity, context.getString(R.string.DOWNLOAD_FAILED), true);
            return;
        }
        // The target path is fixed before the call; FileOutputStream overwrites a file of the same
        // name.
        final File file = new File(getDownloadDirectory(context, type, pdfType), getDownloadFileName(url, type));
        // A short, non-error snack bar stands in for a progress dialog during the download.
        showSnackBar(activity, context.getString(R.string.DOWNLOADING), false);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Log.e(TAG, "Download failed: " + failedRequest.urlString(), e);
                downloadFinished(activity, null, type, pdfType);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx answer: the body is closed and failure reported, and no file is
                // opened.
                if (!response.isSuccessful()) {
                    response.body().close();
                    downloadFinished(activity, null, type, pdfType);
                    return;
                }
                // Streams are closed in nested finally blocks: the file first, then the response
                // stream.
                InputStream in = response.body().byteStream();
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                    // Reached only after the whole stream is written and the file closed.
                    downloadFinished(activity, file, type, pdfType);
                } catch (IOException e) {
                    Log.e(TAG, "Could not save " + file, e);
                    downloadFinished(activity, null, type, pdfType);
                } finally {
                    in.close();
                }
            }
        });
    }

    private void downloadFinished(final Activity activity, final File file, final String type, final String pdfType) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Every failure arrives as a null file and gets one message, DOWNLOAD_FAILED.
                if (file == null) {
                    showSnackBar(activity, activity.getApplicationContext().getString(R.string.DOWNLOAD_FAILED), true);
                    return;
                }
                // The broadcast carries the saved file's absolute path, type, pdf type and
                // IS_FROM_SERVICE true; all of them go through LocalBroadcastManager, so they stay
                // inside the app.
                Intent intent = new Intent(Constants.EXCEL_FILE_DOWNLOAD_RECEIVER);
                intent.putExtra(Extras.PATH.name(), file.getAbsolutePath());
                intent.putExtra(Extras.TYPE.name(), type);
                intent.putExtra(Extras.PDF_TYPE.name(), pdfType);
                intent.putExtra(Extras.IS_FROM_SERVICE.name(), true);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    private File getDownloadDirectory(Context context, String type, String pdfType) {
        // getExternalFilesDir returns null when external storage is not available; the internal
        // cache directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        String folder;
        // The Excel type wins over pdfType: type EXCEL goes to Excel, DEPOT_CLAIMS goes to
        // DepotClaims/PDFs, anything else to PDFs, all under one app folder.
        if (Extras.EXCEL.name().equalsIgnoreCase(type)) {
            folder = "Excel";
        } else if (Extras.DEPOT_CLAIMS.name().equalsIgnoreCase(pdfType)) {
            folder = "DepotClaims" + File.separator + "PDFs";
        } else {
            folder = "PDFs";
        }
        File directory = new File(base, "Beltatix" + File.separator + folder);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private String getDownloadFileName(String url, String type) {
        // The last path segment excludes the query, so a path ending /files/report.xls?id=3 names
        // the file report.xls.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // Used when the URL ends in a slash: a name from the current millis, ending .xls for
            // EXCEL and .pdf otherwise.
            name = "download_" + System.currentTimeMillis()
                    + (Extras.EXCEL.name().equalsIgnoreCase(type) ? ".xls" : ".pdf");
        }
        return name;
    }

    // ------------------------------------------------------------------ messages and dialogs

    /**
     * A snack bar on the activity's content view (a toast when the context is no activity);
     * errors stay longer.
     */
    public void showSnackBar(Context ctx, String message, boolean isError) {
        // A null context or an empty message shows nothing.
        if (ctx == null || TextUtils.isEmpty(message)) {
            return;
        }
        // LONG for errors, SHORT otherwise; the toast fallback maps the same way.
        int duration = isError ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        if (ctx instanceof Activity) {
            // android.R.id.content is the activity's root content frame, present once
            // setContentView has run.
            View content = ((Activity) ctx).findViewById(android.R.id.content);
            if (content != null) {
                snackBar = Snackbar.make(content, message, duration);
                snackBar.show();
                return;
            }
        }
        // Reached for a non-activity context or an activity without a content view; the toast uses
        // the application context.
        Toast.makeText(ctx.getApplicationContext(), message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's alert ({@link CustomAlertDialogUtils}): the positive button answers
     * {@code onButtonClick(false, requestId)}, the negative one {@code onButtonClick(true, requestId)};
     * with an empty negative text there is one button only.
     */
    public void showAlert(Context ctx, InterfaceAlertDismiss listener, String message, String title,
                          String positiveText, String negativeText, int requestId) {
        // Nothing is shown, and the listener is never called, for a null or finishing context.
        if (!canShowDialog(ctx)) {
            return;
        }
        new CustomAlertDialogUtils(ctx, listener, message, title, positiveText, negativeText, requestId).show();
    }

    /**
     * As above; the answer is {@code onButtonClick(isNegative, requestId, passedId)}.
     */
    public void showAlert(Context ctx, InterfaceAlertDismiss listener, String message, String title,
                          String positiveText, String negativeText, int requestId, int passedId) {
        if (!canShowDialog(ctx)) {
            return;
        }
        new CustomAlertDialogUtils(ctx, listener, message, title, positiveText, negativeText, requestId, passedId).show();
    }

    private boolean canShowDialog(Context ctx) {
        // A non-activity context passes this check; only a finishing activity or null is refused.
        return ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing());
    }

    /**
     * Lets the user pick one of their roles. The role is saved with the dashboard side it opens
     * on (the rule LoginActivity applies at login); then {@code callbackRoleSelection(role)}.
     * From the login the choice is compulsory; from the drawer it may be cancelled, and picking
     * the current role again changes nothing.
     */
    public void showRoleDialog(final Context ctx, final boolean isFromLogin,
                               final RoleSelectionInterface listener, final ArrayList<String> roles) {
        // Empty or null role lists also return silently, and the listener is not called.
        if (!canShowDialog(ctx) || roles == null || roles.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_role_selection, null);
        ListView listRoles = view.findViewById(R.id.listRoles);
        final RoleSelectionBaseAdapter adapter = new RoleSelectionBaseAdapter(ctx, roles);
        listRoles.setAdapter(adapter);
        // Not cancelable from the login, so back or an outside touch cannot skip the choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setView(view)
                .setCancelable(!isFromLogin);
        if (!isFromLogin) {
            // A null click listener: Cancel only closes the dialog, and no role is saved.
            builder.setNegativeButton(ctx.getString(R.string.CANCEL), null);
        }
        final AlertDialog dialog = builder.create();
        listRoles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The check mark is moved before dismissing, so the adapter holds the chosen row.
                adapter.changeCheck(position);
                dialog.dismiss();
                String role = roles.get(position);
                String currentRole = getPreference(ctx, Preferences.USER_ROLE.name(), "");
                // The comparison ignores case; from the login even the same role is saved and
                // reported.
                if (!isFromLogin && role.equalsIgnoreCase(currentRole)) {
                    return;
                }
                // isSwitch is true only from the drawer, which clears the previous role's filters.
                saveSelectedRole(ctx, role, !isFromLogin);
                listener.callbackRoleSelection(role);
            }
        });
        dialog.show();
    }

    private void saveSelectedRole(Context ctx, String role, boolean isSwitch) {
        addPreference(ctx, Preferences.USER_ROLE.name(), role);
        // The dashboard side comes from isSalesRole: AM gives the sales side, CCM the service
        // side.
        addPreferenceBoolean(ctx, Preferences.IS_SALES_DASHBOARD.name(), isSalesRole(role));
        if (isSwitch) {
            // the filters and the cached dashboard belong to the previous role
            addPreferenceObject(ctx, Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            addPreferenceObject(ctx, Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
            // Both dealership-type filters go back to DEALERSHIP_TYPE_ALL.
            addPreferenceInt(ctx, getFilteredDealerTag(true), Constants.DEALERSHIP_TYPE_ALL);
            addPreferenceInt(ctx, getFilteredDealerTag(false), Constants.DEALERSHIP_TYPE_ALL);
            // Deletes every cached dashboard summary row through the content provider.
            ctx.getContentResolver().delete(TblDashboardSummary.BASE_CONTENT_URI, null, null);
        }
    }

    public void showHideKeyboard(Context ctx, boolean show) {
        if (!(ctx instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) ctx;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an activity's focused view can receive or drop the keyboard here.
        View focused = activity.getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (show) {
            if (focused != null) {
                imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            // Hiding falls back to the decor view's window token when nothing has focus; showing
            // needs a focused view.
            View view = focused != null ? focused : activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void goToAppStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens the Play Store app; without a handler for it,
            // ActivityNotFoundException leads to the Play Store web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public String getAppVersionName(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A null versionName becomes "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The token the login sends as this device's id; made once and kept (there is no push service).
     */
    public void obtainFirebaseToken(Activity activity) {
        // A random UUID made once and kept until the preferences are cleared; clearAllPreferences
        // removes it, and the next call makes a new one.
        if (TextUtils.isEmpty(getPreference(activity, Preferences.DEVICE_TOEKN.name(), ""))) {
            addPreference(activity, Preferences.DEVICE_TOEKN.name(), UUID.randomUUID().toString());
        }
    }

    /** A label followed by a red asterisk. */
    public CharSequence setMandatorySign(Context ctx, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int start = builder.length();
        builder.append("*");
        // The span covers only the appended asterisk; EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge of it uncolored.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.THEME_RED)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void recordScreenViews(Activity activity, String screenTitle, String screenClass) {
        // Only writes a debug log line; activity is not used.
        showLogs("ScreenView", screenClass + " (" + screenTitle + ")");
    }

    public void showLogs(String tag, String message) {
        // Log.d receives "null" in place of a null message.
        Log.d(tag, message == null ? "null" : message);
    }

    public void sumLog(Context ctx, String tag, String message) {
        showLogs(tag, message);
    }

    // ------------------------------------------------------------------ validation and values

    public boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A 10-digit Indian mobile number (starting with 6 to 9). */
    public boolean validatePhoneNumber(Context ctx, String number) {
        // "9876543210" passes; "+919876543210", "09876543210", "5876543210" and a value with
        // spaces fail, since nothing is trimmed.
        return number != null && number.matches("[6-9][0-9]{9}");
    }

    /** The mobile number a form asks for (a customer's, a referred friend's): same rule. */
    public boolean validatePhoneNumberNew(Context ctx, String number) {
        return validatePhoneNumber(ctx, number);
    }

    public boolean isNullorEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Empty, blank or the text "null" (how the server writes a missing value). */
    public boolean isEmptyString(String value) {
        // " NULL " counts as empty, because the value is trimmed and the comparison ignores case.
        return isNullorEmpty(value) || value.trim().equalsIgnoreCase("null");
    }

    public String stringValueToSave(String value) {
        // Only an exact "null", in any case and untrimmed, becomes ""; blank strings are kept as
        // they are.
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    public String defaultNA(String value) {
        return isEmptyString(value) ? Constants.NA : value;
    }

    public String getStringFromJsonObject(JSONObject object, String key) {
        // A missing key or a JSON null gives ""; a string value "null" is cleared by
        // stringValueToSave.
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return stringValueToSave(object.optString(key, ""));
    }

    public String convertToBase64(String value) {
        // NO_WRAP leaves no line breaks in the result, so it can go into a header; null encodes as
        // "".
        return Base64.encodeToString((value == null ? "" : value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A number as text that parses: "0" when empty or not a number, whole numbers without a
     * fraction ("12.0" gives "12"), others as they are.
     */
    public String longValueToSave(String value) {
        if (isEmptyString(value)) {
            return "0";
        }
        String trimmed = value.trim();
        try {
            double number = Double.parseDouble(trimmed);
            // "12.0" gives "12", "12.5" stays "12.5", "1e3" gives "1000", and "abc" gives "0"; the
            // magnitude test keeps the long cast in range.
            if (number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < Long.MAX_VALUE) {
                return String.valueOf((long) number);
            }
            return trimmed;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** A whole number as text for Long.parseLong: "0" when empty or not a number. */
    public String validateLongValue(String value) {
        // The cast truncates toward zero: "12.7" gives 12 and "-3.9" gives -3.
        return String.valueOf((long) Double.parseDouble(longValueToSave(value)));
    }

    public long validateLong(long value) {
        return value;
    }

    /** 0 for a value that is not a number. */
    public double validateDouble(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
    }

    /** A double as plain text (no exponent), rounded to 2 decimals: 1234567.5 gives "1234567.5". */
    public String decimalToStringConversion(double value) {
        // BigDecimal.valueOf works on the decimal text, so 12.345 rounds HALF_UP to "12.35"; 10.0
        // gives "10" and 1e7 gives "10000000".
        return BigDecimal.valueOf(validateDouble(value)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** An amount with 2 decimals, as an edit field shows it and parses it back: "1500.00". */
    public String stringValueDecimal(String value) {
        // Locale.US forces a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f", Double.parseDouble(longValueToSave(value)));
    }

    /**
     * An amount in Indian grouping (12,34,567.50); when data abbreviation is on in the settings,
     * amounts from a lakh up are shortened (12.35 L, 1.2 Cr).
     */
    public String formatToDecimalFormat(double value) {
        // Reads DATA_ABB_ON through appContext, so it needs getInstance to have run.
        if (getPreferenceBoolean(appContext, Preferences.DATA_ABB_ON.name(), false)) {
            double abs = Math.abs(value);
            // The sign is kept apart, so negatives shorten the same way: -2,50,000 gives "-2.5 L".
            String sign = value < 0 ? "-" : "";
            if (abs >= ONE_CRORE) {
                return sign + decimalToStringConversion(abs / ONE_CRORE) + " Cr";
            } else if (abs >= ONE_LAKH) {
                return sign + decimalToStringConversion(abs / ONE_LAKH) + " L";
            }
        }
        // Amounts below a lakh, or any amount with abbreviation off, get full Indian grouping.
        return formatIndian(value);
    }

    /** The same for an amount kept as text ("0" when empty). */
    public String formatToDecimalFormat(String value) {
        // The text is normalized first, so "" and "null" format as 0.
        return formatToDecimalFormat(Double.parseDouble(longValueToSave(value)));
    }

    /** A price in full, with the rupee sign: ₹ 1,23,456.50 */
    public String formatToDecimalFormatWithRuppePrefix(double value) {
        // Always the full amount; the abbreviation setting is not read here.
        return "\u20B9 " + formatIndian(value);
    }

    private String formatIndian(double value) {
        // Rounds the absolute value to 2 places; the sign is added back at the end.
        BigDecimal rounded = BigDecimal.valueOf(Math.abs(validateDouble(value))).setScale(2, RoundingMode.HALF_UP);
        long whole = rounded.longValue();
        // The two fraction digits as an int: 1234.5 gives whole 1234 and paise 50.
        int paise = rounded.subtract(BigDecimal.valueOf(whole)).movePointRight(2).intValue();
        String digits = Long.toString(whole);
        StringBuilder grouped = new StringBuilder();
        int length = digits.length();
        for (int i = 0; i < length; i++) {
            grouped.append(digits.charAt(i));
            int left = length - 1 - i;
            // A comma goes where 3 digits remain, then before every further 2: "1234567" has
            // commas where 5 and 3 digits remain, giving "12,34,567".
            if (left > 0 && (left == 3 || (left > 3 && (left - 3) % 2 == 0))) {
                grouped.append(',');
            }
        }
        // The fraction appears only when it is not zero: 1500.00 gives "1,500", and 1500.5 gives
        // "1,500.50".
        if (paise != 0) {
            grouped.append(String.format(Locale.US, ".%02d", paise));
        }
        // -0.001 rounds to zero, and this test keeps it from printing as "-0".
        boolean negative = value < 0 && (whole != 0 || paise != 0);
        return (negative ? "-" : "") + grouped;
    }

    /** Actual as a percentage of target, from 0 to 100 (100 when there is no target but an actual). */
    public float getPercentage(double actual, double target) {
        // A target of 0 or less gives 100 when there is any actual, 0 otherwise.
        if (target <= 0) {
            return actual > 0 ? 100f : 0f;
        }
        float percentage = (float) (actual * 100d / target);
        // Clamped: actual 150 against target 100 gives 100, so over-achievement has to be checked
        // with isOverTarget.
        return Math.max(0f, Math.min(100f, percentage));
    }

    /** A part of a whole as a percentage (pie slices); 0 when the whole is 0. */
    public float getPercentageAsFloat(double part, double whole) {
        // Not clamped: the result can exceed 100 or be negative.
        return whole == 0 ? 0f : (float) (part * 100d / whole);
    }

    public boolean isOverTarget(double actual, double target) {
        return actual > target;
    }

    public boolean isOverTarget(String actual, String target) {
        // Both texts go through longValueToSave, so "" or "null" count as 0.
        return isOverTarget(Double.parseDouble(longValueToSave(actual)), Double.parseDouble(longValueToSave(target)));
    }

    /** The progress bar's look for an achievement: red below half, orange below 80 %, green above. */
    public int returnProgressDrawable(int progress) {
        // 49 is red, 50 to 79 orange, and 80 and above green.
        if (progress < 50) {
            return R.drawable.progress_red;
        } else if (progress < 80) {
            return R.drawable.progress_orange;
        }
        return R.drawable.progress_green;
    }

    /**
     * The common look of the dashboards' bar charts: no description, no zooming, labels under
     * grouped bars. Charts drawn with their own legend views (actual against target) hide the
     * chart's legend.
     */
    public void setChartAttributes(Context ctx, BarChart chart, boolean hideLegend) {
        Description description = new Description();
        // An empty text hides the chart's default description label.
        description.setText("");
        chart.setDescription(description);
        chart.setNoDataText(ctx.getString(R.string.NO_DETAILS));
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getLegend().setEnabled(!hideLegend);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 steps the x labels by whole entry index; centered labels sit under
        // each group of bars.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(ctx, R.color.TEXT_COLOR));

        // The left axis starts at 0, and the right axis is hidden, so values are read on one side
        // only.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisLeft().setTextColor(ContextCompat.getColor(ctx, R.color.TEXT_COLOR));
        chart.getAxisRight().setEnabled(false);
    }

    // ------------------------------------------------------------------ dates

    /** A date rewritten from one pattern to another; the value as it was when it does not match. */
    public String changeDateFormat(String date, String fromFormat, String toFormat) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromFormat, Locale.US);
            from.setLenient(false);
            // Parsing is strict, and a mismatch returns the input unchanged
            // (DateTimeFormatter.formatDate returns "" instead); "2024-06-01" from yyyy-MM-dd to
            // dd-MM-yyyy gives "01-06-2024".
            return new SimpleDateFormat(toFormat, Locale.US).format(from.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Brings the dashboards' date filters up to today when the app opens: "today" and
     * "current month" move with the calendar, a chosen date range stays. Sets "current month"
     * when nothing is chosen yet.
     */
    public void saveMonthlyDate(Context ctx) {
        // Sales and service keep separate filters and dates, and each is brought up to today on
        // its own.
        updatePeriod(ctx, Preferences.SELECTED_PERIODIC_FILTER.name(), Preferences.START_DATE.name(),
                Preferences.END_DATE.name());
        updatePeriod(ctx, Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), Preferences.START_DATE_SERVICE.name(),
                Preferences.END_DATE_SERVICE.name());
    }

    private void updatePeriod(Context ctx, String filterKey, String startKey, String endKey) {
        SimpleDateFormat format = new SimpleDateFormat(DateTimeFormatter.SERVER_DOB_DATE_FORMAT, Locale.US);
        Calendar today = Calendar.getInstance();
        // An unset filter counts as current month.
        int filter = getPreferenceInt(ctx, filterKey, Constants.PERIODIC_FILTER_CURRENT_MONTH);
        boolean noRange = TextUtils.isEmpty(getPreference(ctx, startKey, ""))
                || TextUtils.isEmpty(getPreference(ctx, endKey, ""));
        // A saved range is kept only while both its start and end are present.
        if (filter == Constants.PERIODIC_FILTER_RANGE && !noRange) {
            return;
        }
        if (filter == Constants.PERIODIC_FILTER_RANGE) {
            // A range missing a date falls back to current month, and the fallback is stored
            // below.
            filter = Constants.PERIODIC_FILTER_CURRENT_MONTH;
        }
        Calendar start = (Calendar) today.clone();
        // On the 15th of a month, today gives start and end the 15th, while current month gives
        // the 1st to the 15th.
        if (filter == Constants.PERIODIC_FILTER_CURRENT_MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        addPreferenceInt(ctx, filterKey, filter);
        addPreference(ctx, startKey, format.format(start.getTime()));
        // Dates are stored in yyyy-MM-dd, the form requests and getSessionOfDetail read.
        addPreference(ctx, endKey, format.format(today.getTime()));
    }

    /** The period the current dashboard shows, e.g. "01-06-2024 - 15-06-2024". */
    public String getSessionOfDetail() {
        // An unset side counts as sales, matching isSalesDashboard.
        boolean isSales = getPreferenceBoolean(appContext, Preferences.IS_SALES_DASHBOARD.name(), true);
        String start = getPreference(appContext, isSales ? Preferences.START_DATE.name() : Preferences.START_DATE_SERVICE.name(), "");
        String end = getPreference(appContext, isSales ? Preferences.END_DATE.name() : Preferences.END_DATE_SERVICE.name(), "");
        String from = changeDateFormat(start, DateTimeFormatter.SERVER_DOB_DATE_FORMAT, DateTimeFormatter.LOCAL_DATE_FORMAT);
        String to = changeDateFormat(end, DateTimeFormatter.SERVER_DOB_DATE_FORMAT, DateTimeFormatter.LOCAL_DATE_FORMAT);
        // A single day shows one date rather than "d - d".
        return from.equals(to) ? from : from + " - " + to;
    }

    /** The month names of the month pickers, January first. */
    public ArrayList<String> getMonthlist(Context ctx) {
        // Order and names come from the arrMonthList resource.
        return new ArrayList<>(Arrays.asList(ctx.getResources().getStringArray(R.array.arrMonthList)));
    }

    /** The years of the year pickers, oldest first, up to this year. */
    public ArrayList<String> getYearList() {
        ArrayList<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Inclusive at both ends, so the current year is always listed.
        for (int year = FIRST_REPORT_YEAR; year <= currentYear; year++) {
            years.add(String.valueOf(year));
        }
        return years;
    }

    // ------------------------------------------------------------------ dashboard filter state

    private boolean isSalesDashboard(Context ctx) {
        return getPreferenceBoolean(ctx, Preferences.IS_SALES_DASHBOARD.name(), true);
    }

    /** The periodic filter of the current dashboard: 0 today, 1 current month, 2 date range. */
    public int getSelectedDateFilterType(Context ctx) {
        // Returns the stored int for the side shown now, or current month when nothing is stored.
        return getPreferenceInt(ctx, isSalesDashboard(ctx) ? Preferences.SELECTED_PERIODIC_FILTER.name()
                : Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), Constants.PERIODIC_FILTER_CURRENT_MONTH);
    }

    /**
     * The DurationType the detail services are asked for; the server tags its answer with it
     * (FilterType), and the screens read their rows back by it.
     */
    public String getFilterType(Context ctx) {
        // The stored int as text, e.g. "1" for current month.
        return String.valueOf(getSelectedDateFilterType(ctx));
    }

    private FilterTypeModel getSelectedFilter(Context ctx) {
        Context context = ctx != null ? ctx : appContext;
        int filter = getSelectedDateFilterType(context);
        FilterTypeModel model = new FilterTypeModel();
        model.setIdentifier(String.valueOf(filter));
        // Any value other than today or current month is labelled as a date range.
        if (filter == Constants.PERIODIC_FILTER_TODAY) {
            model.setText(context.getString(R.string.FILTER_TODAY));
        } else if (filter == Constants.PERIODIC_FILTER_CURRENT_MONTH) {
            model.setText(context.getString(R.string.FILTER_CURRENT_MONTH));
        } else {
            model.setText(context.getString(R.string.Date_Range));
        }
        return model;
    }

    /** "1" for the sales dashboard, "0" for the service one (the IsSales column of the details). */
    public String getDashboardType(Context ctx) {
        return isSalesDashboard(ctx) ? "1" : "0";
    }

    /** The preference holding the dealership type filtered on the sales or the service dashboard. */
    public String getFilteredDealerTag(boolean isSales) {
        // The sales and service dashboards keep separate dealership-type filters under these two
        // keys.
        return isSales ? Preferences.FILTERED_DELAERSHIP_TYPE.name() : Preferences.FILTERED_DELAERSHIP_TYPE_SERVICE.name();
    }

    /** The id of a dealership type by its name: its place in R.array.arrDealershipTypes (0 all). */
    public int getDealerTypeID(Context ctx, String type) {
        String[] types = ctx.getResources().getStringArray(R.array.arrDealershipTypes);
        // The match ignores case; the index is the type id, and an unknown name gives
        // DEALERSHIP_TYPE_ALL.
        for (int i = 0; i < types.length; i++) {
            if (types[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return Constants.DEALERSHIP_TYPE_ALL;
    }

    /** The TblDealers condition for the dealership type filtered on the current dashboard ("" for all). */
    public String getDealershipFilter(Context ctx) {
        return dealershipCondition(getPreferenceInt(ctx, getFilteredDealerTag(isSalesDashboard(ctx)),
                Constants.DEALERSHIP_TYPE_ALL));
    }

    public String getDealershipFilter(DealershipType type) {
        return type == null ? "" : dealershipCondition(type.getTypeID());
    }

    private String dealershipCondition(int typeId) {
        // Type id 2 gives "<DEALERSHIP_TYPE column> = 2" for a selection string; ALL gives "",
        // meaning no condition.
        return typeId == Constants.DEALERSHIP_TYPE_ALL ? "" : TblDealers.DEALERSHIP_TYPE + " = " + typeId;
    }

    /** True when the current dashboard is filtered down to one dealer. */
    public boolean isDealerSelected(Context ctx) {
        // The filtered employee of the dashboard side shown now; when none is stored, the
        // logged-in role decides.
        EmployeeModel filtered = (EmployeeModel) getPreferenceObject(ctx, isSalesDashboard(ctx)
                ? Preferences.DASHBOARD_FILTERED_EMPLOYEE.name()
                : Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        String role = filtered != null ? filtered.getROLE() : getPreference(ctx, Preferences.USER_ROLE.name(), "");
        return isRole(role, R.string.KEY_ROLE_DEALER);
    }

    /**
     * The condition selecting the rows (TblDealers, TblClaimMgmt, TblAgreement) under an employee
     * of the given role; the employee id is bound once, twice for a zonal or regional head.
     */
    public String getProjectionRole(Context ctx, String role) {
        return roleCondition(role, "DealerId");
    }

    /** The same for TblMarketRecoveryDetails (dealer column DEALER_ID). */
    public String getMrktRecovProjectionRole(Context ctx, String role) {
        return roleCondition(role, "DEALER_ID");
    }

    private String roleCondition(String role, String dealerColumn) {
        // ZH and RH share one condition with two placeholders, so the caller passes the same id
        // twice.
        if (isRole(role, R.string.KEY_ROLE_ZH) || isRole(role, R.string.KEY_ROLE_RH)) {
            return "(ZH_ID = ? OR RH_ID = ?)";
        }
        if (isRole(role, R.string.KEY_ROLE_VP)) return "VP_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_SH)) return "SH_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_AM)) return "AM_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_TM)) return "TM_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_ZSM) || isRole(role, R.string.KEY_ROLE_RSM)) return "ZSM_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_SCCM)) return "SCCM_ID = ?";
        if (isRole(role, R.string.KEY_ROLE_CCM)) return "CCM_ID = ?";
        // The dealer column differs between tables, which is why it is a parameter.
        if (isRole(role, R.string.KEY_ROLE_DEALER)) return dealerColumn + " = ?";
        // these heads are kept only on the dealers, so go through them
        String dealerCondition;
        if (isRole(role, R.string.KEY_ROLE_SERVICE_HEAD)) {
            dealerCondition = TblDealers.ID_SRH + " = ?";
        } else if (isRole(role, R.string.KEY_ROLE_CC_HEAD)) {
            dealerCondition = TblDealers.ID_CCH + " = ?";
        } else if (isRole(role, R.string.KEY_ROLE_CEO)) {
            dealerCondition = TblDealers.ID_CEO + " = ?";
        } else if (isRole(role, R.string.KEY_ROLE_CHANNEL_MANAGER)) {
            dealerCondition = TblDealers.ID_CM + " = ?";
        } else {
            // Any other role is matched against every head column, with the bound text cast to
            // INTEGER before comparing.
            dealerCondition = "CAST(? AS INTEGER) IN (VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID, "
                    + "ID_SRH, ID_CCH, ID_CEO, ID_CM)";
        }
        // One placeholder: a service head with DEALER_ID gives "DEALER_ID IN (SELECT DealerId FROM
        // TblDealers WHERE <ID_SRH column> = ?)".
        return dealerColumn + " IN (SELECT DealerId FROM TblDealers WHERE " + dealerCondition + ")";
    }

    // ------------------------------------------------------------------ roles

    private boolean isRole(String role, int keyRes) {
        // The match ignores case; a null role never matches, and appContext must be set.
        return role != null && role.equalsIgnoreCase(appContext.getString(keyRes));
    }

    /** The roles that open on the sales dashboard (as LoginActivity decides at login). */
    private boolean isSalesRole(String role) {
        // AM and TM open on sales; ZSM, RSM, SCCM, CCM, service head, CC head and dealer open on
        // service.
        return isRole(role, R.string.KEY_ROLE_VP) || isRole(role, R.string.KEY_ROLE_CEO)
                || isRole(role, R.string.KEY_ROLE_ZH) || isRole(role, R.string.KEY_ROLE_RH)
                || isRole(role, R.string.KEY_ROLE_SH) || isRole(role, R.string.KEY_ROLE_AM)
                || isRole(role, R.string.KEY_ROLE_TM) || isRole(role, R.string.KEY_ROLE_CHANNEL_MANAGER);
    }

    /** The heads who see both dashboards (the drawer's dashboard entry opens sales or services). */
    private boolean isBothDashboardsRole(String role) {
        return isRole(role, R.string.KEY_ROLE_VP) || isRole(role, R.string.KEY_ROLE_CEO)
                || isRole(role, R.string.KEY_ROLE_ZH) || isRole(role, R.string.KEY_ROLE_RH)
                || isRole(role, R.string.KEY_ROLE_SH) || isRole(role, R.string.KEY_ROLE_CHANNEL_MANAGER);
    }

    private boolean isStateHeadOrAbove(String role) {
        // CEO, VP, ZH, RH and SH; AM, TM and the channel manager fall outside.
        return isRole(role, R.string.KEY_ROLE_CEO) || isRole(role, R.string.KEY_ROLE_VP)
                || isRole(role, R.string.KEY_ROLE_ZH) || isRole(role, R.string.KEY_ROLE_RH)
                || isRole(role, R.string.KEY_ROLE_SH);
    }

    /** True when the logged-in role is a state head or above (they see institutional sales). */
    public boolean isRoleStateHeadAndAbove() {
        return isStateHeadOrAbove(getPreference(appContext, Preferences.USER_ROLE.name(), ""));
    }

    /** True when a tab's role is a state head or above. */
    public boolean isTabStateHeadAndAbove(String role) {
        return isStateHeadOrAbove(role);
    }

    /** The title of a role key: "AM" gives the area manager's title. */
    public String getRoleTitle(String role) {
        int title;
        // An unknown key such as "XYZ" comes back unchanged, and null gives "".
        if (isRole(role, R.string.KEY_ROLE_VP)) title = R.string.txt_vice_president;
        else if (isRole(role, R.string.KEY_ROLE_CEO)) title = R.string.txt_ceo;
        else if (isRole(role, R.string.KEY_ROLE_ZH)) title = R.string.txt_zonal_head;
        else if (isRole(role, R.string.KEY_ROLE_RH)) title = R.string.txt_regional_head;
        else if (isRole(role, R.string.KEY_ROLE_SH)) title = R.string.txt_state_head;
        else if (isRole(role, R.string.KEY_ROLE_AM)) title = R.string.txt_area_manager;
        else if (isRole(role, R.string.KEY_ROLE_TM)) title = R.string.txt_territory_manager;
        else if (isRole(role, R.string.KEY_ROLE_ZSM) || isRole(role, R.string.KEY_ROLE_RSM)) title = R.string.txt_RCM;
        else if (isRole(role, R.string.KEY_ROLE_SCCM)) title = R.string.txt_sccm;
        else if (isRole(role, R.string.KEY_ROLE_CCM)) title = R.string.txt_ccm;
        else if (isRole(role, R.string.KEY_ROLE_SERVICE_HEAD)) title = R.string.txt_service_head;
        else if (isRole(role, R.string.KEY_ROLE_CC_HEAD)) title = R.string.txt_ccHead;
        else if (isRole(role, R.string.KEY_ROLE_CHANNEL_MANAGER)) title = R.string.txt_cm;
        else if (isRole(role, R.string.KEY_ROLE_DEALER)) title = R.string.TITLE_ROLE_DEALER;
        else if (isRole(role, R.string.KEY_ROLE_Sales_Manager)) title = R.string.SALES_MANAGER;
        else if (isRole(role, R.string.KEY_ROLE_Salesman)) title = R.string.SALES_MAN;
        else return role == null ? "" : role;
        // The title is resolved through appContext, so it follows the app's current resources.
        return appContext.getString(title);
    }

    // ------------------------------------------------------------------ navigation drawer

    /**
     * The drawer's entries (navigation ids) for a role on the sales or the service dashboard.
     * The dashboard comes first: NavigationDrawerFragment treats position 0 as the dashboard.
     */
    public int[] getNavIDArray(boolean isSales, String role, Context ctx) {
        List<Integer> ids = new ArrayList<>();
        // Dashboard, market recovery and inventory head every list, on both sides.
        ids.add(NAV_DASHBOARD);
        ids.add(NAV_MARKET_RECOVERY);
        ids.add(NAV_INVENTORY);
        if (isSales) {
            ids.add(NAV_SALES_AGREEMENT);
            // On the sales side only AM and TM get complaints; the service side always has them.
            if (isRole(role, R.string.KEY_ROLE_AM) || isRole(role, R.string.KEY_ROLE_TM)) {
                ids.add(NAV_COMPLAINTS);
            }
            ids.add(NAV_TARGETS);
            ids.add(NAV_TRACTOR_RETURNS);
            ids.add(NAV_DEALER_LEDGER);
            ids.add(NAV_SATKAR_EVENTS);
            ids.add(NAV_REFER_FRIEND);
        } else {
            ids.add(NAV_CLAIMS);
            ids.add(NAV_COMPLAINTS);
            ids.add(NAV_TARGETS);
            ids.add(NAV_DEALER_LEDGER);
        }
        ids.add(isSales ? 21 : 22); // the enquiry follow-up report, the warranty claims report
        ids.add(NAV_PRODUCT_FAB);
        ids.add(NAV_TRACTOR_SCAN);
        ids.add(NAV_BULLETIN);
        ids.add(NAV_DHI_PORTAL);
        ids.add(NAV_NOTIFICATIONS);
        ids.add(NAV_SETTINGS);
        // Logout is always the last entry; sales gives 18 entries for AM or TM and 17 for other
        // roles, and service gives 15.
        ids.add(NAV_LOGOUT);
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    /** The drawer's entry titles (string resources), in the order of {@link #getNavIDArray}. */
    public int[] getItemTextArray(String role, Context ctx, boolean isSales) {
        // All three arrays are rebuilt from getNavIDArray, so positions line up, and reordering
        // there moves text and icon together.
        int[] ids = getNavIDArray(isSales, role, ctx);
        int[] texts = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = getNavText(ids[i]);
        }
        return texts;
    }

    /** The drawer's entry icons (drawables), in the order of {@link #getNavIDArray}. */
    public int[] getItemImageArray(boolean isSales, String role, Context ctx) {
        int[] ids = getNavIDArray(isSales, role, ctx);
        int[] images = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            images[i] = getNavImage(ids[i], isSales);
        }
        return images;
    }

    /** The icons of the selected entries (the same art is used for both states). */
    public int[] getSelectedItemImageArray(boolean isSales, String role, Context ctx) {
        return getItemImageArray(isSales, role, ctx);
    }

    private int getNavText(int navId) {
        switch (navId) {
            // Ids 21 and 22 have no named constant; they match the values added in getNavIDArray.
            case NAV_DASHBOARD: return R.string.DASHBOARD;
            case NAV_MARKET_RECOVERY: return R.string.MKT_RECOVERY;
            case NAV_INVENTORY: return R.string.INVENTORY;
            case NAV_SALES_AGREEMENT: return R.string.SALES_AGREEMENT;
            case NAV_NOTIFICATIONS: return R.string.notifications;
            case NAV_SETTINGS: return R.string.SETTING;
            case NAV_TARGETS: return R.string.TARGET_AND_INCENTIVES;
            case NAV_TRACTOR_RETURNS: return R.string.TITLE_TRACTOR_RETURN;
            case NAV_PRODUCT_FAB: return R.string.PRODUCT_FAB;
            case NAV_TRACTOR_SCAN: return R.string.TRACTOR_SCAN;
            case NAV_CLAIMS: return R.string.CLAIM_MANAGEMENT;
            case NAV_REFER_FRIEND: return R.string.REFER_FRIEND;
            case NAV_SATKAR_EVENTS: return R.string.SATKAR_PROGRAM;
            case NAV_COMPLAINTS: return R.string.CUSTOMER_COMPLAINT;
            case NAV_DEALER_LEDGER: return R.string.DEALER_LEDGER;
            case NAV_BULLETIN: return R.string.BULLETIN;
            case NAV_DHI_PORTAL: return R.string.dhi;
            case 21: return R.string.ENQUIRY_REPORT;
            case 22: return R.string.WARRANTY_REPORT;
            // NAV_LOGOUT and any unknown id both give the LOGOUT string.
            default: return R.string.LOGOUT;
        }
    }

    private int getNavImage(int navId, boolean isSales) {
        switch (navId) {
            // The dashboard icon shows which side the entry opens.
            case NAV_DASHBOARD: return isSales ? R.drawable.ic_sidemenu_sales : R.drawable.ic_sidemenu_services;
            case NAV_MARKET_RECOVERY:
            case NAV_TARGETS:
            case NAV_DEALER_LEDGER: return R.drawable.ic_reports;
            case NAV_INVENTORY:
            case NAV_PRODUCT_FAB: return R.drawable.ic_tractor_blue;
            case NAV_TRACTOR_RETURNS: return R.drawable.ic_tractor_red;
            case NAV_TRACTOR_SCAN: return R.drawable.ic_camera;
            case NAV_CLAIMS: return R.drawable.ic_claim_management;
            case NAV_COMPLAINTS: return R.drawable.ic_complaint;
            case NAV_REFER_FRIEND: return R.drawable.ic_contact_num;
            case NAV_LOGOUT: return R.drawable.ic_close;
            // Sales agreement, notifications, settings, events, bulletin, portal and both reports
            // fall through to the placeholder icon.
            default: return R.drawable.ic_placeholder;
        }
    }

    // ------------------------------------------------------------------ selection lists

    /**
     * The full list of a selection screen's items (search types of {@link Constants}), the ones
     * whose ids are in {@code selectedIds} marked selected.
     */
    public ArrayList<Object> getSelectionList(int searchType, HashMap<String, String> selectedIds) {
        return getSelectionList(searchType, selectedIds, null);
    }

    /** As above; categories and GST rates come from the screen ({@code items}), not from the database. */
    public ArrayList<Object> getSelectionList(int searchType, HashMap<String, String> selectedIds, ArrayList<?> items) {
        // An unknown searchType leaves the list empty.
        ArrayList<Object> list = new ArrayList<>();
        switch (searchType) {
            case Constants.SEARCH_TYPE_MODEL:
                // Database lists are read through appContext, not a screen context.
                list.addAll(getModels(appContext));
                break;
            case Constants.SEARCH_TYPE_DEALER:
                list.addAll(getDealersListReports(appContext));
                break;
            case Constants.SEARCH_TYPE_BRANCH:
                list.addAll(getBranches(appContext));
                break;
            case Constants.SEARCH_TYPE_VILLAGE:
                list.addAll(getVillages(appContext));
                break;
            case Constants.SEARCH_TYPE_SALESMAN:
                list.addAll(getSalesmen(appContext));
                break;
            case Constants.SEARCH_TYPE_PARTS:
                list.addAll(getPartsAndDescriptionData(appContext));
                break;
            case Constants.SEARCH_TYPE_STATUS:
                list.addAll(getEnquiryStatuses(appContext));
                break;
            case Constants.SEARCH_TYPE_CATEGORY:
            case Constants.SEARCH_TYPE_GST:
                // Copies, so marking items selected does not change the screen's own objects;
                // types other than category and GST are dropped.
                list.addAll(copyOf(items));
                break;
            case Constants.SEARCH_TYPE_HSN:
                list.addAll(getHSNCodesList(appContext));
                break;
        }
        for (Object item : list) {
            // Only the map's keys matter: a map holding "12" marks the item whose selectionId is
            // 12.
            setSelected(item, selectedIds != null && selectedIds.containsKey(selectionId(item)));
        }
        return list;
    }

    /** The ids of the selected items, each followed by a comma ("12,15,"); "" when none. */
    public String getSelectionListIDs(int searchType, ArrayList<?> items) {
        StringBuilder ids = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (isSelected(item)) {
                    // Every id is followed by a comma, so two items give "12,15,".
                    ids.append(selectionId(item)).append(",");
                }
            }
        }
        return ids.toString();
    }

    /** Dealer ids as "12,15,". */
    public String getDealerIds(ArrayList<Integer> dealerIds) {
        StringBuilder ids = new StringBuilder();
        if (dealerIds != null) {
            for (Integer id : dealerIds) {
                ids.append(id).append(",");
            }
        }
        return ids.toString();
    }

    /** The dealers of the user's hierarchy, none selected, by name. */
    public ArrayList<DealerModel> getDealersListReports(Context ctx) {
        ArrayList<DealerModel> dealers = new ArrayList<>();
        // Every dealer row in the provider, ordered by Name ignoring case.
        Cursor c = ctx.getContentResolver().query(TblDealers.BASE_CONTENT_URI, null, null, null, "Name COLLATE NOCASE ASC");
        if (c != null) {
            while (c.moveToNext()) {
                DealerModel dealer = new DealerModel();
                dealer.setDealerID(c.getString(c.getColumnIndex(TblDealers.DEALER_ID)));
                dealer.setDealerCode(c.getString(c.getColumnIndex(TblDealers.DEALER_CODE)));
                // A null or "null" location becomes "", then upper-cased like the name.
                dealer.setLocation(stringValueToSave(c.getString(c.getColumnIndex(TblDealers.LOCATION))).toUpperCase());
                dealer.setName(stringValueToSave(c.getString(c.getColumnIndex(TblDealers.NAME))).toUpperCase());
                dealer.setSelected(false);
                dealers.add(dealer);
            }
            c.close();
        }
        return dealers;
    }

    /** The parts and their descriptions kept for the part selection. */
    public ArrayList<Object> getPartsAndDescriptionData(Context ctx) {
        ArrayList<Object> parts = new ArrayList<>();
        Cursor c = ctx.getContentResolver().query(TblPartsAndDetail.BASE_CONTENT_URI, null, null, null, "PartNumber");
        if (c != null) {
            while (c.moveToNext()) {
                PartsAndDescriptionModel part = new PartsAndDescriptionModel();
                part.setPartNo(c.getString(c.getColumnIndex("PartNumber")));
                // A missing description is stored as "" so the list never shows "null".
                part.setPartDescription(stringValueToSave(c.getString(c.getColumnIndex("PartDescription"))));
                part.setSelected(false);
                parts.add(part);
            }
            c.close();
        }
        return parts;
    }

    /** The HSN codes (with their GST rate) kept for the HSN selection. */
    public ArrayList<Object> getHSNCodesList(Context ctx) {
        ArrayList<Object> codes = new ArrayList<>();
        Cursor c = ctx.getContentResolver().query(TblHSNCodeAndGst.BASE_CONTENT_URI, null, null, null, "HSNCode");
        if (c != null) {
            while (c.moveToNext()) {
                HSNCodeModel code = new HSNCodeModel();
                // The row's _id is the id selectionId returns for HSN codes.
                code.setHsnCodeId(c.getInt(c.getColumnIndex("_id")));
                code.setHsnCode(c.getString(c.getColumnIndex("HSNCode")));
                code.setHsnGST(c.getInt(c.getColumnIndex("GST")));
                code.setSelected(false);
                codes.add(code);
            }
            c.close();
        }
        return codes;
    }

    private List<ModelModel> getModels(Context ctx) {
        List<ModelModel> models = new ArrayList<>();
        Cursor c = ctx.getContentResolver().query(TblModels.BASE_CONTENT_URI, null, null, null, "Name COLLATE NOCASE ASC");
        if (c != null) {
            while (c.moveToNext()) {
                ModelModel model = new ModelModel();
                model.setModelId(c.getInt(c.getColumnIndex("ModelId")));
                // Names are upper-cased so they sort and show like the dealer list.
                model.setModelName(stringValueToSave(c.getString(c.getColumnIndex("Name"))).toUpperCase());
                models.add(model);
            }
            c.close();
        }
        return models;
    }

    private List<BranchModel> getBranches(Context ctx) {
        List<BranchModel> branches = new ArrayList<>();
        // No sort order is passed, so rows come in the provider's default order.
        Cursor c = ctx.getContentResolver().query(TblDealerBranches.BASE_CONTENT_URI, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                BranchModel branch = new BranchModel();
                branch.setBranchID(c.getInt(c.getColumnIndex("BRANCH_ID")));
                branch.setBranchCode(c.getString(c.getColumnIndex("BRANCH_CODE")));
                branch.setBranchLocation(stringValueToSave(c.getString(c.getColumnIndex("LOCATION"))).toUpperCase());
                branch.setBranchName(stringValueToSave(c.getString(c.getColumnIndex("BRANCH_NAME"))).toUpperCase());
                branches.add(branch);
            }
            c.close();
        }
        return branches;
    }

    private List<VillageModel> getVillages(Context ctx) {
        List<VillageModel> villages = new ArrayList<>();
        Cursor c = ctx.getContentResolver().query(TblVillages.BASE_CONTENT_URI, null, null, null, "VILLAGE_NAME");
        if (c != null) {
            while (c.moveToNext()) {
                VillageModel village = new VillageModel();
                village.setVillageId(c.getLong(c.getColumnIndex("VILLAGE_ID")));
                // A missing village name becomes "" before upper-casing.
                village.setVillageName(stringValueToSave(c.getString(c.getColumnIndex("VILLAGE_NAME"))).toUpperCase());
                villages.add(village);
            }
            c.close();
        }
        return villages;
    }

    /** Salesmen (by their salesman id) and sales managers (by their manager id). */
    private List<EmployeeModel> getSalesmen(Context ctx) {
        List<EmployeeModel> employees = new ArrayList<>();
        // Salesmen first, then sales managers, each sorted by name; their ids come from different
        // columns.
        addEmployees(ctx, employees, R.string.KEY_ROLE_Salesman, "SALMAN_ID");
        addEmployees(ctx, employees, R.string.KEY_ROLE_Sales_Manager, "SALMGR_ID");
        return employees;
    }

    private void addEmployees(Context ctx, List<EmployeeModel> employees, int roleKey, String idColumn) {
        // The Role value is the role key string, bound as a selection argument.
        Cursor c = ctx.getContentResolver().query(TblEmployees.BASE_CONTENT_URI, null, "Role = ? ",
                new String[]{ctx.getString(roleKey)}, "Name");
        if (c != null) {
            while (c.moveToNext()) {
                EmployeeModel employee = new EmployeeModel();
                // The id column depends on the role, so salesmen and managers share one
                // EmployeeModel field.
                employee.setEmployeeId(c.getLong(c.getColumnIndex(idColumn)));
                employee.setNAME(stringValueToSave(c.getString(c.getColumnIndex("Name"))).toUpperCase());
                employees.add(employee);
            }
            c.close();
        }
    }

    private List<StatusModel> getEnquiryStatuses(Context ctx) {
        List<StatusModel> statuses = new ArrayList<>();
        String[] names = ctx.getResources().getStringArray(R.array.arrEnquiries);
        String[] codes = ctx.getResources().getStringArray(R.array.arrEnquiriesCodes);
        // Names and codes are paired by index, and the loop stops at the shorter array.
        for (int i = 0; i < names.length && i < codes.length; i++) {
            StatusModel status = new StatusModel();
            status.setStatusName(names[i]);
            status.setStatusCode(codes[i]);
            statuses.add(status);
        }
        return statuses;
    }

    /** Fresh copies of the categories or GST rates a screen passed in. */
    private List<Object> copyOf(ArrayList<?> items) {
        List<Object> copies = new ArrayList<>();
        if (items == null) {
            return copies;
        }
        for (Object item : items) {
            // Only the fields shown here are copied, plus the selection flag that getSelectionList
            // sets afterwards.
            if (item instanceof CategoryModel) {
                CategoryModel category = new CategoryModel();
                category.setCategoryId(((CategoryModel) item).getCategoryId());
                category.setCustomerSalesCode(((CategoryModel) item).getCustomerSalesCode());
                copies.add(category);
            } else if (item instanceof GSTModel) {
                GSTModel gst = new GSTModel();
                gst.setGstId(((GSTModel) item).getGstId());
                gst.setGstName(((GSTModel) item).getGstName());
                copies.add(gst);
            }
        }
        return copies;
    }

    /** The id a selection screen returns for an item (as SelectionActivity writes it). */
    private String selectionId(Object item) {
        // Both getSelectionList and getSelectionListIDs use these ids, so a change here changes
        // which items come back selected and what is sent.
        if (item instanceof ModelModel) return String.valueOf(((ModelModel) item).getModelId());
        if (item instanceof DealerModel) return ((DealerModel) item).getDealerID();
        if (item instanceof BranchModel) return String.valueOf(((BranchModel) item).getBranchID());
        if (item instanceof VillageModel) return String.valueOf(((VillageModel) item).getVillageId());
        if (item instanceof EmployeeModel) return String.valueOf(((EmployeeModel) item).getEmployeeId());
        if (item instanceof PartsAndDescriptionModel) return ((PartsAndDescriptionModel) item).getPartNo();
        if (item instanceof StatusModel) return ((StatusModel) item).getStatusCode();
        if (item instanceof CategoryModel) return String.valueOf(((CategoryModel) item).getCategoryId());
        if (item instanceof GSTModel) return String.valueOf(((GSTModel) item).getGstId());
        if (item instanceof HSNCodeModel) return String.valueOf(((HSNCodeModel) item).getHsnCodeId());
        // Types not listed fall back to String.valueOf.
        return String.valueOf(item);
    }

    private boolean isSelected(Object item) {
        if (item instanceof ModelModel) return ((ModelModel) item).isSelected();
        if (item instanceof DealerModel) return ((DealerModel) item).isSelected();
        if (item instanceof BranchModel) return ((BranchModel) item).isSelected();
        if (item instanceof VillageModel) return ((VillageModel) item).isSelected();
        if (item instanceof EmployeeModel) return ((EmployeeModel) item).isSelected();
        if (item instanceof PartsAndDescriptionModel) return ((PartsAndDescriptionModel) item).isSelected();
        if (item instanceof StatusModel) return ((StatusModel) item).isSelected();
        if (item instanceof CategoryModel) return ((CategoryModel) item).isSelected();
        if (item instanceof GSTModel) return ((GSTModel) item).isSelected();
        if (item instanceof HSNCodeModel) return ((HSNCodeModel) item).isSelected();
        // Types not listed never count as selected.
        return false;
    }

    private void setSelected(Object item, boolean selected) {
        // Types not listed are left untouched.
        if (item instanceof ModelModel) ((ModelModel) item).setSelected(selected);
        else if (item instanceof DealerModel) ((DealerModel) item).setSelected(selected);
        else if (item instanceof BranchModel) ((BranchModel) item).setSelected(selected);
        else if (item instanceof VillageModel) ((VillageModel) item).setSelected(selected);
        else if (item instanceof EmployeeModel) ((EmployeeModel) item).setSelected(selected);
        else if (item instanceof PartsAndDescriptionModel) ((PartsAndDescriptionModel) item).setSelected(selected);
        else if (item instanceof StatusModel) ((StatusModel) item).setSelected(selected);
        else if (item instanceof CategoryModel) ((CategoryModel) item).setSelected(selected);
        else if (item instanceof GSTModel) ((GSTModel) item).setSelected(selected);
        else if (item instanceof HSNCodeModel) ((HSNCodeModel) item).setSelected(selected);
    }
}
