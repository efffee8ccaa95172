/*
 * Handles each push message delivered by the Umeng service. It parses the JSON body, posts a
 * system notification, then reads a topic from the custom payload to start or stop
 * NotificationService. The notification opens UMPushDetailActivity only when a target URL exists,
 * taken from the message url or else the extra link. An exception anywhere in this path is logged
 * and the rest of the message is skipped.
 */
package com.synero.module.upush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.upush.bean.UMPushBean;

import java.util.Random;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    /**
     * Digit alphabet used by getRandom to build notification ids.
     */
    private final String numberChar = "0123456789";
    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // 取得消息体
            String message = intent.getStringExtra("body");
            // A null or malformed body throws here and is caught at the end, so no notification is
            // shown.
            UMessage msg = new UMessage(new JSONObject(message));

            UmLog.d(TAG, "message=" + message);
            UmLog.d(TAG, "custom=" + msg.custom);
            UmLog.d(TAG, "title=" + msg.title);
            UmLog.d(TAG, "text=" + msg.text);
            UmLog.d(TAG, "url=" + msg.url);
            UmLog.d(TAG, "link=" + (msg.extra == null ? "" : (msg.extra.get("link") == null ? "" : msg.extra.get("link"))));

            UMPushBean mUMPushBean = new UMPushBean();
            mUMPushBean.title = msg.title;
            mUMPushBean.description = msg.text;
            // Uses the message url if non-empty, else the extra "link" value, else an empty
            // string.
            mUMPushBean.url = TextUtils.isEmpty(msg.url) ? (msg.extra == null ? "" : (msg.extra.get("link") == null ? "" : msg.extra.get("link"))) : msg.url;
            // The notification is posted before custom is parsed. If custom is not valid JSON or
            // has no topic, the JSONException skips service control, but the notification is
            // already shown.
            newsNotification(context, mUMPushBean, message);

            JSONObject customJson = new JSONObject(msg.custom);
            String topic = customJson.getString("topic");

            UmLog.d(TAG, "topic=" + topic);

            // Topics must match exactly. Start happens only if the service is not already running,
            // and stop only if it is.
            if (topic != null && topic.equals("appName:startService")) {
                if (!Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, NotificationService.class);
                    context.startService(mIntent);
                }
            } else if (topic != null && topic.equals("appName:stopService")) {
                if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, NotificationService.class);
                    context.stopService(mIntent);
                }
            }
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }

    private void newsNotification(Context mContext, UMPushBean bean, String msgString) {
        // getRandom returns eight digits, at most 99,999,999, which fits in an int; leading zeros
        // parse fine. The id serves as both the notification id and the PendingIntent request
        // code, so each notification keeps its own extras under FLAG_UPDATE_CURRENT.
        int id = Integer.parseInt(getRandom());
        PendingIntent pendingIntent = null;
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            Intent intent = new Intent(mContext, com.synero.module.upush.activity.UMPushDetailActivity.class);
            intent.putExtra("dispatch", bean.url);
            intent.putExtra("title", bean.title);
            intent.putExtra("content", bean.description);
            intent.putExtra("UMessage", msgString);
            pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(com.synero.module.framework.R.drawable.icon)
                .setTicker(bean.title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(bean.title)
                .setContentText(bean.description);

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        // Assigning with = replaces any flags the builder set; lights are then added with |=.
        Notification notify = builder.build();
        //点击后自动清除
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        //指示灯与声音
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        notify.defaults |= Notification.DEFAULT_SOUND;
        //震动
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        // Android vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
        long[] vibrates = {0, 100, 200, 300};
        notify.vibrate = vibrates;
        //闪光
        notify.defaults |= Notification.DEFAULT_LIGHTS;
        // LED blinks green, 300 ms on and 1000 ms off.
        notify.ledARGB = Color.GREEN;
        notify.ledOnMS = 300;
        notify.ledOffMS = 1000;

        NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(id, notify);
    }

    /**
     * Seeded with the current millisecond, so two calls in the same millisecond return the same
     * string and therefore the same notification id.
     */
    private String getRandom() {
        Long seed = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        Random mRandom = new Random(seed);
        for (int i = 0; i < 8; i++) {
            sb.append(numberChar.charAt(mRandom.nextInt(numberChar.length())));
        }
        return sb.toString();
    }

}
