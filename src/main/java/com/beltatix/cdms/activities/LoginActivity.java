/*
 * Drives sign-in: the user enters an email or phone number and a password, the credentials are
 * posted to the login URL, and a successful reply carrying an OTP opens OTPActivity. When that
 * screen returns RESULT_OK, the reply's Data object kept in jsonData is written by a background
 * task into local SQLite tables and shared preferences. The user then picks a role in a dialog
 * when several roles came back, or goes straight to MainActivity. A credentials hint picker can
 * fill the username with the device's phone number, and an SMS retriever plus a broadcast receiver
 * capture OTPs from incoming messages for the OTP screen. Two runtime receivers, registered during
 * setup and unregistered in onDestroy, show an upgrade prompt and store an OTP preference.
 */
package com.beltatix.cdms.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.beltatix.cdms.AppSignatureHelper;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.database.CDMSAppDb;
import com.beltatix.cdms.database.TblLanguages;
import com.beltatix.cdms.database.TblUserDetails;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.RoleSelectionInterface;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for several callbacks: the login web-service reply, the username
 * field's drawable tap, alert button presses, permission results and the role chosen in the role
 * dialog.
 */
public class LoginActivity extends BaseCompatActivity implements WebServiceCallback, DrawableClickListener, InterfaceAlertDismiss, InterfacePermissionRequester, RoleSelectionInterface {
    Button btnNext;
      CustomEditText edtUsername, edtPassword;
    TextView txtForgetPassword;
    /**
     * OTP from the server's login reply, forwarded to OTPActivity for checking.
     */
    String otpString;
    /**
     * Request code for OTPActivity; it differs from RC_PHONE_HINT (1), so onActivityResult can
     * tell the two results apart.
     */
    final int ACTIVITY_REQUEST_ID_OTP = 0;
    Context ctx;
    /**
     * Tag passed to serviceCalls and matched again in onServiceResponse to recognise the login
     * reply.
     */
    final int LOGIN_USER_CALLBACK = 0;
    /**
     * Tag sent with the blocked-permission alert and matched in onButtonClick to open the
     * permission screen.
     */
    final int ALERT_PERMISSION_CALLBACK = 0;
    /**
     * Tag sent with the upgrade alert and matched in onButtonClick to open the app store.
     */
    final int ALERT_UPGRADE_MESSAGE_CALLBACK = 4;
    final int PERMISSION_READ_SMS_CALLBACK = 0;
    /**
     * Set by validateDetails from whether the username lacks an '@', then passed to OTPActivity.
     */
    private boolean isNumber = false;
    Utilities utils;
    /**
     * Data object from a successful login reply; kept until OTPActivity returns, then handed to
     * insertionLoader for saving.
     */
    JSONObject jsonData;
    /**
     * Role codes filled by saveDetails on the worker thread and read in onPostExecute to decide
     * whether a role dialog is needed.
     */
    ArrayList<String> listRoles;
    PermissionRequesterUtils permissionUtil;
    /**
     * Credentials-API client used only to show the phone-number hint picker; disconnected in
     * onPause.
     */
    GoogleApiClient apiClient;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initVariable() {
        // ctx and utils must be set before initViews runs, because initViews calls utils and
        // saveDetails later stores preferences through ctx.
        ctx = this;
        utils = Utilities.getInstance(this);
        permissionUtil = new PermissionRequesterUtils(this, this);
        initViews();
        setUpgradeReceiver();
    }

    private void initViews() {
        utils.obtainFirebaseToken(this);
        btnNext = (Button) findViewById(R.id.btnNext);
        edtUsername = (CustomEditText) findViewById(R.id.edtUsername);
        edtPassword = (CustomEditText) findViewById(R.id.edtPassword);

        txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        btnNext.setOnClickListener(this);
        edtUsername.setDrawableClickListener(this);
        // The password field clears on any drawable tap, whereas the username listener below
        // clears only for the RIGHT drawable.
        edtPassword.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawablePosition target) {
                edtPassword.getText().clear();
            }
        });
        smsRetrieverClient = SmsRetriever.getClient(this);
        // Starts listening for an SMS addressed to this app; a match arrives as
        // SMS_RETRIEVED_ACTION and is parsed by SmsRetreiverRecever.
        smsRetrieverClient.startSmsRetriever();
        txtForgetPassword.setOnClickListener(this);
        AppSignatureHelper appSignature = new AppSignatureHelper(this);
        appSignature.getAppSignatures();

        // Runs last, once the views exist, because the hint result is written into edtUsername.
        requestHint();
    }

    @Override
    public void callbackRoleSelection(String selectedRole) {
        gotoHome();
    }

    /**
     * Marks the user as logged in, stores the trimmed username Base64-encoded under AUTH, and
     * opens MainActivity. finish() removes this screen, so Back from the home screen does not
     * return to login. This is distinct from goToHome, which first saves the login data.
     */
    private void gotoHome() {
        utils.addPreferenceBoolean(LoginActivity.this, Preferences.IS_LOGGED_IN.name(), true);
        utils.addPreference(this, Preferences.AUTH.name(), utils.convertToBase64(edtUsername.getText().toString().trim()));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * OTP parsed from an SMS. It is static so the static receiver can write it without an activity
     * instance, and it stays empty until a message is parsed.
     */
    private static String strOTP = "";

    public static void setOTP(String OTP) {
        strOTP = OTP;
    }

    SmsRetrieverClient smsRetrieverClient;

    /**
     * Static nested receiver, so it holds no reference to a LoginActivity; it hands its result
     * back only through the static strOTP.
     */
    public static class SmsRetreiverRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The status extra tells whether a message was retrieved or the retriever's wait
                // ran out.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents; the OTP follows the first ", " and ends at the next space
                        try {
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // For example, in "Your code, 123456 is valid" the comma is at index
                            // 9, so startIndex is 11. The next space is at 17, and substring(11,
                            // 17) gives "123456".
                            int startIndex = message.indexOf(',') + 2;
                            int endIndex = message.indexOf(' ', startIndex);
                            String otp = message.substring(startIndex, endIndex);
                            setOTP(otp);
                        } catch (Exception e) {
                            // A message without a following space makes endIndex -1 and substring
                            // throw; the exception is only logged, and strOTP keeps its earlier
                            // value.
                            e.printStackTrace();
                        }
                        break;
                    // On timeout nothing changes; the OTP screen then gets whatever strOTP already
                    // held.
                    case CommonStatusCodes.TIMEOUT:
                        break;
                }
            }
        }
    }


    /**
     * enableAutoManage ties the client's connection to this activity. Once connected, the
     * phone-number hint picker opens, and the chosen credential comes back through
     * onActivityResult under RC_PHONE_HINT. Connection failures and suspensions are ignored, so
     * the user can still type the number by hand.
     */
    private void requestHint() {
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .enableAutoManage(this,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                            }
                        })
                .build();
        apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Checks the connection again before asking for the picker intent, which needs a
                // connected client.
                if (apiClient.isConnected()) {
                    //start intent
                    HintRequest hintRequest = new HintRequest.Builder()
                            .setPhoneNumberIdentifierSupported(true)
                            .build();

                    PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
                    try {
                        startIntentSenderForResult(intent.getIntentSender(),
                                RC_PHONE_HINT, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

    }

    /**
     * Request code for the hint picker; it must differ from ACTIVITY_REQUEST_ID_OTP (0).
     */
    final int RC_PHONE_HINT = 1;

    @Override
    public void onClick(View view) {
        // Lets the base activity handle the click first, then hides the keyboard before any
        // action.
        super.onClick(view);
        utils.showHideKeyboard(this, false);
        switch (view.getId()) {
            case R.id.btnNext:
                // A login request is sent only when the username passes validation; otherwise
                // validateDetails has already shown a snackbar.
                if (validateDetails()) {
                    initLogin();
                }
                break;

            case R.id.txtForgetPassword:
                goToForgotPswd();
                break;
        }

    }

    @Override
    public void onEditTextDrawableClick(DrawablePosition target) {

        // Only the right-hand drawable clears the username; other positions are ignored.
        switch (target) {
            case RIGHT:
                edtUsername.getText().clear();
                break;
        }
    }


    /**
     * AUTH is stored before the request is sent. The reply arrives in onServiceResponse tagged
     * LOGIN_USER_CALLBACK.
     */
    private void initLogin() {
        utils.addPreference(this, Preferences.AUTH.name(), utils.convertToBase64(edtUsername.getText().toString().trim()));
        utils.serviceCalls(this, getResources().getString(R.string.LOGIN_URL), 1, getJsonRequest(), true, LOGIN_USER_CALLBACK, this, "");
    }

    /**
     * Builds the login body from the trimmed username and password, the stored device token (an
     * empty string when none is saved), the current time as StartDate, an empty EndDate, and
     * IsOTPSend set to true.
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.Username.name(), edtUsername.getText().toString().trim());
            jsonObject.put(JsonTags.Password.name(), edtPassword.getText().toString().trim());
            jsonObject.put(JsonTags.DeviceToken.name(), utils.getPreference(this, Preferences.DEVICE_TOEKN.name(), ""));
            jsonObject.put(JsonTags.DeviceType.name(), "2");
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.getInstance(this);
            // StartDate is the device's current date and time in the server's date-time format.
            jsonObject.put(JsonTags.StartDate.name(), dateTimeFormatter.getCurrentDate(dateTimeFormatter.SERVER_DATETIME_FORMAT));
            jsonObject.put(JsonTags.EndDate.name(), "");
            jsonObject.put(JsonTags.IsOTPSend.name(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void goToForgotPswd() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * An empty username fails first. After that, an '@' sends the input to email validation;
     * anything else is checked as a phone number. Either failure shows the VALIDATION_PHONE
     * message, and isNumber is recorded for the OTP screen.
     */
    private boolean validateDetails() {
        if (TextUtils.isEmpty(edtUsername.getText().toString().trim())) {
            utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_EMPTY_USERNAME), true);
            return false;
        }
        if (edtUsername.getText().toString().trim().contains("@")) {
            isNumber = false;
            if (!utils.validateEmail(edtUsername.getText().toString().trim())) {
                utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_PHONE), false);
                return false;
            }
        } else {
            isNumber = true;
            if (!utils.validatePhoneNumber(this, edtUsername.getText().toString().trim())) {
                utils.showSnackBar(this, getResources().getString(R.string.VALIDATION_PHONE), false);
                return false;
            }
        }
        return true;
    }


    /**
     * Stops auto-management and disconnects the hint client only when it exists and is connected;
     * any error while doing so is logged and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (apiClient != null)
                if (apiClient.isConnected()) {
                    apiClient.stopAutoManage(this);
                    apiClient.disconnect();
                }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Passes the server OTP and the SMS-parsed OTP together, along with the username and isNumber.
     * The SMS value may still be empty if no message was parsed. The result returns under
     * ACTIVITY_REQUEST_ID_OTP.
     */
    private void initOTPValidation(String strOTP) {
        Intent intentOtp = new Intent(this, OTPActivity.class);
        intentOtp.putExtra(Extras.OTP.name(), strOTP);
        intentOtp.putExtra(Extras.OTP_SMS.name(), LoginActivity.strOTP);
        intentOtp.putExtra(Extras.USERNAME.name(), edtUsername.getText().toString().trim());
        intentOtp.putExtra(Extras.isNumber.name(), isNumber);
        startActivityForResult(intentOtp, ACTIVITY_REQUEST_ID_OTP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, so a cancelled OTP screen or a dismissed hint picker changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case ACTIVITY_REQUEST_ID_OTP:
                    // A confirmed OTP starts saving the login data kept in jsonData.
                    goToHome();
                    break;
                case RC_PHONE_HINT:
                    // The picked phone number is carried in the Credential's id.
                    Credential credentialData = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credentialData != null) {

                        // the id starts with a country code prefix, which is dropped to keep the number
                        String data1 = credentialData.getId();
                        if (data1 != null) {
                            int startIndex = 3;
                            // The first three characters are removed; for example, a 13-character
                            // id leaves 10 characters in the username field.
                            data1 = data1.substring(startIndex);
                            edtUsername.setText(data1);
                        }
                    }
                    break;
            }
        }
    }

    private void setEmailSpinner() {
    }

    /**
     * Saves jsonData off the UI thread; navigation happens in insertionLoader.onPostExecute.
     */
    private void goToHome() {
        new insertionLoader().execute(jsonData);

    }

    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callback) {
        // If the call itself failed, the response text is shown to the user as is.
        if (isSuccess) {

            try {
                if (callback == LOGIN_USER_CALLBACK) {
                    if (
                            !TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // A true Status moves on to the OTP step; a false one shows the server's
                        // Message.
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            // Kept so it can be saved after OTPActivity returns successfully.
                            jsonData = jsonObject.getJSONObject(JsonTags.Data.name());
                            otpString = jsonData.getString(JsonTags.OTP.name());
                            if (otpString != null) {
                                initOTPValidation(otpString);
                            }
                        } else {
                            utils.showSnackBar(this, jsonObject.getString(JsonTags.Message.name()), true);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing Status, Data or OTP key, shows the raw
                // response in a snackbar.
                utils.showSnackBar(this, response, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(this, response, true);
        }
    }

    /**
     * Runs saveDetails on a worker thread with a blocking progress dialog, then routes by result:
     * several roles open the role dialog, otherwise the app goes home. A failed save shows a
     * server-error snackbar.
     */
    public class insertionLoader extends AsyncTask<JSONObject, Void, Boolean> {
        ProgressDialog bar;

        @Override
        protected Boolean doInBackground(JSONObject... json) {
            return saveDetails(json[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No progress dialog is created when the application context is unavailable.
            if (getApplicationContext() == null) return;
            bar = new ProgressDialog(LoginActivity.this);
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (bar.isShowing())
                bar.dismiss();
            if (result) {
                // Several roles open a selection dialog, which calls back into
                // callbackRoleSelection; zero or one role goes home directly.
                if (listRoles.size() > 1) {
                    utils.showRoleDialog(LoginActivity.this, true, LoginActivity.this, listRoles);
                } else {
                    gotoHome();
                }

            } else {
                utils.showSnackBar(LoginActivity.this, getResources().getString(R.string.ServerError), true);
            }
        }
    }

    /**
     * Replaces the whole language table in one transaction. A JSONException leaves the transaction
     * unmarked, so endTransaction rolls back the delete as well, and the old rows survive.
     */
    private void saveLanguageList(JSONArray arrayLang) {
        CDMSAppDb appDb = new CDMSAppDb(this);
        SQLiteDatabase db = appDb.returnDB();
        db.beginTransaction();
        db.delete("TblLanguages", null, null);
        SQLiteStatement stmt = db.compileStatement("Insert into TblLanguages ( LanguageId , Name ) values(?, ?)");
        try {
            try {
                for (int j = 0; j < arrayLang.length(); j++) {
                    JSONObject objLang = arrayLang.getJSONObject(j);

                    stmt.bindLong(1, objLang.getInt(JsonTags.LanguageId.name()));
                    stmt.bindString(2, objLang.getString(JsonTags.Name.name()));
                    stmt.execute();
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Runs on the insertionLoader worker thread. First the user row is inserted through the
     * content provider, outside any transaction. Profile values then go into preferences, and the
     * role flag and role list are set. Finally models, employees, dealers, branches and languages
     * are written inside one SQLite transaction. Any missing JSON key or SQL error returns false.
     */
    public boolean saveDetails(JSONObject jsonData) {
        CDMSAppDb appDb = new CDMSAppDb(this);
        SQLiteDatabase db = appDb.returnDB();
        try {
            ContentValues valuesUser = new ContentValues();
            valuesUser.put("Email", utils.stringValueToSave(jsonData.getString(JsonTags.Email.name())));
            valuesUser.put("EmployeeID", jsonData.getString(JsonTags.Emp_Id.name()));
            valuesUser.put("Mobile", utils.stringValueToSave(jsonData.getString(JsonTags.Mobile.name())));
            valuesUser.put("Name", utils.stringValueToSave(jsonData.getString(JsonTags.Name.name())));
            valuesUser.put("UserRole", utils.stringValueToSave(jsonData.getString(JsonTags.UserRole.name())));
            valuesUser.put("DOB", utils.stringValueToSave(jsonData.getString(JsonTags.DOB.name())));
            valuesUser.put("DOJ", utils.stringValueToSave(jsonData.getString(JsonTags.DOJ.name())));
            valuesUser.put("LOCATION", utils.stringValueToSave(jsonData.getString(JsonTags.State.name())));
            // This insert goes through the content resolver and is not part of the transaction
            // begun below, so a later failure does not undo it.
            getContentResolver().insert(TblUserDetails.BASE_CONTENT_URI, valuesUser);

            db.beginTransaction();

            // These preference writes are not covered by the transaction, so they stay even when
            // the method later returns false.
            utils.addPreference(this, Preferences.EMPLOYEE_ID.name(), jsonData.getString(JsonTags.Emp_Id.name()));
            utils.addPreference(this, Preferences.USER_ROLE.name(), utils.stringValueToSave(jsonData.getString(JsonTags.UserRole.name())));
            utils.addPreference(this, Preferences.USER_NAME.name(), utils.stringValueToSave(jsonData.getString(JsonTags.Name.name())));
            utils.addPreference(this, Preferences.USER_NUMBER.name(), utils.stringValueToSave(jsonData.getString(JsonTags.Mobile.name())));
            utils.addPreference(this, Preferences.USER_EMAIL.name(), utils.stringValueToSave(jsonData.getString(JsonTags.Email.name())));
            utils.addPreference(this, Preferences.DHI_SESSION_KEY.name(), utils.stringValueToSave(jsonData.getString(JsonTags.SessionKey.name())));
            String role = utils.stringValueToSave(jsonData.getString(JsonTags.UserRole.name()));
            // IS_SALES_DASHBOARD is true only when the role matches one of the listed role keys.
            // The CEO key is compared case-sensitively; the others ignore case.
            if (role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_VP)) ||
                    role.equals(getString(R.string.KEY_ROLE_CEO)) ||
                    role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_ZH)) ||
                    role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_RH)) ||
                    role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_SH))
                    || role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_AM)) ||
                    role.equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_TM)) ||
                    role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
                utils.addPreferenceBoolean(this, Preferences.IS_SALES_DASHBOARD.name(), true);

            } else {
                utils.addPreferenceBoolean(this, Preferences.IS_SALES_DASHBOARD.name(), false);


            }
            // Only each role's Code is kept. The list is stored as a preference object and left in
            // listRoles for onPostExecute.
            JSONArray arrayUserRole = jsonData.getJSONArray(JsonTags.UserRolesList.name());

            listRoles = new ArrayList<>();
            for (int i = 0; i < arrayUserRole.length(); i++) {
                JSONObject objRole = arrayUserRole.getJSONObject(i);
                String strTitle = objRole.getString(JsonTags.Code.name());
                listRoles.add(strTitle);
            }
            utils.addPreferenceObject(ctx, Preferences.LIST_ROLES.name(), listRoles);
            // save models
            JSONArray arrayModel = jsonData.getJSONArray(JsonTags.TractorModelList.name());
            // Insert or Replace overwrites a row that conflicts on a unique key, so a repeated
            // login updates existing rows instead of failing.
            SQLiteStatement modelStatement = db.compileStatement("Insert or Replace into TblModels (ModelId, Name) values( ?,?)");
            for (int i = 0; i < arrayModel.length(); i++) {

                JSONObject objModel = arrayModel.getJSONObject(i);
                modelStatement.bindLong(1, objModel.getLong(JsonTags.ModelId.name()));
                modelStatement.bindString(2, objModel.getString(JsonTags.ModelName.name()));
                modelStatement.execute();

            }
// Save Employee hierarchy

            JSONArray arrayEmployee = jsonData.getJSONArray(JsonTags.EmployeeHierarchyNew.name());

            // The 18 placeholders are bound by position below, so each bind index must follow this
            // column order.
            SQLiteStatement stmtEmployee = db.compileStatement("Insert or Replace into TblEmployees (EmployeeID, Name, Role, VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID, ID_SRH, ID_CCH, ID_CEO, Location, MOBILE , ID_CM) values( ?, ?, ?, ?, ?, ?, ? ,? , ?, ?, ?, ?, ?, ? , ?, ?, ? ,?)");
            for (int i = 0; i < arrayEmployee.length(); i++) {

                JSONObject objEmployee = arrayEmployee.getJSONObject(i);
                stmtEmployee.bindLong(1, objEmployee.getLong(JsonTags.EmpID.name()));
                stmtEmployee.bindString(2, utils.stringValueToSave(objEmployee.getString(JsonTags.Name.name())));
                stmtEmployee.bindString(3, objEmployee.getString(JsonTags.Role.name()));
                stmtEmployee.bindLong(4, objEmployee.getLong(JsonTags.VPID.name()));
                stmtEmployee.bindLong(5, objEmployee.getLong(JsonTags.ZHID.name()));
                stmtEmployee.bindLong(6, objEmployee.getLong(JsonTags.RHID.name()));
                stmtEmployee.bindLong(7, objEmployee.getLong(JsonTags.SHID.name()));
                stmtEmployee.bindLong(8, objEmployee.getLong(JsonTags.AMID.name()));
                stmtEmployee.bindLong(9, objEmployee.getLong(JsonTags.TMID.name()));
                stmtEmployee.bindLong(10, objEmployee.getLong(JsonTags.ZSMID.name()));
                stmtEmployee.bindLong(11, objEmployee.getLong(JsonTags.SCCMID.name()));
                stmtEmployee.bindLong(12, objEmployee.getLong(JsonTags.CCMID.name()));
                stmtEmployee.bindLong(13, objEmployee.getLong(JsonTags.ServHId.name()));
                stmtEmployee.bindLong(14, objEmployee.getLong(JsonTags.CCHId.name()));
                stmtEmployee.bindLong(15, objEmployee.getLong(JsonTags.CEOId.name()));
                stmtEmployee.bindString(16, objEmployee.getString(JsonTags.Location.name()));
                stmtEmployee.bindString(17, objEmployee.getString(JsonTags.PhoneNumber.name()));
                stmtEmployee.bindString(18, objEmployee.getString(JsonTags.CMId.name()));

                stmtEmployee.execute();

            }

            //  Save Dealers

            JSONArray arrayDealers = jsonData.getJSONArray(JsonTags.DealerList.name());

            // Dealer rows use the same hierarchy ID columns as employees, plus the dealer code,
            // the address stored as Location, and the dealership type.
            SQLiteStatement stmtDealer = db.compileStatement("Insert or Replace into TblDealers (DealerId, Name, DealerCode, Location, VP_ID, ZH_ID, RH_ID, SH_ID, AM_ID, TM_ID, ZSM_ID, SCCM_ID, CCM_ID, ID_SRH, ID_CCH, ID_CEO, DEALERSHIP_TYPE , ID_CM) values( ?, ?, ?, ?, ?, ?, ? ,? , ?, ?, ?, ?, ?, ?, ?, ?, ?,?)");
            for (int i = 0; i < arrayDealers.length(); i++) {

                JSONObject objDealer = arrayDealers.getJSONObject(i);
                stmtDealer.bindLong(1, objDealer.getLong(JsonTags.DealerId.name()));
                stmtDealer.bindString(2, utils.stringValueToSave(objDealer.getString(JsonTags.DealershipName.name())));
                stmtDealer.bindString(3, objDealer.getString(JsonTags.DealerCode.name()));
                stmtDealer.bindString(4, utils.stringValueToSave(objDealer.getString(JsonTags.DealerAddress.name())));
                stmtDealer.bindLong(5, objDealer.getLong(JsonTags.VPId.name()));
                stmtDealer.bindLong(6, objDealer.getLong(JsonTags.ZHId.name()));
                stmtDealer.bindLong(7, objDealer.getLong(JsonTags.RHId.name()));
                stmtDealer.bindLong(8, objDealer.getLong(JsonTags.SHId.name()));
                stmtDealer.bindLong(9, objDealer.getLong(JsonTags.AMId.name()));
                stmtDealer.bindLong(10, objDealer.getLong(JsonTags.TMId.name()));
                stmtDealer.bindLong(11, objDealer.getLong(JsonTags.ZSMId.name()));
                stmtDealer.bindLong(12, objDealer.getLong(JsonTags.SCCMId.name()));
                stmtDealer.bindLong(13, objDealer.getLong(JsonTags.CCMId.name()));
                stmtDealer.bindLong(14, objDealer.getLong(JsonTags.ServHId.name()));
                stmtDealer.bindLong(15, objDealer.getLong(JsonTags.CCHId.name()));
                stmtDealer.bindLong(16, objDealer.getLong(JsonTags.CEOId.name()));
                stmtDealer.bindLong(17, objDealer.getLong(JsonTags.dealershipType.name()));
                stmtDealer.bindLong(18, objDealer.getLong(JsonTags.CMId.name()));

                stmtDealer.execute();

            }

            //  Save Branches

            JSONArray arrayBranches = jsonData.getJSONArray(JsonTags.BranchList.name());

            // The branch's Location value fills both the Name and the Location columns.
            SQLiteStatement stmtBranches = db.compileStatement("Insert or Replace into TblBranches (BranchId, Name, DealerCode, DealerId, Location) values( ?, ?, ?, ?, ?)");
            for (int i = 0; i < arrayBranches.length(); i++) {
                JSONObject objBranch = arrayBranches.getJSONObject(i);
                stmtBranches.bindLong(1, objBranch.getLong(JsonTags.BranchId.name()));
                stmtBranches.bindString(2, objBranch.getString(JsonTags.Location.name()));
                stmtBranches.bindString(3, objBranch.getString(JsonTags.DealerCode.name()));
                stmtBranches.bindLong(4, objBranch.getLong(JsonTags.DealerId.name()));
                stmtBranches.bindString(5, objBranch.getString(JsonTags.Location.name()));

                stmtBranches.execute();
            }
//        Save Languages
            SQLiteStatement stmtLang = db.compileStatement("Insert into TblLanguages ( LanguageId , Name ) values(?, ?)");
            JSONArray arrayLang = jsonData.getJSONArray(JsonTags.LanguageList.name());
            for (int j = 0; j < arrayLang.length(); j++) {
                JSONObject objLang = arrayLang.getJSONObject(j);
                stmtLang.bindLong(1, objLang.getInt(JsonTags.LanguageId.name()));
                stmtLang.bindString(2, objLang.getString(JsonTags.Name.name()));
                stmtLang.execute();
            }
            // Marking success before returning lets the finally block commit everything; without
            // it, endTransaction would roll back.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The inTransaction check covers failures that happen before beginTransaction, such as
            // a missing Email key.
            if (db.inTransaction())
                db.endTransaction();
            db.close();
        }

    }


    @Override
    public void onButtonClick(boolean isNegative, int requestFrom) {
        switch (requestFrom) {
            case ALERT_PERMISSION_CALLBACK:
                if (!isNegative) {
                    permissionUtil.openPermissionScreen(this);

                }
                break;
            case ALERT_UPGRADE_MESSAGE_CALLBACK:
                if (!isNegative) {
                    Utilities.getInstance(this).goToAppStore(this);
                }

                break;
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestFrom, int position) {

    }


    /**
     * Shows the upgrade message when UPGRADE_BROADCAST_ACTION arrives; its OK button is routed
     * through ALERT_UPGRADE_MESSAGE_CALLBACK.
     */
    private BroadcastReceiver receiverUpgrade = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.getInstance(LoginActivity.this).showAlert(LoginActivity.this, LoginActivity.this,
                    getResources().getString(R.string.UPGRADE_MESSAGE),
                    "", getResources().getString(R.string.OK), "", ALERT_UPGRADE_MESSAGE_CALLBACK);
        }
    };

    /**
     * Both receivers are registered here during initVariable. Field initializers have already run,
     * so receiverOTP is not null even though it is declared further down.
     */
    private void setUpgradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPGRADE_BROADCAST_ACTION");
        registerReceiver(receiverUpgrade, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("OTP_RECEIVED_BROADCAST_ACTION");
        registerReceiver(receiverOTP, intentFilter2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverUpgrade != null) {
            unregisterReceiver(receiverUpgrade);
            receiverUpgrade = null;
        }
        if (receiverOTP != null) {
            unregisterReceiver(receiverOTP);
            receiverOTP = null;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResult) {
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResult) {
        utils.showAlert(LoginActivity.this, LoginActivity.this, getResources().getString(R.string.NO_SMS_PERMISSION_MSG),
                "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        permissionUtil.onRequestPermissionsResult(requestCode, permission, grantResult);
    }


    /**
     * Stores the OTP carried in the broadcast's SMS_OTP extra under the SMS_OTP preference. This
     * is separate from the static strOTP filled by SmsRetreiverRecever.
     */
    private BroadcastReceiver receiverOTP = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            utils.addPreference(LoginActivity.this, Preferences.SMS_OTP.name(), intent
                    .getExtras().getString(Extras.SMS_OTP.name()));
        }
    };

}
