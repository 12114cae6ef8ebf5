/*
 * Supplies spinner rows for a list of either EmployeeModel or DealershipType entries, choosing the
 * label by the type of the first element. Item ids are positions, and getItem also returns the
 * position.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.DealershipType;
import com.beltatix.cdms.models.EmployeeModel;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	Context context;
	List<?> itemList;
	private LayoutInflater mLayoutInflater;

	public ListAdapter(Context context, List<?> hierarchyListModels) {
		this.context = context;
		this.itemList = hierarchyListModels;
		mLayoutInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the list element, so callers needing the model must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent; a recycled view passed back by the spinner skips
			// inflation.
			view = mLayoutInflater.inflate(R.layout.spinner_item, null);
		}

		TextView txtItem = view.findViewById(R.id.txtItem);

		if (itemList != null) {
			// getView runs only for positions below getCount, so the list is non-empty here; the
			// first element decides how every row is cast.
			if (itemList.get(0) instanceof EmployeeModel) {
				EmployeeModel hierarchyListModel = (EmployeeModel) itemList.get(position);

				// Dealers other than the first entry also show their dealer code
				if (hierarchyListModel.getROLE() != null && hierarchyListModel.getROLE().equals(context.getString(R.string.KEY_ROLE_DEALER))) {
					// The first entry shows the name alone, while a dealer at a later index named
					// "A" with code "D7" shows "A - D7".
					if (position == 0) {
						txtItem.setText(hierarchyListModel.getNAME());
					} else {
						txtItem.setText(hierarchyListModel.getNAME() + " - " + hierarchyListModel.getDealerCode());
					}
				} else {
					txtItem.setText(hierarchyListModel.getNAME());
				}
			} else if (itemList.get(0) instanceof DealershipType) {
				DealershipType type = (DealershipType) itemList.get(position);
				txtItem.setText(type.getType());

			}
		}

		return view;
	}

}
