/*
 * Binds a list of DashboardModel rows into dashboard cards in a RecyclerView, where the adapter
 * position, not the data, decides which layout and which bind code a row gets, because
 * getItemViewType returns the position itself. onCreateViewHolder picks a layout from the
 * constructor's isFigureView flag and also captures the context, fragment manager, utilities and
 * date formatter that every later bind and chart helper reads. onBindViewHolder looks up the
 * fragment in mainContainer, then sends each item to setFigureView or setChartView according to
 * the item's own isFigureView flag. Those two methods cast the holder to the type created for that
 * position, so the constructor flag and the item flags must agree or the cast throws
 * ClassCastException. Row taps are forwarded to DashboardDetailFragment, and the pie and grouped
 * bar helpers configure MPAndroidChart charts from the item's numbers.
 */
package com.beltatix.cdms.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.models.DashboardModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ALL")
public class SalesDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context, Utilities, FragmentManager and DateTimeFormatter are filled in onCreateViewHolder,
     * not in the constructor, so they stay null until the first holder is created; every bind and
     * chart helper depends on that order.
     */
    Context ctx;
    Utilities utils;
    FragmentManager fm;
    DateTimeFormatter formatter;

    /**
     * Read from preferences each time a holder is created, with an empty-string default when no
     * role is stored.
     */
    private String userRole;
    /**
     * isFigureView is fixed at construction and selects the layout set in onCreateViewHolder.
     * isAllZero is shared adapter state that each enquiries bind overwrites; the pie helpers
     * receive it as a parameter, so each chart keeps the value computed for its own bind.
     */
    boolean isFigureView, isAllZero = false;
    /**
     * Held by reference and cast element by element to DashboardModel in onBindViewHolder, so
     * every element must be a DashboardModel.
     */
    List<?> items;
    /**
     * Re-read from mainContainer on each bind; click handlers and chart helpers read this field at
     * the moment they run, so they see whatever fragment the latest bind of any row found.
     */
    Fragment frag = null;

    /**
     * Stores the list and the mode flag only; the Android-dependent fields are set later, when the
     * first view holder is created.
     */
    public SalesDashboardAdapter(List<?> items, boolean isFigureView) {
        this.items = items;
        this.isFigureView = isFigureView;
    }


    /**
     * Because the view type equals the position, this method chooses a layout per position. In
     * figure mode: 0 tractor sales, 1 collection, 2 incentives, 3 enquiries, 4 recovery, 5/6/8/9
     * the generic row, 7 installations, and 10 or any higher position the inventory layout. In
     * graph mode: 0 tractor sales, 1 enquiries, and 2 or above the generic row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        ctx = parent.getContext();
        // The parent's context must be a BaseCompatActivity; any other host throws
        // ClassCastException here.
        fm = ((BaseCompatActivity) parent.getContext()).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        userRole = utils.getPreference(ctx, Preferences.USER_ROLE.name(), "");

        // These branches must mirror the position checks in setFigureView, which casts the holder
        // to the matching type.
        if (isFigureView) {
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_sale_row, parent, false);
                viewHolder = new viewHolderTractorSales(view);

            } else if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_layout, parent, false);
                viewHolder = new viewHolderCollection(view);

            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_incentives_row, parent, false);
                viewHolder = new viewHolderIncentives(view);

            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_enquiries_row, parent, false);
                viewHolder = new viewHolderEnquiries(view);

            } else if (viewType == 4) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_mkt_recovery, parent, false);
                viewHolder = new viewHolderMktRecovery(view);

            } else if (viewType == 5 || viewType == 6 || viewType == 8 || viewType == 9) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_row, parent, false);
                viewHolder = new viewHolder(view);

            } else if (viewType == 7) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feild_installation, parent, false);
                viewHolder = new viewHolderFeildInstallations(view);

            } else {
                // Covers position 10 and any larger position, so lists longer than eleven items
                // also inflate the inventory layout.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_inventory, parent, false);
                viewHolder = new viewHolderInventory(view);
            }

            //GRAPH View
        } else {

            // These branches must mirror setChartView, which casts position 0 to the tractor sales
            // holder and position 1 to the enquiries holder.
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_sale_row, parent, false);
                viewHolder = new viewHolderTractorSales(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_enquiries_row, parent, false);
                viewHolder = new viewHolderEnquiries(view);
            } else {
                // Position 2 and above get the generic row; setChartView fills this layout only
                // for positions 2 to 5.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_row, parent, false);
                viewHolder = new viewHolder(view);
            }
        }

        return viewHolder;
    }

    /**
     * Each bind refreshes frag and then chooses the figure or chart path from the item's own flag,
     * not from the adapter's constructor flag.
     */
    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Looked up on every bind so the click handlers attached below call into the fragment that
        // is current now.
        frag = fm.findFragmentById(R.id.mainContainer);
        DashboardModel obj = (DashboardModel) items.get(position);
        //FIGURE View
        if (obj.isFigureView()) {
            setFigureView(obj, position, holder);

        } else {  //GRAPH View
            setChartView(obj, position, holder);
        }
    }

    /**
     * Each position branch casts the holder to the type inflated for the same position in figure
     * mode, so a new position needs matching branches here and in onCreateViewHolder. Position 10
     * has its own branch; no branch binds positions above 10.
     */
    private void setFigureView(DashboardModel obj, final int position, RecyclerView.ViewHolder holder) {

        // Row 0: actual and target counts for two categories, plus gross, return and IS figures
        // for billing and deliveries.
        if (position == 0) {
            viewHolderTractorSales tractorSalesHolder = (viewHolderTractorSales) holder;
            tractorSalesHolder.txtFirstCatActual.setText(obj.getFirstCategoryActual());
            tractorSalesHolder.txtSecondCatActual.setText(obj.getSecondCategoryActual());
            tractorSalesHolder.txtFirstCatTarget.setText(obj.getFirstCategoryTarget());
            tractorSalesHolder.txtSecondCatTarget.setText(obj.getSecondCategoryTarget());

            // The gross and return rows are made visible on every bind, so their visibility does
            // not depend on the layout's defaults.
            tractorSalesHolder.llBillingGross.setVisibility(View.VISIBLE);
            tractorSalesHolder.llBillingReturn.setVisibility(View.VISIBLE);
            tractorSalesHolder.llDeliveriesGross.setVisibility(View.VISIBLE);
            tractorSalesHolder.llDeliveriesReturn.setVisibility(View.VISIBLE);
            tractorSalesHolder.txtGrossBilling.setText(obj.getGrossBilling());
            tractorSalesHolder.txtReturnBilling.setText(obj.getReturnBilling());
            tractorSalesHolder.txtGrossDeliveries.setText(obj.getGrossDeliveries());
            tractorSalesHolder.txtReturnDeliveries.setText(obj.getReturnDeliveries());
            // IS rows are shown only when Utilities reports a role of state head or above; for any
            // other role both are hidden.
            if (utils.isRoleStateHeadAndAbove()) {
                tractorSalesHolder.llBillingIS.setVisibility(View.VISIBLE);
                tractorSalesHolder.llDeliveriesIS.setVisibility(View.VISIBLE);
            } else {
                tractorSalesHolder.llBillingIS.setVisibility(View.GONE);
                tractorSalesHolder.llDeliveriesIS.setVisibility(View.GONE);
            }
            // The IS texts are filled whatever the role, so the values are already in place
            // whenever the rows are shown.
            tractorSalesHolder.txtISDeliveries.setText(obj.getISDeliveries());
            tractorSalesHolder.txtISBilling.setText(obj.getISBilling());

            // Each value goes through longValueToSave and is then parsed with Long.parseLong, so
            // the normalised string must be a whole number or NumberFormatException is thrown. The
            // float result is later truncated by the int casts, so 87.9 shows and fills as 87.
            float firstCatPercent = utils.getPercentage(Long.parseLong(utils.longValueToSave(obj.getFirstCategoryActual())), Long.parseLong(utils.longValueToSave(obj.getFirstCategoryTarget())));
            float secondCatPercent = utils.getPercentage(Long.parseLong(utils.longValueToSave(obj.getSecondCategoryActual())), Long.parseLong(utils.longValueToSave(obj.getSecondCategoryTarget())));
            // When isOverTarget is true the label reads "100%(+)", but the progress bar and its
            // drawable below still use the raw percentage.
            tractorSalesHolder.txtFirstCategoryPercentage.setText(utils.isOverTarget(obj.getFirstCategoryActual(), obj.getFirstCategoryTarget()) ? "100%(+)" : (int) firstCatPercent + "%");
            tractorSalesHolder.txtSecondCategoryPercentage.setText(utils.isOverTarget(obj.getSecondCategoryActual(), obj.getSecondCategoryTarget()) ? "100%(+)" : (int) secondCatPercent + "%");

            tractorSalesHolder.firstCatProgress.setProgress((int) firstCatPercent);
            tractorSalesHolder.secondCatProgress.setProgress((int) secondCatPercent);
            // The drawable is picked from the truncated percentage, so bar colour and label use
            // the same whole number.
            tractorSalesHolder.firstCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) firstCatPercent)));
            tractorSalesHolder.secondCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) secondCatPercent)));
            tractorSalesHolder.txtTitle.setText(obj.getTitle());
            // setFigureView is only called when the item's flag is true, so the figure branch runs
            // here.
            if (obj.isFigureView()) {
                tractorSalesHolder.llFigureView.setVisibility(View.VISIBLE);
                tractorSalesHolder.llChartView.setVisibility(View.GONE);
                // Each tapped section calls a different fragment method; the instanceof check
                // means nothing happens while mainContainer holds some other fragment or none.
                tractorSalesHolder.llTractorBilling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (frag instanceof DashboardDetailFragment)
                            ((DashboardDetailFragment) frag).onOpenTractorBilling();
                    }
                });
                tractorSalesHolder.llTractorDeliveries.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (frag instanceof DashboardDetailFragment)
                            ((DashboardDetailFragment) frag).onOpenTractorDeliveries();
                    }
                });
                // The collection section passes false to the fragment method.
                tractorSalesHolder.llTractorCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (frag instanceof DashboardDetailFragment)
                            ((DashboardDetailFragment) frag).onOpenTractorCollection(false);
                    }
                });
            } else {
                tractorSalesHolder.llFigureView.setVisibility(View.GONE);
                tractorSalesHolder.llChartView.setVisibility(View.VISIBLE);
            }
            //COLLECTION
        } else if (position == 1) {
            viewHolderCollection collectionHolder = (viewHolderCollection) holder;
            collectionHolder.txtBalance.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getFirstCategoryActual()))));
            collectionHolder.txtDrCr.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryActual()))));
            collectionHolder.txtBilling.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getThirdCategoryActual()))));
            collectionHolder.txtTotal.setText(utils.formatToDecimalFormat(Double.parseDouble(obj.getTractorOutstanding())));
            collectionHolder.txtPrevOutstanding.setText(utils.formatToDecimalFormat(Double.parseDouble(obj.getTractorPrevOutstanding())));

            // The lock date stored in preferences is shown; if none is stored, the static lock
            // date string resource is used instead.
            String lockDate = utils.getPreference(ctx, Preferences.LOCK_DATE.name(), ctx.getString(R.string.STATIC_LOCK_DATE));
            collectionHolder.txtLockDate.setText(ctx.getResources().getString(R.string.LOCK_DATE, lockDate));

            // The lock date is parsed with LOCAL_DATE_FORMAT and the start date with
            // SERVER_DOB_DATE_FORMAT. The label is shown only when isLessOrEqual reports the start
            // date on or before the lock date, and hidden in every other case.
            Date mLockDate = formatter.returnDate(utils.getPreference(ctx, Preferences.LOCK_DATE.name(), ctx.getResources().getString(R.string.STATIC_LOCK_DATE)), formatter.LOCAL_DATE_FORMAT);
            Date mStartDate = formatter.returnDate(utils.getPreference(ctx, Preferences.START_DATE.name(), ""), formatter.SERVER_DOB_DATE_FORMAT);
            if (formatter.isLessOrEqual(mStartDate, mLockDate))
                collectionHolder.txtLockDate.setVisibility(View.VISIBLE);
            else
                collectionHolder.txtLockDate.setVisibility(View.GONE);

            collectionHolder.txtTitle.setText(obj.getTitle());
            // Tapping the card hands this row's position to the fragment through onItemClick.
            collectionHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            //INCENTIVES
        } else if (position == 2) {
            viewHolderIncentives incentiveHolder = (viewHolderIncentives) holder;
            incentiveHolder.llIncentivePerCollection.setVisibility(View.GONE);
            incentiveHolder.llTotalCurrentIncentives.setVisibility(View.GONE);


            // The per-collection value is shown as received; the other two are normalised, parsed
            // as double and formatted.
            incentiveHolder.txtIncentivePerCollectionValue.setText(obj.getFirstCategoryActual());
            incentiveHolder.txtTotalCurrentIncentivesValue.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryActual()))));
            incentiveHolder.txtTotalExchangePayoutValue.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getThirdCategoryActual()))));
            incentiveHolder.txtTitle.setText(obj.getTitle());
            incentiveHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

            //ENQUIRIES
        } else if (position == 3) {

            // Row 3 in figure mode. The hot percentage compares hot actual against hot target. The
            // pie percentages below compare each of hot, warm and cold against the total enquiry
            // count.
            viewHolderEnquiries enquiriesHolder = (viewHolderEnquiries) holder;
            enquiriesHolder.txtColdCount.setText(String.valueOf(obj.getColdCount()));
            enquiriesHolder.txtWarmCount.setText(String.valueOf(obj.getWarmCount()));
            enquiriesHolder.txtHotActual.setText(String.valueOf(obj.getHotActual()));
            enquiriesHolder.txtHotTarget.setText(String.valueOf(obj.getHotTarget()));
            float hotPercentage = utils.getPercentage(obj.getHotActual(), obj.getHotTarget());
            // Above target the label reads "100%(+)"; otherwise it is the truncated percentage, so
            // 64.7 shows as "64%".
            enquiriesHolder.txtHotPercentage.setText(utils.isOverTarget(obj.getHotActual(), obj.getHotTarget()) ? "100%(+)" : (String.valueOf((int) hotPercentage)) + "%");
            enquiriesHolder.hotProgress.setProgress((int) hotPercentage);
            enquiriesHolder.hotProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) hotPercentage)));
            enquiriesHolder.txtTitle.setText(obj.getTitle());

            //PIE CHART
            float totalHotPercentage = utils.getPercentage(obj.getHotActual(), obj.getTotalEnquiry());
            float totalWarmPercentage = utils.getPercentage(obj.getWarmCount(), obj.getTotalEnquiry());
            float totalColdPercentage = utils.getPercentage(obj.getColdCount(), obj.getTotalEnquiry());

            // When all three shares are zero, hot is forced to 100 so the pie still draws a full
            // ring, and isAllZero switches on the placeholder colours and center text. Example:
            // hot 0, warm 0, cold 0 gives slices 100, 0, 0 drawn with
            // MY_COLORS_ALL_WITH_IS_ALL_ZERO.
            if (totalColdPercentage == 0 && totalHotPercentage == 0 && totalWarmPercentage == 0) {
                totalHotPercentage = 100.0f;
                isAllZero = true;
            } else {
                isAllZero = false;
            }
            setUpPieChart(totalHotPercentage, totalWarmPercentage, totalColdPercentage, enquiriesHolder, obj, isAllZero);
            // Only the llEnquiry area is made clickable for this row, and it forwards the position
            // like the other cards.
            enquiriesHolder.llEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

        } else if (position == 4) {
            // Row 4: the tractor count is shown through String.valueOf; the balance is normalised,
            // parsed as double and formatted.
            viewHolderMktRecovery mktRecoveryHolder = (viewHolderMktRecovery) holder;

            mktRecoveryHolder.txtAdvance.setText(String.valueOf(obj.getMktRecoveryTractors()));
            mktRecoveryHolder.txtBalance.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getMktRecoveryBalance()))));
            mktRecoveryHolder.txtTitle.setText(obj.getTitle());
            mktRecoveryHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

        } else if (position == 5 || position == 6 || position == 8 || position == 9) {
            viewHolder inventoryHolder = (viewHolder) holder;
            inventoryHolder.txtFirstCatActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getFirstCategoryActual()))));
            inventoryHolder.txtSecondCatActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryActual()))));
            inventoryHolder.txtFirstCatTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getFirstCategoryTarget()))));
            inventoryHolder.txtSecondCatTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryTarget()))));
            inventoryHolder.txtTitle.setText(obj.getTitle());

            float firstCatPercent = utils.getPercentage(Double.parseDouble(utils.longValueToSave(obj.getFirstCategoryActual())), Double.parseDouble(utils.longValueToSave(obj.getFirstCategoryTarget())));
            float secondCatPercent = utils.getPercentage(Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryActual())), Double.parseDouble(utils.longValueToSave(obj.getSecondCategoryTarget())));
            // Same rule as row 0: above target the label reads "100%(+)", while the bars below use
            // the raw truncated percentage.
            inventoryHolder.txtFirstCategoryPercentage.setText(utils.isOverTarget(obj.getFirstCategoryActual(), obj.getFirstCategoryTarget()) ? "100%(+)" : (int) firstCatPercent + "%");
            inventoryHolder.txtSecondCategoryPercentage.setText(utils.isOverTarget(obj.getSecondCategoryActual(), obj.getSecondCategoryTarget()) ? "100%(+)" : (int) secondCatPercent + "%");

            inventoryHolder.firstCatProgress.setProgress((int) firstCatPercent);
            inventoryHolder.secondCatProgress.setProgress((int) secondCatPercent);
            inventoryHolder.firstCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) firstCatPercent)));
            inventoryHolder.secondCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) secondCatPercent)));
            // As in row 0, the flag is true inside setFigureView, so the figure layout is shown
            // and the chart layout hidden.
            if (obj.isFigureView()) {
                inventoryHolder.llFigureView.setVisibility(View.VISIBLE);
                inventoryHolder.llChartView.setVisibility(View.GONE);
            } else {
                inventoryHolder.llFigureView.setVisibility(View.GONE);
                inventoryHolder.llChartView.setVisibility(View.VISIBLE);
            }

            // The amount row is hidden first and shown again only for position 6, so the other
            // three positions using this layout never display it.
            inventoryHolder.llXMAmount.setVisibility(View.GONE);

            if (position == 6 && obj.isFigureView()) {
                inventoryHolder.llXMAmount.setVisibility(View.VISIBLE);
                // The retail amount string is parsed directly with Double.parseDouble, without
                // longValueToSave, so it must already be numeric.
                inventoryHolder.txtXMAmount.setText(ctx.getResources().getString(R.string.XM_OIL_INR) + " " + utils.formatToDecimalFormat(Double.parseDouble(obj.getXmOilRetailAmount())));
            }
            inventoryHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

        } else if (position == 7) {

            // Row 7 shows the delivered and installation values as received and sets no click
            // listener, so tapping this card does nothing.
            viewHolderFeildInstallations feildInstallationHolder = (viewHolderFeildInstallations) holder;

            feildInstallationHolder.txtTitle.setText(obj.getTitle());
            feildInstallationHolder.txtDelivered.setText(obj.getFirstCategoryActual());
            feildInstallationHolder.txtInstallation.setText(obj.getSecondCategoryActual());

        } else if (position == 10) {
            /*INVENTORY*/
            viewHolderInventory inventoryHolder = (viewHolderInventory) holder;
            inventoryHolder.txtTractors.setText(obj.getTractorInventory());
            inventoryHolder.txtAccessoriesInventory.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getAccessoryInventory()))));
            inventoryHolder.txtImplementInventories.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getImplementsInventory()))));
            inventoryHolder.txtSpares.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getSparesInventory()))));
            inventoryHolder.txtXMOil.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(obj.getXmOilInventory()))));
            inventoryHolder.txtTitle.setText(obj.getTitle());

            inventoryHolder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

        }
    }

    /**
     * Graph mode: position 0 is the tractor sales bar chart, 1 the enquiries pie and bar charts,
     * and 2 to 5 the generic bar chart. Every click listener set here is empty, so taps do nothing
     * in this mode.
     */
    private void setChartView(DashboardModel obj, final int position, RecyclerView.ViewHolder holder) {
        //TRACTOR SALES
        if (position == 0) {
            viewHolderTractorSales tractorSalesHolder = (viewHolderTractorSales) holder;
            tractorSalesHolder.txtTitle.setText(obj.getTitle());
            // setChartView runs only when the item's flag is false, so the chart layout is shown
            // and the bar chart is built.
            if (obj.isFigureView()) {
                tractorSalesHolder.llFigureView.setVisibility(View.VISIBLE);
                tractorSalesHolder.llChartView.setVisibility(View.GONE);
            } else {
                tractorSalesHolder.llFigureView.setVisibility(View.GONE);
                tractorSalesHolder.llChartView.setVisibility(View.VISIBLE);
                setTractorSalesChart(tractorSalesHolder, obj);
            }
            tractorSalesHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            //ENQUIRIES
        } else if (position == 1) {
            // This is the same bind as row 3 of figure mode, including the all-zero pie rule; it
            // differs only in its empty click listener.
            viewHolderEnquiries enquiriesHolder = (viewHolderEnquiries) holder;
            enquiriesHolder.txtColdCount.setText(String.valueOf(obj.getColdCount()));
            enquiriesHolder.txtWarmCount.setText(String.valueOf(obj.getWarmCount()));
            enquiriesHolder.txtHotActual.setText(String.valueOf(obj.getHotActual()));
            enquiriesHolder.txtHotTarget.setText(String.valueOf(obj.getHotTarget()));
            float hotPercentage = utils.getPercentage(obj.getHotActual(), obj.getHotTarget());
            enquiriesHolder.txtHotPercentage.setText(utils.isOverTarget(obj.getHotActual(), obj.getHotTarget()) ? "100%(+)" : String.valueOf((int) hotPercentage) + "%");
            enquiriesHolder.hotProgress.setProgress((int) hotPercentage);
            enquiriesHolder.hotProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) hotPercentage)));
            enquiriesHolder.txtTitle.setText(obj.getTitle());

            //PIE CHART
            float totalHotPercentage = utils.getPercentage(obj.getHotActual(), obj.getTotalEnquiry());
            float totalWarmPercentage = utils.getPercentage(obj.getWarmCount(), obj.getTotalEnquiry());
            float totalColdPercentage = utils.getPercentage(obj.getColdCount(), obj.getTotalEnquiry());

            // If all three shares are zero, hot becomes a 100 placeholder so the pie draws a full
            // ring, and the flag switches colours and center text.
            if (totalColdPercentage == 0 && totalHotPercentage == 0 && totalWarmPercentage == 0) {
                totalHotPercentage = 100.0f;
                isAllZero = true;
            } else {
                isAllZero = false;
            }
            setUpPieChart(totalHotPercentage, totalWarmPercentage, totalColdPercentage, enquiriesHolder, obj, isAllZero);
            enquiriesHolder.llEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (position == 2 || position == 3 || position == 4 || position == 5) {
            // Positions 2 to 5 bind the generic holder's title and actual-versus-target bar chart;
            // positions above 5 match no branch, so nothing is written to their rows.
            viewHolder customerMetaHolder = (viewHolder) holder;
            customerMetaHolder.txtTitle.setText(obj.getTitle());
            if (obj.isFigureView()) {
                customerMetaHolder.llFigureView.setVisibility(View.VISIBLE);
                customerMetaHolder.llChartView.setVisibility(View.GONE);
            } else {
                customerMetaHolder.llFigureView.setVisibility(View.GONE);
                customerMetaHolder.llChartView.setVisibility(View.VISIBLE);
                setBasicBarChart(customerMetaHolder, obj);
            }
            customerMetaHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Passes the row position to DashboardDetailFragment.onRowClick. instanceof is false for null,
     * so taps are ignored when mainContainer holds no fragment or a different one.
     */
    private void onItemClick(int position) {
        if (frag instanceof DashboardDetailFragment) {
            ((DashboardDetailFragment) frag).onRowClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null; the count also fixes the highest position, and so the highest
        // view type, that the adapter requests.
        return items.size();
    }

    /**
     * Configures the enquiry pie as a ring showing percentages, with no description or legend. Its
     * center text works as the only readout, because setDataPie hides slice values and labels.
     * After the data is set, the hot slice is highlighted without calling the listener, so the
     * same hot center text is then written directly. Last, the contribution bar chart is built.
     * The captured parameters, not the shared fields, feed the listener, so later binds do not
     * change what this chart shows.
     */
    private void setUpPieChart(float totalHotPercentage, float totalWarmPercentage, float totalColdPercentage, final viewHolderEnquiries view, DashboardModel obj, boolean isAllZero) {
        ArrayList<Entry> yvalues = new ArrayList<>();
        yvalues.add(new Entry(totalHotPercentage, 0));
        yvalues.add(new Entry(totalWarmPercentage, 1));
        yvalues.add(new Entry(totalColdPercentage, 2));

        view.mChart.setHoleRadius(60f);
        view.mChart.setUsePercentValues(true);
        view.mChart.setRotationAngle(0);
        view.mChart.setRotationEnabled(true);
        view.mChart.setDrawCenterText(true);
        Description description = new Description();
        description.setText("");
        view.mChart.setDescription(description);

        Legend l = view.mChart.getLegend();
        l.setEnabled(false);
        view.mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pe = (PieEntry) e;
                if (pe.getValue() == totalHotPercentage) {

                } else if (pe.getValue() > totalWarmPercentage) {

                } else if (pe.getValue() > totalColdPercentage) {

                }
                // The switch keys on the slice labels set in setDataPie; if those strings change,
                // tapping a slice no longer updates the center text.
                switch (pe.getLabel()) {
                    case "hot": {
                        // In the all-zero case the hot slice holds the 100 placeholder, so the
                        // no-enquiries text replaces a misleading "100%".
                        if (isAllZero) {
                            view.mChart.setCenterText(ctx.getString(R.string.no_enquiries));
                        } else {
                            // The percentage is concatenated as a float, so it appears in Float's
                            // default string form, for example "50.0%", not a rounded format.
                            view.mChart.setCenterText(ctx.getResources().getString(R.string.HOT) + "\n" + totalHotPercentage + "%");
                        }
                        view.mChart.setCenterTextColor(Color.WHITE);
                        view.mChart.setCenterTextSize(ctx.getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT));
                        break;
                    }
                    case "warm": {
                        view.mChart.setCenterText(ctx.getResources().getString(R.string.WARM) + "\n" + totalWarmPercentage + "%");
                        view.mChart.setCenterTextColor(Color.WHITE);
                        view.mChart.setCenterTextSize(ctx.getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT));
                        break;
                    }
                    case "cold": {
                        view.mChart.setCenterText(ctx.getResources().getString(R.string.COLD) + "\n" + totalColdPercentage + "%");
                        view.mChart.setCenterTextColor(Color.WHITE);
                        view.mChart.setCenterTextSize(ctx.getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT));
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected() {
                view.mChart.setCenterText("");
            }
        });
        // The data must be in place before any highlight call, because highlights refer to entries
        // of the current data.
        setDataPie(totalHotPercentage, totalWarmPercentage, totalColdPercentage, view, isAllZero);
        view.mChart.highlightValue(1, 1, true);
        // Animates the Y axis over 500 milliseconds.
        view.mChart.animateY(500);

        // The false argument keeps onValueSelected from firing, which is why the center text,
        // colour and size are set by hand just after.
        view.mChart.highlightValue(0, 0, false);
        if (isAllZero) {
            view.mChart.setCenterText(ctx.getString(R.string.no_enquiries));
        } else {
            view.mChart.setCenterText(ctx.getResources().getString(R.string.HOT) + "\n" + totalHotPercentage + "%");
        }
        view.mChart.setCenterTextColor(Color.WHITE);
        view.mChart.setCenterTextSize(ctx.getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT));

        setContributionalEnquiries(view, obj);
    }

    /**
     * Builds a grouped bar chart with three groups, labelled sales manager, salesman and RCNM,
     * each holding hot, warm and cold bars taken from the item's nine per-role counts. With a bar
     * width of 0.27, a bar space of 0.05 and a group space of 0.04, MPAndroidChart's group width
     * is (0.27 + 0.05) × 3 + 0.04 = 1.0. Each group therefore spans one X unit, and the axis runs
     * from 0 to 3.
     */
    private void setContributionalEnquiries(viewHolderEnquiries view, DashboardModel obj) {
        utils.setChartAttributes(ctx, view.enquiryBarChart, false);

        int[] hot = new int[]{obj.getHotEnquiryBySaleMngr(), obj.getHotEnquiryBySaleMan(), obj.getHotEnquiryByRCNM()};
        int[] warm = new int[]{obj.getWarmEnquiryBySaleMngr(), obj.getWarmEnquiryBySaleMan(), obj.getWarmEnquiryByRCNM()};
        int[] cold = new int[]{obj.getColdEnquiryBySaleMngr(), obj.getColdEnquiryBySaleMan(), obj.getColdEnquiryByRCNM()};

        List<BarEntry> mHot = new ArrayList<>();
        List<BarEntry> mWarm = new ArrayList<>();
        List<BarEntry> mCold = new ArrayList<>();

        // All three series use X values 0, 1 and 2; groupBars later moves each bar within its
        // group, so these X values only fix the order.
        for (int i = 0; i < hot.length; i++) {
            float mIndex = (float) i;
            mHot.add(new BarEntry(mIndex, hot[i]));
            mWarm.add(new BarEntry(mIndex, warm[i]));
            mCold.add(new BarEntry(mIndex, cold[i]));
        }
        BarDataSet barDataSetSalesManager = new BarDataSet(mHot, ctx.getResources().getString(R.string.HOT));
        barDataSetSalesManager.setColor(ctx.getResources().getColor(R.color.THEME_RED));
        barDataSetSalesManager.setValueTextColor(Color.WHITE);
        // Text size is read through frag's resources, so frag must be non-null and attached when
        // this chart is built.
        barDataSetSalesManager.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesManager.setValues(mHot);

        BarDataSet barDataSetSalesMan = new BarDataSet(mWarm, ctx.getResources().getString(R.string.WARM));
        barDataSetSalesMan.setColor(ctx.getResources().getColor(R.color.THEME_ORANGE));
        barDataSetSalesMan.setValueTextColor(Color.WHITE);
        barDataSetSalesMan.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesMan.setValues(mWarm);

        BarDataSet barDataSetRdNm = new BarDataSet(mCold, ctx.getResources().getString(R.string.COLD));
        barDataSetRdNm.setColor(ctx.getResources().getColor(R.color.THEME_CHART_BLUE));
        barDataSetRdNm.setValueTextColor(Color.WHITE);
        barDataSetRdNm.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetRdNm.setValues(mCold);


        final String[] labels = {ctx.getResources().getString(R.string.SALES_MANAGER), ctx.getResources().getString(R.string.SALES_MAN), ctx.getResources().getString(R.string.RCNM)};
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to pick a label, so 1.5 falls on the second label;
                // values outside 0 to 2 get an empty label instead of an index error.
                int index = (int) value;
                if (labels.length > index && index >= 0) {
                    return labels[index];
                } else {
                    return "";
                }
            }
        };
        view.enquiryBarChart.getXAxis().setValueFormatter(xAxisFormatter);
        BarData data = new BarData(barDataSetSalesManager, barDataSetSalesMan, barDataSetRdNm);
        data.setBarWidth(0.27f);
        view.enquiryBarChart.setData(data);
        // Grouping has to run after setData, because it rearranges the bars of the data now on the
        // chart.
        view.enquiryBarChart.groupBars(0f, 0.04f, 0.05f);
        //disable y axis right
        view.enquiryBarChart.getAxisRight().setEnabled(false);
        // The axis is pinned from 0 to three group widths, which is 3.0 here, so all three groups
        // fit exactly with no padding.
        view.enquiryBarChart.getXAxis().setAxisMinimum(0);
        view.enquiryBarChart.getXAxis().setAxisMaximum(0 + view.enquiryBarChart.getBarData().getGroupWidth(0.04f, 0.05f) * 3);
        view.enquiryBarChart.invalidate();

    }

    /**
     * Slice labels "hot", "warm" and "cold" are the keys the selection listener in setUpPieChart
     * switches on. Slice values and entry labels are not drawn; the ring shows only coloured arcs.
     * The all-zero flag selects a separate colour array for the placeholder ring.
     */
    private void setDataPie(float totalHotPercentage, float totalWarmPercentage, float totalColdPercentage, viewHolderEnquiries view, boolean isAllZero) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(totalHotPercentage, "hot"));
        entries.add(new PieEntry(totalWarmPercentage, "warm"));
        entries.add(new PieEntry(totalColdPercentage, "cold"));


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        // Selected slices are pushed out by 3 units and drawn with no gap between slices.
        dataSet.setSelectionShift(3f);
        dataSet.setValueLineColor(Color.WHITE);
        dataSet.setDrawValues(false);
        if (isAllZero) {
            dataSet.setColors(Constants.MY_COLORS_ALL_WITH_IS_ALL_ZERO);
        } else {
            dataSet.setColors(Constants.MY_COLORS);
        }

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());

        data.setValueTextSize(ctx.getResources().getDimension(R.dimen.PIE_CHART_CENTER_TEXT));
        view.mChart.setData(data);
        view.mChart.setDrawEntryLabels(false);
        view.mChart.setHoleColor(Color.TRANSPARENT);
        view.mChart.setDrawHoleEnabled(true);
        // undo all highlights
        view.mChart.highlightValues(null);
        // All highlights are cleared here, so the hot highlight set later by setUpPieChart is the
        // only one after a bind.
        view.mChart.invalidate();
    }

    /**
     * Builds a two-group chart of actual against target, labelled billing and installation, from
     * the item's first and second category values. Values go through longValueToSave and then
     * Float.parseFloat, so each normalised string must be numeric. With a bar width of 0.45, a bar
     * space of 0.02 and a group space of 0.06, the group width is (0.45 + 0.02) × 2 + 0.06 = 1.0,
     * so the axis spans 0 to 2.
     */
    private void setTractorSalesChart(viewHolderTractorSales view, DashboardModel obj) {
        utils.setChartAttributes(ctx, view.barChart, true);

        String[] actuals = new String[]{obj.getFirstCategoryActual(), obj.getSecondCategoryActual()};
        String[] target = new String[]{obj.getFirstCategoryTarget(), obj.getSecondCategoryTarget()};

        List<BarEntry> mActual = new ArrayList<>();
        List<BarEntry> mTarget = new ArrayList<>();
        for (int i = 0; i < actuals.length; i++) {
            float mIndex = (float) i;
            mActual.add(new BarEntry(mIndex, Float.parseFloat(utils.longValueToSave(actuals[i]))));
            mTarget.add(new BarEntry(mIndex, Float.parseFloat(utils.longValueToSave(target[i]))));
        }


        // "Actual" and "Target" are the data set labels that the chart's legend shows, if one is
        // enabled.
        BarDataSet barDataSetSalesManager = new BarDataSet(mActual, "Actual");
        barDataSetSalesManager.setColor(ctx.getResources().getColor(R.color.GROUP_ACTUAL));
        // Like the enquiry chart, this reads the text size through frag, which must be non-null
        // when graph rows bind.
        barDataSetSalesManager.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesManager.setValues(mActual);

        BarDataSet barDataSetSalesMan = new BarDataSet(mTarget, "Target");
        barDataSetSalesMan.setColor(ctx.getResources().getColor(R.color.GROUP_TARGET));
        barDataSetSalesMan.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesMan.setValues(mTarget);

        final String[] labels = {ctx.getResources().getString(R.string.BILLING_IDENTIFIER), ctx.getResources().getString(R.string.INSTALLATION_IDENTIFIER)};

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncation maps any X in [0, 1) to the billing label and [1, 2) to the
                // installation label; anything else gets an empty string.
                int index = (int) value;
                if (labels.length > index && index >= 0) {
                    return labels[index];
                } else {
                    return "";
                }
            }
        };
        view.barChart.getXAxis().setValueFormatter(xAxisFormatter);
        BarData data = new BarData(barDataSetSalesManager, barDataSetSalesMan);
        data.setBarWidth(0.45f);
        view.barChart.setData(data);
        // Called after setData so the two series are laid out side by side within each one-unit
        // group.
        view.barChart.groupBars(0f, 0.06f, 0.02f);
        //disable y axis right
        view.barChart.getAxisRight().setEnabled(false);
        view.barChart.getXAxis().setAxisMinimum(0);
        view.barChart.getXAxis().setAxisMaximum(0 + view.barChart.getBarData().getGroupWidth(0.06f, 0.02f) * 2);
        view.barChart.invalidate();
    }

    /**
     * Same construction and spacing as setTractorSalesChart, giving two groups of width 1.0 on an
     * axis from 0 to 2. The only difference is the second group's label, which is the retail
     * identifier. It is used for graph positions 2 to 5, each drawn from that item's first and
     * second category actual and target values.
     */
    private void setBasicBarChart(viewHolder view, DashboardModel obj) {
        utils.setChartAttributes(ctx, view.barChart, true);

        String[] actuals = new String[]{obj.getFirstCategoryActual(), obj.getSecondCategoryActual()};
        String[] target = new String[]{obj.getFirstCategoryTarget(), obj.getSecondCategoryTarget()};

        List<BarEntry> mActual = new ArrayList<>();
        List<BarEntry> mTarget = new ArrayList<>();
        for (int i = 0; i < actuals.length; i++) {
            float mIndex = (float) i;
            // As in the tractor chart, a value that longValueToSave does not turn into a numeric
            // string throws NumberFormatException while parsing.
            mActual.add(new BarEntry(mIndex, Float.parseFloat(utils.longValueToSave(actuals[i]))));
            mTarget.add(new BarEntry(mIndex, Float.parseFloat(utils.longValueToSave(target[i]))));
        }


        BarDataSet barDataSetSalesManager = new BarDataSet(mActual, "Actual");
        barDataSetSalesManager.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesManager.setColor(ctx.getResources().getColor(R.color.GROUP_ACTUAL));
        barDataSetSalesManager.setValues(mActual);

        BarDataSet barDataSetSalesMan = new BarDataSet(mTarget, "Target");
        barDataSetSalesMan.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        barDataSetSalesMan.setColor(ctx.getResources().getColor(R.color.GROUP_TARGET));
        barDataSetSalesMan.setValues(mTarget);

        // Labels follow X index order: billing for group 0, retail for group 1.
        final String[] labels = {ctx.getResources().getString(R.string.BILLING_IDENTIFIER), ctx.getResources().getString(R.string.RETAIL_IDENTIFIER)};
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (labels.length > index && index >= 0) {
                    return labels[index];
                } else {
                    return "";
                }
            }
        };
        view.barChart.getXAxis().setValueFormatter(xAxisFormatter);
        BarData data = new BarData(barDataSetSalesManager, barDataSetSalesMan);
        data.setBarWidth(0.45f);
        view.barChart.setData(data);
        view.barChart.groupBars(0f, 0.06f, 0.02f);
        //disable y axis right
        view.barChart.getAxisRight().setEnabled(false);
        view.barChart.getXAxis().setAxisMinimum(0);
        view.barChart.getXAxis().setAxisMaximum(0 + view.barChart.getBarData().getGroupWidth(0.06f, 0.02f) * 2);
        view.barChart.invalidate();
    }

    /**
     * Every position is its own view type, so a holder created for one position is only ever
     * reused for that same position, and onCreateViewHolder can choose its layout by index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holder for layout_dashboard_row, used by figure positions 5, 6, 8 and 9 and by graph
     * positions 2 and above. findViewById returns null for any ID the layout lacks, so a field is
     * only safe to touch for rows whose layout contains that view.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtFirstCategory, txtFirstCategoryPercentage, txtFirstCatActual, txtFirstCatTarget, txtSecondCategory,
                txtSecondCategoryPercentage, txtSecondCatActual, txtSecondCatTarget;
        ProgressBar thirdCatProgress, firstCatProgress, secondCatProgress;
        LinearLayout llFirstCat, llSecondCat, llChartView, llFigureView;
        CardView row;
        ImageView img_nxt_second, img_nxt_third;
        BarChart barChart;
        TextView txtXMAmount;
        LinearLayout llXMAmount;

        public viewHolder(View view) {
            super(view);
            // Figure-mode binds use the actual, target, percentage and progress views, while
            // graph-mode binds use barChart and switch between llFigureView and llChartView.
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtFirstCategory = (TextView) view.findViewById(R.id.txtFirstCategory);
            this.txtFirstCategoryPercentage = (TextView) view.findViewById(R.id.txtFirstCategoryPercentage);
            this.txtFirstCatActual = (TextView) view.findViewById(R.id.txtFirstCatActual);
            this.txtFirstCatTarget = (TextView) view.findViewById(R.id.txtFirstCatTarget);
            this.txtSecondCategory = (TextView) view.findViewById(R.id.txtSecondCategory);
            this.txtSecondCategoryPercentage = (TextView) view.findViewById(R.id.txtSecondCategoryPercentage);
            this.txtSecondCatActual = (TextView) view.findViewById(R.id.txtSecondCatActual);
            this.txtSecondCatTarget = (TextView) view.findViewById(R.id.txtSecondCatTarget);
            this.thirdCatProgress = (ProgressBar) view.findViewById(R.id.thirdCatProgress);
            this.firstCatProgress = (ProgressBar) view.findViewById(R.id.firstCatProgress);
            this.secondCatProgress = (ProgressBar) view.findViewById(R.id.secondCatProgress);
            this.llFirstCat = (LinearLayout) view.findViewById(R.id.llFirstCat);
            this.llSecondCat = (LinearLayout) view.findViewById(R.id.llSecondCat);
            this.llChartView = (LinearLayout) view.findViewById(R.id.llChartView);
            this.llFigureView = (LinearLayout) view.findViewById(R.id.llFigureView);
            this.img_nxt_second = (ImageView) view.findViewById(R.id.nxtImageSecond);
            this.img_nxt_third = (ImageView) view.findViewById(R.id.nxtImageThird);
            this.row = (CardView) view.findViewById(R.id.row);
            this.barChart = (BarChart) view.findViewById(R.id.barChart);
            this.txtXMAmount = (TextView) view.findViewById(R.id.txtXMAmount);
            this.llXMAmount = (LinearLayout) view.findViewById(R.id.llXMAmount);

        }
    }

    /**
     * Holder for the tractor sales layout, used at position 0 in both modes. Figure binds fill the
     * category, gross, return and IS views and attach the three section click listeners; graph
     * binds use barChart and the two visibility containers.
     */
    public class viewHolderTractorSales extends RecyclerView.ViewHolder {
        TextView txtTitle, txtThirdCategoryPercentage, txtThirdCategory, txtThirdCatActual, txtThirdCatTarget,
                txtFirstCategory, txtFirstCategoryPercentage, txtFirstCatActual, txtFirstCatTarget,
                txtSecondCategory, txtSecondCategoryPercentage, txtSecondCatActual, txtSecondCatTarget;

        ProgressBar thirdCatProgress, firstCatProgress, secondCatProgress;
        LinearLayout llTractorCollection, llTractorBilling, llTractorDeliveries;
        TextView txtGrossBilling, txtReturnBilling, txtGrossDeliveries, txtReturnDeliveries;
        LinearLayout llBillingGross, llBillingReturn, llDeliveriesGross, llDeliveriesReturn;
        TextView txtISBilling, txtISDeliveries;
        LinearLayout llBillingIS, llDeliveriesIS;
        ImageView img_nxt_second, img_nxt_third;
        LinearLayout llChartView, llFigureView;
        CardView row;
        BarChart barChart;

        public viewHolderTractorSales(View view) {
            super(view);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtThirdCategoryPercentage = (TextView) view.findViewById(R.id.txtThirdCategoryPercentage);
            this.txtThirdCategory = (TextView) view.findViewById(R.id.txtThirdCategory);
            this.txtThirdCatActual = (TextView) view.findViewById(R.id.txtThirdCatActual);
            this.txtThirdCatTarget = (TextView) view.findViewById(R.id.txtThirdCatTarget);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtFirstCategory = (TextView) view.findViewById(R.id.txtFirstCategory);
            this.txtFirstCategoryPercentage = (TextView) view.findViewById(R.id.txtFirstCategoryPercentage);
            this.txtFirstCatActual = (TextView) view.findViewById(R.id.txtFirstCatActual);
            this.txtFirstCatTarget = (TextView) view.findViewById(R.id.txtFirstCatTarget);
            this.txtSecondCategory = (TextView) view.findViewById(R.id.txtSecondCategory);
            this.txtSecondCategoryPercentage = (TextView) view.findViewById(R.id.txtSecondCategoryPercentage);
            this.txtSecondCatActual = (TextView) view.findViewById(R.id.txtSecondCatActual);
            this.txtSecondCatTarget = (TextView) view.findViewById(R.id.txtSecondCatTarget);
            this.thirdCatProgress = (ProgressBar) view.findViewById(R.id.thirdCatProgress);
            this.firstCatProgress = (ProgressBar) view.findViewById(R.id.firstCatProgress);
            this.secondCatProgress = (ProgressBar) view.findViewById(R.id.secondCatProgress);
            // These three sections get their own click listeners in figure mode, each opening a
            // different detail screen.
            this.llTractorCollection = (LinearLayout) view.findViewById(R.id.llTractorCollection);
            this.llTractorBilling = (LinearLayout) view.findViewById(R.id.llTractorBilling);
            this.llTractorDeliveries = (LinearLayout) view.findViewById(R.id.llTractorDeliveries);
            this.txtGrossBilling = (TextView) view.findViewById(R.id.txtGrossBilling);
            this.txtReturnBilling = (TextView) view.findViewById(R.id.txtReturnBilling);
            this.txtGrossDeliveries = (TextView) view.findViewById(R.id.txtGrossDeliveries);
            this.txtReturnDeliveries = (TextView) view.findViewById(R.id.txtReturnDeliveries);
            this.llBillingGross = (LinearLayout) view.findViewById(R.id.llBillingGross);
            this.llBillingReturn = (LinearLayout) view.findViewById(R.id.llBillingReturn);
            this.llDeliveriesGross = (LinearLayout) view.findViewById(R.id.llDeliveriesGross);
            this.llDeliveriesReturn = (LinearLayout) view.findViewById(R.id.llDeliveriesReturn);
            this.txtISBilling = (TextView) view.findViewById(R.id.txtISBilling);
            this.txtISDeliveries = (TextView) view.findViewById(R.id.txtISDeliveries);
            this.llBillingIS = (LinearLayout) view.findViewById(R.id.llBillingIS);
            this.llDeliveriesIS = (LinearLayout) view.findViewById(R.id.llDeliveriesIS);
            this.img_nxt_second = (ImageView) view.findViewById(R.id.nxtImageSecond);
            this.img_nxt_third = (ImageView) view.findViewById(R.id.nxtImageThird);
            this.llChartView = (LinearLayout) view.findViewById(R.id.llChartView);
            this.llFigureView = (LinearLayout) view.findViewById(R.id.llFigureView);
            this.row = (CardView) view.findViewById(R.id.row);
            this.barChart = (BarChart) view.findViewById(R.id.barChart);
        }
    }

    /**
     * Holder for collection_layout at figure position 1, where all seven texts and the card click
     * are set.
     */
    public class viewHolderCollection extends RecyclerView.ViewHolder {
        TextView txtBalance, txtDrCr, txtBilling, txtTotal, txtTitle, txtLockDate, txtPrevOutstanding;
        CardView row;

        public viewHolderCollection(View view) {
            super(view);

            this.txtBalance = (TextView) view.findViewById(R.id.txtBalance);
            this.txtDrCr = (TextView) view.findViewById(R.id.txtDrCr);
            this.txtBilling = (TextView) view.findViewById(R.id.txtBilling);
            this.txtTotal = (TextView) view.findViewById(R.id.txtTotal);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.txtLockDate = (TextView) view.findViewById(R.id.txtLockDate);
            this.txtPrevOutstanding = (TextView) view.findViewById(R.id.txtPrevOutstanding);
            this.row = (CardView) view.findViewById(R.id.row);


        }
    }


    /**
     * Holder for the incentives row at figure position 2; both LinearLayouts are hidden on every
     * bind.
     */
    public class viewHolderIncentives extends RecyclerView.ViewHolder {
        TextView txtIncentivePerCollectionValue, txtTotalCurrentIncentivesValue, txtTotalExchangePayoutValue, txtTitle;
        LinearLayout llIncentivePerCollection, llTotalCurrentIncentives;
        CardView row;

        public viewHolderIncentives(View view) {
            super(view);

            this.txtIncentivePerCollectionValue = (TextView) view.findViewById(R.id.txtIncentivePerCollectionValue);
            this.txtTotalCurrentIncentivesValue = (TextView) view.findViewById(R.id.txtTotalCurrentIncentivesValue);
            this.txtTotalExchangePayoutValue = (TextView) view.findViewById(R.id.txtTotalExchangePayoutValue);
            this.llIncentivePerCollection = (LinearLayout) view.findViewById(R.id.llIncentivePerCollection);
            this.llTotalCurrentIncentives = (LinearLayout) view.findViewById(R.id.llTotalCurrentIncentives);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.row = (CardView) view.findViewById(R.id.row);
        }
    }

    /**
     * Holder for the recovery row at figure position 4, filled with a tractor count, a formatted
     * balance and a title.
     */
    public class viewHolderMktRecovery extends RecyclerView.ViewHolder {
        TextView txtAdvance, txtBalance, txtTitle;
        CardView row;

        public viewHolderMktRecovery(View view) {
            super(view);

            this.txtAdvance = (TextView) view.findViewById(R.id.txtAdvance);
            this.txtBalance = (TextView) view.findViewById(R.id.txtBalance);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.row = (CardView) view.findViewById(R.id.row);
        }
    }

    /**
     * Holder for the inventory layout used at figure position 10 and above; only position 10 is
     * bound, and txtAccessories is looked up but never written by the adapter.
     */
    public class viewHolderInventory extends RecyclerView.ViewHolder {
        TextView txtTractors, txtAccessoriesInventory, txtImplementInventories, txtAccessories, txtSpares, txtXMOil, txtTitle;

        CardView row;

        public viewHolderInventory(View view) {
            super(view);

            this.txtTractors = (TextView) view.findViewById(R.id.txtTractors);
            this.txtAccessoriesInventory = (TextView) view.findViewById(R.id.txtAccessoriesInventory);
            this.txtImplementInventories = (TextView) view.findViewById(R.id.txtImplementInventories);
            this.txtAccessories = (TextView) view.findViewById(R.id.txtAccessories);
            this.txtSpares = (TextView) view.findViewById(R.id.txtSpares);
            this.txtXMOil = (TextView) view.findViewById(R.id.txtXMOil);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.row = (CardView) view.findViewById(R.id.row);


        }
    }

    /**
     * Holder for the enquiries layout, used at figure position 3 and graph position 1, holding the
     * pie chart, hot progress views and per-role bar chart.
     */
    public class viewHolderEnquiries extends RecyclerView.ViewHolder {
        public PieChart mChart;
        public ProgressBar hotProgress;
        public TextView txtHotPercentage, txtHotActual, txtHotTarget, txtWarmCount, txtColdCount, txtTitle;
        public LinearLayout llEnquiry;
        public BarChart enquiryBarChart;
        ImageView imgNext;

        public viewHolderEnquiries(View view) {
            super(view);

            this.mChart = (PieChart) view.findViewById(R.id.enquiryChart);
            this.hotProgress = (ProgressBar) view.findViewById(R.id.hotProgress);
            this.txtHotPercentage = (TextView) view.findViewById(R.id.txtHotPercentage);
            this.txtHotActual = (TextView) view.findViewById(R.id.txtHotActual);
            this.txtHotTarget = (TextView) view.findViewById(R.id.txtHotTarget);
            this.txtWarmCount = (TextView) view.findViewById(R.id.txtWarmCount);
            this.txtColdCount = (TextView) view.findViewById(R.id.txtColdCount);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.llEnquiry = (LinearLayout) view.findViewById(R.id.llEnquiry);
            this.enquiryBarChart = (BarChart) view.findViewById(R.id.enquiryBarChart);
            this.imgNext = (ImageView) view.findViewById(R.id.imgNext);
            // This uses the adapter's ctx field, which onCreateViewHolder assigns before building
            // any holder; constructing this holder earlier would pass a null context.
            this.imgNext.setColorFilter(ContextCompat.getColor(ctx, R.color.WHITE));
        }
    }

    /**
     * Holder for the installations layout at figure position 7; the row card is looked up but the
     * bind sets no listener on it.
     */
    public class viewHolderFeildInstallations extends RecyclerView.ViewHolder {
        TextView txtDelivered, txtInstallation, txtTitle;
        CardView row;

        public viewHolderFeildInstallations(View view) {
            super(view);
            this.txtDelivered = (TextView) view.findViewById(R.id.txtDelivered);
            this.txtInstallation = (TextView) view.findViewById(R.id.txtInstallation);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.row = (CardView) view.findViewById(R.id.row);
        }
    }
}
