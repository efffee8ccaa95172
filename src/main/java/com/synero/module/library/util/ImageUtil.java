package com.synero.module.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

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
     * 图片加载完成（宽、高为图片的大小）
     */
    public interface ReadyListener {
        void onReady(int width, int height);
    }

    public void displayImage(Context context, ImageView imageView, String url, final ReadyListener listener) {
        Glide.with(context).load(url).into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
            }
        });
    }
}
