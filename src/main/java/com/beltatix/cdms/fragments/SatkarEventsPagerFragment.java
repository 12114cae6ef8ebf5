/*
 * Fetches event listings from a web service and shows them as a searchable pager with three tabs:
 * past, running and upcoming. initUI inflates the layout once and calls initViews, which wires the
 * search box and calls getListingData; offline, the pager is built at once over the empty lists. A
 * successful response is handed to insertionLoader, which fills the three list fields off the main
 * thread and then builds the pager. Each tab's child fragment gets its list in its arguments, and
 * gets it again through setAdapter whenever its page is selected. Text typed into the search box
 * is forwarded to the fragment on the current tab.
 */
package com.beltatix.cdms.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ViewPagerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.EventListingModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCallback so network results come back through onServiceResponse, and
 * TextWatcher so edits in edtSearch drive filtering of the visible tab.
 */
public class SatkarEventsPagerFragment extends BaseFragment implements WebServiceCallback, TextWatcher {

    /**
     * Passed to serviceCalls and compared in onServiceResponse, so only the listing response is
     * parsed; a response with any other code is ignored.
     */
    private static final int GET_EVENT_LISTING_CALLBACK = 1;

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private CustomEditText edtSearch;
    /**
     * These three lists are created once in initViews and afterwards only cleared and refilled in
     * place. Bundle arguments, setAdapter and onPageSelected all refer to these same field
     * objects.
     */
    private ArrayList<EventListingModel> listPastEvents, listRunningEvents, listUpcomingEvents;
    /**
     * Chooses which pair of date preferences goes into the request; true both by default and when
     * the preference is missing.
     */
    private boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so a second call on the same instance returns it without
        // re-inflating, re-wiring or re-fetching.
        View bindingConfiguration = this.view;
        if (bindingConfiguration == null) {
            this.view = inflater.inflate(R.layout.satkar_pager_layout, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getActivity());
            initViews();
        }
        return this.view;
    }

    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.SATKAR_PROGRAM), SatkarEventsPagerFragment.class.getSimpleName());
        isSalesSelected = utils.getPreferenceBoolean(getActivity(), Preferences.IS_SALES_DASHBOARD.name(), true);

        listPastEvents = new ArrayList<>();
        listRunningEvents = new ArrayList<>();
        listUpcomingEvents = new ArrayList<>();

        // The view is inflated with a null parent before this lookup, so edtSearch must exist in
        // satkar_pager_layout.
        edtSearch = (CustomEditText) view.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(this);

        edtSearch.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawablePosition target) {
                // Only the right-hand drawable clears the text. Clearing fires onTextChanged with
                // an empty sequence, which resets the current tab's filter.
                if (target == DrawablePosition.RIGHT) {
                    edtSearch.getText().clear();
                }
            }
        });

        getListingData();
    }

    private void getListingData() {
        // Online, the pager is not built until the response arrives. Offline, it is built right
        // away over the empty lists so the three tabs still appear beside the error message.
        if (utils.isInternetWorking(getActivity())) {
            // The result returns through onServiceResponse, tagged with
            // GET_EVENT_LISTING_CALLBACK.
            utils.serviceCalls(getContext(), getResources().getString(R.string.SATKAR_EVENT_LISTING_URL), 1, getJsonRequest(), true, GET_EVENT_LISTING_CALLBACK, this, getString(R.string.loaderMsg));
        } else {
            setupPagerDetails();
            utils.showSnackBar(getActivity(), getString(R.string.InternetError), true);
        }
    }

    private String getJsonRequest() {
        JSONObject object = new JSONObject();
        try {
            // The sales dashboard sends START_DATE/END_DATE, and any other dashboard sends the
            // _SERVICE variants; a missing preference is sent as an empty string.
            if (isSalesSelected) {
                object.put(JsonTags.fromDate.name(), utils.getPreference(getActivity(), Preferences.START_DATE.name(), ""));
                object.put(JsonTags.toDate.name(), utils.getPreference(getActivity(), Preferences.END_DATE.name(), ""));
            } else {
                object.put(JsonTags.fromDate.name(), utils.getPreference(getActivity(), Preferences.START_DATE_SERVICE.name(), ""));
                object.put(JsonTags.toDate.name(), utils.getPreference(getActivity(), Preferences.END_DATE_SERVICE.name(), ""));
            }

            object.put(JsonTags.userID.name(), utils.getPreference(getActivity(), Preferences.EMPLOYEE_ID.name(), ""));
            // If no role is stored, the KEY_ROLE_VP string is sent as the role code.
            object.put(JsonTags.roleCode.name(), utils.getPreference(getActivity(), Preferences.USER_ROLE.name(), getString(R.string.KEY_ROLE_VP)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void setupTabIcons() {
        // setupWithViewPager makes one tab per adapter page, and setupViewPager adds three, so
        // indexes 0 to 2 exist. These texts replace the page titles "1", "2" and "3".
        tabLayout.getTabAt(0).setText(getString(R.string.PAST_EVENTS).toUpperCase());
        tabLayout.getTabAt(1).setText(getString(R.string.RUNNING_EVENTS).toUpperCase());
        tabLayout.getTabAt(2).setText(getString(R.string.UPCOMING_EVENTS).toUpperCase());
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.THEME_GREEN));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.WHITE));
        tabLayout.setTabTextColors(getResources().getColor(R.color.THEME_DARK_GRAY), getResources().getColor(R.color.THEME_GREEN));
    }

    /**
     * Called on the offline path, on a false Status, on a parse exception and from onPostExecute.
     * Each call makes a new adapter with new child fragments and registers another page-change
     * listener on the same ViewPager.
     */
    public void setupPagerDetails() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        setupViewPager();
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // viewPager's current item is already the new position here, so clearing the
                // search box filters the newly selected tab back to empty. Then that tab's list is
                // pushed with its type, e.g. position 1 gives listRunningEvents with type 1.
                Fragment fragment = null;
                fragment = adapter.getItem(viewPager.getCurrentItem());
                utils.showHideKeyboard(getActivity(), false);

                switch (position) {
                    case 0:
                        edtSearch.getText().clear();
                        if (fragment instanceof SatkarEventsListingFragment) {
                            ((SatkarEventsListingFragment) fragment).setAdapter(listPastEvents, 0);
                        }
                        break;
                    case 1:
                        edtSearch.getText().clear();
                        if (fragment instanceof SatkarEventsListingFragment) {
                            ((SatkarEventsListingFragment) fragment).setAdapter(listRunningEvents, 1);
                        }
                        break;
                    case 2:
                        edtSearch.getText().clear();
                        if (fragment instanceof SatkarEventsListingFragment) {
                            ((SatkarEventsListingFragment) fragment).setAdapter(listUpcomingEvents, 2);
                        }
                        break;
                }
            }
        });

    }

    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        SatkarEventsListingFragment frag1 = new SatkarEventsListingFragment();
        Bundle args1 = new Bundle();
        // TYPE values 0, 1 and 2 follow the tab order past, running, upcoming. They match the
        // switch in onPageSelected and the tab position that onRowClick sends.
        args1.putInt(Extras.TYPE.name(), 0);
        args1.putSerializable(Extras.CategoryList.name(), listPastEvents);
        frag1.setArguments(args1);
        adapter.addFrag(frag1, "1");


        SatkarEventsListingFragment frag2 = new SatkarEventsListingFragment();
        Bundle args2 = new Bundle();
        args2.putInt(Extras.TYPE.name(), 1);
        args2.putSerializable(Extras.CategoryList.name(), listRunningEvents);
        frag2.setArguments(args2);
        adapter.addFrag(frag2, "2");


        SatkarEventsListingFragment frag3 = new SatkarEventsListingFragment();
        Bundle args3 = new Bundle();
        args3.putInt(Extras.TYPE.name(), 2);
        args3.putSerializable(Extras.CategoryList.name(), listUpcomingEvents);
        frag3.setArguments(args3);
        adapter.addFrag(frag3, "3");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar lives in headerContainer; when no fragment is there, the header is left
        // unchanged.
        TitleBarFragment titlebar = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titlebar != null) {
            titlebar.setTitleBarVisibility(true);
            titlebar.setHeaderTitleAndSideIcon(getResources().getString(R.string.SATKAR_PROGRAM), true, 0, false, 0, false, 0);
        }
    }

    /**
     * Pops this screen from mainContainer.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    @Override
    public void onServiceResponse(boolean isDone, String response, int requestCode) {
        if (isDone) {
            try {
                if (requestCode == GET_EVENT_LISTING_CALLBACK && !TextUtils.isEmpty(response)) {
                    JSONObject jObject = new JSONObject(response);

                    if (jObject.getBoolean(JsonTags.Status.name())) {
                        JSONObject data = jObject.getJSONObject(JsonTags.Data.name());
                        // Parsing runs on a background thread. The pager is built in
                        // onPostExecute, after the lists are filled.
                        new insertionLoader().execute(data);
                    } else {
                        utils.showSnackBar(getActivity(), jObject.getString(JsonTags.Message.name()), true);
                        setupPagerDetails();
                    }
                }
            } catch (Exception ex) {
                utils.showSnackBar(getActivity(), response, true);
                setupPagerDetails();
                ex.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        Fragment fragment = null;
        // The search text can change before the pager exists, for example while the request is
        // pending, so nothing is forwarded until adapter and viewPager are set.
        if (adapter == null || viewPager == null) {
            return;
        }
        fragment = adapter.getItem(viewPager.getCurrentItem());

        if (fragment instanceof SatkarEventsListingFragment) {
            ((SatkarEventsListingFragment) fragment).search(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Precondition: setupPagerDetails has run, and the current page holds a
     * SatkarEventsListingFragment, since the cast is unchecked.
     */
    public void updateCount(int size) {
        SatkarEventsListingFragment fragment = ((SatkarEventsListingFragment) adapter.getItem(viewPager.getCurrentItem()));
        fragment.updateCount(size);
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the main thread, doInBackground
     * parses into the list fields, and onPostExecute removes the dialog and builds the pager.
     */
    public class insertionLoader extends AsyncTask<JSONObject, Void, Void> {
        ProgressDialog bar;

        @Override
        protected Void doInBackground(JSONObject... objects) {
            saveEventsData(objects[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new ProgressDialog(getContext());
            bar.setCancelable(false);
            bar.setMessage(getResources().getString(R.string.SAVING_DATA));
            bar.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the isAdded check, so it does not stay up when the
            // fragment has been detached.
            if (bar.isShowing()) {
                bar.dismiss();
            }
            // setupPagerDetails needs the view, resources and child fragment manager, so it is
            // skipped once the fragment is no longer added.
            if (!isAdded()) {
                return;
            }
            setupPagerDetails();
        }
    }

    /**
     * Clears all three lists first so earlier results never mix with the new ones. All three
     * arrays are read before any loop, so a missing key throws and leaves every list empty. For
     * example, if upcomingEvents is absent, the exception comes before past events are parsed. A
     * bad element midway keeps the items parsed before it and skips the rest.
     */
    private void saveEventsData(JSONObject data) {

        listPastEvents.clear();
        listRunningEvents.clear();
        listUpcomingEvents.clear();

        try {
            JSONArray listPast = data.getJSONArray(JsonTags.pastEvents.name());
            JSONArray listUpcoming = data.getJSONArray(JsonTags.upcomingEvents.name());
            JSONArray listRunning = data.getJSONArray(JsonTags.runningEvents.name());

            // An empty array skips the loop and leaves the list empty.
            if (listPast != null && listPast.length() > 0) {
                for (int i = 0; i < listPast.length(); i++) {
                    JSONObject obj = listPast.getJSONObject(i);
                    EventListingModel mEvent = new EventListingModel();

                    // Each field is read with getString, so a missing key aborts parsing as
                    // described above. Text fields pass through defaultNA, and the id passes
                    // through stringValueToSave.
                    mEvent.setEventId(utils.stringValueToSave(obj.getString(JsonTags.Id.name())));
                    mEvent.setEventAddress(utils.defaultNA(obj.getString(JsonTags.EventAddress.name())));
                    // The server date in SERVER_DATETIME_FORMAT_WITH_T is reformatted to
                    // LOCAL_DATE_FORMAT before storing.
                    mEvent.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_WITH_T, utils.stringValueToSave(obj.getString(JsonTags.EventDate.name())), formatter.LOCAL_DATE_FORMAT));
                    mEvent.setEventDescription(utils.defaultNA(obj.getString(JsonTags.EventDescription.name())));
                    mEvent.setEventLevel(utils.defaultNA(obj.getString(JsonTags.EventLevel.name())));
                    mEvent.setEventType(utils.defaultNA(obj.getString(JsonTags.EventType.name())));
                    mEvent.setEventName(utils.defaultNA(obj.getString(JsonTags.EventName.name())));
                    listPastEvents.add(mEvent);
                }
            }

            // Same field mapping as for past events, filling listRunningEvents.
            if (listRunning != null && listRunning.length() > 0) {
                for (int i = 0; i < listRunning.length(); i++) {
                    JSONObject obj = listRunning.getJSONObject(i);
                    EventListingModel mEvent = new EventListingModel();

                    mEvent.setEventId(utils.stringValueToSave(obj.getString(JsonTags.Id.name())));
                    mEvent.setEventAddress(utils.defaultNA(obj.getString(JsonTags.EventAddress.name())));
                    mEvent.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_WITH_T, utils.stringValueToSave(obj.getString(JsonTags.EventDate.name())), formatter.LOCAL_DATE_FORMAT));
                    mEvent.setEventDescription(utils.defaultNA(obj.getString(JsonTags.EventDescription.name())));
                    mEvent.setEventLevel(utils.defaultNA(obj.getString(JsonTags.EventLevel.name())));
                    mEvent.setEventType(utils.defaultNA(obj.getString(JsonTags.EventType.name())));
                    mEvent.setEventName(utils.defaultNA(obj.getString(JsonTags.EventName.name())));
                    listRunningEvents.add(mEvent);
                }
            }

            // Same field mapping again, filling listUpcomingEvents.
            if (listUpcoming != null && listUpcoming.length() > 0) {
                for (int i = 0; i < listUpcoming.length(); i++) {
                    JSONObject obj = listUpcoming.getJSONObject(i);
                    EventListingModel mEvent = new EventListingModel();

                    mEvent.setEventId(utils.stringValueToSave(obj.getString(JsonTags.Id.name())));
                    mEvent.setEventAddress(utils.defaultNA(obj.getString(JsonTags.EventAddress.name())));
                    mEvent.setEventDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT_WITH_T, utils.stringValueToSave(obj.getString(JsonTags.EventDate.name())), formatter.LOCAL_DATE_FORMAT));
                    mEvent.setEventDescription(utils.defaultNA(obj.getString(JsonTags.EventDescription.name())));
                    mEvent.setEventLevel(utils.defaultNA(obj.getString(JsonTags.EventLevel.name())));
                    mEvent.setEventType(utils.defaultNA(obj.getString(JsonTags.EventType.name())));
                    mEvent.setEventName(utils.defaultNA(obj.getString(JsonTags.EventName.name())));
                    listUpcomingEvents.add(mEvent);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen with the tapped model and the selected tab position as TYPE (0 past,
     * 1 running, 2 upcoming). The true flag is passed through to replaceFragment.
     */
    public void onRowClick(EventListingModel data) {
        SatkarEventDetailFragment frag = new SatkarEventDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(Extras.SELECTED_ITEM.name(), data);
        args.putInt(Extras.TYPE.name(), tabLayout.getSelectedTabPosition());
        frag.setArguments(args);
        replaceFragment(R.id.mainContainer, frag, SatkarEventDetailFragment.class.getSimpleName(), true);
    }
}
