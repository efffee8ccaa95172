/*
 * Handles behavior dispatches by reading the module parameter. It either acts on the Context
 * directly or builds a native URL and sends it back through Dispatcher.dispatch with the same
 * context and listener. Module names are compared ignoring case, and a null param, a missing
 * module key or an unmatched module does nothing.
 */
package com.synero.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;

public enum BehaviorManager implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        Log.d("BehaviorManager", "onDispatch: BehaviorManager");
        if (null != param) {
            if (param.containsKey("module")) {
                String module = param.get("module");
                if (module.equalsIgnoreCase("back")) {//back返回上一个页面
                    // Finishing is only possible when the context is an Activity; any other
                    // context leaves the back request unhandled.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }else if (module.equalsIgnoreCase("home")){//home暂不处理
                } else if (module.equalsIgnoreCase("modules")) {//modules底部导航的跳转
                    // Bottom-navigation requests are redirected to the home page's modules action
                    // rather than handled here.
                    final String url = "native://homePage/?act=modules";
                    Dispatcher.dispatch(url, context, listener);
                } else if (module.equalsIgnoreCase("tel")) {//tel电话
                    if (param.containsKey("no")) {
                        String no = param.get("no");
                        // The number is appended unencoded to a tel URI and opened with a VIEW
                        // intent, and nothing happens without a no parameter.
                        Intent phone_intent = new Intent("android.intent.action.VIEW", Uri.parse("tel://" + no));
                        context.startActivity(phone_intent);
                    }
                } else if (module.equalsIgnoreCase("login")) {//login登陆
                    try {
                        String url="native://login/?act=index";
                        if (param.containsKey("cb")){
                            // The callback is percent-encoded so its own ? and = characters stay
                            // inside the single cb value; for example, cb "a?b=1" becomes
                            // "a%3Fb%3D1".
                            String u = URLEncoder.encode(param.get("cb"), "UTF-8");
                            url+="&cb="+u;
                        }
                        Dispatcher.dispatch(url, context, listener);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Log.d("BehaviorManager", message,e);
                    }
                } else if (module.equalsIgnoreCase("logout")) {//logout登出
                    try {
                        String url="native://login/?act=logout";
                        if (param.containsKey("cb")){
                            String u = URLEncoder.encode(param.get("cb"), "UTF-8");
                            url+="&cb="+u;
                        }
                        Dispatcher.dispatch(url, context, listener);
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Log.d("BehaviorManager", message,e);
                    }
                } else if (module.equalsIgnoreCase("pay")){
                    String url=param.get("url");
                    Dispatcher.dispatch(url.replaceFirst("behavior","native"), context, listener);
                } else if (module.equalsIgnoreCase("share")){
                    String url=param.get("url");
                    Dispatcher.dispatch(url.replaceFirst("behavior","native"), context, listener);
                } else if (module.equalsIgnoreCase("imageViewer")){
                    String url=param.get("url");
                    Dispatcher.dispatch(url.replaceFirst("behavior","native"), context, listener);
                }
            }
        }
    }
}
