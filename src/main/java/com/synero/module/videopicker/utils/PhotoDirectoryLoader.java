/*
 * Loads videos from external storage as a CursorLoader. Each row holds the id, file path, bucket,
 * date added and size of one video. Rows are sorted newest first and limited to a fixed list of
 * MIME types, chosen by the constructor flag.
 */
package com.synero.module.videopicker.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * load video data from database
 */
public class PhotoDirectoryLoader extends CursorLoader {
    /**
     * The column order sets the cursor indexes that readers of this loader's rows will get.
     */
    final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE
    };

    private PhotoDirectoryLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * showGif true allows four MIME types: mpeg, mp4, 3gpp and avi. False allows the first three
     * only.
     */
    public PhotoDirectoryLoader(Context context, boolean showGif) {
        super(context);
        setProjection(VIDEO_PROJECTION);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (showGif) {
            setSelection(MediaStore.Video.Media.MIME_TYPE + "=?"
                    + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
                    + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
                    + " or " + MediaStore.Video.Media.MIME_TYPE + "=?");
            // There is one argument for each "?" in the selection, in order. Changing one without
            // the other breaks the query.
            setSelectionArgs(new String[]{"video/mpeg", "video/mp4", "video/3gpp", "video/avi"});
        } else {
            setSelection(MediaStore.Video.Media.MIME_TYPE + "=?"
                    + " or " + MediaStore.Video.Media.MIME_TYPE + "=?"
                    + " or " + MediaStore.Video.Media.MIME_TYPE + "=? ");
            setSelectionArgs(new String[]{"video/mpeg", "video/mp4", "video/3gpp"});
        }
    }
}
