package com.dalvevo.common.feature.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells the user the purchase goes through the top-up page. The CS button is always there; the
 * top-up button only when the top-up page may be opened and not only an email is allowed. With
 * only email allowed, the CS button opens an email of the template before onContactCS.
 */
public class TopUpDialog {
    private final Activity mActivity;
    private final TopUpInfo mTopUpInfo;
    private final Callback mCallback;

    public interface Callback {
        void onTopUp();

        void onContactCS();

        void onClosed();
    }

    public TopUpDialog(Activity activity, TopUpInfo topUpInfo, Callback callback) {
        mActivity = activity;
        mTopUpInfo = topUpInfo;
        mCallback = callback;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mTopUpInfo.getTitle())
                .setMessage(mTopUpInfo.getContent())
                .setNegativeButton(mTopUpInfo.getCsText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTopUpInfo.isOnlySendEmail()) {
                            sendEmail();
                        }
                        mCallback.onContactCS();
                    }
                })
                // Back or a touch outside closes the dialog; the buttons do not count as closing.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCallback.onClosed();
                    }
                });
        if (!mTopUpInfo.isOnlySendEmail() && mTopUpInfo.isEntranceTp()) {
            builder.setPositiveButton(mTopUpInfo.getTopUpText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCallback.onTopUp();
                }
            });
        }
        builder.show();
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mTopUpInfo.getEmailTitle());
        intent.putExtra(Intent.EXTRA_TEXT, mTopUpInfo.getEmailText());
        mActivity.startActivity(intent);
    }
}
