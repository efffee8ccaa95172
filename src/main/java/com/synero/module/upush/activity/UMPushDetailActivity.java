/*
 * Handles a tap on a notification through an activity that is started with two string extras.
 * "UMessage" holds the message as JSON and is used to report the click to Umeng. "dispatch" holds
 * the route to open. The route goes through the home page first when the main tab screen is
 * missing, and the activity always finishes at the end of onCreate.
 */
package com.synero.module.upush.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UMPushDetailActivity extends BaseWiseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String UMessage = getIntent().getStringExtra("UMessage");
            // A malformed "UMessage" only skips click tracking; routing still goes ahead.
            UTrack.getInstance(getContext()).trackMsgClick(new UMessage(new JSONObject(UMessage)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String dispatch = getIntent().getStringExtra("dispatch");
        //跳转
        if (!TextUtils.isEmpty(dispatch)) {
            // Launches the home page first so that the routed page has the main screen behind it.
            if (!ActivityTaskManager.getInstance().containsPartName("MainTabActivity")) {
                //回到主页
                Dispatcher.dispatch("native://homePage/?act=index", getContext(),
                        new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> response, Context context) {
                                // The route opens only after the home page reports response "1",
                                // which may be given as a string or as a number.
                                if (response.containsKey("response") && TextUtils.equals("1", "" + response.get("response"))) {
                                    Dispatcher.dispatch(dispatch, getContext());
                                }
                            }
                        });
            } else {
                Dispatcher.dispatch(dispatch, getContext());
            }
        }

        finish();
    }
}
