/*
 * Builds the settings screen: the layout is inflated once and cached, then the app version is
 * shown, the data-abb switch is set from its stored preference and the server URL row is shown or
 * hidden based on the BASE_URL string. Toggling the switch writes its new state back to that same
 * preference through onCheckedChanged, and onResume sets up the shared title bar.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Cached root view; initUI inflates only while it is null, but initViews still runs on every
     * call and rebinds the views to the same hierarchy.
     */
    private View view;

    Utilities utils;
    TextView txtAppVersion, txtAppServerURL;
    SwitchCompat switchDataAbb;
    LinearLayout llAppServer, serverURLDivider;
    DateTimeFormatter formatter;

    /*
     * Initialise UI views here
     * */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (null == view) {
            view = inflater.inflate(R.layout.layout_settings_fragment, null);
            if (null == utils) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
        }
        initViews();
        return view;
    }

    /*
     * To initialise views and set static data etc
     * */
    private void initViews() {
        txtAppVersion = (TextView) view.findViewById(R.id.txtAppVersion);
        txtAppServerURL = (TextView) view.findViewById(R.id.txtAppServerURL);
        llAppServer = (LinearLayout) view.findViewById(R.id.llAppServer);
        serverURLDivider = (LinearLayout) view.findViewById(R.id.serverURLDivider);
        switchDataAbb = (SwitchCompat) view.findViewById(R.id.switchDataAbb);

        txtAppVersion.setText(utils.getAppVersionName(getContext()));

        // The preference defaults to false when absent, so the switch is checked only when a true
        // value was stored; otherwise it keeps the state from the layout.
        if (utils.getPreferenceBoolean(getContext(), Preferences.DATA_ABB_ON.name(), false))
            switchDataAbb.setChecked(true);

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not fire onCheckedChanged and rewrite the same value.
        switchDataAbb.setOnCheckedChangeListener(this);

        // If current application server is live app server then don't display any server URL
        if (getResources().getString(R.string.BASE_URL).contains("https://dealer-portal.example/MobileAPIDash/")) {
            // The row and its divider are always toggled together, so the layout never shows a
            // divider without a URL.
            llAppServer.setVisibility(View.GONE);
            serverURLDivider.setVisibility(View.GONE);
        } else {
            llAppServer.setVisibility(View.VISIBLE);
            serverURLDivider.setVisibility(View.VISIBLE);
            txtAppServerURL.setText(getResources().getString(R.string.BASE_URL));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Find our header fragment and add this screen specific values to it
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        // getFragment may find no header fragment, in which case the title bar is left untouched.
        if (null != titleBarFragment) {
            titleBarFragment.setTitleBarVisibility(true);
            // Display header title
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.SETTING), true, 0, false, 0, false, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the data-abb switch is handled; the stored value is read back by initViews the next
        // time the screen is built.
        if (buttonView.getId() == R.id.switchDataAbb) {
            utils.addPreferenceBoolean(getContext(), Preferences.DATA_ABB_ON.name(), isChecked);
        }
    }
}
