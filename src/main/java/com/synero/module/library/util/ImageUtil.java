/*
 * Thin Glide wrappers for URLs, local files and resources, with variants for a placeholder, a
 * circle crop and reporting the loaded size. The object holds no state, so the shared instance
 * only gives one access point.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 网络图片加载（Glide）
 */
public class ImageUtil {
    /**
     * Built on first getInstance call; synchronized so concurrent first calls get the same object.
     */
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
        // The same resource is used while loading and on error. dontAnimate turns off Glide's
        // fade-in, so the image appears at once.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).dontAnimate().into(imageView);
    }

    /**
     * Shows a drawable resource.
     */
    public void displayImage(Context context, ImageView imageView, int res) {
        imageView.setImageResource(res);
    }

    /**
     * Loads the url cropped to a circle; defaultRes as in displayImage.
     */
    public void displayImageCircle(Context context, ImageView imageView, String url, int defaultRes) {
        // asBitmap gives a raw Bitmap, which RoundedBitmapDrawable needs to draw the circle.
        Glide.with(context).load(url).asBitmap().placeholder(defaultRes).error(defaultRes).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                // setCircular draws the bitmap clipped to a circle.
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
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
                // False keeps Glide's normal failure handling, and the listener is not called.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The drawable's own size, not the view's, is reported. It is called before Glide
                // sets the image, because returning false lets Glide still put it into the view.
                listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return false;
            }
        }).into(imageView);
    }

    /**
     * Loads a local file.
     */
    public void displayImage(Context context, ImageView imageView, java.io.File file) {
        Glide.with(context).load(file).into(imageView);
    }
}
