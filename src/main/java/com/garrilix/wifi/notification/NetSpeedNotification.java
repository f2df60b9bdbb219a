/*
 * Builds and posts an ongoing notification whose custom layout shows a reward status line and a
 * formatted traffic amount. A lazily created singleton offers two ways to post it.
 * showNotification uses the platform builder, posts only on Android O or later, and uses id 0.
 * showCompatNotification uses the compat builder and uses id 100. Both fill the same RemoteViews
 * layout through updateViews and send taps to the splash activity, while cancel clears every
 * notification of the app.
 */
package com.garrilix.wifi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeSplashActivity;
import com.garrilix.wifi.utils.NetworkUtils;

/**
 * 通知实现类,单例类
 *
 */
public class NetSpeedNotification {
    public volatile static NetSpeedNotification instance;

    public static NetSpeedNotification getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (NetSpeedNotification.class) {
                if (instance == null) {
                    instance = new NetSpeedNotification();
                }
            }
        }
        return instance;
    }


    /**
     * Cancel all notifications
     */
    public void cancel(NotificationManager notificationManager) {
        notificationManager.cancelAll();
    }

    /**
     * Show the net speed notification
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showNotification(Context context, NotificationManager notificationManager, double mRateText, long mFlowText, double maxRate) {
        // 指定点击通知后的动作
        Intent intent = new Intent(context, HomeSplashActivity.class);
        // Math.random() returns a value in [0,1), so the request code ranges from 1 to 1000.
        // FLAG_IMMUTABLE is required for PendingIntents in apps targeting Android 12 and later.
        int random = (int) (Math.random() * 1000) + 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 设置通知内容
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notice_net_view_layout);
        remoteView.setOnClickPendingIntent(R.id.click_lay, pendingIntent);
        updateViews(remoteView, context, mRateText,mFlowText,maxRate);


        // Below Android O nothing is posted, because the builder constructor that takes a channel
        // id exists only from O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(context, "media");
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("").setContentText("").setOngoing(true).setShowWhen(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setCustomContentView(remoteView);
            notificationBuilder.setCustomBigContentView(remoteView);
            Notification notification = notificationBuilder.build();
            // Reusing id 0 replaces the previous notification, so repeated calls update one entry
            // instead of stacking new ones.
            notificationManager.notify(0, notification);
        }
    }


    public void showCompatNotification(Context context, NotificationManager notificationManager, double mRateText, long mFlowText, double apkProgress) {
        // 指定点击通知后的动作
        Intent intent = new Intent(context, HomeSplashActivity.class);
        int random = (int) (Math.random() * 1000) + 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, random, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 设置通知内容
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notice_net_view_layout);
        updateViews(remoteView, context, mRateText,mFlowText,apkProgress);

        // Uses the "media" channel, which must be registered first, as NotificationChannelHelper does.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AppApplication.getAppContext(), "media");
        notificationBuilder
                .setContent(remoteView)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setOngoing(true)
                .setTicker("")
                .setPriority(NotificationCompat.PRIORITY_MAX) //设置通知消息的重要程度
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
        ;
        Notification notification = notificationBuilder.build();

        // Id 100 keeps this notification separate from the one posted by showNotification, and
        // each call replaces the earlier one with the same id.
        notificationManager.notify(100, notification);
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void updateViews(RemoteViews remoteView, Context context, double mRateText,long mFlowText,double maxRate) {
        if (remoteView == null) {
            return;
        }
        // Tracing the branches: rate 0 with max 0 takes the first (finished) text and an empty
        // amount. Rate 10 with max 10 gives !(10<10) with a nonzero max, so it takes the second
        // (full) text. Rate 5 with max 10 falls to the third (running) text. Rate 3 with max 0
        // also lands in the third, since the second branch needs a nonzero max.
        if (mRateText <= 0 && maxRate <= 0) {
            remoteView.setTextViewText(R.id.coin_desc,"今日流量奖励任务已完成");
            remoteView.setTextViewText(R.id.coin_text,"");
        } else if (!(mRateText < maxRate) && maxRate != 0){
            remoteView.setTextViewText(R.id.coin_desc,"流量已满点击释放"+" | ");
            String value = context.getString(R.string.notice_gold, (int) mRateText + "");
            remoteView.setTextViewText(R.id.coin_text, Html.fromHtml(value));
        } else {
            remoteView.setTextViewText(R.id.coin_desc,"省流量赚钱已经启动"+" | ");
            String value = context.getString(R.string.notice_gold, (int) mRateText + "");
            remoteView.setTextViewText(R.id.coin_text, Html.fromHtml(value));
        }
        // The traffic figure is set on every path, including the finished one.
        remoteView.setTextViewText(R.id.flow_text, NetworkUtils.formatSize(mFlowText));
    }
}
