/*
 * Works out the size of Glide's disk cache and formats it for the settings screen.
 */
package com.synero.module.personal.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * The size of Glide's disk cache, as text for the settings screen.
 */
public class GlideCacheUtil {
    /**
     * Eagerly built, stateless singleton; every call to getInstance returns this same object.
     */
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Sums the cache folder, then divides by 1024 while the size is at least 1024 and a larger
     * unit exists; e.g. 1536000 bytes becomes 1500 KB, then 1.46484375 MB, shown as "1.46MB",
     * while 512 bytes stays "512B".
     */
    public String getCacheSize(Context context) {
        double size = sizeOf(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        for (; size >= 1024 && i < units.length - 1; i++) {
            size /= 1024;
        }
        // Bytes print as a whole number; larger units get two decimals with Locale.US, so the
        // decimal separator is a dot on every device.
        return i == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[i]);
    }

    /**
     * Recurses through folders; listFiles returns null for a plain file or a missing path, and
     * File.length gives 0 for a missing path, so a missing cache reads as 0.
     */
    private long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
