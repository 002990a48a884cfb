/*
 * Posts a notification with a fixed small icon and title, the given message as text and the
 * default notification sound.
 */
package com.garletra.limefull.Dialogs;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.garletra.limefull.R;

public class Notificator {

    public static void show(Context context, String message){

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.arhive_icon).setContentTitle("\u041b\u0430\u0439\u043c HD TV").setContentText(message).setSound(notification).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each call replaces the notification from the previous call instead
        // of adding another one.
        notificationManager.notify(1, builder.build());

    }

}
