/*
 * Robolectric tests of the wallet screens against a test server: recharging the balance through
 * the cashier, listing bills, and browsing valid, detailed and expired cards. Each test signs in
 * user "1", starts screens through the driver and polls the top activity's visible texts with
 * timeouts. The server's order and user records are read back to check the amounts stored.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.pay.PayDispatch;
import com.synero.module.personal.activity.PersonalBalanceLogsActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCardDetailActivity;
import com.synero.module.personal.activity.PersonalCardInvalidActivity;
import com.synero.module.personal.activity.PersonalCardUseDetailActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyBillDetailActivity;
import com.synero.module.personpage.activity.PersonPageWiseActivity;
import com.synero.module.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

/** Jobs 56-58: balance and recharge, bills, coupons and cards. */
public class WalletTest extends PersonalAppTest {

    /**
     * Polls for up to 5000 ms until the top activity is of the given class and shows exactly this
     * text; it returns false on timeout, so callers wrap it in assertTrue.
     */
    private boolean shows(Class<? extends Activity> screen, String text) {
        return driver.runUntil(() -> screen.isInstance(driver.top()) && driver.topTexts().contains(text), 5000);
    }

    private static void tapRow(Activity a, int listId, int position) {
        // The id names a PullToRefreshListView, so the inner ListView is taken from
        // getRefreshableView before the click.
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        // Uses position as the item position, the id and the child index. getChildAt counts only
        // visible children, so position must also be the row's index on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void rechargeOpensTheCashierAndAPaidOrderRaisesTheBalance() {
        signIn("1");
        PersonalMyBalanceActivity balance = driver.start(PersonalMyBalanceActivity.class);
        // The signed-in user starts at 12.34; the later checks expect 12.34 + 10 = 22.34 once the
        // recharge is paid.
        assertTrue(shows(PersonalMyBalanceActivity.class, "12.34"));
        // a lone point is no amount
        type(balance, R.id.rechargemoney_money, ".");
        // With only "." in the field, tapping recharge shows the minimum-amount toast and the test
        // does not expect a cashier.
        tap(balance, R.id.personal_chong);
        assertTrue(toastShows("充值金额必须大于0.01元"));
        type(balance, R.id.rechargemoney_money, "10");
        tap(balance, R.id.personal_chong);
        // An input of "10" reaches the cashier shown as "10.00元".
        assertTrue(driver.runUntil(() -> driver.top() instanceof PayActivity && driver.topTexts().contains("10.00元"), 5000));
        String no = driver.top().getIntent().getStringExtra("pay_sn");
        // The server keeps the order amount in cents, so a 10 yuan recharge is stored as 1000.
        assertEquals(1000, server.orders.get(no).get("amount").getAsInt());
        // The order is marked paid on the server directly, without driving the pay screen.
        server.orders.markPaid(no);
        // every screen reads the balance with the paid recharge
        driver.start(PersonPageWiseActivity.class);
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("余额 22.34"), 5000));

        driver.start(PersonalBalanceLogsActivity.class);
        assertTrue(shows(PersonalBalanceLogsActivity.class, "余额：22.34"));
        // The server also holds the new balance as the string "22.34", matching what both screens
        // display.
        assertEquals("22.34", server.users.get("1").get("balance").getAsString());
    }

    @Test
    public void billsListTheUsersOrdersAndOpenTheDetail() {
        signIn("1");
        driver.start(PersonalMyBalanceActivity.class);
        type(driver.top(), R.id.rechargemoney_money, "5");
        tap(driver.top(), R.id.personal_chong);
        // Gives the 5 yuan recharge time to create its order before the bill list loads.
        driver.run(500);
        PersonalMyBillActivity bills = driver.start(PersonalMyBillActivity.class);
        // The list must show both a bill the server already holds and the new, still unpaid
        // recharge (待支付).
        assertTrue(shows(PersonalMyBillActivity.class, "公交卡充值20元"));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("余额充值5.00元"), 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("待支付"), 5000));
        driver.run(500);
        // After a further wait the recharge bill still appears exactly once, so a later load must
        // not add it again.
        assertEquals(1, Collections.frequency(driver.topTexts(), "余额充值5.00元"));
        // Row 1 opens the detail screen, which must show that bill's number.
        tapRow(bills, R.id.bill_more_list, 1);
        assertTrue(shows(PersonalMyBillDetailActivity.class, "B20261120001"));
    }

    @Test
    public void cardsShowValidThenDetailThenExpired() {
        signIn("1");
        PersonalCardActivity cards = driver.start(PersonalCardActivity.class);
        assertTrue(shows(PersonalCardActivity.class, "满50减10元券"));
        // The card's amount appears with two decimals.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("10.00"), 5000));
        tapRow(cards, R.id.my_card_list, 0);
        assertTrue(shows(PersonalCardDetailActivity.class, "10.00元"));
        // Tapping the detail area of the card opens the use-detail screen with the card's usage
        // text.
        tap(driver.top(), R.id.rl_card_detail);
        assertTrue(shows(PersonalCardUseDetailActivity.class, "单笔满50元可用，每单限用一张"));

        driver.start(PersonalCardActivity.class);
        assertTrue(shows(PersonalCardActivity.class, "查看失效卡券"));
        // the footer row outside its link opens nothing
        ListView list = ((PullToRefreshListView) driver.top().findViewById(R.id.my_card_list)).getRefreshableView();
        // The last row is the list's footer; a tap on the row itself must leave the card list on
        // top.
        tapRow(driver.top(), R.id.my_card_list, list.getCount() - 1);
        driver.run(100);
        assertTrue(driver.top() instanceof PersonalCardActivity);
        ((View) driver.top().findViewById(R.id.ll_see_card)).performClick();
        assertTrue(shows(PersonalCardInvalidActivity.class, "5元话费券"));
        driver.run(500);
        // After a further wait the expired card is listed exactly once.
        assertEquals(1, Collections.frequency(driver.topTexts(), "5元话费券"));
    }
}
