/*
 * Checks a one-time password against the expected value passed in by the caller. The intent
 * carries the expected OTP, the username shown in the "sent to" line, and an optional OTP taken
 * from SMS that pre-fills the field. On a match the activity sets RESULT_OK and finishes.
 * Otherwise it shows a validation snackbar and stays open.
 */
package com.beltatix.cdms.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.utils.Utilities;

/**
 * Asks for the OTP that LoginActivity received from the server; answers RESULT_OK when it matches.
 */
public class OTPActivity extends BaseCompatActivity {

    CustomEditText edtOtp;
    Button btnVerify;
    TextView txtOtpSentTo;
    /**
     * Expected OTP from the intent; if it is missing or empty, no input can ever match.
     */
    String otp;
    Utilities utils;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_otp);
    }

    @Override
    protected void initVariable() {
        utils = Utilities.getInstance(this);
        otp = getIntent().getStringExtra(Extras.OTP.name());
        edtOtp = (CustomEditText) findViewById(R.id.edtOtp);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        txtOtpSentTo = (TextView) findViewById(R.id.txtOtpSentTo);
        txtOtpSentTo.setText(getString(R.string.OTP_SENT_TO, getIntent().getStringExtra(Extras.USERNAME.name())));
        String smsOtp = getIntent().getStringExtra(Extras.OTP_SMS.name());
        // Only a non-empty SMS value pre-fills the field; the user still has to press verify.
        if (!TextUtils.isEmpty(smsOtp)) {
            edtOtp.setText(smsOtp);
        }
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnVerify) {
            utils.showHideKeyboard(this, false);
            // Input is trimmed, so " 1234 " matches "1234". The comparison is exact and
            // case-sensitive. An empty expected OTP fails even against empty input.
            if (!TextUtils.isEmpty(otp) && otp.equals(edtOtp.getText().toString().trim())) {
                setResult(RESULT_OK);
                finish();
            } else {
                utils.showSnackBar(this, getString(R.string.VALIDATION_OTP), true);
            }
        }
    }
}
