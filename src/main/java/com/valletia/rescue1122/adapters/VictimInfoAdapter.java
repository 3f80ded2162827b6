/*
 * Shows one editable row per VictimInformation, with a name field and a contact number field, and
 * writes each edit straight back into the shared list. The caller therefore reads the typed values
 * from the same list it passed in. Each ViewHolder owns one name TextWatcher and one number
 * TextWatcher, attached once when the holder is created. Binding only points the watchers at the
 * new row's index and then fills the fields.
 */
package com.valletia.rescue1122.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valletia.rescue1122.R;
import com.valletia.rescue1122.model_entities.VictimInformation;

import java.util.ArrayList;

public class VictimInfoAdapter extends RecyclerView.Adapter<VictimInfoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<VictimInformation> item;
    private OnViewClickListener onViewClickListener;

    public VictimInfoAdapter(Context context, ArrayList<VictimInformation> item, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.item = item;
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public VictimInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vicitim_info_layout, parent, false);
        return new VictimInfoAdapter.ViewHolder(view, new VictimNameTextWatcher(), new VictimNumberTextWatcher());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position has to be updated before setText, because setText fires onTextChanged. In
        // the other order, rebinding a recycled holder from row 0 to row 3 would copy row 3's name
        // into row 0's item.
        holder.victimNameTextWatcher.updatePosition(holder.getAdapterPosition());
        holder.etName.setText(item.get(holder.getAdapterPosition()).getVictim_name());
        holder.victimNumberTextWatcher.updatePosition(holder.getAdapterPosition());
        holder.etContactNo.setText(item.get(holder.getAdapterPosition()).getVictim_contact_no());
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        VictimNameTextWatcher victimNameTextWatcher;
        VictimNumberTextWatcher victimNumberTextWatcher;
        EditText etName, etContactNo;

        /**
         * The watchers are added here, not in onBindViewHolder, so each EditText has exactly one
         * of each. Adding them on every bind would stack up watchers that each write to rows from
         * earlier bindings.
         */
        ViewHolder(View itemView, VictimNameTextWatcher victimNameTextWatcher, VictimNumberTextWatcher victimNumberTextWatcher) {
            super(itemView);
            etName = itemView.findViewById(R.id.etName);
            etContactNo = itemView.findViewById(R.id.etContactNo);
            this.victimNameTextWatcher = victimNameTextWatcher;
            this.victimNumberTextWatcher = victimNumberTextWatcher;
            etName.addTextChangedListener(victimNameTextWatcher);
            etContactNo.addTextChangedListener(victimNumberTextWatcher);
        }
    }

    /**
     * Holds the list index its EditText currently shows. On each change it stores the field's full
     * current text as that item's name, so after typing "abc" the item holds "abc", not just "c".
     */
    private class VictimNameTextWatcher implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Change the model
            item.get(position).setVictim_name(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Uses the same scheme as the name watcher, but stores the text as the item's contact number.
     */
    private class VictimNumberTextWatcher implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Change the model
            item.get(position).setVictim_contact_no(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
