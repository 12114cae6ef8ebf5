/*
 * Shows notifications with a title, date and message. For type 0 and type 1 items that have an
 * order date, it also shows a block of order details. Type 0 shows the order value and type lines,
 * and type 1 hides them. Tapping a type 3 row passes the item to the fragment in mainContainer if
 * that fragment is a NotificationsFragment. The context and fragment manager are captured when
 * holders are created, and the fragment is looked up again at each bind.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.NotificationsFragment;
import com.beltatix.cdms.models.NotificationsModel;
import com.beltatix.cdms.models.SpareOrderNotificationModel;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.viewHolder> {
    private List<NotificationsModel> items;
    private Context ctx;
    private Fragment frag = null;
    private FragmentManager fm;

    public NotificationsListAdapter(List<NotificationsModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notifications_list_item, parent, false);
        // The parent's context must be a BaseCompatActivity for this cast to work.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // frag is one field shared by all rows, so a click uses the fragment found at the most
        // recent bind of any row.
        frag = fm.findFragmentById(R.id.mainContainer);
        final NotificationsModel item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtDate.setText(item.getDate());
        holder.txtMessage.setText(item.getMessage());
        // The order block starts hidden on every bind, so a recycled holder never keeps the
        // previous item's order details.
        holder.llOrder.setVisibility(View.GONE);

        // getOrderNotification is called only for type 0 or 1, and then it must return a non-null
        // order. An empty order date keeps the block hidden.
        if (item.getType() == 0 && !TextUtils.isEmpty(item.getOrderNotification().getOrderDate())) {
            SpareOrderNotificationModel order = item.getOrderNotification();
            holder.llOrder.setVisibility(View.VISIBLE);
            holder.llOrderValue.setVisibility(View.VISIBLE);
            holder.llOrderType.setVisibility(View.VISIBLE);
            holder.txtOrderNumber.setText(order.getOrderNumber());
            holder.txtOrderDate.setText(order.getOrderDate());
            holder.txtOrderValue.setText(order.getOrderValue());
            holder.txtOrderItems.setText(order.getOrderItems());
            holder.txtOrderType.setText(order.getOrderType());
        } else if (item.getType() == 1 && !TextUtils.isEmpty(item.getOrderNotification().getOrderDate())) {
            SpareOrderNotificationModel order = item.getOrderNotification();
            holder.llOrder.setVisibility(View.VISIBLE);
            // Type 1 shows only the order number, date and item lines.
            holder.llOrderValue.setVisibility(View.GONE);
            holder.llOrderType.setVisibility(View.GONE);
            holder.txtOrderNumber.setText(order.getOrderNumber());
            holder.txtOrderDate.setText(order.getOrderDate());
            holder.txtOrderValue.setText(order.getOrderValue());
            holder.txtOrderItems.setText(order.getOrderItems());
            holder.txtOrderType.setText(order.getOrderType());
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up by its position at click time, not at bind time, so moves
                // made after binding are taken into account.
                if (items.get(holder.getAdapterPosition()).getType() == 3) {
                    if (frag instanceof NotificationsFragment)
                        ((NotificationsFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtDate;
        TextView txtMessage;
        LinearLayout llOrder;
        TextView txtOrderNumber, txtOrderDate, txtOrderValue, txtOrderItems, txtOrderType;
        LinearLayout llOrderValue, llOrderType;
        ImageView imgNotificationType;
        TextView txtDescription, txtSchedule, txtTime;
        private CardView row;

        public viewHolder(final View itemView) {
            super(itemView);

            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            llOrder = (LinearLayout) itemView.findViewById(R.id.llOrder);
            txtOrderNumber = (TextView) itemView.findViewById(R.id.txtOrderNumber);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtOrderValue = (TextView) itemView.findViewById(R.id.txtOrderValue);
            txtOrderItems = (TextView) itemView.findViewById(R.id.txtOrderItems);
            txtOrderType = (TextView) itemView.findViewById(R.id.txtOrderType);
            llOrderValue = (LinearLayout) itemView.findViewById(R.id.llOrderValue);
            llOrderType = (LinearLayout) itemView.findViewById(R.id.llOrderType);
            row = (CardView) itemView.findViewById(R.id.row);
        }
    }
}
