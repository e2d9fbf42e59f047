/*
 * Keeps the activity, message, button text and listener, and builds and shows a fresh AlertDialog
 * each time show is called, so one instance can be shown more than once.
 */
package com.dalvevo.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one button: the button calls onPositive, cancelling calls onNegative.
 */
public class EsdkAlertDialog {

    private final Activity activity;
    private final String msg;
    private final String positiveText;
    private final EsdkDialog.AlertDialogListener listener;

    public EsdkAlertDialog(Activity activity, String msg, String positiveText, EsdkDialog.AlertDialogListener listener) {
        this.activity = activity;
        this.msg = msg;
        this.positiveText = positiveText;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onNegative();
                    }
                })
                .show();
    }
}
