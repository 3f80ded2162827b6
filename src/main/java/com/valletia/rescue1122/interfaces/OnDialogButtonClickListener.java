package com.valletia.rescue1122.interfaces;

/**
 * Receives the button clicks of the app's dialogs, with the code the dialog was opened with.
 */
public interface OnDialogButtonClickListener {

    void onDialogPositiveButtonClick(int requestCode);

    void onDialogNegativeButtonClick(int requestCode);
}
