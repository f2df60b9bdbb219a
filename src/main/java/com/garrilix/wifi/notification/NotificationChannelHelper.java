/*
 * Registers three notification channels in one call, but only when the notification service is
 * available. The "media" id must match the id the notification builders pass, because on Android O
 * and later a notification posted to an unregistered channel is not shown.
 */
package com.garrilix.wifi.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.garrilix.wifi.R;

import java.util.Arrays;

/**
 * Creates the app's notification channels
 *
 */
public class NotificationChannelHelper {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // create android channel
        NotificationChannel criticalChannel = new NotificationChannel("critical", context.getString(R.string.channel_critical), NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel importChannel = new NotificationChannel("importance", context.getString(R.string.channel_importance), NotificationManager.IMPORTANCE_DEFAULT);
        // The media channel reuses the importance label, so both channels appear under the same
        // name in system settings.
        NotificationChannel mediaChannel = new NotificationChannel("media", context.getString(R.string.channel_importance), NotificationManager.IMPORTANCE_DEFAULT);

        // Clearing sound and vibration keeps notifications posted to this channel silent.
        mediaChannel.setSound(null, null);
        mediaChannel.setVibrationPattern(null);

        // Register the channel with the system. You can't change the importance or other notification behaviors after this.
        notificationManager.createNotificationChannels(Arrays.asList(criticalChannel, importChannel, mediaChannel));
    }

}
