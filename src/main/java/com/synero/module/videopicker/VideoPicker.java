/*
 * Reuses the photo picker's builder, pointed at the video activity with its own request code so
 * its results can be told apart.
 */
package com.synero.module.videopicker;

import com.synero.module.photopicker.PhotoPicker;

/**
 * 打开视频选择页；结果（请求码566）的"SELECTED_PHOTOS"是选中视频的路径
 */
public class VideoPicker {
    public static final int REQUEST_CODE = 566;

    public static PhotoPicker.PhotoPickerBuilder builder() {
        return new PhotoPicker.PhotoPickerBuilder(VideoPickerActivity.class, REQUEST_CODE) {
        };
    }
}
