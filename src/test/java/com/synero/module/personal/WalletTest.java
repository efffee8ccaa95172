package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.synero.module.personal.activity.PersonalBalanceLogsActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCardDetailActivity;
import com.synero.module.personal.activity.PersonalCardInvalidActivity;
import com.synero.module.personal.activity.PersonalCardUseDetailActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyBillDetailActivity;
import com.synero.module.pulltorefresh.PullToRefreshListView;
import com.synero.stub.Orders;

import org.junit.Test;

/** Jobs 56-58: balance and recharge, bills, coupons and cards. */
public class WalletTest extends PersonalAppTest {

    private boolean shows(Class<? extends Activity> screen, String text) {
        return driver.runUntil(() -> screen.isInstance(driver.top()) && driver.topTexts().contains(text), 5000);
    }

    private static void tapRow(Activity a, int listId, int position) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void rechargeMakesAnOrderThatRaisesTheBalanceWhenPaid() {
        signIn("1");
        PersonalMyBalanceActivity balance = driver.start(PersonalMyBalanceActivity.class);
        assertTrue(shows(PersonalMyBalanceActivity.class, "120.50"));
        type(balance, R.id.rechargemoney_money, "10");
        tap(balance, R.id.personal_chong);
        assertTrue(driver.runUntil(() -> !server.orders.of("1").isEmpty(), 5000));
        Orders.Order order = server.orders.of("1").get(0);
        assertEquals(1000, order.amount);
        assertTrue(server.orders.markPaid(order.no));
        assertEquals(13050, server.users.get("1").get("balance").getAsLong());

        driver.start(PersonalBalanceLogsActivity.class);
        assertTrue(shows(PersonalBalanceLogsActivity.class, "余额：130.50"));
    }

    @Test
    public void billsListTheUsersOrdersAndOpenTheDetail() {
        signIn("1");
        server.orders.create("1", 500, "余额充值");
        PersonalMyBillActivity bills = driver.start(PersonalMyBillActivity.class);
        assertTrue(shows(PersonalMyBillActivity.class, "公交卡充值20元"));
        assertTrue(driver.topTexts().contains("余额充值5.00元"));
        assertTrue(driver.topTexts().contains("待支付"));
        tapRow(bills, R.id.bill_more_list, 1);
        assertTrue(shows(PersonalMyBillDetailActivity.class, "B20261120001"));
    }

    @Test
    public void cardsShowValidThenDetailThenExpired() {
        signIn("1");
        PersonalCardActivity cards = driver.start(PersonalCardActivity.class);
        assertTrue(shows(PersonalCardActivity.class, "满50减10元券"));
        assertTrue(driver.topTexts().contains("10.00"));
        tapRow(cards, R.id.my_card_list, 0);
        assertTrue(shows(PersonalCardDetailActivity.class, "10.00元"));
        tap(driver.top(), R.id.rl_card_detail);
        assertTrue(shows(PersonalCardUseDetailActivity.class, "单笔满50元可用，每单限用一张"));

        driver.start(PersonalCardActivity.class);
        assertTrue(shows(PersonalCardActivity.class, "查看失效卡券"));
        ((View) driver.top().findViewById(R.id.ll_see_card)).performClick();
        assertTrue(shows(PersonalCardInvalidActivity.class, "5元话费券"));
    }
}
