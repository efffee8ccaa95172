/*
 * Reads and writes whole text files as UTF-8. The two readers open a stream from assets or from
 * the file system and hand it to readStream, which closes it; any IOException becomes an empty
 * string. writeFile creates parent folders and replaces the file's content.
 */
package com.synero.module.framework.utils;

import com.synero.module.framework.PalauApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文本文件读写（UTF-8）
 */
public class FileUtils {

    /**
     * 读取 assets 下的文件，文件不存在或读取失败时返回空字符串
     */
    public static String readAssetFile(String fileName) {
        try {
            // Uses the application Context from PalauApplication; the name is resolved relative to
            // the assets root.
            return readStream(PalauApplication.getContext().getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 读取文件内容，读取失败时返回空字符串
     */
    public static String readFile(String path) {
        try {
            // FileNotFoundException is an IOException, so a missing file also gives "".
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 写入文件（覆盖），需要时创建上级目录
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored; if it fails, opening the FileOutputStream throws
            // and false is returned.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        // try-with-resources closes the stream passed in, so callers must not reuse it.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded only after the whole stream is read, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
