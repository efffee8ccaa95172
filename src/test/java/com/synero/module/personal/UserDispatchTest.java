package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mainapp.mainPage.TestActivity;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.setting.SettingFeedbackActivity;

import org.junit.Test;

import java.util.HashMap;

/** The native://user/ routes: every screen act opens its screen (act names compared ignoring case). */
public class UserDispatchTest extends PersonalAppTest {

    @Test
    public void everyScreenActOpensItsScreen() {
        // Each row is {act string, expected Activity class}, and r[1] is cast back to Class at the
        // assertion. An expected class need not echo its act: scoreInfo expects
        // PersonalMyCreditActivity, and MYCREDIT expects PersonalMyScoreActivity.
        Object[][] routes = {{"selectarea", PersonalSelectAreaActivity.class}, {"scoreInfo", PersonalMyCreditActivity.class},
                {"MYCREDIT", PersonalMyScoreActivity.class}, {"exchangeLog", PersonalCreditMallOrderActivity.class},
                {"collect", PersonalCollectActivity.class}, {"privilege", PersonalCardActivity.class},
                {"recharge", PersonalMyBalanceActivity.class}, {"myBill", PersonalMyBillActivity.class},
                {"accountSafe", PersonalSecurityActivity.class}, {"setting", PersonalMoreActivity.class},
                {"personalData", PersonalDetailDataActivity.class}, {"address", PersonalAddressActivity.class},
                {"message", PersonalMessageActivity.class}, {"oldmessage", PersonalMessageMainActivity.class},
                {"feedback", PersonalFeedbackActivity.class}, {"oldfeedback", SettingFeedbackActivity.class},
                {"recommendfriend", PersonalRecommendActivity.class}};
        // One source activity serves every dispatch; each dispatch adds a started intent to the
        // shadow application's queue.
        Activity from = driver.start(TestActivity.class);
        for (Object[] r : routes) {
            Dispatcher.dispatch("native://user/?act=" + r[0], from);
            // getNextStartedActivity takes intents in start order, so each route's intent is
            // consumed before the next dispatch. If a route started nothing, the call yields null
            // and getComponent throws, which fails the test.
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(driver.app()).getNextStartedActivity().getComponent().getClassName());
        }
        // The orderid query parameter must reach the detail screen as the string extra "order_id",
        // so "70" in the URL reads back as "70".
        Dispatcher.dispatch("native://user/?act=yylDetail&orderid=70", from);
        Intent yyl = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(PersonalCreditMallYYLOrderDetailActivity.class.getName(), yyl.getComponent().getClassName());
        assertEquals("70", yyl.getStringExtra("order_id"));
    }
}
