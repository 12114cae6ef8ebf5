/*
 * Shows a dialog with "send as email" and "download" entries and passes the chosen action to the
 * report fragment that fills mainContainer. onCreateView captures that fragment once, and onClick
 * sends makeSendMail or makeDownload to it by checking for three report types in turn. If the
 * fragment is none of these, or no fragment is present, a click does nothing.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.R;

public class SendDownloadDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView txtSendAsEmail, txtDownload;
    Fragment fragment;
    LayoutInflater inflater;

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so its window spans the full width and its height fits
        // the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_download_fragment, container, false);
        // Captured once, when the view is created; a later change to mainContainer is not seen,
        // and a null result fails every instanceof check below.
        fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        txtSendAsEmail = view.findViewById(R.id.txtSendAsEmail);
        txtDownload = view.findViewById(R.id.txtDownload);

        txtSendAsEmail.setOnClickListener(this);
        txtDownload.setOnClickListener(this);

        // Lets a back press or a touch outside close the dialog without choosing.
        setCancelable(true);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txtSendAsEmail) {
            // Acts only while the dialog is still attached, so a late click after detaching is
            // ignored.
            if (isAdded()) {

                if (fragment instanceof MyLeadsPagerFragment) {
                    ((MyLeadsPagerFragment) fragment).makeSendMail();
                } else if (fragment instanceof EnquiryFollowUpReport) {
                    ((EnquiryFollowUpReport) fragment).makeSendMail();
                } else if (fragment instanceof WarrantyClaimsReportFragment) {
                    ((WarrantyClaimsReportFragment) fragment).makeSendMail();
                }
            }
        } else if (id == R.id.txtDownload) {
            // Same attachment guard as the email branch, with the same three report types checked
            // in the same order.
            if (isAdded()) {
                if (fragment instanceof MyLeadsPagerFragment) {
                    ((MyLeadsPagerFragment) fragment).makeDownload();
                } else if (fragment instanceof EnquiryFollowUpReport) {
                    ((EnquiryFollowUpReport) fragment).makeDownload();
                } else if (fragment instanceof WarrantyClaimsReportFragment) {
                    ((WarrantyClaimsReportFragment) fragment).makeDownload();
                }
            }
        }
    }
}
