/*
 * Runs the cashier against the test server: order() gives user 1 a balance and a pay password and
 * creates an order, cashier() opens the pay screen through the dispatcher, and choose() and
 * payFromBalance() drive its channel list, pay button and password popup. Each cashier callback
 * appends its response to the shared results list. A test therefore checks the whole run of
 * answers at its end, together with the toasts, the screen's result intent and the server's
 * balance and paid flag.
 */
package com.synero.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.module.mainapp.wxapi.WXPayEntryActivity;
import com.synero.module.pay.views.PayActivity;
import com.synero.module.payali.PayAliDispatch;
import com.synero.module.paycyber.PayCyberDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;
import com.synero.module.personal.PersonalAppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Jobs 35-37: the cashier, paying from the balance with a coupon, and the pay channels (unpaid). */
public class PayTest extends PersonalAppTest {
    /**
     * Holds the answers of every cashier callback in arrival order; JUnit builds a new test
     * instance for each test, and so a new list.
     */
    private final List<Object> results = new ArrayList<>();


    /** User 1 with this balance and pay password "pay12345"; returns a new order of theirs. */
    private String order(String balance, int cents) {
        JsonObject u = signIn("1");
        u.addProperty("balance", balance);
        u.addProperty("paypassword", md5("pay12345"));
        // Amounts are in cents, so 5000 is an order of 50.00.
        return server.orders.create("1", cents, "停车费");
    }

    /** Opens the cashier for the order as the app does and waits for its channels. */
    private PayActivity cashier(String no) {
        // One dispatch can answer several times, once per payment attempt: the refusal test opens
        // two cashiers and collects four answers.
        Dispatcher.dispatch("native://pay/?act=index&no=" + no, driver.start(TestActivity.class),
                (p, c) -> results.add(p.get("response")));
        assertTrue(driver.runUntil(() -> driver.top() instanceof PayActivity && driver.topTexts().contains("余额支付"), 5000));
        return (PayActivity) driver.top();
    }

    private void choose(PayActivity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        // Builds the row's view from the adapter and clicks it, so the channel is chosen without
        // finding the row on screen. Row 0 is the balance, 1 WeChat, 2 Alipay and 3 the bank, in
        // the order the first test sees their labels.
        list.getAdapter().getView(row, null, list).performClick();
        tap(a, R.id.btn_pay);
    }

    private void payFromBalance(PayActivity a, String password) {
        choose(a, 0);
        // Choosing the balance opens the password popup, which is the application's latest popup
        // window.
        View pop = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.paypwd_edt)).setText(password);
        pop.findViewById(R.id.pay_btn).performClick();
    }

    @Test
    public void paysFromTheBalanceWithACoupon() {
        // The 50.00 order is shown as 40.00 to pay, so the coupon takes 10.00 off, and 100.00 -
        // 40.00 leaves the 60.00 checked below.
        String no = order("100.00", 5000);
        PayActivity a = cashier(no);
        assertTrue(driver.runUntil(() -> driver.topTexts().containsAll(java.util.Arrays.asList("40.00元", "使用余额支付", "40.00", "微信支付", "支付宝", "中信银行")), 5000));
        payFromBalance(a, "pay12345");
        assertTrue(toastShows("支付成功！"));
        assertTrue(a.isFinishing());
        assertEquals("[1]", results.toString());
        assertEquals("60.00", server.users.get("1").get("balance").getAsString());
        assertTrue(server.orders.get(no).get("paid").getAsBoolean());
        // the coupon is used: the next order pays in full
        cashier(order("60.00", 5000));
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("50.00元"), 5000));
    }

    @Test
    public void balanceTooLowWrongPasswordAndAnOrderPaidTwiceAreRefused() {
        // A 10.00 balance cannot pay the 20.00 order; after both refusals the balance and the paid
        // flag are unchanged.
        String no = order("10.00", 2000);
        PayActivity a = cashier(no);
        payFromBalance(a, "pay12345");
        assertTrue(toastShows("余额不足"));
        payFromBalance(a, "wrong123");
        assertTrue(toastShows("支付密码错误"));
        assertEquals("10.00", server.users.get("1").get("balance").getAsString());
        assertFalse(server.orders.get(no).get("paid").getAsBoolean());

        // Raising the balance on the server lets the same cashier pay: 30.00 - 20.00 leaves 10.00,
        // with nothing taken off.
        server.users.get("1").addProperty("balance", "30.00");
        payFromBalance(a, "pay12345");
        assertTrue(toastShows("支付成功！"));
        payFromBalance(cashier(no), "pay12345");
        assertTrue(toastShows("订单已支付"));
        assertEquals("10.00", server.users.get("1").get("balance").getAsString());
        // One answer per attempt, in order: low balance, wrong password, paid, and paid twice.
        assertEquals("[0, 0, 1, 0]", results.toString());
    }

    @Test
    public void weChatPayIsNotMadeWithoutWeChat() {
        String no = order("100.00", 2000);
        PayActivity a = cashier(no);
        // With no WeChat app installed, choosing it neither pays nor closes the cashier.
        choose(a, 1);
        driver.run(500);
        assertFalse(a.isFinishing());
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("使用微信支付"), 5000));
        // WeChat is not installed, so it never answers; had it answered "failed", the cashier says so
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // Hands the failed response to the entry screen that WeChat would start, and from there it
        // reaches the waiting cashier.
        driver.start(WXPayEntryActivity.class).onResp(resp);
        assertTrue(driver.runUntil(a::isFinishing, 3000));
        assertEquals("fail", shadowOf(a).getResultIntent().getStringExtra("pay_result"));
        assertEquals("[0]", results.toString());
        assertFalse(server.orders.get(no).get("paid").getAsBoolean());
    }

    @Test
    public void cyberPayAndAlipayAnswerUnpaid() {
        String no = order("100.00", 2000);
        PayActivity a = cashier(no);
        // The bank channel closes the cashier at once with pay_result "fail".
        choose(a, 3);
        assertTrue(driver.runUntil(a::isFinishing, 3000));
        assertEquals("fail", shadowOf(a).getResultIntent().getStringExtra("pay_result"));

        a = cashier(no);
        // Alipay instead shows a failure dialog, and the cashier closes only after that dialog's
        // negative button is pressed.
        choose(a, 2);
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(com.synero.start.AppDriver.texts(d.getWindow().getDecorView()).contains("支付失败"));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(driver.runUntil(a::isFinishing, 3000));
        assertEquals("[0, 0]", results.toString());
        assertFalse(server.orders.get(no).get("paid").getAsBoolean());
        assertEquals("100.00", server.users.get("1").get("balance").getAsString());
    }
}
