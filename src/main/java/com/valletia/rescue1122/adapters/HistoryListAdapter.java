/*
 * Shows a list of HistoryObject records in a RecyclerView, one history_item_view_layout row per
 * record with its date and attendance status, and passes row taps to the OnViewClickListener given
 * at construction. The list is held by reference, so the caller keeps ownership of it, and a
 * change to it appears only after the caller notifies the adapter.
 */
package com.valletia.rescue1122.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.model_entities.HistoryObject;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HistoryObject> item;
    private OnViewClickListener onViewClickListener;

    public HistoryListAdapter(Context context, ArrayList<HistoryObject> item, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.item = item;
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public HistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item_view_layout, parent, false);
        return new HistoryListAdapter.ViewHolder(view);
    }

    /**
     * Maps a numeric string to that index of the place_of_emergency array, so "1" gives the second
     * entry. An empty string gives "", and a string that is not a number throws
     * NumberFormatException.
     */
    private String getPlaceOfEmergancy(String index) {
        if (index.isEmpty())
            return "";
        else
            return context.getResources().getStringArray(R.array.place_of_emergency)[Integer.parseInt(index)];
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HistoryObject recordObject = item.get(position);
        holder.tvDate.setText(recordObject.getDate());
        holder.tvAttendanceStatus.setText(recordObject.getAttendanceStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not at bind time, so the
                // callback gets the row's current index even after items above it have moved. It
                // is -1 (NO_POSITION) while the row is being removed.
                onViewClickListener.onViewClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvAttendanceStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAttendanceStatus = itemView.findViewById(R.id.tvAttendanceStatus);
        }
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
