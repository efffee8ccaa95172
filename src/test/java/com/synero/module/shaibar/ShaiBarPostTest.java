/*
 * Robolectric tests that take a user through the forum's post screen against the stub server. They
 * pick photos or a video from a fake media store, record a voice clip, publish, report a post, and
 * retry an upload after the access token expires. Each test fills the static FILES list of the
 * nested provider before the app queries it. setUp empties that list and signs in user "1" by
 * copying freshly issued tokens into the app config. openPostScreen, handBack and publish hold the
 * shared flow: open the forum home and tap the post button, come back from a picker to the post
 * screen, then submit and confirm the success dialog.
 */
package com.synero.module.shaibar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.MediaUploadBean;
import com.synero.start.AppDriver;
import com.synero.stub.StubServer;
import com.synero.test.AppTest;
import com.synero.test.Fetch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/** Creating a post: photos from the media store, a voice clip, uploads. */
@Config(qualifiers = "w400dp-h2000dp")
public class ShaiBarPostTest extends AppTest {

    /** The phone's media store as the tests fill it: images, and videos (.mp4) under video uris. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives a single test; setUp clears it before each test, and query reads
         * it on every call, so files added after the provider is registered still show up.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the two columns "_id" and "_data" are offered, whatever projection the caller
            // asks for.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < FILES.size(); i++) {
                // A file is listed when its being an .mp4 matches the uri path containing "video".
                // With FILES [orange.png, ride.mp4], a video uri yields the row (2, ride.mp4's
                // path) and any other uri yields (1, orange.png's path). The id is the list index
                // plus one, so ids are not renumbered per kind.
                if (FILES.get(i).getName().endsWith(".mp4") == uri.getPath().contains("video")) c.addRow(new Object[]{i + 1, FILES.get(i).getPath()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing and report nothing done; the tests only read through
         * this provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Cleared before registering, so the provider never lists files copied in an earlier test.
        Media.FILES.clear();
        // "media" is the MediaStore authority, so the app's media store queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        // All three tokens are stored, the refresh token included. That lets the app sign requests
        // as uid "1" and renew an expired access token, which
        // uploadRetriedAfterATokenRefreshKeepsItsFile relies on.
        Map<String, Object> t = server.users.issueTokens("1");
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        AppCenter.INSTANCE.appConfig().setRefreshToken((String) t.get("refresh_token"));
        UserUtils.INSTANCE.setUid("1");
    }

    /** A seed file copied onto the phone and listed in its media store. */
    private File media(String name) throws Exception {
        // Copies from the stub server's seed "files" folder into the app's files dir. Files.copy
        // without REPLACE_EXISTING throws if the target already exists, so a name can be used only
        // once per test.
        File f = new File(driver.app().getFilesDir(), name);
        Files.copy(StubServer.DATA.resolve("files").resolve(name), f.toPath());
        Media.FILES.add(f);
        return f;
    }

    private ShaiBarFaTieActivity openPostScreen() {
        Dispatcher.dispatch("native://41300/?act=index", driver.app());
        // Waits up to 8000 ms for any screen showing "美食", a circle on the forum home. The
        // assertion message carries the top screen and its texts, so a failure shows what was open
        // instead.
        boolean shown = driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("美食"), 8000);
        assertTrue(driver.top() + " " + (driver.top() == null ? "" : driver.topTexts()), shown);
        driver.top().findViewById(R.id.release_Btn).performClick();
        // release_Btn must bring ShaiBarFaTieActivity to the top within 5000 ms; the cast below
        // depends on it.
        assertTrue(driver.runUntil(() -> driver.top() instanceof ShaiBarFaTieActivity, 5000));
        return (ShaiBarFaTieActivity) driver.top();
    }

    /** Waits for the screen on top to close, its result handed back to the caller. */
    private void handBack(Activity caller) {
        // Checks identity, not type, so it passes only when the very screen that opened the picker
        // is on top again.
        assertTrue(driver.runUntil(() -> driver.top() == caller, 5000));
    }

    private void publish(ShaiBarFaTieActivity post, String text) {
        ((TextView) post.findViewById(R.id.et_content)).setText(text);
        // tv_finish submits. Success shows as an alert dialog, not a toast, so the latest dialog
        // is awaited and its texts are checked for "发布成功".
        post.findViewById(R.id.tv_finish).performClick();
        assertTrue(driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));
        assertTrue(AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("发布成功"));
        // Confirming the dialog is what closes the post screen. publish returns only once post is
        // finishing, so callers can go on with the screen below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(post::isFinishing, 3000));
    }

    @Test
    public void postWithPhotosPickedFromTheMediaStoreShowsInItsCircle() throws Exception {
        media("orange.png");
        media("blue.png");
        // the first photo picked (orange, the tall one) is uploaded last
        CountDownLatch second = new CountDownLatch(1);
        server.route("POST", "v4/images", r -> {
            // The uploaded part "content" is decoded so the two seeds can be told apart by shape:
            // orange.png is taller than it is wide, and blue.png is not.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.files.get("content").bytes));
            boolean first = img.getHeight() > img.getWidth();
            // Orange's request waits up to 5 s for blue's to count the latch down, then sleeps 500
            // ms, so its response comes after blue's even if it was sent first. If blue never
            // arrives, await returns false after 5 s and orange answers without the sleep.
            if (first && second.await(5, TimeUnit.SECONDS)) Thread.sleep(500);
            second.countDown();
            Map<String, Object> m = new HashMap<>();
            // The answer points at the served seed file of the same name and carries the decoded
            // size, so the stored thread names each photo by its file.
            m.put("url", server.base + "files/" + (first ? "orange.png" : "blue.png"));
            m.put("image_width", img.getWidth());
            m.put("image_height", img.getHeight());
            return m;
        });
        ShaiBarFaTieActivity post = openPostScreen();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("美食"), 8000));
        // Publishing with empty content is refused at once with the toast "请输入内容".
        post.findViewById(R.id.tv_finish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.iv_photo).performClick();
        // "完成(0/9)" is the picker's done button: the number picked over the limit of 9.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("完成(0/9)"), 5000));
        GridView grid = (GridView) driver.top().findViewById(com.synero.module.framework.R.id.gv_picker);
        // Two cells, which are the two non-video rows the provider returns for an image uri.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // The button must read "完成(2/9)" before it is tapped, proof that both item clicks
        // registered.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("完成(2/9)"), 5000));
        tap("完成(2/9)");
        handBack(post);
        assertEquals(3, ((GridView) post.findViewById(R.id.gv_photo)).getAdapter().getCount()); // 2 photos and the add cell
        publish(post, "新开的奶茶店");
        // The new post is expected at thread id 8. orange.png must come before blue.png in its
        // JSON although orange's upload finished last.
        String thread = Fetch.get(server.base + "v4/shaibar/threads/8").text();
        assertTrue(thread, thread.indexOf("orange.png") < thread.indexOf("blue.png")); // in the order picked

        // Closes the screen left on top after publishing, then reopens the forum home to find the
        // new post in its list.
        driver.top().finish();
        Dispatcher.dispatch("native://41300/?act=index", driver.app());
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("新开的奶茶店"), 8000));
    }

    @Test
    public void textPostAfterTheAlbumIsLeftWithNoPhotoGoesOut() throws Exception {
        media("orange.png");
        ShaiBarFaTieActivity post = openPostScreen();
        post.findViewById(R.id.iv_photo).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("完成(0/9)"), 5000));
        // Leaving the picker through "完成(0/9)" with nothing picked must return to the post screen,
        // which can still publish text alone.
        tap("完成(0/9)");
        handBack(post);
        publish(post, "今天天气真好");
        // Thread 8 is the id the new post is expected to get, and its text must be stored as
        // typed.
        String thread = Fetch.get(server.base + "v4/shaibar/threads/8").text();
        assertTrue(thread, thread.contains("今天天气真好"));
    }

    /** Taps the view on the top screen that shows the text. */
    private void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects, in tree order, the views whose text contains the string,
        // ignoring case.
        driver.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked. With no match, get(0) throws IndexOutOfBoundsException and
        // the test fails here.
        found.get(0).performClick();
    }

    @Test
    public void videoPickedFromTheMediaStoreIsCopiedAndShowsItsCover() throws Exception {
        File video = new File(driver.app().getFilesDir(), "ride.mp4");
        // These bytes are not a real video. The test only checks that the app copies them
        // unchanged, so nothing has to decode them.
        Files.write(video.toPath(), "a few bytes of a video".getBytes());
        Media.FILES.add(video);
        // The app is expected to write its copy to Constant.PLAYER_DIR, named "compress_" plus the
        // original name.
        File copy = new File(Constant.PLAYER_DIR, "compress_ride.mp4");
        // Registers a 32×24 frame at time 0 for the copy's path, so the shadowed
        // MediaMetadataRetriever has a cover to return. The width checked at the end proves the
        // cover came from here.
        ShadowMediaMetadataRetriever.addFrame(copy.getPath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShaiBarFaTieActivity post = openPostScreen();
        post.findViewById(R.id.iv_video).performClick();
        // "完成(0/1)" shows that the video picker allows one item.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("完成(0/1)"), 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("选择视频"), 5000));
        ((GridView) driver.top().findViewById(com.synero.module.framework.R.id.gv_picker)).performItemClick(null, 0, 0);
        tap("完成(1/1)");
        handBack(post);
        assertTrue(driver.runUntil(() -> post.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE, 5000));
        // Byte-for-byte equal to the source, so the copy holds the seed's content as it was.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(32, ((BitmapDrawable) ((ImageView) post.findViewById(R.id.iv_video_thumb)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void postIsReportedWithAReasonFromTheAsset() {
        // The fragment is registered under the tag "report" before the activity starts, and the
        // same tag is passed in the "fragmentTAG" extra.
        LoadFragmentUtil.getInstance().addFragmentByTag("report", ShaiBarReportFragment.newInstance("2", "report"));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the application
        // context rather than from another activity.
        driver.app().startActivity(new Intent(driver.app(), BaseFragmentLoadActivity.class).putExtra("fragmentTAG", "report")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waiting for the reason "人身攻击" means the list of reasons has been filled.
        assertTrue(driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("人身攻击"), 5000));
        RecyclerView list = ((PullToRefreshRecycleView) driver.top().findViewById(R.id.detailRecycleView)).getRefreshableView();
        // Selects the first reason row before submitting. Success shows as the "举报成功" toast.
        list.getChildAt(0).performClick();
        driver.top().findViewById(R.id.btnSubmit).performClick();
        assertTrue(driver.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    private void press(View v, int action) {
        // Down time and event time are both the current uptime. The point (10, 10) lies inside the
        // view, and no meta state is set.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void voiceClipIsRecordedToAFileAndPosted() throws Exception {
        ShaiBarFaTieActivity post = openPostScreen();
        // iv_audio opens the recorder screen, recognised by its "长按录音" hint.
        post.findViewById(R.id.iv_audio).performClick();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("长按录音"), 5000));
        Activity rec = driver.top();
        View start = rec.findViewById(com.synero.module.ffmpeg.R.id.iv_start);
        // Recording runs while the button is held: a down event starts it, driver.run advances the
        // clock, and an up event stops it.
        press(start, MotionEvent.ACTION_DOWN);
        driver.run(1000);
        press(start, MotionEvent.ACTION_UP);
        // A 1000 ms hold is refused as too short. The confirm button iv_sure stays GONE, so no
        // file can be handed back.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, rec.findViewById(com.synero.module.ffmpeg.R.id.iv_sure).getVisibility());

        press(start, MotionEvent.ACTION_DOWN);
        // A 2300 ms hold is long enough: the screen then shows "轻触试听" and the confirm button can
        // be used.
        driver.run(2300);
        press(start, MotionEvent.ACTION_UP);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("轻触试听"), 5000));
        rec.findViewById(com.synero.module.ffmpeg.R.id.iv_sure).performClick();
        // The recorder hands the file's path back in the "audiopath" extra of its result intent.
        String path = shadowOf(rec).getResultIntent().getStringExtra("audiopath");
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // A WAV file starts with the ASCII tag "RIFF".
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The file must be longer than 44 bytes, the size of a canonical PCM WAV header, plus
        // 32000 bytes, so samples were written and not just a header.
        assertTrue(wav.length > 44 + 8000 * 2 * 2);
        handBack(post);
        // The post screen shows the clip's length in whole seconds: the 2300 ms clip reads "2''".
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("2''"), 5000));
        publish(post, "猫咪打呼噜");

        driver.top().finish();
        // Reopening the forum home must list the post published with its clip.
        Dispatcher.dispatch("native://41300/?act=index", driver.app());
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("猫咪打呼噜"), 8000));
    }

    @Test
    public void uploadRetriedAfterATokenRefreshKeepsItsFile() throws Exception {
        File photo = media("green.png");
        // The server now rejects the current access token, so the first upload attempt fails. The
        // client must renew the token with the refresh token stored in setUp and send again, and
        // the repeat must still carry the photo.
        server.users.expireAccessToken(AppCenter.INSTANCE.appConfig().getAccessToken());
        // A one-element array lets the anonymous callback, which runs later, hand its result back.
        // null means no answer has come yet.
        String[] url = new String[1];
        HttpUploadService.uploadImages("t", "41300", photo.getPath(), new CallBack<DataResult<MediaUploadBean>>() {
            @Override
            public void onSuccess(DataResult<MediaUploadBean> result) {
                url[0] = result.getData().getUrl();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Failure fills the slot too, so the wait ends at once. The "failed: " text is not
                // a URL, and the test then fails when it is opened.
                url[0] = "failed: " + errorMessage.msg;
            }
        });
        assertTrue(driver.runUntil(() -> url[0] != null, 8000));
        // Downloads what the returned URL serves and compares it with the original file, so a
        // retried upload that sent an empty or different body fails.
        try (InputStream in = new URL(url[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }
}
