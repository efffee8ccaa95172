/*
 * Shows one image from a URL in a zoomable PhotoView and lets the user save it by long-pressing.
 * newInstance puts the URL in the arguments, onCreate reads it back with the download directory,
 * and onCreateView starts the image load and wires the save dialog. Saving checks storage state
 * and whether the file already exists, then either starts a download or reports at once. Every
 * outcome is sent as a DOWNLOAD_IMAGE message whose arg1 code mHandler turns into a toast.
 */
package com.synero.module.news.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;

import java.io.File;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoView;

public class ReadingImageFragment extends BaseFragment {
    private BaseWiseActivity mActivity;
    private String url;
    /**
     * Set the first time the fragment is seen visible after creation; it only records that state
     * here, because the image loads in onCreateView regardless.
     */
    public boolean mHasLoadedOnce;
    private String destFileDir;
    private final int DOWNLOAD_IMAGE = 1;

    /**
     * Both values go into the arguments Bundle so they survive recreation, though onCreate reads
     * back only the url.
     */
    public static ReadingImageFragment newInstance(String url, String title) {
        ReadingImageFragment fragment = new ReadingImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // mActivity is still null before onCreate, so a hint that early only reaches the
        // superclass and onViewCreated is left to set the flag.
        if (mActivity == null
                || !isVisibleToUser
                || mHasLoadedOnce) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        mHasLoadedOnce = true;

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        destFileDir = FileUtil.getDownloadFilePath(getContext());

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(container.getContext(), R.layout.reading_photoview_item, null);
        final ProgressBar prograss = (ProgressBar) view.findViewById(R.id.prograss);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.matrix_image);
        // The progress bar stays visible until ImageUtil reports the loaded size through onReady.
        ImageUtil.getInstance().displayImage(container.getContext(), photoView, url, new ImageUtil.ReadyListener() {
            @Override
            public void onReady(int width, int height) {
                prograss.setVisibility(View.GONE);
            }
        });
        // Returning true consumes the long press, so no ordinary click follows the dialog.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否下载");

                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(url)) return;
                        // The name is the text after the last slash: for a/b/c.jpg the index is 3,
                        // the name is c.jpg and the target is destFileDir/c.jpg; with no slash the
                        // index is -1 and the whole URL becomes the name.
                        int index = url.lastIndexOf("/");
                        String fileName = url.substring(index + 1, url.length());
                        String sdName = destFileDir + "/" + fileName;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // A file of the same name is never downloaded again; code 2 is
                            // reported instead, and unmounted storage gives code 3.
                            if (!new File(sdName).exists()) {
                                showToast("正在下载……");
                                // The callbacks never touch views; they post code 0 on error or 1
                                // on success to mHandler, and progress updates are ignored.
                                NetworkUtils.Download(url, new FileCallBack(destFileDir, fileName) {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Message msg = new Message();
                                        msg.what = DOWNLOAD_IMAGE;
                                        msg.arg1 = 0;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void inProgress(float progress) {

                                    }

                                    @Override
                                    public void onResponse(File response) {
                                        Message msg = new Message();
                                        msg.what = DOWNLOAD_IMAGE;
                                        msg.arg1 = 1;
                                        mHandler.sendMessage(msg);
                                        FileUtil.addToAlbum(getContext(), fileName);
                                    }
                                });
                            } else {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 2;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE;
                            msg.arg1 = 3;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).setNegativeButton("否", null);
                builder.show();
                return true;
            }
        });
        return view;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment and shows the toasts there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DOWNLOAD_IMAGE:
                    // Codes are 0 failed, 1 saved, 2 already present and 3 storage not mounted;
                    // any other code shows nothing.
                    switch (msg.arg1) {
                        case 0:
                            showToast("保存图片失败");
                            break;

                        case 1:
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                            break;

                        case 2:
                            showToast("图片已存在");
                            break;

                        case 3:
                            showToast("请插入SD卡");
                            break;
                    }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that was already visible when its view was made, where no later hint
        // change would set the flag.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;

        }
    }
}
