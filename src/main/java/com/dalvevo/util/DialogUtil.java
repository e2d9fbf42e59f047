/*
 * Builds an EsdkAlertDialog from the message, button text and listener; nothing appears until the
 * caller calls show on it.
 */
package com.dalvevo.util;

import android.app.Activity;

import com.dalvevo.util.dialog.EsdkAlertDialog;
import com.dalvevo.util.dialog.EsdkDialog;

public class DialogUtil {

    public static EsdkAlertDialog getAlertDialog(Activity activity, String msg, String positiveText,
                                                 EsdkDialog.AlertDialogListener listener) {
        return new EsdkAlertDialog(activity, msg, positiveText, listener);
    }
}
