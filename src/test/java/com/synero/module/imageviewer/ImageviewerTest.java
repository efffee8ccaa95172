/*
 * Opens the image viewer through a native imageViewer URI that carries a title, a start index and
 * a comma-separated url list, then checks its texts and its download button. An index outside the
 * list, and a URI with no url, each toast the same error and leave TestActivity on top.
 */
package com.synero.module.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.FileUtil;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

public class ImageviewerTest extends AppTest {


    @Test
    public void viewImagesAndSaveOne() {
        // Storage is marked mounted so that the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // index=1 opens the second of the two urls, which the counter texts show as 2 of 2.
        Dispatcher.dispatch("native://imageViewer/?act=view&title=%E5%9F%8E%E5%B8%82%E9%A3%8E%E5%85%89&index=1&url="
                + server.base + "files/blue.png," + server.base + "files/green.png.thumb_200.png", driver.start(TestActivity.class));
        assertTrue(driver.runUntil(() -> driver.top() instanceof ImageviewerActivity, 5000));
        assertEquals("[城市风光, 2/, 2]", driver.topTexts().toString());
        // The saved name is the last path segment of the shown url. The file is deleted first so
        // that the first save really writes it.
        File saved = new File(FileUtil.getDownloadFilePath(driver.app()), "green.png.thumb_200.png");
        saved.delete();
        driver.top().findViewById(R.id.download_img).performClick();
        assertTrue(driver.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存至"), 5000));
        assertTrue(saved.length() > 0);
        // A second save finds the file already there and only toasts that it exists.
        driver.top().findViewById(R.id.download_img).performClick();
        driver.run(100);
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indexPastTheEndIsRefused() {
        // Index 2 is one past the end of a two-url list.
        Dispatcher.dispatch("native://imageViewer/?act=view&index=2&url=" + server.base + "files/blue.png," + server.base + "files/green.png", driver.start(TestActivity.class));
        driver.run(100);
        assertEquals("图片地址解析错误，请退出后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof TestActivity);
        // a negative index, and no url at all, are refused the same way
        for (String uri : new String[]{"native://imageViewer/?act=view&index=-1&url=" + server.base + "files/blue.png", "native://imageViewer/?act=view"}) {
            ShadowToast.reset();
            Dispatcher.dispatch(uri, driver.top());
            driver.run(100);
            assertEquals(uri, "图片地址解析错误，请退出后重试", ShadowToast.getTextOfLatestToast());
            assertTrue(uri, driver.top() instanceof TestActivity);
        }
    }
}
