/*
 * Lists PendingRecord entries, one item_pending_logs_layout row per entry, and prefixes each field
 * with its caption string. The record stores its nature and place as index strings, which are
 * turned into labels from the nature_of_emergency and place_of_emergency arrays. The nature text,
 * the place text and the whole row all send taps to the same OnViewClickListener, passing the
 * tapped view so the receiver can tell them apart.
 */
package com.valletia.rescue1122.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.model_entities.PendingRecord;

import java.util.ArrayList;

public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PendingRecord> item;
    private OnViewClickListener onViewClickListener;

    public PendingListAdapter(Context context, ArrayList<PendingRecord> item, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.item = item;
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public PendingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pending_logs_layout, parent, false);
        return new PendingListAdapter.ViewHolder(view);
    }

    /**
     * An empty index gives "" with no lookup. Any other string must parse to an index inside
     * place_of_emergency, so "2" picks the third entry; otherwise parseInt or the array access
     * throws.
     */
    private String getPlaceOfEmergancy(String index) {
        if (index.isEmpty())
            return "";
        else
            return context.getResources().getStringArray(R.array.place_of_emergency)[Integer.parseInt(index)];
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PendingRecord recordObject = item.get(position);
        String[] natureOfEmergency = context.getResources().getStringArray(R.array.nature_of_emergency);
        // Unlike the place field, this one has no empty check, so getNatureOfEmergency must hold a
        // valid index string. For "0" the text is the caption, then " : ", then the array's first
        // entry.
        holder.tvNatureOfEmergency.setText(context.getResources().getString(R.string.nature_of_emergency) + " : " + natureOfEmergency[Integer.parseInt(recordObject.getNatureOfEmergency())]);
        holder.tvPlaceOfEmergency.setText(context.getResources().getString(R.string.place_of_emergency) + " : " + getPlaceOfEmergancy(recordObject.getPlaceOfEmergency()));
        holder.tvNoOfVictim.setText(context.getResources().getString(R.string.no_of_victim) + " : " + recordObject.getNoOFVictim());
        holder.tvActivityTime.setText(context.getResources().getString(R.string.activity_data_time) + " : " + recordObject.getActivityTime());

        // The listeners are set again on every bind, replacing the ones from the row's earlier
        // binding. Each reads the position at tap time, so a recycled row reports its current
        // index.
        holder.tvNatureOfEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onViewClick(v, holder.getAdapterPosition());
            }
        });
        holder.tvPlaceOfEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onViewClick(v, holder.getAdapterPosition());
            }
        });
        // Taps on the two text views go to their own listeners above, so this row listener only
        // gets taps on the rest of the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onViewClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlaceOfEmergency, tvNatureOfEmergency, tvNoOfVictim, tvActivityTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvPlaceOfEmergency = itemView.findViewById(R.id.tvPlaceOfEmergency);
            tvNatureOfEmergency = itemView.findViewById(R.id.tvNatureOfEmergency);
            tvNoOfVictim = itemView.findViewById(R.id.tvNoOfVictim);
            tvActivityTime = itemView.findViewById(R.id.tvActivityTime);
        }
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
