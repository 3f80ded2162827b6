/*
 * Shows the given SpinnerObject list as a titled single-choice dialog. onCreateDialog copies each
 * item's title into an array in list order, so a tapped position indexes both the titles and
 * items. A tap calls onSingleClick with the dialog title and that item, then dismisses the dialog.
 */
package com.valletia.rescue1122.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.valletia.rescue1122.model_entities.SpinnerObject;

import java.util.ArrayList;

/**
 * A titled single-choice list of SpinnerObject titles. A tap reports the chosen item through
 * onSingleClick and closes the list; the cancel button closes it without a choice.
 */
public class SpinnerFragment extends DialogFragment {

    public interface onSpinnerClick {
        void onSingleClick(String title, SpinnerObject spinnerObject);

        void onMultipleClick(String title, ArrayList<SpinnerObject> checkList);
    }

    private Context context;
    private String title;
    private String cancelText;
    private ArrayList<SpinnerObject> items;
    private onSpinnerClick listener;
    /**
     * The value -1 leaves every row unchecked. setSelectedItemPosition must run before the dialog
     * is created, because onCreateDialog reads this value then.
     */
    private int selectedItemPosition = -1;

    public SpinnerFragment(Context context, String title, String message, String okText, String cancelText,
                           boolean isSingleChoice, ArrayList<SpinnerObject> items, onSpinnerClick listener) {
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.items = items;
        this.listener = listener;
    }

    /**
     * The position shown as chosen when the list opens; -1 shows none.
     */
    public void setSelectedItemPosition(int position) {
        selectedItemPosition = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i).getTitle();
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(titles, selectedItemPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSingleClick(title, items.get(which));
                        // Tapping a single-choice row does not close an AlertDialog by itself, so
                        // dismiss() is called here.
                        dismiss();
                    }
                })
                .setNegativeButton(cancelText, null)
                .create();
    }
}
