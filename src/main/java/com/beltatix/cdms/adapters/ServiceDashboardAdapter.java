/*
 * Binds a list of DashboardModel rows into RecyclerView cards for a service dashboard, showing
 * each row either as figures (actual, target, percentage and progress bars) or as a grouped
 * actual-versus-target bar chart. getItemViewType returns the position, so each position is its
 * own view type. When the adapter's figure flag is set, onCreateViewHolder picks a layout and
 * holder class by that position; otherwise every position gets the basic row holder.
 * onBindViewHolder then routes by the row's own figure flag to setFigureView or setChartView,
 * which cast the holder back to the class that position produced. Clicks are forwarded to the
 * fragment found in the main container when it is a DashboardDetailFragment.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.models.DashboardModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has no listener interface of its own; every tap is handed to the fragment currently shown in the
 * main container.
 */
public class ServiceDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; every bind method reads strings, drawables and colours through it.
     */
    Context ctx;
    /**
     * Declared with a wildcard, but each element is cast to DashboardModel on bind, so an element
     * of any other type fails there.
     */
    List<?> items;

    /**
     * Comes from the parent's context, which is cast to BaseCompatActivity; a RecyclerView hosted
     * in any other kind of context throws ClassCastException on the first creation.
     */
    FragmentManager fm;
    /**
     * Refreshed on every bind from the main container. Click listeners read this field at tap
     * time, so they reach whichever fragment the latest bind found. The chart methods read its
     * resources, so it must not be null when a chart is drawn.
     */
    Fragment frag=null;

    /**
     * Helper singletons fetched for the parent's context in onCreateViewHolder; they do the
     * parsing, percentage, preference and formatting work for every bound value.
     */
    Utilities utils;
    DateTimeFormatter formatter;

    /**
     * Chooses the layout family at creation time. True gives each position its own layout; false
     * gives every position the basic row layout that carries the bar chart.
     */
    boolean isFigureView;


    /**
     * Only stores the list and the flag; the context-dependent fields wait for the first
     * onCreateViewHolder because no Context is passed in here.
     */
    public ServiceDashboardAdapter(List<?> items,boolean isFigureView) {

        this.items = items;
        this.isFigureView = isFigureView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reassigned on every creation from the RecyclerView parent, so the shared fields always
        // reflect the host the holders live in.
        ctx = parent.getContext();
        fm = ((BaseCompatActivity)ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        formatter =  DateTimeFormatter.getInstance(ctx);

        if(isFigureView) {

            // The view type equals the position, so positions 0, 1, 5 and 6 share the two-category
            // row layout; setFigureView uses the same position set when casting back to
            // viewHolder.
            if (viewType == 0 ||viewType == 1||viewType == 5||viewType == 6) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_row, parent, false);
                return new viewHolder(view);
            }else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_job_card_row, parent, false);
                return new viewHolderJobCard(view);
            }else if(viewType ==3){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pdi, parent, false);
                return new viewHolderPDI(view);
            }else if(viewType == 4){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feild_installation, parent, false);
                return new viewHolderFeildInstallations(view);
            }
            else if(viewType ==7){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_layout, parent, false);
                return new viewHolderCollection(view);
            }
            else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_inventory, parent, false);
                return new viewHolderInventory(view);
            }
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_row, parent, false);
            return new viewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Looked up on each bind rather than once, so clicks and chart resources use the fragment
        // currently in the container.
        frag = fm.findFragmentById(R.id.mainContainer);
        // Unchecked cast; a list element that is not a DashboardModel throws ClassCastException
        // here.
        DashboardModel row = (DashboardModel) items.get(i);

        // Routes by the row's own flag, not the adapter's. The holder class was picked by the
        // adapter flag, so the two must match for the casts inside to succeed.
        if(row.isFigureView())
            setFigureView(row,i,holder);
        else
            setChartView(row,i,holder);

    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for the same position.
     * Values arrive as strings and most pass through longValueToSave before Double.parseDouble, so
     * a value that does not parse throws NumberFormatException.
     */
    private void setFigureView(DashboardModel row, int i, RecyclerView.ViewHolder holder){
        if(i==0 || i==1 || i == 5 ||i == 6) {
            viewHolder viewHolder = (viewHolder) holder;
            viewHolder.txtFirstCategory.setText(ctx.getResources().getString(R.string.CATEGORY_BILLING));
            viewHolder.txtSecondCategory.setText(ctx.getResources().getString(R.string.CATEGORY_RETAILS));

            // Each amount goes from string through longValueToSave and Double.parseDouble, then
            // formatToDecimalFormat; the raw string itself is not shown in this branch.
            viewHolder.txtFirstCatActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getFirstCategoryActual()))));
            viewHolder.txtSecondCatActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getSecondCategoryActual()))));

            viewHolder.txtFirstCatTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getFirstCategoryTarget()))));
            viewHolder.txtSecondCatTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getSecondCategoryTarget()))));

            viewHolder.txtTitle.setText(row.getTitle());

            // Each percentage is computed once and reused for the label, the progress value and
            // the drawable choice, so all three agree.
            float f_actual =utils.getPercentage(Double.parseDouble(utils.longValueToSave(row.getFirstCategoryActual())),Double.parseDouble(utils.longValueToSave(row.getFirstCategoryTarget())));
            float s_actual =utils.getPercentage(Double.parseDouble(utils.longValueToSave(row.getSecondCategoryActual())),Double.parseDouble(utils.longValueToSave(row.getSecondCategoryTarget())));

            // When isOverTarget is true the label reads 100%(+) whatever the computed figure is;
            // otherwise the percentage is truncated, so 87.9 shows as 87%. An empty actual is
            // replaced by 0 before the check.
            viewHolder.txtFirstCategoryPercentage.setText((utils.isOverTarget(utils.isEmptyString(row.getFirstCategoryActual())?"0":row.getFirstCategoryActual(),row.getFirstCategoryTarget())?"100%(+)":""+(int)f_actual + "%"));
            viewHolder.txtSecondCategoryPercentage.setText((utils.isOverTarget(utils.isEmptyString(row.getSecondCategoryActual())?"0":row.getSecondCategoryActual(),row.getSecondCategoryTarget())?"100%(+)":""+(int)s_actual + "%"));

            // The progress bars take the same truncated value, for example 87 for 87.9.
            viewHolder.firstCatProgress.setProgress((int)f_actual);
            viewHolder.secondCatProgress.setProgress((int)s_actual);

            // The drawable is chosen from the truncated percentage, so the bar's look follows the
            // progress that is shown.
            viewHolder.firstCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)f_actual)));
            viewHolder.secondCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)s_actual)));

            // Any row reaching setFigureView has this flag set, so the figure block is shown and
            // the chart block hidden.
            if (row.isFigureView())
            {
                viewHolder.llFigureView.setVisibility(View.VISIBLE);
                viewHolder.llChartView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.llFigureView.setVisibility(View.GONE);
                viewHolder.llChartView.setVisibility(View.VISIBLE);
            }


            // Hidden first and shown only at position 1, so the extra amount line appears on that
            // row alone. That amount is parsed directly with Double.parseDouble, without
            // longValueToSave.
            viewHolder.llXMAmount.setVisibility(View.GONE);
            if(i==1 && row.isFigureView()){
                viewHolder.llXMAmount.setVisibility(View.VISIBLE);
                viewHolder.txtXMAmount.setText(ctx.getResources().getString(R.string.XM_OIL_INR)+" "+
                        utils.formatToDecimalFormat(Double.parseDouble(row.getXmOilRetailAmount())));
            }

            // The listener captures this bind's position and hands it to onItemClick. Because view
            // type equals position, a holder is only ever rebound at its own index, so the
            // captured value matches the row.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(i);
                }
            });

        }else if(i==2) {
            // Job-card row with four categories: first and second, general checkup and accidental,
            // plus a total row built from all four.
            viewHolderJobCard viewHolder = (viewHolderJobCard) holder;
            viewHolder.txtFirstCategory.setText(ctx.getResources().getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY));
            viewHolder.txtSecondCategory.setText(ctx.getResources().getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY));
            viewHolder.txtThirdCategory.setText(ctx.getResources().getString(R.string.TOTAL));
            // The total row's next arrow uses INVISIBLE, which hides it but keeps its space in the
            // layout.
            viewHolder.img_nxt_third.setVisibility(View.INVISIBLE);

            // In this branch the raw strings are shown exactly as they arrive, unlike the
            // formatted amounts in the other branches.
            viewHolder.txtFirstCatActual.setText(row.getFirstCategoryActual());
            viewHolder.txtSecondCatActual.setText(row.getSecondCategoryActual());

            viewHolder.txtFirstCatTarget.setText(row.getFirstCategoryTarget());
            viewHolder.txtSecondCatTarget.setText(row.getSecondCategoryTarget());

            viewHolder.txtTitle.setText(row.getTitle());

            viewHolder.txtJCGenChkupActual.setText(row.getJcGeneralCheckupActual());
            viewHolder.txtJCAccidentalActual.setText(row.getJcAccidentalActual());
            viewHolder.txtJCGenChkupTarget.setText(row.getJcGeneralCheckupTarget());
            viewHolder.txtJCAccidentalTarget.setText(row.getJcAccidentalTarget());

            // The totals add all four categories with Long.parseLong, so each of the eight strings
            // must be a plain integer; an empty or decimal string throws NumberFormatException.
            // For example, actuals 10, 5, 3, 2 give 20 and targets 20, 10, 5, 5 give 40.
            long sum_actual = Long.parseLong(row.getFirstCategoryActual()) + Long.parseLong(row.getSecondCategoryActual())+ Long.parseLong(row.getJcGeneralCheckupActual())
                + Long.parseLong(row.getJcAccidentalActual());
            long sum_target = Long.parseLong(row.getFirstCategoryTarget()) + Long.parseLong(row.getSecondCategoryTarget())+ Long.parseLong(row.getJcGeneralCheckupTarget())
                + Long.parseLong(row.getJcAccidentalTarget());

            viewHolder.txtThirdCatActual.setText(String.valueOf(sum_actual));
            viewHolder.txtThirdCatTarget.setText(String.valueOf(sum_target));

            float f_actual =utils.getPercentage(Double.parseDouble(utils.longValueToSave(row.getFirstCategoryActual())),Double.parseDouble(utils.longValueToSave(row.getFirstCategoryTarget())));
            float s_actual =utils.getPercentage(Double.parseDouble(utils.longValueToSave(row.getSecondCategoryActual())),Double.parseDouble(utils.longValueToSave(row.getSecondCategoryTarget())));
            // The total's percentage comes from the two sums, so larger categories weigh more than
            // smaller ones, rather than the four percentages being averaged.
            float sum_percnt = utils.getPercentage(Double.parseDouble(String.valueOf(sum_actual)),Double.parseDouble(String.valueOf(sum_target)));

            // Here the raw actual string goes to isOverTarget with no empty-to-0 substitution.
            viewHolder.txtFirstCategoryPercentage.setText((utils.isOverTarget(row.getFirstCategoryActual(),row.getFirstCategoryTarget())?"100%(+)":""+(int)f_actual + "%"));
            viewHolder.txtSecondCategoryPercentage.setText((utils.isOverTarget(row.getSecondCategoryActual(),row.getSecondCategoryTarget())?"100%(+)":""+(int)s_actual + "%"));
            viewHolder.txtThirdCategoryPercentage.setText((utils.isOverTarget(String.valueOf(sum_actual),String.valueOf(sum_target))?"100%(+)":""+(int)sum_percnt + "%"));

            viewHolder.firstCatProgress.setProgress((int)f_actual);
            viewHolder.secondCatProgress.setProgress((int)s_actual);
            viewHolder.thirdCatProgress.setProgress((int)sum_percnt);

            viewHolder.firstCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)f_actual)));
            viewHolder.secondCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)s_actual)));
            viewHolder.thirdCatProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)sum_percnt)));

            // The two extra categories are parsed with Integer.parseInt, so values outside int
            // range throw. f2_actual is reused for the accidental category once the
            // general-checkup views are fully set.
            float f2_actual =utils.getPercentage(Integer.parseInt(row.getJcGeneralCheckupActual()),Integer.parseInt(row.getJcGeneralCheckupTarget()));
            viewHolder.JCGenChkupProgress.setProgress((int)f2_actual);
            viewHolder.JCGenChkupProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)f2_actual)));
            viewHolder.txtJCGenChkupPercentage.setText((utils.isOverTarget(row.getJcGeneralCheckupActual(),row.getJcGeneralCheckupTarget())?"100%(+)":""+(int)f2_actual + "%"));

            f2_actual =utils.getPercentage(Integer.parseInt(row.getJcAccidentalActual()),Integer.parseInt(row.getJcAccidentalTarget()));
            viewHolder.JCAccidentalProgress.setProgress((int)f2_actual);
            viewHolder.JCAccidentalProgress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int)f2_actual)));
            viewHolder.txtJCAccidentalPercentage.setText((utils.isOverTarget(row.getJcAccidentalActual(),row.getJcAccidentalTarget())?"100%(+)":""+(int)f2_actual + "%"));

            if (row.isFigureView())
            {
                viewHolder.llFigureView.setVisibility(View.VISIBLE);
                viewHolder.llChartView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.llFigureView.setVisibility(View.GONE);
                viewHolder.llChartView.setVisibility(View.VISIBLE);
            }

            // The billing and deliveries rows call into the fragment only when it is a
            // DashboardDetailFragment; with any other fragment a tap does nothing.
            viewHolder.llTractorBilling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(frag instanceof DashboardDetailFragment)
                        ((DashboardDetailFragment)frag).onOpenJobCardBilling();
                }
            });

            viewHolder.llTractorDeliveries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(frag instanceof DashboardDetailFragment)
                        ((DashboardDetailFragment)frag).onOpenJobCardDeliveries();
                }
            });

        }else if(i==3){
            // The PDI row shows three counts as raw strings, with no percentage and no click
            // handling.
            viewHolderPDI viewHolder = (viewHolderPDI) holder;

            viewHolder.txtTitle.setText(row.getTitle());

            viewHolder.txtReceived.setText(row.getFirstCategoryActual());
            viewHolder.txtOk.setText(row.getSecondCategoryActual());
            viewHolder.txtNotOk.setText(row.getThirdCategoryActual());


        }else if(i==4){
            // The field-installations row shows two raw counts and sets no click listener.
            viewHolderFeildInstallations viewHolder = (viewHolderFeildInstallations) holder;

            viewHolder.txtTitle.setText(row.getTitle());
            viewHolder.txtDelivered.setText(row.getFirstCategoryActual());
            viewHolder.txtInstallation.setText(row.getSecondCategoryActual());

        }
        else if(i==7){
            // Collection row: the three balance figures go through longValueToSave, while the two
            // outstanding amounts go straight to Double.parseDouble.
            viewHolderCollection viewHolder = (viewHolderCollection) holder;
            viewHolder.titleDealerCollection.setText(ctx.getResources().getString(R.string.TRACTOR_COLLECTIONS_SPARES_SMALL_CHAR));
            viewHolder.txtBalance.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave((row.getFirstCategoryActual())))));
            viewHolder.txtDrCr.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getSecondCategoryActual()))));
            viewHolder.txtBilling.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getThirdCategoryActual()))));
            viewHolder.txtTotal.setText(utils.formatToDecimalFormat(Double.parseDouble (row.getSparesOutstanding())));
            viewHolder.txtPrevOutstanding.setText(utils.formatToDecimalFormat(Double.parseDouble (row.getSparePrevOutstanding())));
            viewHolder.txtTitle.setText(row.getTitle());

            viewHolder.titlePrevOutstanding.setText(ctx.getResources().getString(R.string.TRACTOR_COLLECTIONS_PREV_OUTSTANDING_SPARE));

            // Handling Lock date label
            String lockDate=utils.getPreference(ctx, Preferences.LOCK_DATE.name(), ctx.getString(R.string.STATIC_LOCK_DATE));
            // When the lock date preference is unset, it falls back to the STATIC_LOCK_DATE
            // string, and the value is inserted into the LOCK_DATE format string.
            viewHolder.txtLockDate.setText(ctx.getResources().getString(R.string.LOCK_DATE,lockDate));
            // The same preference is read again and parsed with LOCAL_DATE_FORMAT, so it can be
            // compared with the service start date.
            Date dateLockDate  = formatter.returnDate(utils.getPreference(ctx, Preferences.LOCK_DATE.name(), ctx.getResources().getString(R.string.STATIC_LOCK_DATE))
                    ,formatter.LOCAL_DATE_FORMAT);

            // The start date preference defaults to an empty string when unset and is parsed with
            // SERVER_DOB_DATE_FORMAT, a different pattern from the lock date.
            Date dateStartDate = formatter.returnDate(utils.getPreference(ctx, Preferences.START_DATE_SERVICE.name(), "")
                    ,formatter.SERVER_DOB_DATE_FORMAT);

            // The lock-date label is shown only when isLessOrEqual finds the start date on or
            // before the lock date; otherwise GONE removes it from the layout.
            if(formatter.isLessOrEqual(dateStartDate,dateLockDate))
                viewHolder.txtLockDate.setVisibility(View.VISIBLE);
            else
                viewHolder.txtLockDate.setVisibility(View.GONE);





            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(i);
                }
            });

        }
        else if(i==8){
            // Inventory row: tractors are shown as a raw count, and the other four as formatted
            // amounts.
            viewHolderInventory viewHolder = (viewHolderInventory) holder;

            // Forced visible on each bind, so the tractor count always appears on this card.
            viewHolder.txtTractors.setVisibility(View.VISIBLE);
            viewHolder.txtTractors.setText(row.getTractorInventory());

            viewHolder.txtAccessoriesInventory.setText(utils.formatToDecimalFormat(Double.parseDouble (utils.longValueToSave(row.getAccessoryInventory()))));
            viewHolder.txtImplementInventories.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(row.getImplementsInventory()))));
            viewHolder.txtSpares.setText(utils.formatToDecimalFormat(Double.parseDouble (utils.longValueToSave(row.getSparesInventory()))));
            viewHolder.txtXMOil.setText(utils.formatToDecimalFormat(Double.parseDouble (utils.longValueToSave(row.getXmOilInventory()))));

            viewHolder.txtTitle.setText(row.getTitle());



            // Tapping the inventory card reports position 8 to the fragment through onItemClick.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(i);
                }
            });
        }

    }

    /**
     * Depends on the adapter being in chart mode, where every holder is viewHolder; only positions
     * 0 to 4 get a chart, and later positions are left as inflated.
     */
    private void setChartView(DashboardModel row, int i, RecyclerView.ViewHolder holder){
        if(i==0 || i==1 ||
                i==2 || i ==3 || i==4) {
            viewHolder viewHolder = (viewHolder) holder;
            viewHolder.txtTitle.setText(row.getTitle());

            viewHolder.llFigureView.setVisibility(View.GONE);
            viewHolder.llChartView.setVisibility(View.VISIBLE);
            // Position 2 carries the four job-card categories and gets the four-group chart; the
            // other positions compare two categories.
            if (i==0 || i==1 || i==3 || i==4)
                setBasicBarChart(viewHolder,row);
            else
                setJCBarChart(viewHolder,row);
        }
    }


    /**
     * Forwards the position only when the container holds a DashboardDetailFragment; with any
     * other fragment, or none, the tap is dropped.
     */
    private void onItemClick(int pos)
    {
        if(frag instanceof DashboardDetailFragment)
            ((DashboardDetailFragment)frag).onRowClick(pos);
    }

    /**
     * The size of the backing list; each index is also its own view type.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Draws two groups, actual beside target, for the first and second categories. It reads the
     * value text size from frag's resources, so frag must be non-null.
     */
    private void setBasicBarChart(viewHolder viewHolder,DashboardModel row){
        utils.setChartAttributes(ctx, viewHolder.barChart, true);
        String[] actual = {row.getFirstCategoryActual(), row.getSecondCategoryActual()};
        String[] target = {row.getFirstCategoryTarget(), row.getSecondCategoryTarget()};

        // The entry x values 0 and 1 are the group indexes that the axis formatter maps back to
        // labels.
        List<BarEntry> actualEntry = new ArrayList<>();
        List<BarEntry> targetEntry = new ArrayList<>();
        for(int i = 0; i <2 ;i++) {
            // Values go through longValueToSave before Float.parseFloat, so a value that does not
            // parse throws NumberFormatException.
            actualEntry.add(new BarEntry(i, Float.parseFloat(utils.longValueToSave( actual[i]))));
            targetEntry.add(new BarEntry(i, Float.parseFloat(utils.longValueToSave(target[i]))));
        }

        BarDataSet actualDataSet = new BarDataSet(actualEntry, "Actual");
        actualDataSet.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        actualDataSet.setColor(ctx.getResources().getColor(R.color.GROUP_ACTUAL));
        actualDataSet.setValues(actualEntry);

        BarDataSet targetDataSet = new BarDataSet(targetEntry, "Target");
        targetDataSet.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        targetDataSet.setColor(ctx.getResources().getColor(R.color.GROUP_TARGET));
        targetDataSet.setValues(targetEntry);

        final String[] quarts =  {
                ctx.getResources().getString(R.string.BILLING_IDENTIFIER),
                ctx.getResources().getString(R.string.RETAIL_IDENTIFIER)
            };

        // Maps an axis value to a label by truncating it to an int; any value outside 0 to 1 gets
        // an empty label, so edge ticks show no text.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int)value;
                if(index < quarts.length && index >=0)
                    return quarts[index];
                else
                    return "";

            }
        };

        XAxis xAxis = viewHolder.barChart.getXAxis();
        xAxis.setValueFormatter(formatter);

        // The order of the data sets fixes the order of bars within each group: actual first, then
        // target.
        BarData data = new BarData(actualDataSet, targetDataSet);
        // These widths make each group exactly one x unit wide: (0.45 + 0.02) × 2 data sets + 0.06
        // = 1.0. Group i therefore spans i to i+1, and truncating any x inside it yields label i.
        float groupSpace = 0.06f;
        float barSpace = 0.02f;
        float barWidth = 0.45f;
        float start = 0.0f;

        data.setBarWidth(barWidth); // set the width of each bar
        viewHolder.barChart.setData(data);
        // groupBars throws if the chart has no data yet, so it must come after setData. It moves
        // the entries into place using the bar width already set on the data.
        viewHolder.barChart.groupBars(start, groupSpace, barSpace); // perform the "explicit" grouping
        viewHolder.barChart.getAxisRight().setEnabled(false);
        viewHolder.barChart.getXAxis().setAxisMinimum(start);
        // The axis maximum is start plus two group widths: 0 + 1.0 × 2 = 2.0, so both groups fit
        // exactly.
        viewHolder.barChart.getXAxis().setAxisMaximum(start + viewHolder.barChart.getBarData().getGroupWidth(groupSpace, barSpace) * 2);
        // Forces a redraw so the new data and axis bounds appear.
        viewHolder.barChart.invalidate();
    }


    /**
     * Same pipeline as setBasicBarChart, but with four categories; used only for the job-card
     * position in chart mode.
     */
    private void setJCBarChart(viewHolder viewHolder,DashboardModel row){
        utils.setChartAttributes(ctx, viewHolder.barChart, true);

        // These arrays follow the same order as the four labels below, so the bars at index k get
        // label k.
        String[] actual = {row.getFirstCategoryActual(),row.getSecondCategoryActual(),row.getJcGeneralCheckupActual(),row.getJcAccidentalActual()};
        String[] target = {row.getFirstCategoryTarget(),row.getSecondCategoryTarget(),row.getJcGeneralCheckupTarget(),row.getJcAccidentalTarget()};

        List<BarEntry> actualEntry = new ArrayList<>();
        List<BarEntry> targetEntry = new ArrayList<>();
        for(int i = 0; i < 4 ;i++) {
            actualEntry.add(new BarEntry(i, Float.parseFloat(utils.longValueToSave( actual[i]))));
            targetEntry.add(new BarEntry(i, Float.parseFloat(utils.longValueToSave(target[i]))));
        }

        BarDataSet actualDataSet = new BarDataSet(actualEntry, "Actual");
        actualDataSet.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        actualDataSet.setColor(ctx.getResources().getColor(R.color.GROUP_ACTUAL));
        actualDataSet.setValues(actualEntry);

        BarDataSet targetDataSet = new BarDataSet(targetEntry, "Target");
        targetDataSet.setValueTextSize(frag.getResources().getDimension(R.dimen.TEXT_BAR_CHART_DATA_SET_VALUE));
        targetDataSet.setColor(ctx.getResources().getColor(R.color.GROUP_TARGET));
        targetDataSet.setValues(targetEntry);

        final String[] quarts =  {
                ctx.getResources().getString(R.string.KEY_METERIAL_CODE_JOBCARD_UNDER_WARRANTY),
                ctx.getResources().getString(R.string.KEY_METERIAL_CODE_JOBCARD_POST_WARRANTY),
                ctx.getResources().getString(R.string.CATEGORY_JOB_CARD_GENERAL_CHECKUP),
                ctx.getResources().getString(R.string.CATEGORY_JOB_CARD_ACCIDENTAL)};

        // The same truncating lookup as the basic chart, over four labels; values outside 0 to 3
        // get an empty label.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int)value;
                if(index < quarts.length && index >=0)
                    return quarts[index];
                else
                    return "";

            }
        };

        XAxis xAxis = viewHolder.barChart.getXAxis();
        xAxis.setValueFormatter(formatter);

        BarData data = new BarData(actualDataSet, targetDataSet);
        float groupSpace = 0.06f;
        float barSpace = 0.02f;
        float barWidth = 0.45f;
        float start = 0.0f;

        data.setBarWidth(barWidth); // set the width of each bar
        viewHolder.barChart.setData(data);
        viewHolder.barChart.groupBars(start, groupSpace, barSpace); // perform the "explicit" grouping
        viewHolder.barChart.getAxisRight().setEnabled(false);
        viewHolder.barChart.getXAxis().setAxisMinimum(start);
        // Four groups of width 1.0 give an axis range from 0 to 4.0.
        viewHolder.barChart.getXAxis().setAxisMaximum(start + viewHolder.barChart.getBarData().getGroupWidth(groupSpace, barSpace) * 4);
        viewHolder.barChart.invalidate();
    }

    /**
     * Holder for the two-category layout containing both the figure block and the bar chart; used
     * at positions 0, 1, 5 and 6 in figure mode and at every position in chart mode.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtFirstCategory;
        TextView txtFirstCategoryPercentage;
        TextView txtFirstCatActual;
        TextView txtFirstCatTarget;
        TextView txtSecondCategory;
        TextView txtSecondCategoryPercentage;
        TextView txtSecondCatActual;
        TextView txtSecondCatTarget;
        ProgressBar thirdCatProgress;
        ProgressBar firstCatProgress;
        ProgressBar secondCatProgress;
        LinearLayout llSecondCat,llChartView,llFigureView;
        ImageView img_nxt_second,img_nxt_third;
        CardView row;

        BarChart barChart;

        TextView txtXMAmount;
        LinearLayout llXMAmount;


        /**
         * Looks each view up once at creation; an id missing from the inflated layout leaves its
         * field null.
         */
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtFirstCategory = itemView.findViewById(R.id.txtFirstCategory);
            txtFirstCategoryPercentage = itemView.findViewById(R.id.txtFirstCategoryPercentage);
            txtFirstCatActual = itemView.findViewById(R.id.txtFirstCatActual);
            txtFirstCatTarget = itemView.findViewById(R.id.txtFirstCatTarget);
            txtSecondCategory = itemView.findViewById(R.id.txtSecondCategory);
            txtSecondCategoryPercentage = itemView.findViewById(R.id.txtSecondCategoryPercentage);
            txtSecondCatActual = itemView.findViewById(R.id.txtSecondCatActual);
            txtSecondCatTarget = itemView.findViewById(R.id.txtSecondCatTarget);
            thirdCatProgress = itemView.findViewById(R.id.thirdCatProgress);
            firstCatProgress = itemView.findViewById(R.id.firstCatProgress);
            secondCatProgress = itemView.findViewById(R.id.secondCatProgress);

            llSecondCat = itemView.findViewById(R.id.llSecondCat);
            llChartView = itemView.findViewById(R.id.llChartView);
            llFigureView  = itemView.findViewById(R.id.llFigureView);

            img_nxt_second = itemView.findViewById(R.id.nxtImageSecond);
            img_nxt_third = itemView.findViewById(R.id.nxtImageThird);
            row = itemView.findViewById(R.id.row);

            barChart = itemView.findViewById(R.id.barChart);


            txtXMAmount  = itemView.findViewById(R.id.txtXMAmount);
            llXMAmount  = itemView.findViewById(R.id.llXMAmount);
        }
    }

    /**
     * Inventory card holder, made in figure mode for position 8 and any position not matched by an
     * earlier branch.
     */
    public class viewHolderInventory extends RecyclerView.ViewHolder {
        TextView txtTractors,txtAccessoriesInventory,
        txtImplementInventories,txtAccessories,txtSpares, txtXMOil,txtTitle;

        CardView row;

        public viewHolderInventory(@NonNull View itemView) {
            super(itemView);
            txtTractors = itemView.findViewById(R.id.txtTractors);
            txtAccessoriesInventory = itemView.findViewById(R.id.txtAccessoriesInventory);
            txtImplementInventories = itemView.findViewById(R.id.txtImplementInventories);
            txtAccessories = itemView.findViewById(R.id.txtAccessories);
            txtSpares = itemView.findViewById(R.id.txtSpares);
            txtXMOil = itemView.findViewById(R.id.txtXMOil);
            txtTitle  =itemView.findViewById(R.id.txtTitle);
            row = itemView.findViewById(R.id.row);
        }
    }

    /**
     * Holds a spares figure, a title and the card view.
     */
    public class viewHolderOutstanding extends RecyclerView.ViewHolder {
        TextView txtSpares,txtTitle;

        CardView row;

        public viewHolderOutstanding(@NonNull View itemView) {
            super(itemView);

            txtSpares = itemView.findViewById(R.id.txtSpares);

            txtTitle  =itemView.findViewById(R.id.txtTitle);
            row = itemView.findViewById(R.id.row);
        }
    }

    /**
     * PDI holder made for position 3 in figure mode.
     */
    public class viewHolderPDI extends RecyclerView.ViewHolder {
        TextView txtReceived,txtOk,txtNotOk,txtTitle;

        CardView row;

        public viewHolderPDI(@NonNull View itemView) {
            super(itemView);
            txtReceived = itemView.findViewById(R.id.txtReceived);
            txtOk = itemView.findViewById(R.id.txtOk);
            txtNotOk = itemView.findViewById(R.id.txtNotOk);
            txtTitle  = itemView.findViewById(R.id.txtTitle);
            row  =itemView.findViewById(R.id.row);
        }
    }

    /**
     * Field-installation holder made for position 4 in figure mode.
     */
    public class viewHolderFeildInstallations extends RecyclerView.ViewHolder {
        TextView txtDelivered,txtInstallation,
                txtTitle;

        CardView row;

        public viewHolderFeildInstallations(@NonNull View itemView) {
            super(itemView);
            txtDelivered = itemView.findViewById(R.id.txtDelivered);
            txtInstallation = itemView.findViewById(R.id.txtInstallation);
            txtTitle  = itemView.findViewById(R.id.txtTitle);
            row  =itemView.findViewById(R.id.row);
        }
    }

    /**
     * Job-card holder made for position 2 in figure mode, with first, second and total rows plus
     * general-checkup and accidental rows.
     */
    public class viewHolderJobCard extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtThirdCategoryPercentage;
        TextView txtThirdCategory;
        TextView txtThirdCatActual;
        TextView txtThirdCatTarget;

        TextView txtFirstCategory;
        TextView txtFirstCategoryPercentage;
        TextView txtFirstCatActual;
        TextView txtFirstCatTarget;
        TextView txtSecondCategory;
        TextView txtSecondCategoryPercentage;
        TextView txtSecondCatActual;
        TextView txtSecondCatTarget;
        ProgressBar thirdCatProgress;
        ProgressBar firstCatProgress;
        ProgressBar secondCatProgress;
        LinearLayout llTractorCollection,llTractorBilling,llTractorDeliveries,llCollectionPregress;
        ImageView img_nxt_second,img_nxt_third;
        LinearLayout llChartView,llFigureView;

        CardView row;

        BarChart barChart;

        ProgressBar JCGenChkupProgress,JCAccidentalProgress;

        LinearLayout llJCGenCheckup,llJCAccidental;

        TextView txtJCGenChkupActual,txtJCGenChkupTarget,txtJCGenChkupPercentage,txtJCAccidentalPercentage,
        txtJCAccidentalTarget,txtJCAccidentalActual;

        public viewHolderJobCard(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);

            txtThirdCategoryPercentage = itemView.findViewById(R.id.txtThirdCategoryPercentage);
            txtThirdCategory = itemView.findViewById(R.id.txtThirdCategory);
            txtThirdCatActual = itemView.findViewById(R.id.txtThirdCatActual);
            txtThirdCatTarget = itemView.findViewById(R.id.txtThirdCatTarget);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtFirstCategory = itemView.findViewById(R.id.txtFirstCategory);
            txtFirstCategoryPercentage = itemView.findViewById(R.id.txtFirstCategoryPercentage);
            txtFirstCatActual = itemView.findViewById(R.id.txtFirstCatActual);
            txtFirstCatTarget = itemView.findViewById(R.id.txtFirstCatTarget);
            txtSecondCategory = itemView.findViewById(R.id.txtSecondCategory);
            txtSecondCategoryPercentage = itemView.findViewById(R.id.txtSecondCategoryPercentage);
            txtSecondCatActual = itemView.findViewById(R.id.txtSecondCatActual);
            txtSecondCatTarget = itemView.findViewById(R.id.txtSecondCatTarget);
            thirdCatProgress = itemView.findViewById(R.id.thirdCatProgress);
            firstCatProgress = itemView.findViewById(R.id.firstCatProgress);
            secondCatProgress = itemView.findViewById(R.id.secondCatProgress);

            llTractorCollection = itemView.findViewById(R.id.llTractorCollection);
            llTractorBilling = itemView.findViewById(R.id.llTractorBilling);
            llTractorDeliveries = itemView.findViewById(R.id.llTractorDeliveries);
            llCollectionPregress = itemView.findViewById(R.id.llCollectionPregress);
            // The collection and progress containers are made visible once at creation, not on
            // each bind.
            llTractorCollection.setVisibility(View.VISIBLE);
            llCollectionPregress.setVisibility(View.VISIBLE);

            img_nxt_second = itemView.findViewById(R.id.nxtImageSecond);
            img_nxt_third = itemView.findViewById(R.id.nxtImageThird);
            llChartView = itemView.findViewById(R.id.llChartView);
            llFigureView  = itemView.findViewById(R.id.llFigureView);

            row  =itemView.findViewById(R.id.row);

            barChart = itemView.findViewById(R.id.barChart);

            JCGenChkupProgress = itemView.findViewById(R.id.JCGenChkupProgress);
            JCAccidentalProgress = itemView.findViewById(R.id.JCAccidentalProgress);

            llJCGenCheckup = itemView.findViewById(R.id.llJCGenCheckup);
            llJCAccidental = itemView.findViewById(R.id.llJCAccidental);

            txtJCGenChkupActual = itemView.findViewById(R.id.txtJCGenChkupActual);
            txtJCGenChkupTarget = itemView.findViewById(R.id.txtJCGenChkupTarget);
            txtJCGenChkupPercentage = itemView.findViewById(R.id.txtJCGenChkupPercentage);
            txtJCAccidentalActual = itemView.findViewById(R.id.txtJCAccidentalActual);
            txtJCAccidentalTarget = itemView.findViewById(R.id.txtJCAccidentalTarget);
            txtJCAccidentalPercentage = itemView.findViewById(R.id.txtJCAccidentalPercentage);


        }
    }

    /**
     * Collection holder made for position 7 in figure mode.
     */
    public class viewHolderCollection extends RecyclerView.ViewHolder {
        TextView txtBalance;
        TextView txtDrCr;
        TextView txtBilling;
        TextView titleDealerCollection;
        TextView txtTotal;
        TextView txtPrevOutstanding,titlePrevOutstanding;
        LinearLayout llDealerCollection;
        TextView txtTitle,txtLockDate;

        CardView row;

        public viewHolderCollection(@NonNull View itemView) {
            super(itemView);
            llDealerCollection =   itemView.findViewById(R.id.llDealerCollection);
            txtBalance = itemView.findViewById(R.id.txtBalance);
            txtDrCr= itemView.findViewById(R.id.txtDrCr);
            titleDealerCollection = itemView.findViewById(R.id.titleDealerCollection);
            txtBilling = itemView.findViewById(R.id.txtBilling);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtTitle  =itemView.findViewById(R.id.txtTitle);
            txtLockDate  =itemView.findViewById(R.id.txtLockDate);
            txtPrevOutstanding=itemView.findViewById(R.id.txtPrevOutstanding);
            titlePrevOutstanding=itemView.findViewById(R.id.titlePrevOutstanding);
            row = itemView.findViewById(R.id.row);
        }
    }

    /**
     * Returning the position gives every row its own view type. This ties the layout choice in
     * onCreateViewHolder to the index and keeps the recycled pool from reusing a holder at a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
