/*
 * Turns each received alarm broadcast into a status-bar notification. The intent's "type" extra
 * becomes the title and its "comment" extra becomes the text, and tapping the notification opens
 * HomeActivity.
 */
package com.mitarel.controller.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mitarel.R;
import com.mitarel.controller.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    String type,comment;

    private PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
       // The sender must attach extras, because getExtras() is read without a null check.
       type = intent.getExtras().getString("type");
       comment = intent.getExtras().getString("comment");

        Intent myIntent = new Intent(context, HomeActivity.class);

        pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the broadcast carries no comment, the notification shows the fixed text "Remainder".
        if(comment==null)
            comment = "Remainder";


        notificationBuilder = new NotificationCompat.Builder(context)

                .setContentTitle(type)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setContentText(comment);




        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(alarmSound);

        // Android reads the pattern as off then on, so it waits 500 ms and then vibrates for 1000
        // ms.
        notificationBuilder.setVibrate(new long[] { 500,1000});




        // The fixed id 1 means a newer alarm replaces any notification from this receiver that is
        // still showing, instead of adding a second one.
        notificationManager.notify(1, notificationBuilder.build());

    }


}
