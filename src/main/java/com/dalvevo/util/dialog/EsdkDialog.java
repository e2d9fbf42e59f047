/*
 * Holds the listener interface through which an EsdkAlertDialog reports its two outcomes.
 */
package com.dalvevo.util.dialog;

public class EsdkDialog {

    public interface AlertDialogListener {
        void onPositive();

        void onNegative();
    }
}
