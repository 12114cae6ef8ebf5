/*
 * Shows claim images from a mixed list in a RecyclerView. String entries load through Picasso as
 * remote images with the remove button hidden, while File entries load as local images that can be
 * removed. Tapping a photo passes its path to the listener's showcase dialog, with a flag set to
 * true for local files. Removal changes the caller's list in place, animates the row out, and then
 * reports the new count and the removed index to the listener.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.beltatix.cdms.R;
import com.beltatix.cdms.interfaces.InterfaceUpdateImage;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.io.File;
import java.util.List;

public class ClaimImageAdapter extends RecyclerView.Adapter<ClaimImageAdapter.viewHolder> {

    /**
     * Holds the caller's own list, which is not copied, so the caller sees every removal made by
     * removeFile.
     */
    List<?> items;
    Context ctx;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private final InterfaceUpdateImage updateViewListener;

    @Override
    public ClaimImageAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Replaces the constructor's context with the parent's context.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item_row, parent, false);
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        // String items are remote URLs and can't be removed; File items are local picks
        if(items.get(position) instanceof String)
        {
            holder.ivCancel.setVisibility(View.GONE);
            Picasso.get().load((String)items.get(position)).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(holder.ivPhoto);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateViewListener.showImageShowcaseDialog((String)items.get(position),false);
                }
            });
        }
        else
        {
            holder.ivCancel.setVisibility(View.VISIBLE);
            Picasso.get().load((File)items.get(position)).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(holder.ivPhoto);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at click time keeps the tap on the right file after
                    // earlier rows are removed, because notifyItemRemoved does not rebind the rows
                    // that shift up.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    updateViewListener.showImageShowcaseDialog(((File)items.get(pos)).getAbsolutePath(),true);
                }
            });
        }

        holder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = holder.getAdapterPosition();
                // NO_POSITION is returned while this row's removal is pending, so repeated taps
                // cannot remove a second item.
                if (pos != RecyclerView.NO_POSITION) removeFile(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivPhoto, ivCancel;
        CardView row;

        public viewHolder(View v) {
            super(v);

            ivPhoto = v.findViewById(R.id.ivClaimImage);
            ivCancel = v.findViewById(R.id.ivCancel);
        }
    }

    public ClaimImageAdapter(Context ctx, InterfaceUpdateImage updateViewListener, List<?> items) {

        this.items = items;
        this.ctx = ctx;
        this.updateViewListener = updateViewListener;
    }

    /**
     * For example, with three items, removeFile(1) moves the third item to index 1 and then calls
     * updateView(2) and updateData(1). The list must change before notifyItemRemoved, and an
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeFile(int position) {

        items.remove(position);
        notifyItemRemoved(position);
        updateViewListener.updateView(items.size());
        updateViewListener.updateData(position);
    }
}
