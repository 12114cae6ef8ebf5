/*
 * Lists log titles from a string array and forwards row taps to the fragment in the main
 * container. The fragment manager is taken from the activity context when a holder is created, and
 * the fragment is looked up again on each bind. A tap passes the row's position to
 * LogsListFragment.onRowClick.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.LogsListFragment;

import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.LogsViewHolder> {

    LayoutInflater inflater;
    String[] list;
    Context context;
    FragmentManager fm;
    Fragment frag = null;
    List<?> logsList;

    public LogsAdapter(Context context, String[] list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public LogsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_logs_list_row, parent, false);
        // The constructor's context must be a BaseCompatActivity for this cast to succeed.
        fm = ((BaseCompatActivity) context).getSupportFragmentManager();
        return new LogsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogsViewHolder holder, int position) {

        // Read before the listener is set, so a tap uses the fragment that was in the container
        // when this row was last bound.
        frag = fm.findFragmentById(R.id.mainContainer);

        holder.txttitle.setText(list[position]);

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position.
        holder.llLogs.setOnClickListener(new View.OnClickListener() {
            // The captured position is the one at bind time, and frag is cast to LogsListFragment,
            // so that fragment must be in the main container when the row is tapped.
            @Override
            public void onClick(View v) {
                ((LogsListFragment) frag).onRowClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    class LogsViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle;
        LinearLayout llLogs;

        public LogsViewHolder(View view) {
            super(view);
            txttitle = view.findViewById(R.id.txttitle);
            llLogs = view.findViewById(R.id.llLogs);
        }
    }
}
