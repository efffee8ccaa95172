/*
 * Opens the album detail screen for picture-type requests of the news module. onDispatch reads the
 * "act" parameter and, for "pictureDetail", "atlas" or "picture", starts
 * ReadingAlbumDetailActivity with the request's id and title.
 */
package com.synero.module.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.news.activity.ReadingAlbumDetailActivity;

import java.util.HashMap;

/**
 * 新闻模块
 *
 */

public enum AlbumDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "AlbumDispatch";

    AlbumDispatch() {
    }

    @Override
    public void onDispatch(HashMap<String, String> parameter, Context context, Dispatcher.OnBackListener listener) {

        // A null map, or one without "act", ends the call with no action; an unknown act value
        // likewise starts nothing.
        if (parameter == null || !parameter.containsKey("act")) {
            return ;
        }

        String act = parameter.get("act");

        if (context == null)
            context = PalauApplication.getContext();

        // Here the id is passed as given, so a missing id leaves the extra null; the other two
        // branches prepend "", which turns a missing id into the string "null".
        if (act != null && act.equalsIgnoreCase("pictureDetail")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context used above.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (act != null && act.equalsIgnoreCase("atlas")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", "" + parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("picture")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", "" + parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("index")) {

        }
    }

}
