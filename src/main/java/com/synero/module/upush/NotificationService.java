/*
 * Unbound started service whose only work is to post one ongoing notification under a fixed id and
 * remove it on destroy.
 */
package com.synero.module.upush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻通知服务：由推送主题 appName:startService 开启、appName:stopService 关闭，
 * 运行期间在通知栏保留一条常驻通知。
 */
public class NotificationService extends Service {
    private static final int NOTIFY_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built again on every start command; reusing NOTIFY_ID replaces the earlier notification
        // instead of adding another.
        Notification notify = new Notification.Builder(this)
                .setSmallIcon(com.synero.module.framework.R.drawable.icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("正在接收推送消息")
                .setOngoing(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notify);
        // START_STICKY asks the system to recreate the service after it is killed, which posts the
        // notification again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        super.onDestroy();
    }
}
