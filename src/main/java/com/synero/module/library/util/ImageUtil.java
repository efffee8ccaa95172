package com.synero.module.library.util;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.graphics.Bitmap;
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
     * Like displayImage, the image cut to a circle.
     */
    public void displayImageCircle(Context context, final ImageView imageView, String url, int defaultRes) {
        Glide.with(context).load(url).asBitmap().placeholder(defaultRes).error(defaultRes).dontAnimate().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
