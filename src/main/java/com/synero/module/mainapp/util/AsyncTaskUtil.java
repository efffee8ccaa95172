package com.synero.module.mainapp.util;

import android.os.AsyncTask;

/**
 * Tells whether a new AsyncTask may start: true when the old one is null or finished.
 */
public class AsyncTaskUtil {

    /**
     * 任务为空或已执行完时返回 true, 可以开始新的任务.
     */
    public static boolean isAsyncTaskFinished(AsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }
}
