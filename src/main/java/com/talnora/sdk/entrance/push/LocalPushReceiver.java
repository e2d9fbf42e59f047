/*
 * Broadcast receiver that turns an incoming intent into a visible notification: it makes sure the
 * channel exists, builds the notification from the title and body extras, and, when the app has a
 * launch activity, attaches a tap action opening it. The notification id comes from the intent's
 * data, so pushes with the same data replace each other.
 */
package com.talnora.sdk.entrance.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mover.twrxjhw.R;

/** Posts a scheduled local push (EfunSDK.efunPushScheduleLocal) as a notification that opens the game. */
public class LocalPushReceiver extends BroadcastReceiver {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    private static final String CHANNEL = "efun_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Runs on every receive so the channel exists before notify; creating a channel whose id
        // already exists does not add a second one.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.e_sdk_push_channel)).build());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_BODY))
                .setAutoCancel(true);
        // Without a launch intent the notification is still posted, only with no tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // one notification per push key
        manager.notify(intent.getData().getSchemeSpecificPart().hashCode(), builder.build());
    }
}
