/*
 * Handles a tap on an Umeng push notification: it reads the message body, takes a link from the
 * body's JSON "extra" object and opens that link through Dispatcher, then closes itself. onMessage
 * passes the raw body to a Handler, and the Handler does the link lookup, routing and finish(). If
 * the main tab screen is not among the tracked activities, the home page is dispatched first, and
 * the link is opened only when that dispatch's callback reports response "1".
 */
package com.synero.module.upush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.common.UmLog;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushActivity extends UmengNotifyClickActivity {

    /**
     * Set in onCreate and used later by the Handler when it dispatches routes.
     */
    private Context mContext;
    private static String TAG = MiPushActivity.class.getName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = this;
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // Any failure here is only logged, so a malformed intent is dropped instead of crashing
        // the activity.
        try {
            String body = intent.getStringExtra("body");
            UmLog.i(TAG, "AgooConstants.MESSAGE_BODY = " + body);
            Message msg = Message.obtain();
            msg.obj = body;
            // Handling moves to the Handler, which is bound to the thread that constructed this
            // activity.
            handler.sendMessage(msg);
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final String dispatch = getExtraLink((String) msg.obj);
            if (!TextUtils.isEmpty(dispatch)) {
                // Without the main tab screen underneath, the target page would open with nothing
                // behind it, so the home page is launched first.
                if (!ActivityTaskManager.getInstance().containsPartName("MainTabActivity")) {
                    //回到主页
                    Dispatcher.dispatch("native://homePage/?act=index", mContext,
                            new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> response, Context context) {
                                    // Prefixing with "" compares as text, so an Integer 1 and a
                                    // String "1" both match.
                                    if (response.containsKey("response") && TextUtils.equals("1", "" + response.get("response"))) {
                                        Dispatcher.dispatch(dispatch, mContext);
                                    }
                                }
                            });
                } else {
                    Dispatcher.dispatch(dispatch, mContext);
                }
            }
            // Runs whether or not a link was found.
            finish();
        }
    };


    public String getExtraLink(String body) {
        String link = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
            JSONObject extra = jsonObject.optJSONObject("extra");
            if (null != extra && null != extra.keys()) {
                link = extra.getString("link");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return link;
    }
}
