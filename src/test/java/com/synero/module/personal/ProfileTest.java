/*
 * Tests the personal-data screen, avatar upload, community-tag choice and the collections screen,
 * checking each change on screen and in user 1's server record. shows polls the top activity's
 * texts for up to five seconds. tapText clicks a view found with MessageCentreTest.find. Most
 * tests start the activity, wait for the server's data to load, act, then wait for a toast and
 * read the user object.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 66, 69 and 70: personal data with its community tags, and my collections. */
public class ProfileTest extends PersonalAppTest {

    private boolean shows(String text) {
        return driver.runUntil(() -> driver.topTexts().contains(text), 5000);
    }

    private void tapText(String text) {
        // If the text is missing, find returns null and this throws.
        MessageCentreTest.find(driver.top().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void personalDataIsSavedAndShownAgain() {
        JsonObject u = signIn("1");
        PersonalDetailDataActivity data = driver.start(PersonalDetailDataActivity.class);
        // Typing starts only once the server's nickname has arrived, so the loaded value cannot
        // replace the typed one.
        assertTrue(driver.runUntil(() -> "张小明".equals(((EditText) data.findViewById(R.id.personal_detail_nickname)).getText().toString()), 5000));
        type(data, R.id.personal_detail_nickname, "小明同学");
        tap(data, R.id.personal_detail_gender);
        // Position 1 in the gender list is stored as "1" on the server and shown as 男 when the
        // screen is reopened.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        tap(data, R.id.personal_detail_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the save sends 1990-05-06.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date callback update the birthday field before saving.
        driver.run(100);
        tap(data, R.id.personal_detail_save);
        assertTrue(toastShows("保存成功"));
        // The three fields are joined into one string, so a failure shows all of them together.
        assertEquals("小明同学/1/1990-05-06", u.get("nick_name").getAsString() + "/" + u.get("gender").getAsString() + "/" + u.get("birthday").getAsString());
        // A fresh instance reloads from the server, which proves that the save was stored.
        driver.start(PersonalDetailDataActivity.class);
        assertTrue(shows("1990-05-06"));
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(java.util.Arrays.asList("小明同学", "男")), 5000));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        JsonObject u = signIn("1");
        PersonalDetailDataActivity data = driver.start(PersonalDetailDataActivity.class);
        assertTrue(shows("张小明"));
        // A single space is refused as empty, so the nickname is trimmed before the check.
        type(data, R.id.personal_detail_nickname, " ");
        tap(data, R.id.personal_detail_save);
        assertTrue(toastShows("昵称不能为空"));
        // The refused save leaves the server value unchanged.
        assertEquals("张小明", u.get("nick_name").getAsString());
    }

    @Test
    public void aPickedAvatarIsUploaded() throws Exception {
        JsonObject u = signIn("1");
        PersonalDetailDataActivity data = driver.start(PersonalDetailDataActivity.class);
        tap(data, R.id.personal_detail_avatar_row);
        // A real 8x8 PNG file stands in for the picked image.
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(data).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertTrue(toastShows("头像已更新"));
        // The uploaded file is stored under the server's avatars/ path with the uid 1 in front.
        assertTrue(u.get("avatar").getAsString().startsWith(server.base + "avatars/1-"));
    }

    @Test
    public void communityTagsAreChosenSavedAndShown() {
        JsonObject u = signIn("1");
        PersonalDetailDataActivity data = driver.start(PersonalDetailDataActivity.class);
        tap(data, R.id.personal_detail_area);
        driver.run(100);
        // The area row opens the tag picker as a new top activity.
        assertTrue(driver.top() instanceof PersonalSelectAreaActivity);
        assertTrue(shows("南湖社区"));
        tapText("完成");
        // Finishing with no tag chosen is refused with a toast.
        assertTrue(toastShows("请选择标签"));
        MessageCentreTest.tapRow(driver.top().getWindow().getDecorView(), "南湖社区");
        tapText("完成");
        assertTrue(toastShows("修改成功"));
        // The chosen community is stored as group id 3, the first in the user's groups.
        assertEquals("3", u.getAsJsonArray("groups").get(0).getAsJsonObject().get("id").getAsString());
        // The picker has closed and the data screen now lists the new tag.
        assertTrue(driver.runUntil(() -> com.synero.start.AppDriver.texts(data.getWindow().getDecorView()).contains("南湖社区"), 5000));
    }

    @Test
    public void collectionsListAndRemoveArticlesAndVideos() {
        JsonObject u = signIn("1");
        PersonalCollectActivity collect = driver.start(PersonalCollectActivity.class);
        assertTrue(shows("城市新建三座口袋公园"));
        tapText("编辑");
        // Select-all followed by delete empties the user's news_collections on the server.
        tap(collect, R.id.tv_collect_all);
        tap(collect, R.id.tv_collect_delete);
        assertTrue(driver.runUntil(() -> u.getAsJsonArray("news_collections").size() == 0, 5000));
        // Every listed article goes, including this second one.
        assertTrue(driver.runUntil(() -> !driver.topTexts().contains("冬季供暖服务热线开通"), 5000));
        ((ViewPager) collect.findViewById(R.id.collectPager)).setCurrentItem(1);
        assertTrue(shows("城市宣传片"));
        tapText("编辑");
        // Lets edit mode take effect before the row tap, so the tap selects the row instead of
        // opening the video.
        driver.run(100);
        MessageCentreTest.tapRow(collect.getWindow().getDecorView(), "城市宣传片");
        tap(collect, R.id.tv_collect_delete);
        assertTrue(driver.runUntil(() -> u.getAsJsonArray("vod_collections").size() == 0, 5000));
    }
}
