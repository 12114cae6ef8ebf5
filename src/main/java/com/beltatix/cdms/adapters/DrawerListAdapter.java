/*
 * Supplies the rows of a drawer list from a list of DrawerItemModel entries. Each row layout is
 * inflated once, its child views are cached in a ViewHolder kept in the row's tag, and each bind
 * sets the item's name and picks its icon from the item's selected state.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.DrawerItemModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.List;

public class DrawerListAdapter extends ArrayAdapter<DrawerItemModel> {

	/**
	 * Holds the row's child views, looked up once when the row is inflated, so a reused row can
	 * skip findViewById.
	 */
	public static class ViewHolder {
		TextView txtName;
		ImageView imgIcon;
		LinearLayout checkableLinearLayout;
	}

	Context ctx;
	/**
	 * The same list passed to super; getView reads items from it by position, so its order must
	 * match the adapter's positions.
	 */
	List<DrawerItemModel> objects;
	LayoutInflater mLayoutInflater;
	Utilities utils ;


	public DrawerListAdapter(Context context, int resource,
							 List<DrawerItemModel> objects) {
		super(context, resource, objects);
		ctx = context;
		this.objects = objects;
		mLayoutInflater = LayoutInflater.from(context);
		utils= Utilities.getInstance(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// stored in the tag. Otherwise the holder is read back from the tag, which only works for
		// rows that this method inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.drawer_list_item_group, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.checkableLinearLayout = (LinearLayout) convertView.findViewById(R.id.checkableLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrawerItemModel item = objects.get(position);

		// The icon depends on the item's current selected flag, so toggling selection and
		// refreshing the list swaps icons without rebuilding the rows.
		setDrawable(holder.imgIcon, item.isSelected(), item.getResource(), item.getSelectedResource(), holder.checkableLinearLayout);
		holder.txtName.setText(item.getItemName());


		return convertView;
	}

	private void setDrawable(ImageView imgIcon, boolean flag, int resource, int selectedResource, LinearLayout checkableLinearLayout) {
		// A true flag shows selectedResource and false shows resource, for example the highlighted
		// icon for the currently chosen drawer entry.
		if(flag) {
			imgIcon.setImageResource(selectedResource);
		} else {
			imgIcon.setImageResource(resource);
		}
	}



	@Override
	public int getItemViewType(int position) {
		// The first row reports view type 0 and every other row reports type 1.
		if(position == 0) {
			return 0;
		} else {
			return 1;
		}

	}



}
