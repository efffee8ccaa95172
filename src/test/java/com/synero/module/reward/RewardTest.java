/*
 * Sets up each test by signing in user 1 and opening app 41300's list and then post 2's detail, so
 * the reward popup has a screen under it. It then dispatches the reward route with a callback that
 * writes the returned code into code[0], and waits for the popup to show the user's 300 credits.
 * Each test picks a gift through send. It then checks the callback code, the credits left on the
 * server, the post's rewards list, or the cashier order opened for a cash gift.
 */
package com.synero.module.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.pay.PayDispatch;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.reward.util.RewardDispatcher;
import com.synero.module.shaibar.ShaiBarDispatch;
import com.synero.start.AppDriver;
import com.synero.test.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sending a gift to a post's author: gift list, credits taken, pay for cash gifts. */
public class RewardTest extends AppTest {
    /**
     * A one-element array, so the dispatch callback lambda can write the result code into it.
     */
    private final String[] code = new String[1];
    private PopupWindow pop;

    @Before
    public void setUp() {
        Map<String, Object> t = server.users.issueTokens("1");
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        UserUtils.INSTANCE.setUid("1");
        Dispatcher.dispatch("native://41300/?act=index", driver.app());
        assertTrue(driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("美食"), 8000));
        Dispatcher.dispatch("native://41300/?act=detail&id=2", driver.top());
        assertTrue(driver.runUntil(() -> driver.top() != null && driver.topTexts().contains("周末爬山，山顶看日出"), 8000));
        Dispatcher.dispatch("native://reward/?act=index&appId=41300&title=%E7%88%AC%E5%B1%B1&user=2&id=2", driver.top(),
                (param, context) -> code[0] = (String) param.get("code"));
        // The popup is not an activity and so is not on the driver's stack; it is taken from
        // Robolectric's record of the latest popup window.
        pop = org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow();
        // 300 is user 1's starting credit balance, which the later credit checks count down from.
        assertTrue(driver.runUntil(() -> AppDriver.texts(pop.getContentView()).contains("300"), 8000));
    }

    /** Picks the gift at index, sets the count and sends; returns the callback's code. */
    private String send(int index, String num) {
        // The popup opens before the gift list is filled, so rows may not exist yet.
        RecyclerView gifts = (RecyclerView) pop.getContentView().findViewById(R.id.giftRecyclerView);
        assertTrue(driver.runUntil(() -> gifts.getChildAt(index) != null, 8000)); // the gifts come in their own request
        gifts.getChildAt(index).performClick();
        ((EditText) pop.getContentView().findViewById(R.id.edNum)).setText(num);
        pop.getContentView().findViewById(R.id.tvSendGift).performClick();
        // Stops on either outcome: a code from the callback for credit gifts, or the cashier
        // screen for cash gifts.
        driver.runUntil(() -> code[0] != null || driver.top() instanceof PayActivity, 8000);
        // Returns null when the cashier opened instead of the callback firing, or when 8000 ms
        // passed with neither.
        return code[0];
    }

    @Test
    public void giftPaidWithCreditsJoinsThePostsRewardList() throws Exception {
        List<String> texts = AppDriver.texts(pop.getContentView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的积分：", "10积分", "100积分", "￥5", "赠送")));
        // Three of the 10-credit gift at index 0 cost 30, so 300 − 30 = 270 remain, and "200" is
        // the success code.
        assertEquals("200", send(0, "3"));
        assertEquals(270, server.users.get("1").get("credits").getAsInt());
        // Reads the rewards list directly from the stub server; the \A delimiter makes the whole
        // response a single token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(server.base + "v4/credit/rewards?id=2").openStream(), "UTF-8")) {
            String list = in.useDelimiter("\\A").next();
            // The checks require the sender's name to come directly before send_time, and title,
            // count and price to appear together in that order.
            assertTrue(list, list.contains("\"nick_name\":\"张小明\",\"send_time\"") && list.contains("\"prize_title\":\"鲜花\",\"prize_num\":\"3\",\"cash_price\":\"30积分\""));
        }
    }

    @Test
    public void clearedCountStartsAgainAtOneOnPlusOrMinus() {
        EditText num = (EditText) pop.getContentView().findViewById(R.id.edNum);
        num.setText("");
        // With an empty count field, plus must restart at 1 rather than fail to parse an empty
        // string.
        pop.getContentView().findViewById(R.id.ivAdd).performClick();
        assertEquals("1", num.getText().toString());
        // Gives the field a value first, so that clearing it is a real change before minus is
        // tapped.
        num.setText("3");
        num.setText("");
        pop.getContentView().findViewById(R.id.ivSort).performClick();
        assertEquals("1", num.getText().toString());
    }

    @Test
    public void giftSentFromTheHomeEntryWithNoPost() {
        // the home page's app entry names no post, author or title
        code[0] = null;
        // A second popup opens over the one from setUp, so pop is refetched and send works on the
        // newest one.
        Dispatcher.dispatch("native://reward/?act=index", driver.top(), (param, context) -> code[0] = (String) param.get("code"));
        pop = org.robolectric.Shadows.shadowOf(driver.app()).getLatestPopupWindow();
        assertTrue(driver.runUntil(() -> AppDriver.texts(pop.getContentView()).contains("300"), 8000));
        assertEquals("200", send(0, "1"));
        // One 10-credit gift: 300 − 10 = 290.
        assertEquals(290, server.users.get("1").get("credits").getAsInt());
    }

    @Test
    public void giftDearerThanTheUsersCreditsIsRefused() {
        // Four of the 100-credit gift at index 1 cost 400, more than 300, so the code is "0" and
        // the balance is unchanged.
        assertEquals("0", send(1, "4"));
        assertEquals(300, server.users.get("1").get("credits").getAsInt());
    }

    @Test
    public void cashGiftOpensTheCashierForItsOrder() {
        // send returns null here because the cashier opens instead of the callback firing.
        send(2, "2");
        assertTrue(driver.top() instanceof PayActivity);
        String no = driver.top().getIntent().getStringExtra("pay_sn");
        // Two of the ￥5 gift make ￥10, which matches the expected amount of 1000 counted in
        // hundredths.
        assertEquals(1000, server.orders.get(no).get("amount").getAsInt());
    }
}
