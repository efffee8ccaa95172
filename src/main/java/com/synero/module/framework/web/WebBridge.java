/*
 * Exposes native features to page scripts in the WebView through @JavascriptInterface methods.
 * These cover sharing and payment through Dispatcher URLs, location, key/value storage, file
 * download and deletion under the app's download directory, media playback, map navigation and
 * header or loading changes on the host activity. Bridge methods are invoked off the main thread,
 * so most of them post their UI work with runOnUiThread. Results go back to the page through
 * callJavaScriptFunction, which loads a javascript: URL calling PalauAPI._handleMessageFromObjC
 * with the page's callbackId and an escaped result string. Event listeners live in mActions, keyed
 * by ACTION_PREFIX plus the event name, and one WebEventReceiver is registered on the activity for
 * each action that sendEvent broadcasts.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.DeviceBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.floatwindow.FloatWindowService;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoDismissDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WebBridge {

    private static final String TAG = "WebBridge";
    /**
     * Intent extra key that sendEvent uses to carry the registered callbackId inside the
     * broadcast.
     */
    public static final String CALLBACK = "callback";
    /**
     * Version string returned to pages by nativeVersion.
     */
    public static final String JSBridgeVersion = "1.1";
    /**
     * Prefix for broadcast actions, built from the package name: an event named refresh becomes
     * <package>.palauevent.refresh, so event names from different apps cannot collide.
     */
    public final static String ACTION_PREFIX = AppCenter.INSTANCE.packageName() + ".palauevent.";


    private Activity mActivity;
    private WebView mWebView;
    /**
     * Maps a full action string to the callbackId last registered for it; registering the same
     * event again overwrites the earlier callbackId.
     */
    private HashMap<String, String> mActions;
    private WebEventReceiver mReceiver;
    /**
     * Serves only as a record of which actions already have a receiver registration;
     * registerReceiver is given a fresh single-action IntentFilter each time, not this one.
     */
    private IntentFilter mFilter;
    /**
     * Created lazily by the first requestLocation and reused by later requests.
     */
    public LocationClient mLocationClient;
    /**
     * Supplied by the host; ShowSubWayDialog posts to it instead of building any UI itself.
     */
    private Handler mHandler;
    /**
     * Message.what value the host handler has to match to recognise the subway dialog request.
     */
    private int SHOW_SUBWAY_DIALOG = 1001;
    private boolean WIFI_TIP_DIALOG_SHOWED = false;
    /**
     * Milliseconds handed to AutoDismissDialog in playVideoPlayerInterface, so the mobile-data tip
     * closes itself after three seconds.
     */
    private int AutoDismissTime = 3000;

    /**
     * Keeps the host activity and WebView for the bridge's lifetime; no receiver is registered
     * here, only on the first addEventListenerCallback.
     */
    public WebBridge(Activity activity, WebView webView, Handler mhandler) {
        mActivity = activity;
        mWebView = webView;
        mHandler = mhandler;
        mActions = new HashMap<>();
        mReceiver = new WebEventReceiver(this);
        mFilter = new IntentFilter();
    }

    /***
     * 允许H5调用地铁弹出框
     *
     */
    @JavascriptInterface
    public void ShowSubWayDialog(String json) {
        // The page's JSON is passed on untouched under the key subwayjson; obtainMessage binds the
        // message to mHandler, so the dialog work happens on that handler's thread.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("subwayjson", json);
        msg.setData(bundle);
        msg.what = SHOW_SUBWAY_DIALOG;
        mHandler.sendMessage(msg);
    }

    /**
     * 页面缩放比例支持 放大缩小
     **/
    @JavascriptInterface
    public void ZoomIn(final int zoomsize) {
        // setInitialScale has to run on the UI thread; the value is a percentage, so 150 asks for
        // a 150% scale.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.setInitialScale(zoomsize);
            }
        });
    }


    /**
     * 调用这个方法，可以将H5页面的一些数据返回给客户端
     */

    @JavascriptInterface
    public void log(String msg) {
        // Writes page messages to logcat at info level under the WebBridge tag; nothing is
        // returned to the page.
        Log.i(TAG, msg);
    }

    @JavascriptInterface
    public void share(String platform, final String title, final String content, String url, final String img, final String callbackId) {
        try {
            StringBuilder builder = new StringBuilder();
            if (platform == null) {
                platform = "all";
            }
            builder.append("behavior://share/?act=share&platform=")
                    .append(URLEncoder.encode(platform, "UTF-8"))
                    .append("&title=")
                    .append(URLEncoder.encode(title, "UTF-8"))
                    .append("&ct=")
                    .append(URLEncoder.encode(content, "UTF-8"))
                    .append("&url=")
                    .append(URLEncoder.encode(url, "UTF-8"))
                    .append("&img=")
                    .append(URLEncoder.encode(img, "UTF-8"));
            // Maps the dispatcher's result onto the page callback: code "200" sends 1, and any
            // other or missing code sends 0. A null param map sends nothing.
            Dispatcher.dispatch(builder.toString(), mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                    if (param != null) {
                        String code = (String) param.get("code");
                        if (code != null && code.equals("200")) {
                            callJavaScriptFunction(callbackId, "1");
                        } else {
                            callJavaScriptFunction(callbackId, "0");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or dispatching the URL also answer 0, so the page still
            // hears back.
            Log.e(WebBridge.class.getSimpleName(), e.getMessage(), e);
            callJavaScriptFunction(callbackId, "0");
        }
    }


    @JavascriptInterface
    public void share_v1(String detail, final String callbackId) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("native://sharereport/?act=index&detail=")
                    .append(URLEncoder.encode(detail, "UTF-8"));
            Dispatcher.dispatch(builder.toString(), mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                    if (param != null) {
                        String response = (String) param.get("response");
                        callJavaScriptFunction(callbackId, response);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // On an encoding or dispatch failure the page receives an empty string instead of no
            // answer.
            callJavaScriptFunction(callbackId, "");
        }
    }

    @JavascriptInterface
    public void pay(String platform, String orderNo, String uid, final String callbackId) {
        try {
            StringBuilder builder = new StringBuilder();
            if (platform == null) {
                platform = "all";
            }
            builder.append("behavior://pay/?act=index&platform=")
                    .append(URLEncoder.encode(platform, "UTF-8"))
                    .append("&no=")
                    .append(URLEncoder.encode(orderNo, "UTF-8"))
                    .append("&uid=")
                    .append(URLEncoder.encode(uid, "UTF-8"));
            Dispatcher.dispatch(builder.toString(), mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                    if (param != null) {
                        String responseData = (String) param.get("response");
                        callJavaScriptFunction(callbackId, responseData);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Shorter overload that sends only the order number; the response entry is relayed the same
     * way as in the longer form.
     */
    @JavascriptInterface
    public void pay(String orderNo, final String callbackId) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("behavior://pay/?act=index&no=")
                    .append(URLEncoder.encode(orderNo, "UTF-8"));
            Dispatcher.dispatch(builder.toString(), mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                    if (param != null) {
                        String responseData = (String) param.get("response");
                        callJavaScriptFunction(callbackId, responseData);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Finishes the host activity on the UI thread; dismiss below has the same effect.
     */
    @JavascriptInterface
    public void pop() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void dismiss() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mActivity.finish(); //关闭当前页面
                }
            });
        }
    }

    /**
     * Fire-and-forget dispatch: no listener is attached, so the page gets no result.
     */
    @JavascriptInterface
    public void dispatch(String url) {
        Dispatcher.dispatch(url, mActivity);
    }

    /**
     * Same body as dispatchWithCallback: the response entry of the result map is relayed, and a
     * null map produces no callback.
     */
    @JavascriptInterface
    public void dispatch(String url, final String callbackId) {
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                if (param != null) {
                    String responseData = (String) param.get("response");
                    callJavaScriptFunction(callbackId, responseData);
                }
            }
        });
    }

    @JavascriptInterface
    public void dispatchWithCallback(String url, final String callbackId) {
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                if (param != null) {
                    String responseData = (String) param.get("response");
                    callJavaScriptFunction(callbackId, responseData);
                }
            }
        });
    }

    /**
     * Returns the fixed JSBridgeVersion, currently 1.1.
     */
    @JavascriptInterface
    public String nativeVersion() {
        return JSBridgeVersion;
    }

    /**
     * Serialises the user map with JSONUtils. A null, empty or literal "null" result is replaced
     * by {}, so the page receives an object literal instead of null.
     */
    @JavascriptInterface
    public String getUserInfo() {
        HashMap<String, Object> user = UserUtils.INSTANCE.getUserInfo();
        String userStr = JSONUtils.toJson(user);
        if (userStr == null || userStr.isEmpty() || userStr.equalsIgnoreCase("null")) {
            userStr = "{}";
        }
        return userStr;
    }

    /**
     * Returns the raw token text. When there is no token the fallback is the text {}, not an empty
     * string, so pages have to treat {} as meaning no token.
     */
    @JavascriptInterface
    public String access_token() {
        String Token = AppCenter.INSTANCE.appConfig().getAccessToken();
        if (Token == null || Token.isEmpty() || Token.equalsIgnoreCase("null")) {
            Token = "{}";
        }
        return Token;
    }

    /**
     * Same normalisation as getUserInfo, applied to the serialised DeviceBean.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        DeviceBean deviceBean = DeviceUtils.deviceInfo();
        String deviceString = JSONUtils.toJson(deviceBean);
        if (deviceString == null || deviceString.isEmpty() || deviceString.equalsIgnoreCase("null")) {
            deviceString = "{}";
        }
        return deviceString;
    }

    @JavascriptInterface
    public void login(final String callbackId) {
        String dispatchUrl = "behavior://login";
        Dispatcher.dispatch(dispatchUrl, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                if (param != null) {
                    String responseData = (String) param.get("response");
                    callJavaScriptFunction(callbackId, responseData);
                }
            }
        });
    }

    @JavascriptInterface
    public void logout(final String callbackId) {
        String dispatchUrl = "behavior://logout";
        Dispatcher.dispatch(dispatchUrl, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> param, Context context) {
                if (param != null) {
                    String responseData = (String) param.get("response");
                    callJavaScriptFunction(callbackId, responseData);
                }
            }
        });
    }

    /**
     * Opens the dialer prefilled with tel:<number> through ACTION_DIAL, which shows the number
     * without placing the call; a null number does nothing.
     */
    @JavascriptInterface
    public void dial(final String phoneNumber) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (phoneNumber != null) {
                        String url = "tel:" + phoneNumber;
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse(url));
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Requests one location fix and answers with a JSON object built by hand; the client is
     * started and used on the UI thread.
     */
    @JavascriptInterface
    public void requestLocation(final String callbackId) {

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The client and its options are set up only once; every later request reuses the
                // same mLocationClient.
                if (mLocationClient == null) {
                    mLocationClient = new LocationClient(mActivity);

                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true); // 打开gps
                    // Coordinates come back in the bd09ll system, so the latitude and longitude
                    // sent to the page are in that system.
                    option.setCoorType("bd09ll"); // 设置坐标类型
                    option.setIsNeedAddress(true);
                    option.setIsNeedLocationDescribe(true);
                    option.setIgnoreKillProcess(true);
                    option.SetIgnoreCacheException(true);
                    mLocationClient.setLocOption(option);
                }
                // A new listener is attached for each request and removes itself on its first fix,
                // then stops the client. Without this, listeners would pile up across requests and
                // earlier callbacks would fire again on later fixes.
                mLocationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stop();
                        // A null location leaves the page callback unanswered.
                        if (location != null) {
                            StringBuffer sb = new StringBuffer(1024);
                            sb.append("{");
                            sb.append("\"latitude\":");
                            // The code treats Double.MIN_VALUE as no value and writes 0.0 in its
                            // place; longitude gets the same treatment.
                            sb.append(location.getLatitude() == Double.MIN_VALUE ? 0.0 : location.getLatitude());
                            sb.append(", \"longitude\":");
                            sb.append(location.getLongitude() == Double.MIN_VALUE ? 0.0 : location.getLongitude());
                            // Null address parts become empty strings, so every key is always
                            // present; a result reads like {"latitude":39.9, "longitude":116.4,
                            // "address":"", "country":"", ...}.
                            sb.append(", \"address\":\"");
                            sb.append(location.getAddrStr() != null ? location.getAddrStr() : "");
                            sb.append("\"");
                            sb.append(", \"country\":\"");
                            sb.append(location.getCountry() != null ? location.getCountry() : "");
                            sb.append("\"");
                            sb.append(", \"province\":\"");
                            sb.append(location.getProvince() != null ? location.getProvince() : "");
                            sb.append("\"");
                            sb.append(", \"city\":\"");
                            sb.append(location.getCity() != null ? location.getCity() : "");
                            sb.append("\"");
                            sb.append(", \"district\":\"");
                            sb.append(location.getDistrict() != null ? location.getDistrict() : "");
                            sb.append("\"");
                            sb.append(", \"street\":\"");
                            sb.append(location.getStreet() != null ? location.getStreet() : "");
                            sb.append("\"");
                            sb.append(", \"streetNumber\":\"");
                            sb.append(location.getStreetNumber() != null ? location.getStreetNumber() : "");
                            sb.append("\"");
                            sb.append("}");
                            callJavaScriptFunction(callbackId, sb.toString());
                        }
                    }
                });
                // start is called after the listener is attached, so the listener is in place
                // before the first fix can arrive.
                mLocationClient.start();
            }
        });

    }

    @JavascriptInterface
    public void subscribeToLocationUpdates() {
    }

    //供H5读写的缓存数据
    @JavascriptInterface
    public String valueForKey(String key) {
        // Reads from the CacheManager cache; the cast expects string values, which matches what
        // setValueForKey writes.
        return (String) CacheManager.instance().getObject(key);
    }

    @JavascriptInterface
    public void setValueForKey(String value, String key) {
        // The argument order is value first and key second, the reverse of the put call.
        CacheManager.instance().put(key, value);
    }

    @JavascriptInterface
    public void removeValueForKey(String key) {
        CacheManager.instance().remove(key);
    }

    @JavascriptInterface
    public String preferencesForKey(String key) {
        // Passes an empty string as the default to SPUtils, so the cast expects a string value
        // under the key.
        return (String) SPUtils.get(key, "");
    }

    @JavascriptInterface
    public void setPreferencesForKey(String value, String key) {
        // Same value-then-key argument order as setValueForKey.
        SPUtils.put(key, value);
    }

    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        SPUtils.remove(key);
    }


    /**
     * Registers the shared receiver once per action string, using mFilter to remember which
     * actions are already registered; repeated calls only replace the callbackId in mActions.
     * Event login listens for ACTION_PREFIX + "login".
     */
    @JavascriptInterface
    public void addEventListenerCallback(String eventName, String callbackId) {
        String action = ACTION_PREFIX + eventName;
        if (!mFilter.hasAction(action)) {
            mFilter.addAction(action);
            mActivity.registerReceiver(mReceiver, new IntentFilter(action));
        }
        mActions.put(action, callbackId);
    }

    /**
     * Only forgets the callbackId. The receiver registration and the mFilter entry stay, so a
     * later addEventListenerCallback for the same event does not register again.
     */
    @JavascriptInterface
    public void removeEventListener(String eventName) {
        String action = ACTION_PREFIX + eventName;
        if (mActions.containsKey(action)) {
            mActions.remove(action);
        }
    }

    /**
     * Broadcasts only for events that currently have an entry in mActions, carrying the stored
     * callbackId in the CALLBACK extra. Other WebBridge instances registered for the same action
     * also receive the broadcast.
     */
    @JavascriptInterface
    public void sendEvent(String eventName) {
        String action = ACTION_PREFIX + eventName;
        if (mActions.containsKey(action)) {
            String callbackId = mActions.get(action);
            Intent intent = new Intent(action);
            intent.putExtra(CALLBACK, callbackId);
            mActivity.sendBroadcast(intent);
        }
    }


    /**
     * playVideo and playLive share one path with no params and no full screen.
     */
    @JavascriptInterface
    public void playVideo(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playLive(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    /**
     * The Style variants pass fullScreen straight through as crossScreen.
     */
    @JavascriptInterface
    public void playVideoStyle(String url, boolean fullScreen) {
        playVideoPlayerInterface(url, null, fullScreen);
    }

    @JavascriptInterface
    public void playLiveStyle(String url, boolean fullScreen) {
        playVideoPlayerInterface(url, null, fullScreen);
    }

    /**
     * object is JSON text that is parsed into the params map.
     */
    @JavascriptInterface
    public void playVideoWithParams(String url, String object) {
        playVideoPlayerInterface(url, object, false);
    }

    /**
     * Plays only when the host implements VideoPlayerInterface and a network is connected.
     * Otherwise, if there is an activity, a no-network toast is shown, including when the host
     * simply lacks the interface.
     */
    public void playVideoPlayerInterface(final String url, final String paramsJsonString, final boolean crossScreen) {
        if (mActivity != null && mActivity instanceof VideoPlayerInterface && NetworkUtils.isNetworkConnected()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    Map<String, Object> params = new HashMap<>();
                    // JSON that fails to parse is ignored, and the empty map created above is
                    // kept.
                    if (!TextUtils.isEmpty(paramsJsonString)) {
                        try {
                            params = JSONUtils.fromJson(paramsJsonString, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                        } catch (Exception e) {

                        }
                    }
                    // On mobile data, the first request only shows the tip for AutoDismissTime and
                    // clears needPlayerNoWifi_tip; that video is not started. Later requests play
                    // directly because the flag is now false.
                    if (NetworkUtils.isMobileConnected() && PreferenceUtil.getBoolean(mActivity,"needPlayerNoWifi_tip", true)) {
                        AutoDismissDialog dialog = new AutoDismissDialog(mActivity,AutoDismissTime,mActivity.getResources().getString(R.string.tips_not_wifi_aotu));
                        dialog.show();
                        PreferenceUtil.putBoolean(mActivity,"needPlayerNoWifi_tip", false);
                    } else {
                        VideoPlayerInterface player = (VideoPlayerInterface) mActivity;
                        player.playVideo(url, params, crossScreen);
                    }
                }
            });
        } else if (mActivity != null) {
            Toast.makeText(mActivity, R.string.tips_not_network, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void closeVideo() {
        // Does nothing when the host is not a VideoPlayerInterface.
        if (mActivity != null && mActivity instanceof VideoPlayerInterface) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    VideoPlayerInterface player = (VideoPlayerInterface) mActivity;
                    player.closeVideo();
                }
            });
        }
    }

    /**
     * urls is encoded as a single parameter and index is appended as a number, so
     * viewImages("a,b", 1) gives ...&url=a%2Cb&index=1.
     */
    @JavascriptInterface
    public void viewImages(String urls, int index) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("behavior://imageViewer/?act=view&url=")
                    .append(URLEncoder.encode(urls, "UTF-8"))
                    .append("&index=")
                    .append(index);
            Dispatcher.dispatch(builder.toString(), mActivity);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The header, loading and share-button calls are forwarded only when the host implements
     * PalauWebView.PalauWebInterface; otherwise they do nothing.
     */
    @JavascriptInterface
    public void showHeader() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        ((PalauWebView.PalauWebInterface) mActivity).showHeader();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideHeader() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        ((PalauWebView.PalauWebInterface) mActivity).hideHeader();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        ((PalauWebView.PalauWebInterface) mActivity).showLoading();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        ((PalauWebView.PalauWebInterface) mActivity).hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Only a PalauWebView can enable zoom; the callbackId is passed to it, so that view decides
     * when the page hears back.
     */
    @JavascriptInterface
    public void enableZoom(final String callbackId) {
        if (mActivity != null && mWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mWebView != null && mWebView instanceof PalauWebView) {
                        ((PalauWebView) mWebView).enableZoom(callbackId);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void statPageStart(String name) {
    }

    @JavascriptInterface
    public void statPageEnd(String name) {
    }

    @JavascriptInterface
    public void staEvent(String eventId, String eventLabel) {
    }

    @JavascriptInterface
    public int getFontSize() {
        // Reads the text_sizes key with a default of 0; the cast expects an Integer, as written by
        // setFontSize.
        return (int) SPUtils.get("text_sizes", 0);
    }

    @JavascriptInterface
    public void setFontSize(int size) {
        SPUtils.put("text_sizes", size);
    }

    @JavascriptInterface
    public void fileDownload(String destFileDir, String destFileName, String urls, final String callbackId) {
        // The target is <external storage>/<download dir>/<destFileDir>, with destFileName
        // appended when given.
        final String filePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + destFileDir;
        File target = destFileName == null ? new File(filePath) : new File(filePath, destFileName);
        // isInsideDownloadDir resolves the target canonically. For a destFileDir of ../x it lands
        // beside the download dir, so the page gets 0 and no request is made.
        if (!isInsideDownloadDir(target)) {
            callJavaScriptFunction(callbackId, "0");
            return;
        }

        // FileCallBack writes into filePath under destFileName; the page hears 1 on success and 0
        // on error, and progress is ignored.
        NetworkUtils.Download(urls, new FileCallBack(filePath, destFileName) {

            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onError(Call call, Exception e) {
                callJavaScriptFunction(callbackId, "0");
            }

            @Override
            public void onResponse(File response) {
                callJavaScriptFunction(callbackId, "1");
            }

        });
    }

    /**
     * destFileName may list several names split on commas or semicolons, such as a.mp3;b.mp3.
     * Names are handled in order, and the first name that leaves the download dir or is not an
     * existing file ends the call with false, leaving earlier deletions in place.
     */
    @JavascriptInterface
    public boolean fileDelete(String destFileDir, String destFileName) {
        boolean result = false;
        String eachFileName = destFileName;
        String[] temp = eachFileName.split(",|;");
        for (String tempFileName : temp) {
            String filePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + destFileDir;
            File file = new File(filePath + "/" + tempFileName);
            if (!isInsideDownloadDir(file)) {
                return result;
            }
            if (file.isFile() && file.exists()) {
                file.delete();
            } else {
                return result;
            }
        }
        // The outcome of file.delete() does not affect this value; true means every listed name
        // was found and passed to delete.
        result = true;
        return result;
    }

    /**
     * Returns a JSON array of plain file names, with subdirectories left out, such as
     * ["a.mp3","b.pdf"]. A path outside the download dir, or one that listFiles cannot read, gives
     * an empty list.
     */
    @JavascriptInterface
    public String fileList(String destFileDir) {
        String filePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + destFileDir;
        ArrayList<String> result = new ArrayList<>();
        if (!isInsideDownloadDir(new File(filePath))) {
            return JSONUtils.toJson(result);
        }
        File[] files = new File(filePath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file.getName());
                }
            }
        }
        return JSONUtils.toJson(result);
    }




    /**
     * Starts FloatWindowService with the URL under path_url and type audio; the service does the
     * playback, not the activity.
     */
    @JavascriptInterface
    public void playAudio(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(getActivity(), FloatWindowService.class);
                mIntent.putExtra("path_url",url);
                mIntent.putExtra("type","audio");
                mActivity.startService(mIntent);
            }
        });
    }

    @JavascriptInterface
    public void playLocalAudio(String destFileDir, String destFileName) {
        // Builds the local path under the download dir and rejects it if it escapes that dir. It
        // then starts the same service with the absolute path in place of a URL.
        final String filePathName = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + destFileDir + "/" + destFileName ;
        if (!isInsideDownloadDir(new File(filePathName))) {
            return;
        }
            mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(getActivity(), FloatWindowService.class);
                mIntent.putExtra("path_url", filePathName);
                mIntent.putExtra("type", "audio");
                mActivity.startService(mIntent);
            }
        });


    }

    /**
     * Runs a synchronous signed GET on the calling bridge thread, not the UI thread, so the
     * blocking request does not hold up the screen. Answers are posted back with runOnUiThread.
     */
    @JavascriptInterface
    public void refreshToken(final String callbackId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        params.put("refresh_token",AppCenter.INSTANCE.appConfig().getRefreshToken());
        try {
            Response response = NetworkUtils.GETSignature("WebBridge", HostConstant.Api_Host + "v4/oauth/refreshtoken", params);
            // Any 4xx or 5xx status answers with an empty string without reading the body.
            if(response.code() >= 400&& response.code() <= 599){
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        callJavaScriptFunction(callbackId, "");
                    }
                });
                return;
            }
            // The body is parsed as a DataResult whose data is a loose map; code 0 means success.
            String s = response.body().string();
            Type type = new TypeToken<DataResult<HashMap>>() {
            }.getType();
            final DataResult<HashMap> result = JSONUtils.fromJson(s, type);
            // Each token field present in data is stored back into the app config as text, so a
            // field that is missing keeps its old value.
            if (result.getCode() == 0) {
                if(result.getData().containsKey("access_token")){
                    AppCenter.INSTANCE.appConfig().setAccessToken(""+result.getData().get("access_token"));
                }
                if(result.getData().containsKey("access_token_secret")){
                    AppCenter.INSTANCE.appConfig().setAccessTokenSecret(""+result.getData().get("access_token_secret"));
                }
                if(result.getData().containsKey("refresh_token")){
                    AppCenter.INSTANCE.appConfig().setRefreshToken(""+result.getData().get("refresh_token"));
                }
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The page receives the new access token; if data lacks it, the
                        // concatenation yields the text null.
                        callJavaScriptFunction(callbackId, "" + result.getData().get("access_token"));
                    }
                });
            } else if (result.getCode() == 21020) {
                // For code 21020 the stored user info is cleared and the login page is opened. A
                // login response of 1 returns the access token now held in the config; anything
                // else returns empty.
                UserUtils.INSTANCE.clearInfo();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {

                        if (param.containsKey("response")&&TextUtils.equals("1","" + param.get("response"))) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    callJavaScriptFunction(callbackId, "" + AppCenter.INSTANCE.appConfig().getAccessToken());
                                }
                            });
                        }else{
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    callJavaScriptFunction(callbackId, "");
                                }
                            });
                        }
                    }
                });
            }else{
                // Any other result code answers with an empty string.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        callJavaScriptFunction(callbackId, "");
                    }
                });
            }
        } catch (IOException e) {
            // An I/O failure also answers empty. It is called straight from the bridge thread,
            // which is fine because callJavaScriptFunction posts to the UI thread itself.
            e.printStackTrace();
            callJavaScriptFunction(callbackId, "");
        }

    }


    @JavascriptInterface
    public  void openWXWithUrl(final String url){
        mActivity .runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates the IWXAPI client with the configured app id and asks it to open the
                // URL; if the app is not installed nothing happens and the page is not told.
                IWXAPI api = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId());
                if (api.isWXAppInstalled()) {
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = url;
                    api.sendReq(req);
                }
            }
        });

    }


    @JavascriptInterface
    public void stateBarHidden(final boolean barHidden, final String callbackId) {
        // Asks a VideoPlayerInterface host to hide or show the status bar and then answers 1; a
        // host without that interface produces no callback.
        if (mActivity != null && mWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mWebView != null && mActivity instanceof VideoPlayerInterface) {
                        VideoPlayerInterface interfaces = (VideoPlayerInterface) mActivity;
                        interfaces.stateBarHide(barHidden);
                        callJavaScriptFunction(callbackId,"1");
                    }
                }
            });
        }

    }


    @JavascriptInterface
    public void navigate(final String type, final String address, final String lng, final String lat){
       // type picks one of two external map apps, "baidu" or "gaode"; any other value does
       // nothing. The app's package is checked first and a dialog is shown when it is missing, and
       // exceptions while launching show the same dialog.
       mActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if ("baidu".equals(type)) {
                   try {
                       if (Util.isAvilible(mActivity, "com.baidu.BaiduMap")) {
                           Intent intent = new Intent();
                           // When lat is empty or 0 the destination is passed by name only.
                           // Otherwise the name is sent with lat,lng, giving for example
                           // name:Station|latlng:39.9,116.4.
                           if (lat.equals("") || lat.equals("0")) {
                               intent.setData(Uri.parse("baidumap://map/direction?destination={{" + address + "}}&mode=driving"));
                           } else {
                               intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + address +
                                       "|latlng:" + lat + "," + lng + "&mode=driving"));
                           }
                           mActivity.startActivity(intent);
                       } else {
                           new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                       }
                   } catch (Exception e) {
                       new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                   }
               } else if ("gaode".equals(type)) {
                   try {
                       if (Util.isAvilible(mActivity, "com.autonavi.minimap")) {
                           // sourceApplication carries the app name. poiname is added only for a
                           // non-empty address, while lat, lon, dev and style are always appended.
                           StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(AppCenter.INSTANCE.appName());
                           if (!TextUtils.isEmpty(address)) {
                               stringBuffer.append("&poiname=").append(address);
                           }
                           stringBuffer.append("&lat=").append(lat)//用于标注的纬度
                                   .append("&lon=").append(lng)//用于标注的经度
                                   .append("&dev=").append("0")//传入0表示lat，lon是gps坐标。传入1表示lat，lon是已加密坐标
                                   .append("&style=").append("2");//标注样式
                           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                           // setPackage ties the intent to that app, so no other app can handle
                           // the URI.
                           intent.setPackage("com.autonavi.minimap");
                           mActivity.startActivity(intent);
                       } else {
                           new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                       }
                   } catch (Exception e) {
                       new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                   }
               }
           }
       });
    }

    @JavascriptInterface
    public  void shake(final String callbackid){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host has to implement ShakeInterface because the cast is unconditional; the
                // callbackId goes to gotoShakeListener, which answers the page.
                ShakeInterface context=(ShakeInterface) mActivity;
                context.gotoShakeListener(callbackid);
            }
        });

    }

    @JavascriptInterface
    public void isShowShareBtn(final String isShow){

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Only the text "1" shows the button; any other value, including null, hides
                    // it.
                    if("1".equals(isShow)){
                        if (mActivity instanceof PalauWebView.PalauWebInterface) {
                            ((PalauWebView.PalauWebInterface) mActivity).showShareBtn();
                        }
                    }else{
                        if (mActivity instanceof PalauWebView.PalauWebInterface) {
                            ((PalauWebView.PalauWebInterface) mActivity).hideShareBtn();
                        }
                    }

                }
            });
        }
    }

    /**
     * Calls PalauAPI._handleMessageFromObjC with the id alone. loadUrl with a javascript: URL has
     * to run on the UI thread, hence the post, and a null id or WebView means nothing is sent.
     */
    public void callJavaScriptFunction(final String callbackId) {
        if (callbackId == null || mWebView == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callbackId) + "')");
            }
        });
    }

    /**
     * A null responseData drops the whole callback, so a relayed result map without a response
     * entry never reaches the page. For id cb1 and data it's, the loaded script is
     * PalauAPI._handleMessageFromObjC('cb1','it\'s').
     */
    public void callJavaScriptFunction(final String callbackId, final String responseData) {
        if (callbackId == null || responseData == null || mWebView == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callbackId) + "','" + escapeJs(responseData) + "')");
            }
        });
    }

    /**
     * Compares canonical paths, which resolves .. and symlinks, so <base>/../other is rejected.
     * Matching base plus a separator, not a bare prefix, keeps a sibling such as dl2 from counting
     * as inside dl. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDownloadDir(File file) {
        try {
            String basePath = new File(Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir()).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 转义后放入单引号包裹的JS字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first; doing that after the quote step would also double the
        // backslash just added before each quote. For example, a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect event routing
     * directly.
     */
    public HashMap<String, String> getActions() {
        return mActions;
    }


    public Activity getActivity() {
        return mActivity;
    }


    public WebView getWebView() {
        return mWebView;
    }

    /**
     * The bridge has no unregister call of its own; the receiver registered in
     * addEventListenerCallback is reachable through this getter.
     */
    public WebEventReceiver getReceiver() {
        return mReceiver;
    }

}
