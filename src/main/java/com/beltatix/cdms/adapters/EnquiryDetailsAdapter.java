/*
 * Shows enquiry summary rows (hot, warm and cold counts, progress against target, hit ratio) in
 * cards and filters them by a text query. onCreateViewHolder stores the Context, FragmentManager
 * and Utilities, and onBindViewHolder depends on them, so a holder must be created before it is
 * bound. Each bind looks up the fragment in R.id.mainContainer. Row clicks and filter results go
 * to that fragment only when it is an EnquiryPagerFragment. Filtering always searches AllItems,
 * the constructor's list. items holds what is displayed and is replaced by updateDataList or
 * publishResults.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.EnquiryPagerFragment;
import com.beltatix.cdms.models.EnquiryDetailsModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class EnquiryDetailsAdapter extends RecyclerView.Adapter<EnquiryDetailsAdapter.viewHolder> implements Filterable {


    /**
     * items is what getItemCount and onBindViewHolder read. AllItems is the fixed source for every
     * filter pass, so it decides what a query can find.
     */
    List<?> items;
    List<?> AllItems;
    /**
     * Reassigned on every bind, so it holds whichever fragment sat in R.id.mainContainer at the
     * most recent bind.
     */
    Fragment frag = null;
    /**
     * Only used to decide whether the next-arrow icon is shown.
     */
    int TAB_TYPE = 0;
    FragmentManager fm;
    Context ctx;
    NameFilter nameFilter;
    Utilities utils;

    /**
     * Both fields start as the same list reference. Only items is ever reassigned afterwards.
     */
    public EnquiryDetailsAdapter(List<?> items, int TAB_TYPE) {
        this.TAB_TYPE = TAB_TYPE;
        this.items = items;
        AllItems = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // ctx, fm and utils are set here rather than in the constructor. The cast needs the
        // parent's context to be a BaseCompatActivity, otherwise it throws ClassCastException.
        ctx = parent.getContext();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_enquiry_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {

        frag = fm.findFragmentById(R.id.mainContainer);

        // Items that are not EnquiryDetailsModel get no text bound, only the click listener and
        // the arrow visibility.
        if (items.get(position) instanceof EnquiryDetailsModel) {
            EnquiryDetailsModel model = (EnquiryDetailsModel) items.get(position);
            // Adjacent rows with the same dealership code (ignoring case) are grouped. Only the
            // first row of a run shows the code, and its branch text gets a trailing comma. For
            // codes A, A, B: row 0 shows "A" and "Loc,", row 1 hides the code and shows "Loc", row
            // 2 shows "B". Only neighbours are compared, so grouping depends on list order.
            if (position != 0) {
                if (model.getDealershipCode().equalsIgnoreCase(((EnquiryDetailsModel) items.get(position - 1)).getDealershipCode())) {
                    holder.txtCode.setVisibility(View.GONE);
                    holder.txtBranch.setText(model.getLocation());
                } else {
                    holder.txtCode.setVisibility(View.VISIBLE);
                    holder.txtBranch.setText(model.getLocation() + ",");
                }
            } else {
                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(model.getLocation() + ",");
            }
            // Type 0 rows are dealership-level and show the dealership name. Every other type
            // shows the model's own name.
            if (model.getType() == 0) {
                holder.txtName.setText(model.getDealershipName());
            } else {
                holder.txtName.setText(model.getName());
            }
            // Types 3 and 4 use the compact hot/warm/cold count layout. All other types use the
            // actual-versus-target layout with a progress bar.
            if (model.getType() != 3 && model.getType() != 4) {
                holder.llActualVsTarget.setVisibility(View.VISIBLE);
                holder.llEnqCount.setVisibility(View.GONE);
                holder.txtCode.setText(model.getDealershipCode());
                holder.txtActual.setText(model.getHotEnquiryCount());
                holder.txtTarget.setText(model.getTarget());
                holder.txtWarmValue.setText(model.getWarmEnquiryCount());
                holder.txtColdValue.setText(model.getColdEnquiryCount());

                // The counts are strings passed through utils.longValueToSave and
                // Integer.parseInt. A result that is not a valid int throws NumberFormatException.
                // The label shows "100%(+)" when isOverTarget reports the hot count above target.
                // Otherwise it shows the percentage truncated to an int, and the progress bar and
                // its drawable use that same truncated value.
                float percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getHotEnquiryCount())), Integer.parseInt(utils.longValueToSave(model.getTarget())));
                holder.txtHotPercentage.setText((utils.isOverTarget(model.getHotEnquiryCount(), model.getTarget())) ? "100%(+)" : (int) percentage + "%");
                holder.progress.setProgress((int) percentage);
                holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));

                // The same variable is reused for the hit ratio: tractors sold against closed
                // enquiries, with the same over-target cap label.
                percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getTractorSold())), Integer.parseInt(utils.longValueToSave(model.getClosedEnquiryCount())));
                holder.txtHitRatio.setText(ctx.getResources().getString(R.string.HIT_RATIO) + " " + ((utils.isOverTarget(model.getTractorSold(), model.getClosedEnquiryCount())) ? "100%(+)" : ((int) percentage + "%")));
            } else {
                holder.llActualVsTarget.setVisibility(View.GONE);
                holder.llEnqCount.setVisibility(View.VISIBLE);
                // Type 3 hides the hit ratio. Type 4 computes it exactly as the target layout
                // does, but shows it in txtHitRatio1.
                if (model.getType() == 3) {
                    holder.txtHitRatio1.setVisibility(View.GONE);
                } else {
                    holder.txtHitRatio1.setVisibility(View.VISIBLE);
                    float percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getTractorSold())), Integer.parseInt(utils.longValueToSave(model.getClosedEnquiryCount())));
                    holder.txtHitRatio1.setText(ctx.getResources().getString(R.string.HIT_RATIO) + " " + ((utils.isOverTarget(model.getTractorSold(), model.getClosedEnquiryCount())) ? "100%(+)" : ((int) percentage + "%")));
                }

                holder.txtHot.setText(model.getHotEnquiryCount());
                holder.txtWarm.setText(model.getWarmEnquiryCount());
                holder.txtCold.setText(model.getColdEnquiryCount());
                holder.txtCode.setText(model.getDealershipCode());
            }
        }

        // The listener reads items.get(position) at click time. It uses whatever list is current
        // then, with the position captured at this bind.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof EnquiryPagerFragment) {
                    ((EnquiryPagerFragment) frag).onRowClick(items.get(position), position);
                }
            }
        });
        // The arrow is shown for tab types 1, 2 and 3 and hidden for any other value, including
        // the default 0.
        if (TAB_TYPE == 2 || TAB_TYPE == 1 || TAB_TYPE == 3) {
            holder.ivNextArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivNextArrow.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces only the displayed list. AllItems is untouched, so the next filter pass still
     * searches the constructor's list.
     */
    public void updateDataList(List<EnquiryDetailsModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One NameFilter is created lazily and reused for every query.
     */
    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();

        }
        return nameFilter;
    }


    /**
     * txtHotActual is hidden once here and never shown again. txtHitRatio1 starts hidden and is
     * shown only when a type 4 row is bound.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtCode, txtBranch, txtActual, txtTarget, txtHotPercentage, txtHotActual, txtWarmValue, txtColdValue, txtHot, txtWarm, txtCold, txtHitRatio, txtHitRatio1;
        ImageView ivNextArrow, imgReport;
        ProgressBar progress;
        CardView row;
        LinearLayout llEnqCount, llActualVsTarget;

        public viewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            this.txtName = (TextView) itemView.findViewById(R.id.txtName);
            this.txtBranch = (TextView) itemView.findViewById(R.id.txtSpinnerTwo);
            this.txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            this.txtActual = (TextView) itemView.findViewById(R.id.txtActual);
            this.txtTarget = (TextView) itemView.findViewById(R.id.txtTarget);
            this.txtHotPercentage = (TextView) itemView.findViewById(R.id.txtHotPercentage);
            this.txtHotActual = (TextView) itemView.findViewById(R.id.txtHotActual);
            this.txtWarmValue = (TextView) itemView.findViewById(R.id.txtWarmValue);
            this.txtColdValue = (TextView) itemView.findViewById(R.id.txtColdValue);
            txtHotActual.setVisibility(View.GONE);
            this.txtHot = (TextView) itemView.findViewById(R.id.txtHot);
            this.txtWarm = (TextView) itemView.findViewById(R.id.txtWarm);
            this.txtCold = (TextView) itemView.findViewById(R.id.txtCold);
            this.txtHitRatio1 = (TextView) itemView.findViewById(R.id.txtHitRatio1);
            this.ivNextArrow = (ImageView) itemView.findViewById(R.id.ivNextArrow);
            this.txtHitRatio = (TextView) itemView.findViewById(R.id.txtHitRatio);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            this.imgReport = (ImageView) itemView.findViewById(R.id.imgReport);
            this.llEnqCount = (LinearLayout) itemView.findViewById(R.id.llEnqCount);
            this.llActualVsTarget = (LinearLayout) itemView.findViewById(R.id.llActualVsTarget);
            this.row = (CardView) itemView.findViewById(R.id.row);
            txtHitRatio1.setVisibility(View.GONE);
        }
    }


    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint.toString() throws on a null constraint. The query is lower-cased once,
            // and each candidate field is lower-cased before the substring test, so matching
            // ignores case.
            String queryText = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (queryText != null && queryText.length() > 0) {


                ArrayList<EnquiryDetailsModel> tempList = new ArrayList<EnquiryDetailsModel>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // Every entry of AllItems is cast to EnquiryDetailsModel. Type 0 matches on
                    // location or dealership name. Types 1 to 4 match on name or location. Any
                    // other type is never added. Example: query "Pune" becomes "pune" and matches
                    // location "Pune East".
                    switch (((EnquiryDetailsModel) AllItems.get(i)).getType()) {
                        case 0:
                            if (((EnquiryDetailsModel) AllItems.get(i)).getLocation().toLowerCase().contains(queryText.toString())
                                    || ((EnquiryDetailsModel) AllItems.get(i)).getDealershipName().toLowerCase().contains(queryText.toString())) {
                                tempList.add((EnquiryDetailsModel) AllItems.get(i));
                            }
                            break;
                        case 1:
                            if (((EnquiryDetailsModel) AllItems.get(i)).getName().toLowerCase().contains(queryText.toString())
                                    || ((EnquiryDetailsModel) AllItems.get(i)).getLocation().toLowerCase().contains(queryText.toString())) {
                                tempList.add((EnquiryDetailsModel) AllItems.get(i));
                            }
                            break;
                        case 2:
                            if (((EnquiryDetailsModel) AllItems.get(i)).getName().toLowerCase().contains(queryText.toString())
                                    || ((EnquiryDetailsModel) AllItems.get(i)).getLocation().toLowerCase().contains(queryText.toString())) {
                                tempList.add((EnquiryDetailsModel) AllItems.get(i));
                            }
                            break;
                        case 3:
                            if (((EnquiryDetailsModel) AllItems.get(i)).getName().toLowerCase().contains(queryText.toString())
                                    || ((EnquiryDetailsModel) AllItems.get(i)).getLocation().toLowerCase().contains(queryText.toString())) {
                                tempList.add((EnquiryDetailsModel) AllItems.get(i));
                            }
                            break;

                        case 4:
                            if (((EnquiryDetailsModel) AllItems.get(i)).getLocation().toLowerCase().contains(queryText.toString())
                                    || ((EnquiryDetailsModel) AllItems.get(i)).getName().toLowerCase().contains(queryText.toString())) {
                                tempList.add((EnquiryDetailsModel) AllItems.get(i));
                            }
                            break;

                    }


                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = AllItems.size();
                filterResults.values = AllItems;
            }
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Order matters here. The fragment gets the new list before the adapter redraws, and
            // it receives the new count after notifyDataSetChanged.
            items = (List<?>) results.values;
            if (frag instanceof EnquiryPagerFragment) {
                ((EnquiryPagerFragment) frag).updateList((List<EnquiryDetailsModel>) items);
            }
            notifyDataSetChanged();
            if (frag instanceof EnquiryPagerFragment) {
                ((EnquiryPagerFragment) frag).updateCount(items.size());
            }
        }
    }

}
