package com.valletia.rescue1122.utils_dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valletia.rescue1122.interfaces.OnDialogButtonClickListener;

/**
 * The app's message dialogs.
 */
public class Dialogs {

    /**
     * Shows a message with the buttons asked for. Either button closes the dialog; with
     * finishOnPositive the positive one also finishes the activity that context is.
     */
    public static void showDialog(String message, String title, final Context context, boolean showPositive,
                                  boolean showNegative, String positiveText, String negativeText,
                                  final boolean finishOnPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (showPositive) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (finishOnPositive && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        if (showNegative) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }

    /**
     * Shows a message with one button, whose click reaches the listener with the given code.
     */
    public static void showPositiveAlert(Context context, String message, String okText,
                                         final OnDialogButtonClickListener listener, final int code) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onDialogPositiveButtonClick(code);
                    }
                })
                .show();
    }
}
