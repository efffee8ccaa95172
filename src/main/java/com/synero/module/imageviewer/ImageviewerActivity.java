/*
 * Shows the images passed in the launching Intent in a swipeable pager and lets the user save the
 * image on screen. onCreate reads the "url", "index" and "title" extras, rejects bad input, and
 * hosts ImageviewerViewFragment. The fragment calls back onPageSelected, which records the current
 * page in select and updates the title and position text. The save button builds a file name from
 * the URL's last path segment and downloads only when external storage is mounted and no file of
 * that name exists. Each outcome goes to mHandler as a DOWNLOAD_IMAGE message, which shows a toast
 * and makes the button clickable again.
 */
package com.synero.module.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.R;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;

import java.io.File;

/**
 * Implementing PageSelectedListener is required, because the fragment casts its host activity to
 * it in onAttach and throws if the cast fails.
 */
public class ImageviewerActivity extends BaseWiseActivity implements ImageviewerViewFragment.PageSelectedListener {
    private TextView titleText;
    private TextView mPos1;
    private TextView mPos2;
    private ImageView mSave;

    private String destFileDir;
    private String[] imgUrls;
    private int mIndex;
    private String title;
    /**
     * Index of the page on screen, set only by onPageSelected and read by the save button to pick
     * the URL; it stays 0 until the fragment reports a page.
     */
    private int select;
    /**
     * Message code for every save outcome; arg1 carries 0 for a failed download, 1 for saved, 2
     * for an existing file and 3 for unmounted storage.
     */
    private final int DOWNLOAD_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_photoview_activity);
        Intent intent = getIntent();
        // Used both as the download target and to build the path checked for an existing file.
        destFileDir = FileUtil.getDownloadFilePath(getContext());
        imgUrls = intent.getStringArrayExtra("url");
        mIndex = intent.getIntExtra("index", 0);
        title = intent.getStringExtra("title");

        // The fragment and the save handler index imgUrls directly, so a launch with no URLs or an
        // index outside the array is rejected here.
        if (imgUrls == null || imgUrls.length == 0 ||(mIndex < 0 || mIndex >= imgUrls.length)) {
            showToast("图片地址解析错误，请退出后重试");
            finish();
            return;
        }

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        // The fragment gets the whole URL array and the start index, which were validated above.
        ImageviewerViewFragment fragment = ImageviewerViewFragment.newInstance(imgUrls, mIndex);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.viewpager, fragment);
        ft.commit();

        initTitleBar();
        initBody();
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_text);
        mPos1 = (TextView)findViewById(R.id.pos1_text);
        mPos2 = (TextView)findViewById(R.id.pos2_text);
        mSave = (ImageView)findViewById(R.id.download_img);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgUrls == null ||imgUrls.length == 0)return;

                String imgSrc  = imgUrls[select];
                if(TextUtils.isEmpty(imgSrc))return;
                // Disabled so repeated taps start no second download; each branch below sends a
                // DOWNLOAD_IMAGE message, and the handler re-enables the button.
                mSave.setClickable(false);

                int index = imgSrc.lastIndexOf("/");
                String fileName = imgSrc.substring(index + 1, imgSrc.length());
                String sdName = destFileDir + "/" + fileName;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dest = new File(sdName);
                    // Two images whose URLs end in the same segment map to the same file, so the
                    // second counts as already saved and is not downloaded.
                    if (!dest.exists()) {
                        showToast("正在下载……");
                        NetworkUtils.Download(imgSrc, new FileCallBack(destFileDir, fileName) {
                            @Override
                            public void onError(okhttp3.Call call, Exception e) {
                                // Results go through mHandler so that toasts and button state are
                                // updated in handleMessage rather than inside the download
                                // callback.
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 0;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(File response) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 1;
                                mHandler.sendMessage(msg);
                                // Only the file name is passed to addToAlbum, and this runs after
                                // the success message has been queued.
                                FileUtil.addToAlbum(getContext(), fileName);
                            }

                            @Override
                            public void inProgress(float progress) {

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
        });
    }

    private void initBody() {

    }

    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    @Override
    public void onPageSelected(int position, String label) {
        select = position;
        // With a single image only the title is shown; otherwise, for example, position 2 of 5
        // sets "3/" and "5".
        if(imgUrls.length == 1){
            setText(titleText, title);
        }else{
            setText(mPos1, (position + 1) + "/");
            setText(mPos2, imgUrls.length + "");
            setText(titleText, title);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread running this field initializer, which
     * is the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_IMAGE:
                    // Re-enabled for every DOWNLOAD_IMAGE outcome, including ones this switch does
                    // not name.
                    mSave.setClickable(true);
                    switch (msg.arg1) {
                        case 1:
                            // The success text combines the configured download directory with a
                            // download subfolder.
                            showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                            break;
                        case 2:
                            showToast("图片已存在");
                            break;
                        case 3:
                            showToast("请插入SD卡");
                            break;
                        case 0:
                            showToast("保存图片失败");
                        default:
                            break;

                    }
                    break;
            }
        }
    };
}
