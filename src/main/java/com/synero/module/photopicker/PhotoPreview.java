/*
 * Puts the photo paths under the same SELECTED_PHOTOS key the picker returns, plus an optional
 * start index. It then launches PhotoPreviewActivity for a result with request code 666, and the
 * remaining paths come back under that key.
 */
package com.synero.module.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开图片预览页（可删除）；结果（请求码666）的"SELECTED_PHOTOS"是余下的图片
 */
public class PhotoPreview {
    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent intent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int position) {
            intent.putExtra("CURRENT_ITEM", position);
            return this;
        }

        public void start(Activity context) {
            intent.setClass(context, PhotoPreviewActivity.class);
            context.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
