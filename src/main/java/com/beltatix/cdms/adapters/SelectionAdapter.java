/*
 * A multi-select list adapter that shows rows for one of several model classes and lets the user
 * tick entries on and off. A row's layout and bound text are chosen by the class of the item, and
 * each tap flips the selection flag stored on that model object. After each tap the adapter calls
 * back into the hosting SelectionActivity so it can update its select-all checkbox and its count.
 * A text filter narrows the shown list by checking the full list, and it uses the Type code left
 * behind by the most recent bind to know which class to cast to. Because selection lives on the
 * models, and the filtered and full lists share the same objects, ticks survive filtering.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.models.BranchModel;
import com.beltatix.cdms.models.CategoryModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.GSTModel;
import com.beltatix.cdms.models.HSNCodeModel;
import com.beltatix.cdms.models.ModelModel;
import com.beltatix.cdms.models.PartsAndDescriptionModel;
import com.beltatix.cdms.models.StatusModel;
import com.beltatix.cdms.models.VillageModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two views of the data: items, which is what is shown, and AllItems, the full list that
 * filtering always starts from. It also holds a Type code recorded while binding, so that the
 * filter knows which model class the list holds.
 */
public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list the RecyclerView currently shows. It starts as the constructor's list, and
     * publishResults replaces it with a filtered list or with AllItems.
     */
    List<?> items;
    /**
     * Set from the parent's context each time a view holder is created. The click listeners cast
     * it to SelectionActivity, so this adapter must be attached inside that activity.
     */
    Context ctx;
    /**
     * The full list given to the constructor. It starts as the same reference as items and is
     * never reassigned, so an empty query can restore every entry.
     */
    List<?> AllItems;
    /**
     * Created lazily by getFilter and then reused, so every filter request goes through one
     * NameFilter instance.
     */
    NameFilter nameFilter;
    /**
     * Class code written by onBindViewHolder and read by NameFilter: 0 ModelModel, 1 DealerModel,
     * 2 BranchModel, 3 VillageModel, 4 EmployeeModel, 5 PartsAndDescriptionModel, 7 StatusModel, 8
     * CategoryModel, 9 GSTModel, 10 HSNCodeModel. It keeps the default 0 until a row has been
     * bound.
     */
    int Type = 0;
    /**
     * Fetched through Utilities.getInstance with the current context whenever a holder is created.
     */
    Utilities utils;

    /**
     * The list reference is stored twice without a copy, so the full list and the first shown list
     * are the same object until the first filter result replaces items.
     */
    public SelectionAdapter(List<?> items) {
        this.items = items;
        AllItems = items;
    }

    /**
     * Picks one of three row layouts from the class of the item at index viewType. getItemViewType
     * is not overridden, so RecyclerView always passes 0, and the class of the first item in the
     * current list decides the layout for every row. This relies on the list holding a single
     * model class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is cached here, not in the constructor, because only the parent view gives
        // access to the hosting activity.
        ctx = parent.getContext();
        utils = Utilities.getInstance(ctx);
        // Parts and status items share the two-text parts layout and its holder. Status rows later
        // hide the second text.
        if (items.get(viewType) instanceof PartsAndDescriptionModel) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multi_parts_select_row, parent, false);
            return new viewHolderParts(view);
        } else if (items.get(viewType) instanceof StatusModel) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multi_parts_select_row, parent, false);
            return new viewHolderParts(view);
        } else if (items.get(viewType) instanceof HSNCodeModel) {
            // HSN items get their own layout with two text fields: the code and a percentage.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multi_hsn_selection_row, parent, false);
            return new viewHolderHSNWise(view);
        } else {
            // Every other model class falls through to the generic name/branch layout.
            // onBindViewHolder then casts the holder to viewHolder, so the layout choices here and
            // the casts there must stay in step.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multi_select_row, parent, false);
            return new viewHolder(view);
        }
    }

    /**
     * Binds the item at position by testing its class in the same order as onCreateViewHolder.
     * Each branch records Type, fills the text fields, shows or hides the check icon from
     * isSelected, installs a tap listener that toggles selection, and stripes the row background.
     * The class checks are repeated on every bind, so the last row bound decides what the filter
     * uses.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (items.get(position) instanceof PartsAndDescriptionModel) {
            // Recording the class code here is the only way the filter learns what to cast
            // AllItems' elements to.
            Type = 5;
            viewHolderParts viewHolderParts = (viewHolderParts) holder;
            final PartsAndDescriptionModel model = (PartsAndDescriptionModel) items.get(position);
            viewHolderParts.txtNumber.setText(model.getPartNo());
            viewHolderParts.txtPartName.setText(model.getPartDescription());
            // INVISIBLE rather than GONE keeps the icon's space, so text does not shift when a row
            // is ticked.
            if (model.isSelected()) {
                viewHolderParts.imgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolderParts.imgCheck.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind, replacing any left on a recycled row, and it
            // captures the model bound at this position, not the position itself.
            viewHolderParts.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity's checkAllChecked result is read before the toggle. If the list
                    // was fully selected, this tap has just broken that, and
                    // deSelectAllCheckbox(true) is sent.
                    boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                    if (!model.isSelected()) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                    // Rebinds every visible row so check icons match the models. This also runs
                    // before the activity is queried again, so it sees the updated flag.
                    notifyDataSetChanged();
                    if (checkAll) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                    }
                    // Re-checked after the toggle. If this tap completed the selection,
                    // deSelectAllCheckbox(false) is sent, and updateCount always runs last.
                    boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                    if (isAllSelected) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                    }
                    ((SelectionActivity) ctx).updateCount();

                }
            });
            // Even positions, including 0, get WHITE and odd ones get THEME_BG. For example,
            // position 3 gives 3 % 2 = 1, so the row is THEME_BG. The colour is set on every bind
            // so recycled rows take the stripe of their new position.
            if (position == 0 || position % 2 == 0) {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
            } else {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG));
            }

        } else if (items.get(position) instanceof StatusModel) {
            // Status rows reuse the parts holder but fill only txtNumber with the status name.
            Type = 7;
            viewHolderParts viewHolderParts = (viewHolderParts) holder;
            final StatusModel model = (StatusModel) items.get(position);
            viewHolderParts.txtNumber.setText(model.getStatusName());
            // The description line is removed with GONE, so the name row collapses to a single
            // line of text.
            viewHolderParts.txtPartName.setVisibility(View.GONE);
            if (model.isSelected()) {
                viewHolderParts.imgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolderParts.imgCheck.setVisibility(View.INVISIBLE);
            }

            viewHolderParts.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                    if (!model.isSelected()) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                    notifyDataSetChanged();
                    if (checkAll) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                    }
                    boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                    if (isAllSelected) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                    }
                    ((SelectionActivity) ctx).updateCount();

                }
            });
            if (position == 0 || position % 2 == 0) {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
            } else {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG));
            }

        } else if (items.get(position) instanceof HSNCodeModel) {
            // The holder variable reuses the name viewHolderParts but is a viewHolderHSNWise,
            // matching the HSN layout made in onCreateViewHolder.
            Type = 10;
            viewHolderHSNWise viewHolderParts = (viewHolderHSNWise) holder;
            final HSNCodeModel hsnCodeModel = (HSNCodeModel) items.get(position);
            viewHolderParts.txtOne.setText(hsnCodeModel.getHsnCode());
            // The GST value is concatenated with a percent sign, so a value of 18 shows as "18%".
            viewHolderParts.txtTwo.setText(hsnCodeModel.getHsnGST()+"%");
            if (hsnCodeModel.isSelected()) {
                viewHolderParts.imgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolderParts.imgCheck.setVisibility(View.INVISIBLE);
            }

            // Same toggle-and-notify sequence as the other rows: read the all-selected state, flip
            // the flag, rebind, adjust the select-all checkbox, then update the count.
            viewHolderParts.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                    if (!hsnCodeModel.isSelected()) {
                        hsnCodeModel.setSelected(true);
                    } else {
                        hsnCodeModel.setSelected(false);
                    }
                    notifyDataSetChanged();
                    if (checkAll) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                    }
                    boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                    if (isAllSelected) {
                        ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                    }
                    ((SelectionActivity) ctx).updateCount();

                }
            });
            if (position == 0 || position % 2 == 0) {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
            } else {
                viewHolderParts.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG));
            }

        } else {
            // The cast succeeds only because onCreateViewHolder made a viewHolder for every class
            // not handled above.
            final viewHolder viewHolder = (SelectionAdapter.viewHolder) holder;

            // The generic layout serves six model classes. Each branch decides which of txtName
            // and txtBranch is shown and what goes in them.
            if (items.get(position) instanceof ModelModel) {
                Type = 0;
                final ModelModel model = (ModelModel) items.get(position);
                viewHolder.txtName.setText(model.getModelName());
                // The model name goes in txtName and the branch line is hidden. Rows where txtName
                // was hidden earlier are not made visible again here.
                viewHolder.txtBranch.setVisibility(View.GONE);
                if (model.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }

                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!model.isSelected()) {
                            model.setSelected(true);
                        } else {
                            model.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });

            } else if (items.get(position) instanceof DealerModel) {
                // Dealer rows are the only ones that show name, dealership code and location
                // together.
                Type = 1;
                final DealerModel dealerModel = (DealerModel) items.get(position);
                viewHolder.txtName.setText(dealerModel.getName());
                viewHolder.txtBranch.setVisibility(View.VISIBLE);
                // The code is written with a leading " - " so it reads as a suffix to the name,
                // for example " - D12".
                viewHolder.txtDealerShipCode.setText(" - " + dealerModel.getDealerCode());
                viewHolder.txtBranch.setText(dealerModel.getLocation());
                if (dealerModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }


                // The check icon is tinted THEME_GREEN only on dealer rows.
                viewHolder.imgCheck.setColorFilter(ContextCompat.getColor(ctx, R.color.THEME_GREEN));

                // Toggles the dealer's selection and syncs the activity exactly as the other row
                // types do.
                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!dealerModel.isSelected()) {
                            dealerModel.setSelected(true);
                        } else {
                            dealerModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });
            } else if (items.get(position) instanceof BranchModel) {
                Type = 2;
                final BranchModel branchModel = (BranchModel) items.get(position);
                // Branch rows hide the name and put only the location in the branch text.
                viewHolder.txtName.setVisibility(View.GONE);
                // TextUtils.isEmpty covers both null and "", so a branch with no location shows
                // "N/A" instead of a blank row.
                viewHolder.txtBranch.setText(!TextUtils.isEmpty(branchModel.getBranchLocation()) ? branchModel.getBranchLocation() : "N/A");
                if (branchModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }
                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!branchModel.isSelected()) {
                            branchModel.setSelected(true);
                        } else {
                            branchModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });

            } else if (items.get(position) instanceof VillageModel) {
                Type = 3;
                final VillageModel villageModel = (VillageModel) items.get(position);
                // Village rows, like branch rows, hide the name field and show the village name in
                // the branch text.
                viewHolder.txtName.setVisibility(View.GONE);
                viewHolder.txtBranch.setText(villageModel.getVillageName());
                if (villageModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }
                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!villageModel.isSelected()) {
                            villageModel.setSelected(true);
                        } else {
                            villageModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });

            } else if (items.get(position) instanceof EmployeeModel) {
                // Employee rows show getNAME in txtName and hide the branch line.
                Type = 4;
                final EmployeeModel employeeModel = (EmployeeModel) items.get(position);
                viewHolder.txtName.setText(employeeModel.getNAME());
                viewHolder.txtBranch.setVisibility(View.GONE);
                if (employeeModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }

                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!employeeModel.isSelected()) {
                            employeeModel.setSelected(true);
                        } else {
                            employeeModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });
            } else if (items.get(position) instanceof CategoryModel) {
                // Category rows show the customer sales code as their only text.
                Type = 8;
                final CategoryModel categoryModel = (CategoryModel) items.get(position);
                viewHolder.txtName.setText(categoryModel.getCustomerSalesCode());
                viewHolder.txtBranch.setVisibility(View.GONE);
                if (categoryModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }
                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!categoryModel.isSelected()) {
                            categoryModel.setSelected(true);
                        } else {
                            categoryModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });
            } else if (items.get(position) instanceof GSTModel) {
                // GST rows show the GST name as their only text.
                Type = 9;
                final GSTModel gstModel = (GSTModel) items.get(position);
                viewHolder.txtName.setText(gstModel.getGstName());
                viewHolder.txtBranch.setVisibility(View.GONE);
                if (gstModel.isSelected()) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.INVISIBLE);
                }
                viewHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean checkAll = ((SelectionActivity) ctx).checkAllChecked();
                        if (!gstModel.isSelected()) {
                            gstModel.setSelected(true);
                        } else {
                            gstModel.setSelected(false);
                        }
                        notifyDataSetChanged();
                        if (checkAll) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(true);
                        }
                        boolean isAllSelected = ((SelectionActivity) ctx).checkAllChecked();
                        if (isAllSelected) {
                            ((SelectionActivity) ctx).deSelectAllCheckbox(false);
                        }
                        ((SelectionActivity) ctx).updateCount();

                    }
                });
            }
            // Striping for the generic layout: even positions WHITE, odd positions THEME_BG. It
            // runs after any of the six branches.
            if (position == 0 || position % 2 == 0) {
                viewHolder.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
            } else {
                viewHolder.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG));
            }

        }
    }

    /**
     * Counts items, not AllItems, so the count follows the current filter result.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns the same NameFilter each time. It is created on first use and shares the adapter's
     * fields.
     */
    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * Filters AllItems by a lowercase substring match on the text fields of the class named by
     * Type. It then hands the result back so publishResults can swap items and rebind.
     */
    private class NameFilter extends Filter {

        /**
         * Under android.widget.Filter this runs off the main thread, and it only reads AllItems
         * and Type. An empty query returns AllItems itself. Any other query builds a new list of
         * matching elements, in their original order.
         */
        @Override
        protected FilterResults performFiltering(CharSequence cs1) {
            // Lowercasing the query, and each field below, makes the match case-insensitive. For
            // example, "Ab" becomes "ab" and matches a model name "XAB-200" through "xab-200".
            cs1 = cs1.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // A query of length 0 skips matching and restores the whole list.
            if (cs1.length() > 0) {
                // Each branch casts every element of AllItems to the class for its Type code. The
                // code must match the class actually in the list, or the cast fails.
                if (Type == 0) {
                    List<ModelModel> filterList = new ArrayList<ModelModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((ModelModel) AllItems.get(i)).getModelName().toLowerCase().contains(cs1.toString())) {
                            filterList.add(((ModelModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 1) {
                    List<DealerModel> filterList = new ArrayList<DealerModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        // The fields are tested in order with short-circuit OR, so later getters
                        // are not called once an earlier field matches.
                        if (((DealerModel) AllItems.get(i)).getName().toLowerCase().contains(cs1.toString())
                                || ((DealerModel) AllItems.get(i)).getLocation().toLowerCase().contains(cs1.toString())
                                || ((DealerModel) AllItems.get(i)).getDealerCode().toLowerCase().contains(cs1.toString())
                        ) {
                            filterList.add(((DealerModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 2) {
                    List<BranchModel> filterList = new ArrayList<BranchModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((BranchModel) AllItems.get(i)).getBranchLocation().toLowerCase().contains(cs1.toString())) {
                            filterList.add(((BranchModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 3) {
                    List<VillageModel> filterList = new ArrayList<VillageModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((VillageModel) AllItems.get(i)).getVillageName().toLowerCase().contains(cs1.toString())) {
                            filterList.add(((VillageModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 4) {
                    List<EmployeeModel> filterList = new ArrayList<EmployeeModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((EmployeeModel) AllItems.get(i)).getNAME().toLowerCase().contains(cs1.toString())) {
                            filterList.add(((EmployeeModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 8) {
                    List<CategoryModel> filterList = new ArrayList<CategoryModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((CategoryModel) AllItems.get(i)).getCustomerSalesCode().toLowerCase().contains(cs1.toString())) {
                            filterList.add(((CategoryModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 5) {
                    List<PartsAndDescriptionModel> filterList = new ArrayList<PartsAndDescriptionModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((PartsAndDescriptionModel) AllItems.get(i)).getPartNo().toLowerCase().contains(cs1.toString())
                                || ((PartsAndDescriptionModel) AllItems.get(i)).getPartDescription().toLowerCase().contains(cs1.toString())
                        ) {
                            filterList.add(((PartsAndDescriptionModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 7) {
                    List<StatusModel> filterList = new ArrayList<StatusModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((StatusModel) AllItems.get(i)).getStatusName().toLowerCase().contains(cs1.toString())
                        ) {
                            filterList.add(((StatusModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 9) {
                    List<GSTModel> filterList = new ArrayList<GSTModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        if (((GSTModel) AllItems.get(i)).getGstName().toLowerCase().contains(cs1.toString())
                        ) {
                            filterList.add(((GSTModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else if (Type == 10) {
                    List<HSNCodeModel> filterList = new ArrayList<HSNCodeModel>();
                    for (int i = 0; i < AllItems.size(); i++) {
                        // HSN items match on the code only. The GST percentage shown beside it is
                        // not searched.
                        if (((HSNCodeModel) AllItems.get(i)).getHsnCode().toLowerCase().contains(cs1.toString())
                        ) {
                            filterList.add(((HSNCodeModel) AllItems.get(i)));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }
            } else {
                // Returning AllItems, not a copy, makes items the same reference as the full list
                // again after the query is cleared.
                filterResults.count = AllItems.size();
                filterResults.values = AllItems;
            }
            return filterResults;
        }

        /**
         * Runs on the main thread with the result of performFiltering and points items at it.
         * Every Type branch stores the same value and differs only in the unchecked generic cast.
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The branches cover the same Type codes as performFiltering. For any other code items
            // is left unchanged, but rows are still rebound.
            if (Type == 0) {
                items = (List<ModelModel>) filterResults.values;
            } else if (Type == 1) {
                items = (List<DealerModel>) filterResults.values;
            } else if (Type == 2) {
                items = (List<BranchModel>) filterResults.values;
            } else if (Type == 3) {
                items = (List<VillageModel>) filterResults.values;
            } else if (Type == 4) {
                items = (List<EmployeeModel>) filterResults.values;
            } else if (Type == 5) {
                items = (List<PartsAndDescriptionModel>) filterResults.values;
            } else if (Type == 7) {
                items = (List<StatusModel>) filterResults.values;
            } else if (Type == 8) {
                items = (List<CategoryModel>) filterResults.values;
            } else if (Type == 9) {
                items = (List<GSTModel>) filterResults.values;
            } else if (Type == 10) {
                items = (List<HSNCodeModel>) filterResults.values;
            }
            // A full rebind is needed because the size and contents of items may both have
            // changed.
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for the parts layout, also used for status rows. It looks up its views once so binds
     * do not repeat findViewById.
     */
    public class viewHolderParts extends RecyclerView.ViewHolder {

        TextView txtNumber, txtPartName;
        ImageView imgCheck;
        RelativeLayout row;
        LinearLayout llNameParts;

        public viewHolderParts(@NonNull View itemView) {
            super(itemView);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtPartName = (TextView) itemView.findViewById(R.id.txtPartName);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            row = (RelativeLayout) itemView.findViewById(R.id.row);
            llNameParts = (LinearLayout) itemView.findViewById(R.id.llNameParts);
        }
    }

    /**
     * Holder for the HSN layout: two text fields, a check icon and the clickable row.
     */
    public class viewHolderHSNWise extends RecyclerView.ViewHolder {

        TextView txtOne, txtTwo;
        ImageView imgCheck;
        RelativeLayout row;

        public viewHolderHSNWise(@NonNull View itemView) {
            super(itemView);
            txtOne = (TextView) itemView.findViewById(R.id.txtOne);
            txtTwo = (TextView) itemView.findViewById(R.id.txtTwo);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            row = (RelativeLayout) itemView.findViewById(R.id.row);
        }
    }

    /**
     * Holder for the generic layout used by model, dealer, branch, village, employee, category and
     * GST rows. Its views are looked up once per inflated row.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtBranch, txtDealerShipCode;
        ImageView imgCheck;
        RelativeLayout row;
        LinearLayout llNameBranch;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtBranch = (TextView) itemView.findViewById(R.id.txtBranch);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            txtDealerShipCode = (TextView) itemView.findViewById(R.id.txtDealerShipCode);
            row = (RelativeLayout) itemView.findViewById(R.id.row);
            llNameBranch = (LinearLayout) itemView.findViewById(R.id.llNameBranch);

        }
    }


}
