/*
 * Routes news-module requests to their screens by the case-insensitive "act" parameter. "index"
 * either switches the channel of an open list screen or opens a new list; the picture acts open
 * album detail; and "search", "collect" and "comment" open their own screens. A request without
 * "act", or with an unknown value, does nothing. The enum's single constant is the listener that
 * DispatchUtil registers under "news".
 */
package com.synero.module.news;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.news.activity.ReadingAlbumDetailActivity;
import com.synero.module.news.activity.ReadingCollectActivity;
import com.synero.module.news.activity.ReadingCommentMain;
import com.synero.module.news.activity.ReadingListActivity;
import com.synero.module.news.activity.ReadingSearchActivity;

import java.util.HashMap;

/**
 * 新闻模块
 *
 */

public enum ReadingDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "NewsDispatch";

    ReadingDispatch() {
    }

    @Override
    public void onDispatch(HashMap<String, String> parameter, Context context, Dispatcher.OnBackListener listener) {

        if (parameter == null || !parameter.containsKey("act")) {
            return ;
        }

        String act = parameter.get("act");

        // With no caller context, a wrapper around the application context adds
        // FLAG_ACTIVITY_NEW_TASK to every start, as Android requires outside an Activity. A
        // context passed in by the caller is used as given.
        if (context == null)
            context = new ContextWrapper(PalauApplication.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };

        if (act != null && act.equalsIgnoreCase("index")) {
            // A missing "new" becomes "", so only the exact value "0" takes the in-place path. For
            // example, new=1 or no "new" at all opens a fresh ReadingListActivity.
            String isNew = parameter.get("new") == null ? "" : parameter.get("new");
            if (isNew.equals("0")) {
                String channel = parameter.get("channel");
                // An empty or missing channel is ignored. Otherwise the context must be the
                // ReadingListActivity itself, since it is cast to that class.
                if(channel != null && !channel.equals("")) {
                    ((ReadingListActivity) context).changeChannel(channel);
                }
            } else {
                Intent intent = new Intent(context, ReadingListActivity.class);
                intent.putExtra("channel", parameter.get("channel"));
                intent.putExtra("pid", parameter.get("pid"));
                context.startActivity(intent);
            }
        }else if (act != null && act.equalsIgnoreCase("pictureDetail")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            context.startActivity(intent);
        }else if (act != null && act.equalsIgnoreCase("atlas")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", "" + parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("picture")) {
            Intent intent = new Intent(context, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", "" + parameter.get("id"));
            intent.putExtra("title", parameter.get("title"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("search")) {
            Intent intent = new Intent(context, ReadingSearchActivity.class);
            // The url goes into the "dispatch" extra with "" prepended, so a missing url arrives
            // as the string "null"; the keyword comes from "q".
            intent.putExtra("dispatch", "" + parameter.get("url"));
            intent.putExtra("keyword", parameter.get("q"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("collect")) {
            // The collect and comment screens are opened with no extras.
            Intent intent = new Intent(context, ReadingCollectActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("comment")) {
            Intent intent = new Intent(context, ReadingCommentMain.class);
            context.startActivity(intent);
        }
    }
}
