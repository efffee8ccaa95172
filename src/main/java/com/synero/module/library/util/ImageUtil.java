package com.synero.module.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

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

    public interface ReadyListener {
        void onReady(int width, int height);
    }

    /**
     * Loads the url and reports the image size once it is shown.
     */
    public void displayImage(Context context, ImageView imageView, String url, final ReadyListener listener) {
        Glide.with(context).load(url).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return false;
            }
        }).into(imageView);
    }
}
