/*
 * A lazily created singleton that keeps the current share content in static fields. share() fills
 * those fields from its arguments, falling back to app config, and then either shares straight to
 * one platform through performShare or shows CustomShareBoard. performShare and
 * showCustomShareBoard read the static context and content, so share() must run first.
 * CustomShareListener reports success to the callback set with setCallback. A lifecycle hook
 * clears the context and the callback when the sharing activity is destroyed.
 */
package com.synero.module.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.share.widget.CustomShareBoard;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class UMShareUtil {
    /**
     * Set by share and used as an Activity by performShare and showCustomShareBoard. It is cleared
     * when that activity is destroyed.
     */
    private static Context mContext;
    private static String title;
    private static String description;
    private static String url;
    private static UMImage UMimgUrl;

    private static UMShareListener mShareListener;
    private static UMShareUtil mInstance = null;
    private Dispatcher.OnBackListener callback;

    /**
     * CustomShareListener ignores its argument. On the first getInstance, mContext is still null
     * unless share has run before.
     */
    private UMShareUtil() {
        this.mShareListener = new CustomShareListener((Activity) mContext);
    }


    public void share(Context context, String type, String title, String url, String contentText,  String imgurl) {
        mContext = context;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // A new callback is registered on each share call from an Activity, and it unregisters
            // itself when that activity is destroyed. The context and callback are cleared only if
            // mContext still points at that activity, so a later share from another activity keeps
            // its state.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }
                @Override public void onActivityStarted(Activity a) {
                }
                @Override public void onActivityResumed(Activity a) {
                }
                @Override public void onActivityPaused(Activity a) {
                }
                @Override public void onActivityStopped(Activity a) {
                }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
                @Override public void onActivityDestroyed(Activity a) {
                    if (a != activity) {
                        return;
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (mContext == activity) {
                        mContext = null;
                        callback = null;
                    }
                }
            });
        }
        // Precedence: a non-empty argument wins, then the app config value, then a default. That
        // default is a URL built from the package name for the link, or a single space for the
        // title and the content. For example, an empty title with no configured title gives " ".
        String app_share_title = "";
        String app_share_content = "";
        String app_share_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url())) {
        } else {
            app_share_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();
        }
        if (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title())) {
            app_share_title = " ";
        } else {
            app_share_title = AppCenter.INSTANCE.appConfig().getShare_app_title();
        }

        if (TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc())) {
            app_share_content = " ";
        } else {
            app_share_content = AppCenter.INSTANCE.appConfig().getShare_app_desc();
        }

        if (!TextUtils.isEmpty(title)) {
            app_share_title = title;
        }
        if (!TextUtils.isEmpty(contentText)) {
            app_share_content = contentText;
        }
        String share_url = app_share_url;
        if (!TextUtils.isEmpty(url)) {
            share_url = url;
        }

        this.title = app_share_title;
        this.description = app_share_content;
        this.url = share_url;
        // Without an image URL, a drawable is looked up by name in the app package. One city id in
        // the config selects a different drawable name.
        if (!TextUtils.isEmpty(imgurl)) {
            UMimgUrl = new UMImage(context, imgurl);//网络图片
        } else {
               if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) { //青岛
                    UMimgUrl = new UMImage(context, context.getResources().getIdentifier("icon_aiqingdao", "drawable", context.getPackageName()));
               }else {
                   UMimgUrl = new UMImage(context, context.getResources().getIdentifier("icon", "drawable", context.getPackageName()));
               }
        }
        // A null or empty type shows the share board, and so does any type that no case matches.
        if (TextUtils.isEmpty(type)) {
            type = "all";
        }
        switch (type) {
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "all":
                showCustomShareBoard();
                break;
            default:
                showCustomShareBoard();
                break;
        }
    }


    public void showCustomShareBoard() {
        CustomShareBoard shareBoard = new CustomShareBoard(mContext);
        // 底部弹出，位于导航栏之上
        Point navigationBarSize = getNavigationBarSize(mContext);
        // If usable width is below real width, the bar is on the side and the board sits at the
        // bottom with no offset. Otherwise the offset is the bottom bar height, for example 1920 -
        // 1794 = 126, or 0 when there is no bar.
        int navigationBarHeight = getAppUsableScreenSize(mContext).x < getRealScreenSize(mContext).x ? 0 : navigationBarSize.y;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationBarHeight);

        /*设置透明度*/
        shareBoard.backgroundAlpha(0.6f);
    }

    public static void performShare(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.SINA) {
            // The Weibo name is taken from three sources, and each later non-empty one overrides
            // the earlier ones: the app name, the "Sina_WeiBo" config map entry, and the
            // share_app_name_weibo setting.
            String name = AppCenter.INSTANCE.appName();
            String sinaName=AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? "" : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            if (!TextUtils.isEmpty(sinaName)){
                name=sinaName;
            }
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo())){
                name=AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            }
            // For example, title "News", name "App" and url "u" give "[ News ] @App u".
            String text =  "[ " + title + " ]" + " @" + name + " " + url;
            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withText(text)
                    .withMedia(UMimgUrl)
                    .setCallback(mShareListener)
                    .share();
        } else {
            // Other platforms get a web link card built from the stored title, description and
            // thumbnail.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(description);//描述
            web.setThumb(UMimgUrl);
            new ShareAction((Activity) mContext).setPlatform(platform)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    /**
     * 单例模式创建实例
     */
    public static synchronized UMShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UMShareUtil();
        }
        return mInstance;
    }






    /** * 自定义分享监听器 */
    private class CustomShareListener implements UMShareListener {
        private CustomShareListener(Activity context) {
        }
        @Override public void onStart(SHARE_MEDIA share_media) {
        }
        /**
         * Maps the platform back to the same type strings that share() accepts. Other platforms
         * give "", and the result is reported with code "200" if a callback is still set.
         */
        @Override public void onResult(SHARE_MEDIA share_media) {
            String pf="";
            switch (share_media){
                case WEIXIN:
                    pf="wxsession";
                    break;
                case WEIXIN_CIRCLE:
                    pf="wxtimeline";
                    break;
                case SINA:
                    pf="sina";
                    break;
                case QQ:
                    pf="qq";
                    break;
                default:
                    break;
            }


            HashMap<String, Object> param3 = new HashMap<>();
            param3.put("platform",pf);
            param3.put("code", "200");
            if (callback!=null){
                callback.onBack(param3,null);
            }
        }
        /**
         * Errors are only logged, for platforms outside this list and only when a throwable is
         * present, and nothing is sent to the callback.
         */
        @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR
                    && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR
                    && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST
                    && share_media != SHARE_MEDIA.INSTAGRAM
                    && share_media != SHARE_MEDIA.GOOGLEPLUS
                    && share_media != SHARE_MEDIA.YNOTE
                    && share_media != SHARE_MEDIA.EVERNOTE && throwable!= null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }
        @Override public void onCancel(SHARE_MEDIA share_media) {
        }
    }

    public void setCallback(Dispatcher.OnBackListener callback){
        this.callback=callback;
    }


    //获取NavigationBar的size  height
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            // For example, a landscape real size of 1920x1080 with a usable size of 1794x1080
            // gives (126, 1080).
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area left for the app, without system decorations such as the
        // navigation bar.
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // On API levels from 14 to 16 the raw size is read through reflection, and a failure
        // leaves it at zero. Below 14 the size stays (0, 0), so getNavigationBarSize returns an
        // empty Point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            } catch (NoSuchMethodException ignored) {
            }
        }

        return size;
    }

}
