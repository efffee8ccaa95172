/*
 * Exercises the settings screens: cache clearing and the push switch, text size, FAQ, about, both
 * feedback screens, friend invites and the tip page. Some tests hook into the app's Dispatcher,
 * either by registering a dispatch key or a callback id, and record what the screens send through
 * it. Others replace a server route or edit a user record, then check toasts, stored preferences
 * and server data.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synero.stub.StubServer;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.web.activity.PalauWebActivity;
import com.synero.start.AppDriver;
import com.synero.test.Fetch;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSettingTextSizeActivity;
import com.synero.module.personal.activity.PersonalTipActivity;
import com.synero.module.personal.setting.SettingAboutActivity;
import com.synero.module.personal.setting.SettingAnswerActivity;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.personal.setting.SettingQuestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Jobs 49-54 and 71: settings, text size, FAQ, about, feedback (both), invite friends, the tip. */
public class SettingsTest extends PersonalAppTest {

    @Test
    public void settingsClearTheCacheAndSwitchPushOff() {
        // The push switch sends its change through the upush dispatch key; this handler records
        // each act parameter.
        List<String> push = new ArrayList<>();
        HashMap<String, Dispatcher.OnDispatchListener> map = new HashMap<>();
        map.put("upush", (params, context, listener) -> push.add(params.get("act")));
        Dispatcher.registerDispatch(map);
        PersonalMoreActivity more = driver.start(PersonalMoreActivity.class);
        // The cache size is read and shown as 0B at the start.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("0B"), 5000));
        tap(more, R.id.push_switch);
        // Push defaults to true, so after one tap the stored preference is false.
        assertFalse(PreferenceUtil.getBoolean(more, "setting_push", true));
        // Exactly one dispatch is sent, with act close.
        assertEquals("[close]", push.toString());
        // On this screen the flow-control row clears the cache once the dialog is confirmed.
        tap(more, R.id.setting_flow_control);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows("清除完成"));
    }

    @Test
    public void textSizeIsStoredShownAndCalledBack() {
        HashMap<String, Object> back = new HashMap<>();
        // registerCallBack returns an id, which the screen later uses to report the chosen size.
        int id = Dispatcher.registerCallBack((param, context) -> back.putAll(param));
        PersonalMoreActivity more = driver.start(PersonalMoreActivity.class);
        // The id is set as a string extra after the start; the activity reads it only when the
        // size is picked.
        more.setIntent(new Intent().putExtra("callBackId", String.valueOf(id)));
        tap(more, R.id.setting_textSize);
        driver.run(100);
        PersonalSettingTextSizeActivity size = (PersonalSettingTextSizeActivity) driver.top();
        ListView list = size.findViewById(R.id.lv_text_size);
        // List position 2 is stored as text_sizes 1, shown as 大, and reported as fontSize "1".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        size.viewBack();
        assertEquals(1, SPUtils.get("text_sizes", 0));
        // Brings the settings screen back to the top so its label can be read.
        driver.follow();
        assertTrue(AppDriver.texts(more.getWindow().getDecorView()).contains("大"));
        assertEquals("1", back.get("fontSize"));
    }

    @Test
    public void faqListsQuestionsAndOpensAnAnswer() {
        SettingQuestionActivity faq = driver.start(SettingQuestionActivity.class);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("忘记密码怎么办？"), 5000));
        ListView list = faq.findViewById(R.id.setting_question_list);
        // Clicking item 1 must open the answer screen as a new top activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        driver.run(100);
        assertTrue(driver.top() instanceof SettingAnswerActivity);
    }

    @Test
    public void aboutShowsVersionWebsiteAndHotline() throws Exception {
        driver.start(SettingAboutActivity.class);
        List<String> texts = driver.topTexts();
        // The website is shown without a scheme, and the hotline is the fixed number the screen
        // displays.
        assertTrue(texts.contains("127.0.0.1:18931/about.html"));
        assertTrue(texts.contains("000-00000000"));
        // The first text on the screen is the version line.
        assertTrue(texts.get(0).startsWith("当前版本：V"));
        // outside the native about screen's city, 设置 → 关于我们 opens the about page the server serves
        tap(driver.start(PersonalMoreActivity.class), R.id.setting_about);
        driver.follow();
        // The web view's last loaded URL must be the server's about page.
        String url = shadowOf(((PalauWebActivity) driver.top()).getWebView()).getLastLoadedUrl();
        assertEquals(server.base + "about.html", url);
        // The page the server serves is fetched for real, and its title is checked.
        assertTrue(Fetch.get(url).text().contains("<title>关于我们</title>"));
    }

    @Test
    public void feedbackIsSentAndTheTalkListShowsIt() {
        JsonObject u = signIn("1");
        PersonalFeedbackActivity talk = driver.start(PersonalFeedbackActivity.class);
        // Waits for the first text containing 客服, a sign that the conversation has loaded.
        assertTrue(driver.runUntil(() -> driver.topTexts().stream().anyMatch(t -> t.contains("客服")), 5000));
        type(talk, R.id.et_feedback_content, "公交到站时间不准");
        tap(talk, R.id.tv_finish);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("公交到站时间不准"), 5000));
        // The first feedback entry on the server holds the text that was sent.
        assertEquals("公交到站时间不准", u.getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
        for (String m : Arrays.asList("站牌看不清", "车上太挤")) {
            type(talk, R.id.et_feedback_content, m);
            tap(talk, R.id.tv_finish);
            assertTrue(driver.runUntil(() -> driver.topTexts().contains(m), 5000));
        }
        // a send the server refuses leaves the message in the field
        server.route("POST", "v4/feedback", r -> {
            throw new StubServer.ApiError(500, "服务器开小差了");
        });
        type(talk, R.id.et_feedback_content, "没有发出去");
        tap(talk, R.id.tv_finish);
        assertTrue(toastShows("服务器开小差了"));
        // The refused message is kept in the input field rather than cleared.
        assertEquals("没有发出去", ((TextView) talk.findViewById(R.id.et_feedback_content)).getText().toString());
        driver.start(PersonalFeedbackActivity.class); // the talk reads oldest at the top
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("车上太挤"), 5000));
        List<String> t = driver.topTexts();
        // The list of texts is given as the failure message, so the wrong order can be seen.
        assertTrue(t.toString(), t.indexOf("公交到站时间不准") < t.indexOf("站牌看不清") && t.indexOf("站牌看不清") < t.indexOf("车上太挤"));
    }

    @Test
    public void oldFeedbackNeedsAPhoneAndIsStored() {
        // User 2 is used here, and the old screen still asks for a phone number by hand.
        JsonObject u = signIn("2");
        SettingFeedbackActivity old = driver.start(SettingFeedbackActivity.class);
        type(old, R.id.setting_feedback_text, "希望增加夜间模式");
        tap(old, R.id.send);
        assertTrue(toastShows("请填写您的手机号，便于我们与您联系"));
        type(old, R.id.setting_feedback_phone, "13800000002");
        tap(old, R.id.send);
        // The user record has a feedback array only after a send succeeds.
        assertTrue(driver.runUntil(() -> u.has("feedback"), 5000));
        assertEquals("13800000002", u.getAsJsonArray("feedback").get(0).getAsJsonObject().get("mobile").getAsString());
    }

    @Test
    public void inviteShowsTheCodeAndFriendsWhoUsedIt() {
        signIn("1");
        // User 2 is marked as invited with YQ11037, the code that user 1's screen shows.
        server.users.get("2").addProperty("from_invite_code", "YQ11037");
        driver.start(PersonalRecommendActivity.class);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("YQ11037"), 5000));
        // A text "1" appears, matching the one user who used the code.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("1"), 5000));
    }

    @Test
    public void tipClosesOnATap() {
        PersonalTipActivity tip = driver.start(PersonalTipActivity.class);
        // The tip image is loaded when the activity opens.
        assertNotNull(((ImageView) tip.findViewById(R.id.tip_image)).getDrawable());
        tap(tip, R.id.tip_image);
        // One tap on the image finishes the activity.
        assertTrue(tip.isFinishing());
    }
}
