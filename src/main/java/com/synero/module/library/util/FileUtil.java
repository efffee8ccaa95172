package com.synero.module.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PathUtils;
import com.synero.module.library.app.Constant;

import java.io.File;

/**
 * 应用的文件目录：SD 卡上的 &lt;downloadDir&gt;（AppConfigBean.getDownloadDir()），无 SD 卡时在应用私有目录下。
 */
public class FileUtil {

    private static File appDir(Context context) {
        File root = PathUtils.isSdCardAvailable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return new File(root, AppCenter.INSTANCE.appConfig().getDownloadDir());
    }

    /**
     * Creates the folder if needed and returns its absolute path.
     */
    private static String makeDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 下载目录 &lt;downloadDir&gt;/download，不存在时创建
     */
    public static String getDownloadFilePath(Context context) {
        return makeDir(appDir(context), "download");
    }

    /**
     * Creates the app's folders and stores their paths in Constant.IMAGE_CACHE_DIR, DOWNLOAD_DIR,
     * PLAYER_DIR and AUDIO_DIR.
     */
    public static void initImageCache(Context context) {
        File dir = appDir(context);
        Constant.IMAGE_CACHE_DIR = makeDir(dir, "image");
        Constant.DOWNLOAD_DIR = getDownloadFilePath(context);
        Constant.PLAYER_DIR = makeDir(dir, "player");
        Constant.AUDIO_DIR = makeDir(dir, "audio");
    }

    /**
     * Deletes the file if it exists. True if it is gone afterwards.
     */
    public static boolean delFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * 把下载目录中的图片加入相册（通知媒体库扫描该文件）
     */
    public static void addToAlbum(Context context, String fileName) {
        File file = new File(getDownloadFilePath(context), fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
