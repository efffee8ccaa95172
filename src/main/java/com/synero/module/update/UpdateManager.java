/*
 * Opens a progress dialog that the back key cannot dismiss and downloads the package, named after
 * the last URL segment, into the app's download folder. On success it hands the file to the system
 * installer. Both completion callbacks first check isShowing, so a result that arrives after
 * Cancel closed the dialog is ignored.
 */
package com.synero.module.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.library.util.FileUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 下载新版本安装包：显示下载进度，完成后打开安装界面
 */
public class UpdateManager {
    private final Context mContext;
    private final String mVersion;
    private final String mDownUrl;

    /**
     * All three values are fixed for the object's life; showDownloadDialog builds views, so it
     * belongs on the UI thread.
     */
    public UpdateManager(Context context, String version, String downUrl) {
        mContext = context;
        mVersion = version;
        mDownUrl = downUrl;
    }

    public void showDownloadDialog() {
        final ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // inProgress scales its value by 100 against this max, so 0.42 shows as 42.
        progressBar.setMax(100);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("正在下载新版本" + mVersion)
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .show();
        // For a URL ending in /release/new.apk the name is new.apk; a URL without a slash gives
        // lastIndexOf -1, so the whole string is kept.
        String fileName = mDownUrl.substring(mDownUrl.lastIndexOf('/') + 1);
        NetworkUtils.Download(mDownUrl, new FileCallBack(FileUtil.getDownloadFilePath(mContext), fileName) {
            @Override
            public void inProgress(float progress) {
                progressBar.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e) {
                if (!dialog.isShowing()) return;
                dialog.dismiss();
                Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response) {
                if (!dialog.isShowing()) return;
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(response), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start even when mContext is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
