/*
 * Starts a WeChat Pay request from a dispatched "index" command. The JSON text in the "data"
 * parameter is parsed into a map, and WxPayUtil.gotoWx builds the pay request from it and sends
 * it. The WeChat API object is recreated with the configured app id on every dispatch, even when
 * the act is missing. The listener is never called here.
 */
package com.synero.module.payweixin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.payweixin.util.WxPayUtil;

import java.util.HashMap;

public enum PayWeiXinDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;
    private static final String TAG="PayWeiXinDispatch";
    private IWXAPI api;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if(context == null)
            context = PalauApplication.getContext();
        // Runs before the params check, so api is replaced on every call.
        api = WXAPIFactory.createWXAPI(context, AppCenter.INSTANCE.appConfig().getWXAppId());
        if(params == null || !params.containsKey("act")){
            return;
        }
        String act = (String) params.get("act");
        if(act != null && act.equalsIgnoreCase("index")){
            String wx_data = "" + params.get("data");
            Gson gson = new GsonBuilder().create();
            // Parsing into a raw HashMap keeps the JSON keys as given; gotoWx reads them by
            // lowercase name.
            HashMap json = gson.fromJson(wx_data, new TypeToken<HashMap>() {}.getType());
            WxPayUtil.gotoWx(api, json);
        }
    }
}
