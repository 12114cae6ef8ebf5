/*
 * Shows a modal alert from a custom layout, with an optional title and either one button or a
 * negative/positive pair. The constructors only store the texts, the listener and the ids, and
 * onCreate binds them to the views when the dialog is first shown. A button press reports to the
 * listener with the stored CALLBACK_ID, plus PASSED_ID when the second constructor was used, and
 * then dismisses the dialog.
 */
package com.beltatix.cdms.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;

public class CustomAlertDialogUtils extends Dialog implements android.view.View.OnClickListener {

    Activity mAct;
    Button btnNeutral, btnNegative, btnPositive;
    TextView txtMessage, txtTitle;
    LinearLayout llDoubleButtons, llSingleButton, llAlert;
    /**
     * CALLBACK_ID is handed back unchanged with every click, so a listener serving several dialogs
     * can tell which one answered; PASSED_ID is echoed back only when hasID is true.
     */
    int CALLBACK_ID = 0, PASSED_ID = 0;
    // true when the caller supplied PASSED_ID and expects it back in the callback
    boolean hasID = false;

    Context mCtx;
    InterfaceAlertDismiss mListener;

    String msg, title, positiveBtnText, negativeBtnText;
    Utilities utils;

    public CustomAlertDialogUtils(Context context) {
        super(context);
    }

    /**
     * Clicks use the two-argument listener callback; PASSED_ID stays 0 and is never reported.
     */
    public CustomAlertDialogUtils(Context context, InterfaceAlertDismiss listener, String msg, String title,
                                  String positiveBtnText,
                                  String negativeBtnText,
                                  int CALLBACK_ID) {
        super(context);

        this.mCtx = context;
        mListener = listener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = CALLBACK_ID;
        hasID = false;
    }

    /**
     * Same as the previous constructor, but it sets hasID, so every click uses the three-argument
     * callback form carrying PASSED_ID.
     */
    public CustomAlertDialogUtils(Context context, InterfaceAlertDismiss listener, String msg, String title,
                                  String positiveBtnText,
                                  String negativeBtnText,
                                  int CALLBACK_ID, int PASSED_ID) {
        super(context);

        this.mCtx = context;
        mListener = listener;
        this.msg = msg;
        this.title = title;
        this.positiveBtnText = positiveBtnText;
        this.negativeBtnText = negativeBtnText;
        this.CALLBACK_ID = CALLBACK_ID;
        this.PASSED_ID = PASSED_ID;
        hasID = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_layout);
        // With both cancel paths off, back presses and outside touches leave the dialog open. The
        // user closes it through a button, and each button calls the listener before dismissing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Clearing the default window background leaves only the layout's own drawing visible. The
        // width is set to full screen after setContentView so that it overrides the theme's
        // default dialog size.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnNeutral = (Button) findViewById(R.id.btnNeutral);
        btnNegative = (Button) findViewById(R.id.btnNegative);
        btnPositive = (Button) findViewById(R.id.btnPositive);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        llDoubleButtons = (LinearLayout) findViewById(R.id.llDoubleButtons);
        llSingleButton = (LinearLayout) findViewById(R.id.llSingleButton);
        llAlert = (LinearLayout) findViewById(R.id.llAlert);

        btnNeutral.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

        utils = Utilities.getInstance(mCtx);
        txtTitle.setText(title);
        txtMessage.setText(msg);

        // TextUtils.isEmpty treats null and "" alike, so passing either one hides the title row.
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
        }

        // An empty or null negative text selects the single-button row and puts the positive text
        // on btnNeutral; otherwise both texts go on the two-button row. Example: ("OK", null)
        // shows one OK button, while ("Yes", "No") shows No and Yes side by side.
        if (TextUtils.isEmpty(negativeBtnText)) {
            llDoubleButtons.setVisibility(View.GONE);
            llSingleButton.setVisibility(View.VISIBLE);
            btnNeutral.setText(positiveBtnText);
        } else {
            llDoubleButtons.setVisibility(View.VISIBLE);
            llSingleButton.setVisibility(View.GONE);
            btnNegative.setText(negativeBtnText);
            btnPositive.setText(positiveBtnText);
        }
    }

    @Override
    public void onClick(View v) {
        // The boolean is true only for btnNegative. Positive and neutral both send false, and only
        // one of those two is visible at a time, given the choice made in onCreate.
        switch (v.getId()) {
            case R.id.btnNegative:
                if (hasID) {
                    mListener.onButtonClick(true, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(true, CALLBACK_ID);
                }
                // Dismissing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
                break;
            case R.id.btnPositive:
                if (hasID) {
                    mListener.onButtonClick(false, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(false, CALLBACK_ID);
                }
                dismiss();
                break;
            case R.id.btnNeutral:
                if (hasID) {
                    mListener.onButtonClick(false, CALLBACK_ID, PASSED_ID);
                } else {
                    mListener.onButtonClick(false, CALLBACK_ID);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
