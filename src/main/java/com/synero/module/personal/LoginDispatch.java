/*
 * Handles login and logout commands from the dispatcher. "index" answers "-1" at once when a user
 * is already logged in. Otherwise, it opens LoginActivity only while ShowLoginActivity is "0",
 * passing a registered callback id so the activity can reply later. It then sets the flag to "1",
 * so later requests are dropped until something resets the flag. "logout" clears the user state
 * and answers "1".
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.Intent;

import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.activity.LoginActivity;

import java.util.HashMap;

public enum LoginDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;
    private static final String TAG="LoginDispatch";
    //为"1"时表示已打开过LoginActivity,不再重复打开
    public static String ShowLoginActivity="0";
    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if(params == null || !params.containsKey("act")){
            return;
        }
        String act = (String) params.get("act");
        if(act != null && act.equalsIgnoreCase("index")){
            if(UserUtils.INSTANCE.isLogin()){
                if(listener!=null){
                    HashMap<String,Object> map = new HashMap();
                    map.put("response", "-1");
                    listener.onBack(map,null);
                }
            }else if (ShowLoginActivity.equals("0")){
                if(context == null)
                    context = PalauApplication.getContext();
                Intent intent = new Intent(context, LoginActivity.class);
                if(listener!=null){
                    // The listener is reachable only through this id; LoginActivity receives it as
                    // a string extra named "callBackId".
                    int id = Dispatcher.registerCallBack(listener);
                    intent.putExtra("callBackId",String.valueOf(id));
                }
                //手动启动,必须加这个
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Set after startActivity, so a failure while starting leaves the flag at "0" and
                // a later request can retry.
                ShowLoginActivity="1";
            }
        } else if(act != null && act.equalsIgnoreCase("logout")){
            // Unlike "index", no fallback context is substituted on this path before logout uses
            // it.
            logout(context);
            if(listener!=null){
                HashMap<String,Object> map = new HashMap();
                map.put("response", "1");
                listener.onBack(map,null);
            }
        }
    }


    /**
     * Resets the login type to -1, clears stored user info and sets the "module_refresh"
     * preference. Device binding is posted again only when a device token is held.
     */
    private void logout(Context context){
        Constant.loginType = -1;
        UserUtils.INSTANCE.clearInfo();

        PreferenceUtil.putBoolean(context,"module_refresh",true);
        if(Constant.deviceToken!=null){
            BindDeviceUtil.postBindDevice();
        }
    }

}
