/*
 * Hosts the shared toolbar and sends each of its three icon taps to whatever fragment sits in the
 * activity's main container. initUI inflates the toolbar, installs it as the support action bar
 * and points the left, primary right and secondary right icons at onClick, which picks a back
 * handler, a menu handler or a secondary handler by view id. Screens set up the bar through the
 * setHeaderTitleAndSideIcon overloads, which write the title and icons, tag the left icon BACK or
 * DASHBOARD and switch the navigation drawer on or off to match. Each handler finds the fragment
 * in mainContainer and calls into it through a chain of instanceof checks; a left tap on a screen
 * not in that chain toggles the drawer instead. Views are bound in initUI, so setters that touch
 * them without a null guard need initUI to have run first.
 */
package com.beltatix.cdms.fragments;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.constants.ShowcaseTags;
import com.beltatix.cdms.models.ShowCaseModel;
import com.beltatix.cdms.utils.MyShowCaseUtil;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * Serves as the toolbar controller for every screen; the OnItemSelectedListener methods at the end
 * are the spinner side of that role.
 */
public class TitleBarFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Root of the inflated toolbar layout, kept so initUI can return it to the base class.
     */
    private View view;
    /**
     * Stays null until initUI runs; setTitleBarVisibility and the multi-argument header setters
     * check it before touching any view.
     */
    Toolbar mToolbar;
    TextView txtTitle, txtSubTitle;
    /**
     * The tag on imgLeftMenu holds the BACK or DASHBOARD string set by the header setters, and
     * isBackEnabled reads that tag back.
     */
    ImageView imgLeftMenu, imgMenu, imgSecondaryMenu;
    Spinner spFilter;
    /**
     * Shared helper obtained for the activity; here it is only used to write a preference before
     * SelectFilterFragment handles a back tap.
     */
    Utilities utils;

    /**
     * Builds the toolbar view, makes it the activity's action bar and binds every view field that
     * the other methods use.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // With a null parent the layout is inflated without being attached, and the root's layout
        // params are not resolved against a container.
        view = inflater.inflate(R.layout.toolbar_default, null);
        // The casts on the next lines need the host activity to be an AppCompatActivity; any other
        // activity type throws ClassCastException during inflation.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Zeroing both content insets removes the toolbar's default start padding, so the custom
        // title and icons reach the edges.
        mToolbar.setContentInsetsAbsolute(0, 0);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        imgLeftMenu = (ImageView) view.findViewById(R.id.imgLeftMenu);
        imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
        imgSecondaryMenu = (ImageView) view.findViewById(R.id.imgSecondaryMenu);
        spFilter = (Spinner) view.findViewById(R.id.spFilter);
        txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
        // Passing this as the click listener needs BaseFragment to be a View.OnClickListener;
        // onClick below is the single handler for all three icons.
        imgLeftMenu.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        imgSecondaryMenu.setOnClickListener(this);
        // Fetched after the views are bound, so it is ready before any click can reach
        // onToggleButtonClick.
        utils = Utilities.getInstance(getActivity());
        return view;
    }


    /**
     * Splits taps by the view id: the left icon goes to back or drawer handling, imgMenu to
     * onRightMenuClick and imgSecondaryMenu to onSecIconClick. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        // Only the three icons register this listener, so the default branch is reached only if
        // another view is given this listener.
        int id = v.getId();
        switch (id) {
            case R.id.imgLeftMenu:
                onToggleButtonClick();
                break;
            case R.id.imgMenu:
                onRightMenuClick(v);
                break;
            case R.id.imgSecondaryMenu:
                onSecIconClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a secondary icon tap to the current main fragment; only two screen types handle it and
     * any other screen leaves the tap without effect.
     */
    private void onSecIconClick(View v) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Two separate if statements rather than else-if, so a fragment that matched both types
        // would get both calls.
        if (fragment instanceof DashboardDetailFragment)
            ((DashboardDetailFragment) fragment).onSecMenuClick(v);
        if (fragment instanceof MyLeadsPagerFragment)
            ((MyLeadsPagerFragment) fragment).onSecMenuClick(v);
    }

    /**
     * Sends a primary right icon tap to the current screen's onMenuClick. A new screen that shows
     * this icon needs its own branch here, or its taps do nothing.
     */
    private void onRightMenuClick(View view) {
        // An empty container yields null, and instanceof is false for null, so no branch runs and
        // nothing happens.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The first instanceof test that matches wins, so if a listed type extends a type tested
        // earlier, the earlier branch handles it.
        if (fragment instanceof MarketRecoveryPagerFragment) {
            ((MarketRecoveryPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof DashboardDetailFragment) {
            ((DashboardDetailFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof SpareInventoryPagerFragment) {
            ((SpareInventoryPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof AgreementFragment) {
            ((AgreementFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof ClaimMgmtFragment) {
            ((ClaimMgmtFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof DepotClaimsFragment) {
            ((DepotClaimsFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof InventoryCategoryFragment) {
            ((InventoryCategoryFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof SelectFilterFragment) {
            ((SelectFilterFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof TractorBillingIntermediateScreen) {
            ((TractorBillingIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof TractorDeliveryIntermediateScreen) {
            ((TractorDeliveryIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof CollectionDetailsFragment) {
            ((CollectionDetailsFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof SpareSalesRetailIntermediateScreen) {
            ((SpareSalesRetailIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof XMOilRetailIntermediateScreen) {
            ((XMOilRetailIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof AccessoriesRetailIntermediateScreen) {
            ((AccessoriesRetailIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof ImplementsRetailIntermediateScreen) {
            ((ImplementsRetailIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof JCUWIntermediateScreen) {
            ((JCUWIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof JCPWIntermediateScreen) {
            ((JCPWIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof MarketRecoveryIntermediateScreen) {
            ((MarketRecoveryIntermediateScreen) fragment).onMenuClick(view);
        } else if (fragment instanceof EnquiryIntermediateFragment) {
            ((EnquiryIntermediateFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof IncentivesIntermediateFragment) {
            ((IncentivesIntermediateFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof TractorSalesPagerFragment) {
            ((TractorSalesPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof SpareSalePagerFragment) {
            ((SpareSalePagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof XmOilPagerFragment) {
            ((XmOilPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof AccessoryPagerFragment) {
            ((AccessoryPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof ImplementsPagerFragment) {
            ((ImplementsPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof EnquiryPagerFragment) {
            ((EnquiryPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof IncentivesAndPayoutsFragment) {
            ((IncentivesAndPayoutsFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof JobCardPagerFragment) {
            ((JobCardPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof EditTargetsFragment) {
            ((EditTargetsFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof TargetDetailsFragment) {
            ((TargetDetailsFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof TractorReturnPagerFragment) {
            ((TractorReturnPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof MyLeadsPagerFragment) {
            ((MyLeadsPagerFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) fragment).onMenuClick(view);
        } else if (fragment instanceof WarrantyClaimsReportFragment) {
            ((WarrantyClaimsReportFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof CustomerComplaintFragment) {
            ((CustomerComplaintFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof CustomerComplaintSummaryFragment) {
            ((CustomerComplaintSummaryFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof DealerLedgerDetailFragment) {
            ((DealerLedgerDetailFragment) fragment).onMenuClick(view);
        } else if (fragment instanceof ComplaintSummaryDetailFragment) {
            ((ComplaintSummaryDetailFragment) fragment).onMenuClick(view);
        }
    }

    /**
     * Decides what a left icon tap means by the type of the fragment now in mainContainer, not by
     * the icon's BACK or DASHBOARD tag. Listed screens get their own onBackPressed, and every
     * other case opens or closes the drawer.
     */
    private void onToggleButtonClick() {
        // If mainContainer is empty the fragment is null, no instanceof test passes, and control
        // falls through to toggleDrawer.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Branch order matters only across related types: the first match is taken, so a subclass
        // placed after its parent type is never reached.
        if (fragment instanceof TractorBillingIntermediateScreen) {
            ((TractorBillingIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof TractorDeliveryIntermediateScreen) {
            ((TractorDeliveryIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof SpareSalesRetailIntermediateScreen) {
            ((SpareSalesRetailIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof XMOilRetailIntermediateScreen) {
            ((XMOilRetailIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof ImplementsRetailIntermediateScreen) {
            ((ImplementsRetailIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof AccessoriesRetailIntermediateScreen) {
            ((AccessoriesRetailIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof MarketRecoveryIntermediateScreen) {
            ((MarketRecoveryIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof JCUWIntermediateScreen) {
            ((JCUWIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof JCPWIntermediateScreen) {
            ((JCPWIntermediateScreen) fragment).onBackPressed();
        } else if (fragment instanceof TractorSalesPagerFragment) {
            ((TractorSalesPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof TractorInventoryDetailFragment) {
            ((TractorInventoryDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof SpareSalePagerFragment) {
            ((SpareSalePagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof XmOilPagerFragment) {
            ((XmOilPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof AccessoryPagerFragment) {
            ((AccessoryPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof ImplementsPagerFragment) {
            ((ImplementsPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof JobCardPagerFragment) {
            ((JobCardPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof EnquiryIntermediateFragment) {
            ((EnquiryIntermediateFragment) fragment).onBackPressed();
        } else if (fragment instanceof IncentivesIntermediateFragment) {
            ((IncentivesIntermediateFragment) fragment).onBackPressed();
        } else if (fragment instanceof EnquiryPagerFragment) {
            ((EnquiryPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof MarketRecoveryPagerFragment) {
            ((MarketRecoveryPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof MarketRecoveryCategoryWiseFragment) {
            ((MarketRecoveryCategoryWiseFragment) fragment).onBackPressed();
        } else if (fragment instanceof CustomerDetailsFragment) {
            ((CustomerDetailsFragment) fragment).onBackPressed();
        } else if (fragment instanceof IncentivesAndPayoutsFragment) {
            ((IncentivesAndPayoutsFragment) fragment).onBackPressed();
        } else if (fragment instanceof MarketRecoveryFragment) {
            ((MarketRecoveryFragment) fragment).onBackPressed();
        } else if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).onBackPressed();
        } else if (fragment instanceof ProfileHierarchyPager) {
            ((ProfileHierarchyPager) fragment).onBackPressed();
        } else if (fragment instanceof ProfileFirstLevelFragment) {
            ((ProfileFirstLevelFragment) fragment).onBackPressed();
        } else if (fragment instanceof SecondLevelHierarchyFragment) {
            ((SecondLevelHierarchyFragment) fragment).onBackPressed();
        } else if (fragment instanceof ThirdLevelHierachyFragment) {
            ((ThirdLevelHierachyFragment) fragment).onBackPressed();
        } else if (fragment instanceof FourthLevelHierarchyFragment) {
            ((FourthLevelHierarchyFragment) fragment).onBackPressed();
        } else if (fragment instanceof SalesAgreementDetailFragment) {
            ((SalesAgreementDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof CollectionDetailsFragment) {
            ((CollectionDetailsFragment) fragment).onBackPressed();
        } else if (fragment instanceof SpareInventoryPagerFragment) {
            ((SpareInventoryPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof InventoryCategoryFragment) {
            ((InventoryCategoryFragment) fragment).onBackPressed();
        } else if (fragment instanceof WarrentyClaimDetailFragment) {
            ((WarrentyClaimDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof WarrentyDepotClaimDetailFragment) {
            ((WarrentyDepotClaimDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof ClaimMgmtFilterFragment) {
            ((ClaimMgmtFilterFragment) fragment).onBackPressed();
        } else if (fragment instanceof DateFilterFragment) {
            ((DateFilterFragment) fragment).onBackPressed();
        } else if (fragment instanceof SelectFilterFragment) {
            // The preference is cleared before the fragment's own back handling runs, so that
            // handler and whatever it shows next read IS_FROM_DATE_FILTER as false.
            utils.addPreferenceBoolean(getActivity(), Preferences.IS_FROM_DATE_FILTER.name(), false);
            ((SelectFilterFragment) fragment).onBackPressed();
        } else if (fragment instanceof EditTargetsFragment) {
            ((EditTargetsFragment) fragment).onBackPressed();
        } else if (fragment instanceof TargetDetailsFragment) {
            ((TargetDetailsFragment) fragment).onBackPressed();
        } else if (fragment instanceof TargetFragment) {
            ((TargetFragment) fragment).onBackPressed();
        } else if (fragment instanceof TractorReturnDetailFragment) {
            ((TractorReturnDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof MyLeadsPagerFragment) {
            ((MyLeadsPagerFragment) fragment).onBackPressed();
        } else if (fragment instanceof MyLeadsDetailFragment) {
            ((MyLeadsDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) fragment).onBackPressed();
        } else if (fragment instanceof WarrantyClaimsReportFragment) {
            ((WarrantyClaimsReportFragment) fragment).onBackPressed();
        } else if (fragment instanceof SatkarCustomerFormFragment) {
            ((SatkarCustomerFormFragment) fragment).onBackPressed();
        } else if (fragment instanceof SatkarEventDetailFragment) {
            ((SatkarEventDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof CustomerComplaintDetailFragment) {
            ((CustomerComplaintDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof DealerLedgerDetailFragment) {
            ((DealerLedgerDetailFragment) fragment).onBackPressed();
        } else if (fragment instanceof WebViewFragment) {
            ((WebViewFragment) fragment).onBackPressed();
        } else if (fragment instanceof ServiceHistoryFragment) {
            ((ServiceHistoryFragment) fragment).onBackPressed();
        } else if (fragment instanceof ComplaintSummaryDetailFragment) {
            ((ComplaintSummaryDetailFragment) fragment).onBackPressed();
        } else {
            // Reached for any screen not listed above, including the case where the left icon
            // shows the side-menu image and is tagged DASHBOARD.
            toggleDrawer();
        }

    }

    /**
     * Reports whether the left icon was last set up as a back button; a tag equal to the BACK
     * string means it is.
     */
    public boolean isBackEnabled() {
        // Needs a prior multi-argument setHeaderTitleAndSideIcon call with the toolbar present;
        // before that the tag is null and equals throws NullPointerException.
        return imgLeftMenu.getTag().equals(getResources().getString(R.string.BACK));
    }

    /**
     * Opens or closes the drawer by calling into the fragment in drawerContainer; if that slot is
     * empty or holds another type, nothing happens.
     */
    public void toggleDrawer() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (fragment != null && fragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) fragment).toggleDrawer();
        }
    }

    /**
     * Shows the toolbar or removes it from layout; GONE frees its space, unlike INVISIBLE. Before
     * initUI the call does nothing.
     */
    public void setTitleBarVisibility(boolean visible) {
        if (mToolbar != null)
            if (visible)
                mToolbar.setVisibility(View.VISIBLE);
            else
                mToolbar.setVisibility(View.GONE);
    }

    /**
     * Has no null guard, so calling it before initUI throws NullPointerException.
     */
    public void setTitleBarColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    /**
     * Paints the status bar black on API 21 and above; on older versions it only changes the
     * window flags.
     */
    public void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status bar ignores the colour set below, so that flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists only from API 21, hence the version check around the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.BLACK));
        }
    }

    /**
     * Sets the title and the three icons for the current screen. Example: leftIcon = R.drawable.x
     * with the left icon on gives image x, tag BACK and a disabled drawer; leftIcon = 0 gives the
     * side-menu image, tag DASHBOARD and an enabled drawer.
     */
    public void setHeaderTitleAndSideIcon(String title, boolean isLeftIconEnable, int leftIcon, boolean isRighticonEnable, int rightIcon, boolean isRightIcon2Enable, int rightIcon2) {
        // Runs before the mToolbar check, so spFilter must already be bound by initUI or this
        // throws.
        spFilter.setVisibility(View.GONE);
        if (mToolbar != null) {
            txtTitle.setText(title);
            // Three left icon states: visible as back, visible as side menu, or hidden. Only the
            // visible side-menu state leaves the drawer enabled.
            if (isLeftIconEnable) {
                imgLeftMenu.setVisibility(View.VISIBLE);
                // A left icon id of zero stands for "no custom icon" and selects the side-menu
                // state instead of back.
                if (leftIcon != 0) {
                    imgLeftMenu.setImageResource(leftIcon);
                    imgLeftMenu.setTag(getResources().getString(R.string.BACK));
                    enableDrawer(false);
                } else {
                    imgLeftMenu.setImageResource(R.drawable.ic_sidemenu);
                    imgLeftMenu.setTag(getResources().getString(R.string.DASHBOARD));
                    enableDrawer(true);
                }
            } else {
                // A hidden left icon still gets the DASHBOARD tag, so isBackEnabled reports false
                // for this screen.
                imgLeftMenu.setTag(getResources().getString(R.string.DASHBOARD));
                imgLeftMenu.setVisibility(View.GONE);
                enableDrawer(false);
            }

            // When enabled, rightIcon goes straight to setImageResource; when disabled, the passed
            // id is not read.
            if (isRighticonEnable) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setImageResource(rightIcon);
            } else {
                imgMenu.setVisibility(View.GONE);
            }
            // The secondary icon follows the same rule with rightIcon2; its tag is left as it was.
            if (isRightIcon2Enable) {
                imgSecondaryMenu.setVisibility(View.VISIBLE);
                imgSecondaryMenu.setImageResource(rightIcon2);
            } else {
                imgSecondaryMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same title, icon, tag and drawer rules as the seven-argument overload; its body
     * matches that overload step for step.
     */
    public void setHeaderTitleAndSideIcon(String title, boolean isLeftIconEnable, int leftIcon, boolean isRighticonEnable, int rightIcon, boolean isRightIcon2Enable, int rightIcon2, String showCaseTag, ArrayList<ShowCaseModel> showCaseList) {
        spFilter.setVisibility(View.GONE);
        if (mToolbar != null) {
            txtTitle.setText(title);
            if (isLeftIconEnable) {
                imgLeftMenu.setVisibility(View.VISIBLE);
                if (leftIcon != 0) {
                    imgLeftMenu.setImageResource(leftIcon);
                    imgLeftMenu.setTag(getResources().getString(R.string.BACK));
                    enableDrawer(false);
                } else {
                    imgLeftMenu.setImageResource(R.drawable.ic_sidemenu);
                    imgLeftMenu.setTag(getResources().getString(R.string.DASHBOARD));
                    enableDrawer(true);
                }
            } else {
                imgLeftMenu.setTag(getResources().getString(R.string.DASHBOARD));
                imgLeftMenu.setVisibility(View.GONE);
                enableDrawer(false);
            }

            if (isRighticonEnable) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setImageResource(rightIcon);
            } else {
                imgMenu.setVisibility(View.GONE);
            }
            if (isRightIcon2Enable) {
                imgSecondaryMenu.setVisibility(View.VISIBLE);
                imgSecondaryMenu.setImageResource(rightIcon2);
            } else {
                imgSecondaryMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the guided tour for the toolbar when the tag names the dashboard tour; any other tag
     * adds nothing.
     */
    private void setToolbarShowcase(String showCaseTag, ArrayList<ShowCaseModel> showCaseList) {
        // The match ignores case, so a tag differing from the enum name only in letter case still
        // starts the dashboard tour.
        if (showCaseTag.equalsIgnoreCase(ShowcaseTags.DASHBOARD_SHOWCASE_TAG.name())) {
            ArrayList<ShowCaseModel> showCase = new ArrayList<>();
            ShowCaseModel model = new ShowCaseModel();
            // getContext() is used for the strings below, so the fragment must be attached when
            // this runs.
            model.setTarget(imgLeftMenu); /// Page 1
            model.setMsgDismiss(getContext().getResources().getString(R.string.SHOWCASE_DISMISS_TEXT));
            model.setContent(getContext().getResources().getString(R.string.SHOWCASE_NAVIGATION_DRAWER));
            model.setMsgSkip(getContext().getResources().getString(R.string.SHOWCASE_SKIP_TEXT));
            model.setTag(showCaseTag);
            ShowCaseModel model2 = new ShowCaseModel();
            model2.setTarget(imgMenu); /// Page 2
            model2.setMsgDismiss(getContext().getResources().getString(R.string.SHOWCASE_DISMISS_TEXT));
            model2.setContent(getContext().getResources().getString(R.string.SHOWCASE_DATE_FILTER));
            model2.setMsgSkip(getContext().getResources().getString(R.string.SHOWCASE_SKIP_TEXT));
            model2.setTag(showCaseTag);
            ShowCaseModel model1 = new ShowCaseModel();
            model1.setTarget(imgSecondaryMenu); /// Page 3
            model1.setMsgDismiss(getContext().getResources().getString(R.string.SHOWCASE_DISMISS_TEXT));
            model1.setContent(getContext().getResources().getString(R.string.SHOWCASE_REFRESH_TEXT));
            model1.setMsgSkip(getContext().getResources().getString(R.string.SHOWCASE_SKIP_TEXT));
            model1.setTag(showCaseTag);
            // The tour order is the list order: left menu first, then imgMenu, then the secondary
            // icon, whatever the order in which the models were created.
            showCase.add(model);
            showCase.add(model2);
            showCase.add(model1);
            // Screen-specific steps from the caller come after the three toolbar steps; an empty
            // list gives a three-step tour, and a null list throws on size().
            if (showCaseList.size() > 0)
                showCase.addAll(showCaseList);
            // The finished list and its tag go to the shared showcase helper together with the
            // activity.
            MyShowCaseUtil.getInstance().setShowcase(getActivity(), showCaseTag, showCase);
        }
    }

    /**
     * Swaps the image and tag of imgMenu, the primary right icon; the EXPORT_DISABLED tag also
     * hides it. A null tag throws on equals.
     */
    public void changeSecIcon(int resId, String tag) {
        // In the disabled case the image, tag and white tint are still applied, so a later
        // setVisibility(VISIBLE) shows the right image without another call.
        if (tag.equals(Extras.EXPORT_DISABLED.name())) {
            imgMenu.setImageResource(resId);
            imgMenu.setTag(tag);
            imgMenu.setColorFilter(ContextCompat.getColor(getActivity(), R.color.WHITE));
            imgMenu.setVisibility(View.GONE);
        } else {
            // Any tag other than EXPORT_DISABLED shows the icon, tinted white over whatever
            // colours the drawable has.
            imgMenu.setVisibility(View.VISIBLE);
            imgMenu.setImageResource(resId);
            imgMenu.setColorFilter(ContextCompat.getColor(getActivity(), R.color.WHITE));
            imgMenu.setTag(tag);
        }
    }

    /**
     * Returns the tag of imgSecondaryMenu, not the imgMenu tag set by changeSecIcon. No method
     * here sets that tag, and a null tag makes toString() throw.
     */
    public String getRightIconTag() {
        return imgSecondaryMenu.getTag().toString();
    }

    /**
     * Locks or unlocks the drawer through the fragment in drawerContainer; the header setters call
     * it so the drawer state follows the left icon.
     */
    public void enableDrawer(boolean enable) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.drawerContainer);
        if (fragment != null && fragment instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) fragment).enableDrawer(enable);
        }
    }

    /**
     * Short form for a plain titled bar: hides the left icon, imgMenu and the spinner, but leaves
     * imgSecondaryMenu, the left icon tag and the drawer state unchanged.
     */
    public void setHeaderTitleAndSideIcon(String title) {
        txtTitle.setText(title);
        imgLeftMenu.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        spFilter.setVisibility(View.GONE);
    }

    /**
     * Returns null until initUI has run.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
