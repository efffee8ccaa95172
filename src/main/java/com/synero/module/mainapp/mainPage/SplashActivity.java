/*
 * Shows a splash screen whose progress bar counts down a set number of seconds, optionally showing
 * a cached ad image, then opens MainTabActivity and finishes. On create it reads the image URL,
 * link and duration saved by an earlier launch, starts the progress runnable, asks the ad service
 * for fresh data to save for the next launch, and runs a background task whose completion triggers
 * a network check. All timing runs through one Handler: the progress runnable, the delayed
 * GO_TO_MAINPAGE message and the network-check message. The skip button, an image click and the
 * back key each remove the pending runnable and message before leaving, so no queued step fires
 * afterwards.
 */
package com.synero.module.mainapp.mainPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.AppUtils;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.util.AsyncTaskUtil;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class SplashActivity extends BaseWiseActivity {
    /**
     * Message codes handled by the handler below.
     */
    private static final int GO_TO_MAINPAGE = 99;
    private static final int READY_TO_GO = 98;
    private static final int MSG_LOCAL_INIT_COMPLETE = 1;
    private static final int SHOW_SKIPBUTTON = 100;
    private static final int SHOW_IMAGE = 101;
    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    private static final int REQCODE_SET_NETWORK = 88;
    private ImageView image;
    private ApplicationPrepareTask prepareTask;
    private Context context;
    private ImageView skipbtn;
    private ProgressBar pb;
    /**
     * Splash length in seconds; it defaults to 4 and is replaced by a positive value saved in
     * preferences. It also sets the progress step size in add.
     */
    private int ShowTime = 4;
    private String imageurl, weblink;
    /**
     * Last progress value set by add; it may pass 100 on the final step.
     */
    private int prolength = 0;
    private HttpService adservice;
    /**
     * Advances the bar by 100 / ShowTime each second and leaves once the value passes 100.
     */
    Runnable add = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the activity is finishing, so a queued run does nothing
            // after leaving.
            if (isFinishing()) {
                return;
            }
            pb.setVisibility(View.VISIBLE);
            // Integer division, so with ShowTime 4 the values are 25, 50, 75, 100 and then 125;
            // the fifth run, about four seconds after the first, goes to the main page. With
            // ShowTime 3 the values are 33, 66, 99 and then 132.
            prolength = pb.getProgress() + 100 / ShowTime;
            pb.setProgress(prolength);
            if (prolength <= 100) {
                handler.postDelayed(add, 1000);
            } else {
                pb.setProgress(100);
                gotoMainPage();
            }
        }
    };

    private Bitmap bitmap;

    /**
     * Created without a Looper argument on the main thread, so every message and the add runnable
     * run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SplashActivity.this == null || SplashActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOCAL_INIT_COMPLETE:
                    // The background task has finished. With a network, the timed exit is
                    // scheduled. Without one, the progress countdown is stopped so the dialog
                    // decides what happens next.
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        handler.sendEmptyMessage(READY_TO_GO);
                    } else {
                        handler.removeCallbacks(add);
                        showNoNetworkDialog();
                    }
                    break;
                case SHOW_SKIPBUTTON:
                    skipbtn.setVisibility(View.VISIBLE);
                    break;
                case SHOW_IMAGE:
                    // Shows the image that getLoadingImage downloaded during an earlier launch. If
                    // the file is missing, the view stays unchanged and only the skip button
                    // appears.
                    File f = new File(FileUtil.getDownloadFilePath(getContext()) + "/splash.jpg");
                    if (f.exists()) {

                        bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        image.setImageBitmap(bitmap);

                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // A tap does nothing unless a link was saved with the image.
                                if (!AppUtils.isBlank(weblink)) {
                                    // Disabling the image ignores repeated taps. The pending steps
                                    // are cancelled, the main screen is started, the link is
                                    // dispatched, and then the splash finishes.
                                    image.setEnabled(false);
                                    handler.removeCallbacks(add);
                                    handler.removeMessages(GO_TO_MAINPAGE);
                                    startMain();
                                    Dispatcher.dispatch(weblink, getContext());
                                    finish();
                                }
                            }
                        });
                    }
                    break;
                case READY_TO_GO:
                    // Starts a second exit timer of ShowTime seconds that runs beside the add
                    // runnable. Whichever fires first leaves, and the other is dropped by the
                    // isFinishing checks.
                    handler.sendEmptyMessageDelayed(GO_TO_MAINPAGE, ShowTime * 1000);
                    break;
                case GO_TO_MAINPAGE:
                    gotoMainPage();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;
        image = (ImageView) findViewById(R.id.splash_img);
        pb = (ProgressBar) findViewById(R.id.pb);
        skipbtn = (ImageView) findViewById(R.id.skip);
        // Skip cancels the pending steps, disables itself and shows a loading animation in place
        // of the button before leaving.
        skipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                handler.removeCallbacks(add);
                handler.removeMessages(GO_TO_MAINPAGE);
                skipbtn.setEnabled(false);
                skipbtn.setImageResource(R.drawable.main_progressbar);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.main_loading);
                skipbtn.startAnimation(animation);
                gotoMainPage();
            }
        });


        // loadimage reads the values saved by an earlier launch. getLoadingImage then writes its
        // results asynchronously, so they take effect only on a later launch.
        loadimage();
        getLoadingImage();
        doPrepare();
    }


    //获取图片信息
    private void getLoadingImage() {
        if (adservice == null) {
            adservice = new HttpService();
        }
        // The result is handled in the callbacks below, which keep the cached image and
        // preferences up to date.
        adservice.getAds(TAG, "1", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(final List<AdCollection> result) {
                // Deleting files and writing preferences happen off the main thread. Each ad
                // collection with an image overwrites the preferences, so the last one wins, for
                // the next start; the image click reads the link stored with the picture shown.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < result.size(); i++) {
                            AdCollection adCollection = result.get(i);
                            if (adCollection.ads != null && adCollection.ads.size() > 0) {
                                if (adCollection.ads.get(0).images != null && adCollection.ads.get(0).images.size() > 0) {
                                    String imageurl = adCollection.ads.get(0).images.get(0).url;
                                    String weblink = adCollection.ads.get(0).dispatch;
                                    imageurl = TextUtils.isEmpty(imageurl) ? "" : imageurl;
                                    weblink = TextUtils.isEmpty(weblink) ? "" : weblink;
                                    String destFileDir = FileUtil.getDownloadFilePath(getContext());
                                    String sdName = destFileDir + "/splash.jpg";
                                    // The URL is new and is http or https. The old file is deleted
                                    // and the new one downloaded; for example, a saved ".../x.jpg"
                                    // replaced by ".../y.jpg" triggers a fresh download.
                                    if (!PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_imageurl", "").equals(imageurl) && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
                                        FileUtil.delFile(sdName);
                                        // No callback acts on the result. The file is used only
                                        // when a later launch's SHOW_IMAGE finds it.
                                        NetworkUtils.Download(imageurl, new FileCallBack(destFileDir, "splash.jpg") {
                                            @Override
                                            public void inProgress(float progress) {
                                            }

                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(File file) {
                                            }
                                        });
                                    } else if (imageurl.equals("")) {
                                        FileUtil.delFile(sdName);
                                    } else {
                                        // In all other cases the URL is kept, and the file is
                                        // downloaded again only if it is missing from disk.
                                        File f = new File(sdName);
                                        if (!f.exists()) {
                                            NetworkUtils.Download(imageurl, new FileCallBack(destFileDir, "splash.jpg") {
                                                @Override
                                                public void inProgress(float progress) {

                                                }

                                                @Override
                                                public void onError(Call call, Exception e) {
                                                }

                                                @Override
                                                public void onResponse(File file) {
                                                }
                                            });
                                        }
                                    }
                                    //保存图片信息及链接
                                    PreferenceUtil.putString(getContext(), "SplashAd_imageurl", imageurl);
                                    PreferenceUtil.putString(getContext(), "SplashAd_weblink", weblink);
                                    // Saves the ShowTime in effect, which is the value loadimage
                                    // read or the default.
                                    PreferenceUtil.putInt(getContext(), "SplashAd_ShowTime", ShowTime);
                                }
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Only failure code "0" clears the cache. The next launch then finds an empty URL
                // and shows no image, and a stored duration of 0 fails the showtime > 0 test, so
                // the default of 4 seconds applies.
                if (errorMessage.code.equals("0")) {
                    //删除图片和链接
                    String destFileDir = FileUtil.getDownloadFilePath(getContext());
                    String sdName = destFileDir + "/splash.jpg";
                    FileUtil.delFile(sdName);
                    PreferenceUtil.putString(getContext(), "SplashAd_imageurl", "");
                    PreferenceUtil.putString(getContext(), "SplashAd_weblink", "");
                    PreferenceUtil.putInt(getContext(), "SplashAd_ShowTime", 0);
                }
            }
        });
    }

    //读取本地图片
    private void loadimage() {
        // The countdown starts at once, before any image or network result.
        handler.post(add);
        imageurl = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_imageurl", "");
        weblink = PreferenceUtil.getStringDefaultValue(getContext(), "SplashAd_weblink", "");
        int showtime = PreferenceUtil.getInt(getContext(), "SplashAd_ShowTime", 0);
        if (showtime > 0) {
            ShowTime = showtime;
        }
        // Only an http or https URL counts as an ad. The image and skip button are then shown
        // through the handler rather than directly.
        if (imageurl != null && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
            handler.sendEmptyMessage(SHOW_IMAGE);
            handler.sendEmptyMessage(SHOW_SKIPBUTTON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * doInBackground does no work. The task's only effect is that onPostExecute, on the main
     * thread, posts MSG_LOCAL_INIT_COMPLETE.
     */
    private class ApplicationPrepareTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            handler.sendEmptyMessage(MSG_LOCAL_INIT_COMPLETE);
        }
    }

    private void doPrepare() {
        // A new task is started only when AsyncTaskUtil reports the previous one as finished, so
        // repeated calls do not stack up tasks.
        if (AsyncTaskUtil.isAsyncTaskFinished(prepareTask)) {
            prepareTask = new ApplicationPrepareTask();
            prepareTask.execute();
        }
    }

    /**
     * Shown when there is no network. The positive button opens settings, the negative button goes
     * straight to the main page, and cancelling the dialog finishes the splash without opening the
     * main page.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("无网络提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoNetworkSettings();
            }
        });
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(GO_TO_MAINPAGE);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Any path that leaves the splash ends here or repeats these two steps, so the splash is not
     * kept on the back stack.
     */
    private void gotoMainPage() {
        startMain();
        finish();
    }

    private void startMain() {
        Intent intent = new Intent(context, MainTabActivity.class);
        startActivity(intent);

    }

    private void gotoNetworkSettings() {
        // Opens the general settings screen for a result, so returning to the splash repeats the
        // network check.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent, REQCODE_SET_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_SET_NETWORK) {
            // Back from the network settings screen: after a while, check
            // whether the network is available now.
            handler.sendEmptyMessageDelayed(MSG_LOCAL_INIT_COMPLETE, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rcode;
        // Back cancels the countdown and the exit timer before the default key handling, so no
        // main page opens after the user backs out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(add);
            handler.removeMessages(GO_TO_MAINPAGE);
            rcode = super.onKeyDown(keyCode, event);
        } else {
            rcode = super.onKeyDown(keyCode, event);
        }
        return rcode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded splash bitmap, which is set only when SHOW_IMAGE found the file.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Stops any loading animation started by the skip button.
        skipbtn.clearAnimation();

    }
}
