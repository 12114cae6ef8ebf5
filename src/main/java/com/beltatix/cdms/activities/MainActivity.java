/*
 * Hosts the app's main screen: a title bar and a navigation drawer around a main container whose
 * current fragment decides how back presses, activity results and permission results are handled.
 * Push notifications reach it either as extras on the launching or new intent or as a broadcast,
 * and performNotifyWork turns each one into a refresh of the visible list or a Yes/Later alert
 * whose answer comes back through the onButtonClick overloads. Receivers for notifications and
 * upgrade prompts are registered in onResume and removed in onPause. The file-download receiver
 * lives from the first onResume until onDestroy.
 */
package com.beltatix.cdms.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.ComplaintSummaryDetailFragment;
import com.beltatix.cdms.fragments.CustomerComplaintDetailFragment;
import com.beltatix.cdms.fragments.CustomerComplaintFragment;
import com.beltatix.cdms.fragments.CustomerDetailsFragment;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.DealerLedgerDetailFragment;
import com.beltatix.cdms.fragments.EnquiryFollowUpReport;
import com.beltatix.cdms.fragments.FirstLevelHiearchyFragment;
import com.beltatix.cdms.fragments.FourthLevelHierarchyFragment;
import com.beltatix.cdms.fragments.MyLeadsDetailFragment;
import com.beltatix.cdms.fragments.MyLeadsPagerFragment;
import com.beltatix.cdms.fragments.NavigationDrawerFragment;
import com.beltatix.cdms.fragments.NotificationsFragment;
import com.beltatix.cdms.fragments.ProductFabFragment;
import com.beltatix.cdms.fragments.ProfileFirstLevelFragment;
import com.beltatix.cdms.fragments.ProfileHierarchyPager;
import com.beltatix.cdms.fragments.SalesAgreementDetailFragment;
import com.beltatix.cdms.fragments.SatkarCustomerFormFragment;
import com.beltatix.cdms.fragments.SecondLevelHierarchyFragment;
import com.beltatix.cdms.fragments.ThirdLevelHierachyFragment;
import com.beltatix.cdms.fragments.TitleBarFragment;
import com.beltatix.cdms.fragments.TractorReturnDetailFragment;
import com.beltatix.cdms.fragments.TractorScanFragment;
import com.beltatix.cdms.fragments.WarrantyClaimsReportFragment;
import com.beltatix.cdms.fragments.WarrentyClaimDetailFragment;
import com.beltatix.cdms.fragments.WebViewFragment;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.services.UpdateDeviceToken;
import com.beltatix.cdms.utils.Utilities;

import java.io.File;

/**
 * Acts as its own alert listener. Each alert passes an integer caller code, and the matching
 * onButtonClick overload switches on that code to decide what a positive answer does.
 */
public class MainActivity extends BaseCompatActivity implements InterfaceAlertDismiss {


    /**
     * These caller codes are compile-time constants, so the onButtonClick switches can use them as
     * case labels. Both overloads share one numbering, so a new code must not reuse an existing
     * value.
     */
    final int EXIT_APP_CALLBACK = 0;
    final int ALERT_RESCUE_DEACTIVATION_CALLBACK = 1;
    final int ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK = 2;
    final int ALERT_NEW_MESSAGE_CALLBACK = 3;
    final int ALERT_UPGRADE_MESSAGE_CALLBACK = 4;
    private static final int ALERT_SERVICE_REQUEST_NOTIFICATION_CALLBACK = 5;
    private static final int ALERT_CUSTOMER_COMPLAINT_NOTIFICATION_CALLBACK = 6;
    /**
     * Null until the first onResume builds it, and set back to null in onDestroy. The null check
     * in onResume keeps it from being registered twice.
     */
    BroadcastReceiver receiverAlertExcel;
    boolean isSessionOutShow = false;
    /**
     * Records whether the notification and upgrade receivers are registered right now. onResume
     * sets it after registering and onPause clears it after unregistering, which keeps the
     * register and unregister calls paired.
     */
    boolean isReceiversRegistered = false;
    final int UPDATE_DEVICE_TOKEN = 101;
    /**
     * Holds the stored user role, or "" when none is saved. An empty role matches none of the
     * complaint-handler roles, so such a user is sent to the notifications list.
     */
    String role = "";

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initVariable() {
        // The role must be loaded here, before any alert answer comes back, because onButtonClick
        // reads it to route complaint notifications.
        role = Utilities.getInstance(MainActivity.this).getPreference(MainActivity.this, Preferences.USER_ROLE.name(), "");
        addFragment(R.id.headerContainer, new TitleBarFragment(), TitleBarFragment.class.getSimpleName(), false);
        addFragment(R.id.drawerContainer, new NavigationDrawerFragment(), NavigationDrawerFragment.class.getSimpleName(), false);
        /*saving date for checking different date on which this value is read*/
        Utilities.getInstance(this).saveMonthlyDate(MainActivity.this);
    }

    /**
     * Listens on the app-local broadcast bus for the "EXCEL_FILE" action, which covers both
     * spreadsheets and PDFs. When a finished download arrives, it offers to open the file in an
     * app the user picks.
     */
    private void setUpExcelFileDownloadedReceiver() {
        receiverAlertExcel = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String path = intent.getStringExtra(Extras.PATH.name());
                final String pdfType = intent.getStringExtra(Extras.PDF_TYPE.name());
                final String type = intent.getStringExtra(Extras.TYPE.name());
                boolean isFromService = intent.getBooleanExtra(Extras.IS_FROM_SERVICE.name(), false);

                // Broadcasts that lack the IS_FROM_SERVICE flag, or carry it as false, are ignored
                // entirely and show no alert.
                if (!isFromService)
                    return;

                if (path != null && type != null) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        File file = new File(path);
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(new File(path));
                    }

                    final Intent viewIntent = new Intent(Intent.ACTION_VIEW);

                    if (type.equalsIgnoreCase(Extras.EXCEL.name())) {
                        viewIntent.setDataAndType(uri, "application/vnd.ms-excel");
                        // Setting FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the
                        // content URI. NEW_TASK is added on top of it because addFlags keeps the
                        // flag set just before it.
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (type.equalsIgnoreCase(Extras.PDF.name())) {
                        viewIntent.setDataAndType(uri, "application/pdf");
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // A private listener handles this alert instead of the activity, so the caller
                    // codes passed to showAlert never reach the activity's switch. Both overloads
                    // ignore the caller and open the chooser on a positive answer. The chooser
                    // lets the user pick a viewer for the Excel or PDF MIME type set above.
                    InterfaceAlertDismiss dismiss = new InterfaceAlertDismiss() {
                        @Override
                        public void onButtonClick(boolean isNegative, int caller) {
                            if (!isNegative) {
                                startActivity(Intent.createChooser(viewIntent, "Choose Application"));
                            }
                        }

                        @Override
                        public void onButtonClick(boolean isNegative, int caller, int detailId) {
                            if (!isNegative) {
                                startActivity(Intent.createChooser(viewIntent, "Choose Application"));
                            }
                        }
                    };
                    String alertMessage = context.getString(R.string.FILE_SAVED_MESSAGE);
                    // A non-empty PDF type swaps the generic saved message for one that names a
                    // fixed folder path, built with File.separator.
                    if (!TextUtils.isEmpty(pdfType))
                        alertMessage = context.getString(R.string.FILE_SAVED) + " 'Beltatix" + File.separator + "DepotClaims" + File.separator + "PDFs' " + context.getString(R.string.FILE_SAVED_REST_MESSAGE);

                    Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, dismiss, alertMessage, "", context.getString(R.string.OPEN), context.getString(R.string.LATER), ALERT_RESCUE_DEACTIVATION_CALLBACK, ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXCEL_FILE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverAlertExcel, intentFilter);
    }

    /**
     * Back presses are handled in this order, and each step stops the rest: close an open drawer,
     * then step back in the WebView history, then ask to exit on the dashboard, then pop the back
     * stack or let the report fragments handle it, and finally return to the dashboard.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The date-filter flag is cleared on every back press, including one that only closes the
        // drawer.
        Utilities.getInstance(MainActivity.this).addPreferenceBoolean(MainActivity.this, Preferences.IS_FROM_DATE_FILTER.name(), false);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // A WebView page with history consumes the press. For example, after visiting two
            // pages in the WebViewFragment, the first back press returns to the earlier page
            // instead of leaving the fragment.
            if (fragment instanceof WebViewFragment) {
                WebView webView = ((WebViewFragment) fragment).getWebView();
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }

            if (fragment instanceof DashboardDetailFragment) {
                askToExitApp();
            } else {

                // The two report fragments get the press first so they can handle their own inner
                // state. They rely on their own onBackPressed to do any popping.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (fragment instanceof EnquiryFollowUpReport) {
                        ((EnquiryFollowUpReport) fragment).onBackPressed();
                    } else if (fragment instanceof WarrantyClaimsReportFragment) {
                        ((WarrantyClaimsReportFragment) fragment).onBackPressed();
                    } else popFragment(R.id.mainContainer);
                } else {
                    // With an empty back stack on a screen other than the dashboard, back leads to
                    // the dashboard instead of closing the activity.
                    forceFullyCallHome();
                }
            }
        }
    }


    /**
     * Shows a Yes/No alert with EXIT_APP_CALLBACK. Only a Yes answer, handled in onButtonClick,
     * finishes the activity.
     */
    void askToExitApp() {
        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.quit_app),
                "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), EXIT_APP_CALLBACK);
    }

    /**
     * Resets navigation to the dashboard. It clears the stack list, marks Home as selected in the
     * drawer if the drawer fragment is present, and then replaces the main container with a new
     * dashboard.
     */
    public void forceFullyCallHome() {
        clearStackList();
        Fragment drawerContainerFragment = getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (drawerContainerFragment instanceof NavigationDrawerFragment) {
            NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) drawerContainerFragment;
            navigationDrawerFragment.forcefullySelectHome();
        }
        replaceFragment(R.id.mainContainer, new DashboardDetailFragment(), DashboardDetailFragment.class.getSimpleName(), false);
    }

    /**
     * Handles alert answers that carry no detail id. Only the upgrade and exit codes act, and only
     * on a positive answer. The other listed codes, and any code not listed, do nothing.
     */
    @Override
    public void onButtonClick(boolean isNegative, int caller) {
        switch (caller) {
            case ALERT_NEW_MESSAGE_CALLBACK:

                break;
            case ALERT_UPGRADE_MESSAGE_CALLBACK:
                if (!isNegative){
                    // logout runs before the store is opened. The login screen is therefore
                    // already started and this activity finished by the time the store page
                    // launches, so the user comes back to a signed-out app.
                    logout();
                    Utilities.getInstance(MainActivity.this).goToAppStore(MainActivity.this);
                }
                break;
            case ALERT_RESCUE_DEACTIVATION_CALLBACK:
                break;

            case ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK:
                break;

            case EXIT_APP_CALLBACK:
                if (!isNegative)
                    finish();
                break;

        }
    }


    /**
     * Wipes all stored preferences and the local database before opening the login screen. After
     * this, role and any cached data are gone for the next session.
     */
    public void logout() {
        Utilities.getInstance(MainActivity.this).clearAllPreferences(MainActivity.this);
        Utilities.getInstance(MainActivity.this).clearDB(MainActivity.this);
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Handles answers to notification alerts. The detailId that showAlert passes back is not read
     * here; a positive answer opens a list screen rather than the single item.
     */
    @Override
    public void onButtonClick(boolean isNegative, int caller, int detailId) {

        switch (caller) {
            case ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK:
                if (!isNegative)
                    replaceFragment(R.id.mainContainer, new NotificationsFragment(), NotificationsFragment.class.getSimpleName(), false);

                break;
            case ALERT_SERVICE_REQUEST_NOTIFICATION_CALLBACK:
                if (!isNegative)
                    replaceFragment(R.id.mainContainer, new NotificationsFragment(), NotificationsFragment.class.getSimpleName(), false);

                break;

            case ALERT_CUSTOMER_COMPLAINT_NOTIFICATION_CALLBACK:
                if (!isNegative) {
                    // Users with any of these four roles see the complaint list, and every other
                    // role sees the notifications list. The comparison ignores case, so a stored
                    // "ccm" matches a CCM key of "CCM".
                    if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))) {
                        replaceFragment(R.id.mainContainer, new CustomerComplaintFragment(), CustomerComplaintFragment.class.getSimpleName(), false);
                    } else
                        replaceFragment(R.id.mainContainer, new NotificationsFragment(), NotificationsFragment.class.getSimpleName(), false);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment shown in the main container, and only if it
        // is one of the listed types. A result that arrives while another fragment is on screen is
        // dropped here after the super call.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);

        if (fragment instanceof TractorScanFragment) {
            ((TractorScanFragment) fragment).onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) fragment).onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof SatkarCustomerFormFragment) {
            ((SatkarCustomerFormFragment) fragment).onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof WarrantyClaimsReportFragment) {
            ((WarrantyClaimsReportFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }else if (fragment instanceof CustomerComplaintDetailFragment) {
            ((CustomerComplaintDetailFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }else if (fragment instanceof WarrentyClaimDetailFragment) {
            ((WarrentyClaimDetailFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as open in preferences every time the activity comes to the foreground.
        Utilities.getInstance(MainActivity.this).addPreferenceBoolean(MainActivity.this, Extras.IS_APP_OPEN.name(), true);
        if (receiverAlertExcel == null)
            setUpExcelFileDownloadedReceiver();
        if (!isReceiversRegistered) {
            setNotificationReceiver();
            setUpgradeReceiver();
            isReceiversRegistered = true;
        }
        // This handles extras from the launching intent. onNewIntent and performNotifyWork both
        // call setIntent first, so the same notification is not replayed on the next resume.
        performNotifyWork(getIntent());
        // The device-token service is restarted on every resume, not only the first.
        startUpdateTokenService();
    }

    private void setNotificationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_BROADCAST_ACTION");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to the receiver. That
        // registration form is required for runtime receivers on recent Android versions.
        ContextCompat.registerReceiver(this, receiverNotification, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Handles notifications that arrive while the activity is in the foreground. Any exception is
     * printed and swallowed, so one bad payload does not crash the screen.
     */
    private BroadcastReceiver receiverNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                performNotifyWork(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void setUpgradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPGRADE_BROADCAST_ACTION");
        ContextCompat.registerReceiver(this, receiverUpgrade, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any upgrade broadcast shows an alert with only an OK button. OK goes through
     * ALERT_UPGRADE_MESSAGE_CALLBACK, which logs out and opens the app store.
     */
    private BroadcastReceiver receiverUpgrade = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.UPGRADE_MESSAGE),
                    "", getResources().getString(R.string.OK), "", ALERT_UPGRADE_MESSAGE_CALLBACK);
        }
    };

    /**
     * Routes one notification intent by its NOTIFICATION_TYPE extra. If the matching list is
     * already on screen, it is refreshed in place; otherwise a Yes/Later alert is shown that
     * carries the NOTIFICATION_DETAIL_ID extra. An intent without a type returns early and leaves
     * the current intent as it is.
     */
    private void performNotifyWork(Intent intent) {

        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey(Extras.NOTIFICATION_TYPE.name()))
            return;

        // getInt returns 0 when the key holds a non-int value, so such an intent falls through to
        // the default branch.
        int notificationType = intent.getExtras().getInt(Extras.NOTIFICATION_TYPE.name());

        switch (notificationType) {
            // Each branch catches its own exception, so a failure while finding or refreshing a
            // fragment still reaches the intent reset below.
            case Constants.NOTIFICATION_SPARE_SALE_ORDER:


                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                    if (fragment instanceof NotificationsFragment) {
                        ((NotificationsFragment) fragment).fetchNotifications();
                    } else
                        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.ASK_TO_SEE_SPARE_DETAILS), "",
                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER), ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            //Customer service
            case Constants.NOTIFICATION_CUSTOMER_SERVICE_REQUEST:
                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                    if (fragment instanceof NotificationsFragment) {
                        ((NotificationsFragment) fragment).fetchNotifications();
                    } else
                        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.ASK_TO_SEE_CUSTOMER_SERVICE_DETAILS), "",
                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER), ALERT_SERVICE_REQUEST_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //RDF Tractor
            case Constants.NOTIFICATION_TRACTOR_PURCHASE_ORDER:

                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                    if (fragment instanceof NotificationsFragment) {
                        ((NotificationsFragment) fragment).fetchNotifications();
                    } else
                        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.ASK_TO_SEE_TRACTOR_DETAILS), "",
                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER), ALERT_SPARE_SALE_ORDER_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            //Customer complaint assigned
            case Constants.NOTIFICATION_CUSTOMER_COMPLAINTS:

                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                    // Complaint notifications refresh the complaint list when it is visible. Only
                    // when it is not do they fall back to the notifications list or the alert.
                    if (fragment instanceof CustomerComplaintFragment) {
                        ((CustomerComplaintFragment) fragment).handleData();
                    } else if (fragment instanceof NotificationsFragment) {
                        ((NotificationsFragment) fragment).fetchNotifications();
                    } else
                        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.ASK_TO_SEE_CUSTOMER_COMPLAINT_NOTIFICATION), "",
                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER), ALERT_CUSTOMER_COMPLAINT_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                try {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
                    if (fragment instanceof NotificationsFragment) {
                        ((NotificationsFragment) fragment).fetchNotifications();
                    } else
                        Utilities.getInstance(MainActivity.this).showAlert(MainActivity.this, MainActivity.this, getResources().getString(R.string.ASK_TO_SEE_DETAILS), "",
                                getResources().getString(R.string.YES), getResources().getString(R.string.LATER), ALERT_SERVICE_REQUEST_NOTIFICATION_CALLBACK, intent.getExtras().getInt(Extras.NOTIFICATION_DETAIL_ID.name()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        //Setting empty intent to prevent from the repeated opening of fragments
        setIntent(new Intent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment drawerFragment = fragmentManager.findFragmentById(R.id.drawerContainer);
        Fragment mainFragment = fragmentManager.findFragmentById(R.id.mainContainer);

        // Request code 15 always goes to the drawer fragment, whatever fragment is in the main
        // container. Every other code is given to the main fragment if it is one of the listed
        // types, and dropped otherwise.
        if (requestCode == 15) {
            if (drawerFragment instanceof NavigationDrawerFragment)
                ((NavigationDrawerFragment) drawerFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof CustomerDetailsFragment) {
            ((CustomerDetailsFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof ProfileHierarchyPager) {
            ((ProfileHierarchyPager) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof FirstLevelHiearchyFragment) {
            ((FirstLevelHiearchyFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof SecondLevelHierarchyFragment) {
            ((SecondLevelHierarchyFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof ThirdLevelHierachyFragment) {
            ((ThirdLevelHierachyFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof FourthLevelHierarchyFragment) {
            ((FourthLevelHierarchyFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof ProductFabFragment) {
            ((ProductFabFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof ProfileHierarchyPager) {
            ((ProfileHierarchyPager) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof ProfileFirstLevelFragment) {
            ((ProfileFirstLevelFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof TractorReturnDetailFragment) {
            ((TractorReturnDetailFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof MyLeadsPagerFragment) {
            ((MyLeadsPagerFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof MyLeadsDetailFragment) {
            ((MyLeadsDetailFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof WarrantyClaimsReportFragment) {
            ((WarrantyClaimsReportFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof SalesAgreementDetailFragment) {
            ((SalesAgreementDetailFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (mainFragment instanceof DealerLedgerDetailFragment) {
            ((DealerLedgerDetailFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if (mainFragment instanceof ComplaintSummaryDetailFragment) {
            ((ComplaintSummaryDetailFragment) mainFragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one before it is handled. performNotifyWork then
        // clears it, so the onResume that follows finds no notification type and shows no second
        // alert.
        setIntent(intent);
        performNotifyWork(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag guard stops a second unregister of a receiver that is already removed, which
        // would throw IllegalArgumentException.
        if (isReceiversRegistered) {
            unregisterReceiver(receiverNotification);
            unregisterReceiver(receiverUpgrade);
            isReceiversRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverAlertExcel != null) {
            // The download receiver was registered on LocalBroadcastManager, so it must be
            // unregistered there and not through the activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverAlertExcel);
            receiverAlertExcel = null;
        }
        // This unregister runs only while the flag still shows the receiver as registered. The
        // onPause path clears that flag after removing the receiver, so the same receiver is never
        // unregistered twice.
        if (receiverUpgrade != null && isReceiversRegistered) {
            unregisterReceiver(receiverUpgrade);
            receiverUpgrade = null;
        }
    }

    /**
     * Starts the UpdateDeviceToken service with an explicit intent and no extras. Because onResume
     * calls this, the service is started again on every return to this screen.
     */
    public void startUpdateTokenService() {
        Intent intent = new Intent(this, UpdateDeviceToken.class);
        startService(intent);
    }
}
