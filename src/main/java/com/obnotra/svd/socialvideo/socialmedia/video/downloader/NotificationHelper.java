/*
 * The notifications of a download: an ongoing one whose progress bar follows the download, then
 * the one that tells how it ended, both under the download's id.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    /**
     * From Android 8 on, notifications on a channel that was never created are not shown, hence
     * the constructor creates this one before anything is posted.
     */
    private static final String CHANNEL_ID = "downloads";

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Kept so setprogress can repost with only the bar changed; it is null until
     * createNotification runs, so calling setprogress first throws NullPointerException.
     */
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void createNotification(String title, String text, int id) {
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        notificationManager.notify(id, builder.build());
    }

    public void setprogress(int progress, int id) {
        // The maximum is 100, so progress is a percentage: setprogress(45, id) redraws the bar 45
        // of 100 full, and reposting under the same id updates the notification in place.
        builder.setProgress(100, progress, false);
        notificationManager.notify(id, builder.build());
    }

    public void createNotification_end(String title, String text, int id) {
        // A fresh builder drops the bar and the ongoing flag; posted under the same id, this end
        // notice replaces the progress one, and setAutoCancel removes it when tapped.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }
}
