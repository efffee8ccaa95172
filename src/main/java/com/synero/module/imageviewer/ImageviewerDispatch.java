package com.synero.module.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * desc   : 图片查看
 * <p>
 * param: {@code
 * <p>
 * act = view 查看多张图片，url=多张图片url路径，多张之间逗号分隔
 * index = 默认显示第几张为第一张
 * title = 标题栏标题
 * <p>
 * }
 */
public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {
    /**
     * Single enum instance serves as the dispatcher listener.
     */
    INSTANCE;

    private static final String TAG = "ImageviewerDispatch";
    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener backListener) {
        if (params == null || !params.containsKey("act")) return;

        String act = params.get("act");

        if (context == null) context = PalauApplication.getContext();

        if (act == null || !act.equalsIgnoreCase("view")) return;

        Intent intent = new Intent(context, ImageviewerActivity.class);

        String title = params.get("title");
        if (title == null) title = "";
        intent.putExtra("title", title);

        // A missing or empty url gives no URLs, which the viewer refuses. split drops trailing
        // empty strings, so "a,b," gives ["a", "b"].
        String url = params.get("url");
        String[] urls = url == null || url.isEmpty() ? new String[0] : url.split(",");
        intent.putExtra("url", urls);

        int index = 0;
        // A missing or non-numeric index throws here and leaves index at 0.
        try {
            index = Integer.parseInt(params.get("index"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("index", index);

        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
