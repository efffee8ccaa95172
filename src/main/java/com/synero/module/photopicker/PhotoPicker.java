/*
 * Collects picker options as extras on one Intent and then launches PhotoPickerActivity for a
 * result with request code 233. The extras are read there: MAX_COUNT defaults to 9, COLUMN to 3,
 * PREVIEW_ENABLED to false, and ORIGINAL_PHOTOS holds the paths that start out selected. The
 * chosen paths come back under SELECTED_PHOTOS.
 */
package com.synero.module.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开图片选择页；结果（请求码233）的"SELECTED_PHOTOS"是选中图片的路径
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder(PhotoPickerActivity.class, REQUEST_CODE);
    }

    public static class PhotoPickerBuilder {
        private final Intent intent = new Intent();
        private final Class<?> activity;
        private final int requestCode;

        protected PhotoPickerBuilder(Class<?> activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public PhotoPickerBuilder setPhotoCount(int count) {
            intent.putExtra("MAX_COUNT", count);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columns) {
            intent.putExtra("COLUMN", columns);
            return this;
        }

        /** A long press on an item opens it in PhotoPreview. */
        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            intent.putExtra("PREVIEW_ENABLED", enabled);
            return this;
        }

        /**
         * These paths start out checked and count toward MAX_COUNT.
         */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            intent.putStringArrayListExtra("ORIGINAL_PHOTOS", selected);
            return this;
        }

        /**
         * The builder keeps the same Intent, so calling start again sends the same extras.
         */
        public void start(Activity context) {
            intent.setClass(context, activity);
            context.startActivityForResult(intent, requestCode);
        }
    }
}
