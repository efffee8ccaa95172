/*
 * Resolves common storage paths from the application context and the external storage state.
 * External paths come back as an empty string instead of null when storage is not mounted or the
 * directory is unavailable, so callers must check for an empty string before building file paths
 * from the result.
 */
package com.synero.module.framework.utils;

import android.os.Environment;

import com.synero.module.framework.PalauApplication;

import java.io.File;

/**
 * 获取各种常用路径
 */
public class PathUtils {


    /**
     * 判断是否有SD卡
     *
     * @return boolean
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取沙盒路径
     *
     * @return String
     */
    public static String getSandboxPath() {
        return PalauApplication.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 获取沙盒之缓存路径
     *
     * @return String
     */
    public static String getSandboxCachePath() {
        return PalauApplication.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 获取数据存储路径
     *
     * @return String
     */
    public static String getDataPath() {
        // getExternalFilesDir("") gives the app's external files root; it is called twice, once
        // for the null check and once for the path.
        return isSdCardAvailable() && PalauApplication.getContext().getExternalFilesDir("") != null ?
                PalauApplication.getContext().getExternalFilesDir("").getAbsolutePath() : "";
    }

    /**
     * 获取缓存路径
     *
     * @return String
     */
    public static String getCachePath() {
        return isSdCardAvailable() && PalauApplication.getContext().getExternalCacheDir() != null ?
                PalauApplication.getContext().getExternalCacheDir().getAbsolutePath() : "";
    }

    /**
     * 获取SD卡路径
     *
     * @return String
     */
    public static String getSDCardPath() {
        return isSdCardAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }


    /**
     * 获取位于SD卡上的app目录
     *
     * @return String
     */
    public static String getSDCardAppPath() {
        String sdCardAppPath = "";
        if (isSdCardAvailable()) {
            // The directory is named after the configured app code and created with mkdir, which
            // creates only the last level; the path is returned even if creation fails.
            sdCardAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppCenter.INSTANCE.appConfig().getAppCode();
            if (!new File(sdCardAppPath).exists()) {
                new File(sdCardAppPath).mkdir();
            }
        }
        return sdCardAppPath;
    }



}
