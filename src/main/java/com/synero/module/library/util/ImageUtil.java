package com.synero.module.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageUtil {
    private static ImageUtil instance;

    public static synchronized ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    /**
     * Loads the url with no placeholder.
     */
    public void displayImage(Context context, ImageView imageView, String url) {
        displayImage(context, imageView, url, 0);
    }

    /**
     * The drawable defaultRes shows while loading and stays when the url is null, empty or fails.
     * 0 means no placeholder.
     */
    public void displayImage(Context context, ImageView imageView, String url, int defaultRes) {
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).dontAnimate().into(imageView);
    }

    /**
     * Shows a drawable resource.
     */
    public void displayImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }
}
