/*
 * Recursively deletes a file or a directory tree, removing children before their parent.
 */
package com.synero.module.ffmpeg.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 删除临时文件：文件直接删，文件夹连同其内容删
 */
public class DeleteFileUtil {
    public static void deleteFileOrPath(String path) {
        if (!TextUtils.isEmpty(path)) delete(new File(path));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles returns null for a plain file, so files go straight to delete; directories are
        // emptied first because File.delete cannot remove a non-empty directory.
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
