/*
 * Generic list adapter that inflates one given layout for every row and hands each bound row view
 * and its position to an OnLayoutSet callback, which does all view binding; the adapter itself
 * uses the list only for its size.
 */
package com.beltatix.cdms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.ViewHolder> {

    ArrayList<T> arrayList = new ArrayList<>();
    int layoutId = 0;
    private final OnLayoutSet onLayoutSet;

    public BaseAdapter(ArrayList<T> arrayList, int layoutId, OnLayoutSet onLayoutSet) {

        this.arrayList = arrayList;
        this.layoutId = layoutId;
        this.onLayoutSet = onLayoutSet;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The callback receives the bare item view, so it must look up its child views and fetch
        // its data by position each time a row is bound or rebound.
        onLayoutSet.onSet(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface OnLayoutSet {

        public void onSet(View view, int position);
    }
}
