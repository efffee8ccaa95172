/*
 * Photo picker variant that changes only the title and the media query. load builds a directory
 * loader with false and runs its loadInBackground directly on the calling thread.
 */
package com.synero.module.videopicker;

import android.database.Cursor;

import com.synero.module.photopicker.PhotoPickerActivity;
import com.synero.module.videopicker.utils.PhotoDirectoryLoader;

/**
 * 从媒体库选视频。不给"onNeedCompress"，所以发帖页总是先"压缩"出一个副本再用，之后删的也只是副本
 */
public class VideoPickerActivity extends PhotoPickerActivity {
    @Override
    protected String getTitleText() {
        return "选择视频";
    }

    @Override
    protected Cursor load() {
        return new PhotoDirectoryLoader(this, false).loadInBackground();
    }
}
