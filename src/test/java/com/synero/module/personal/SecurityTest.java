/*
 * Covers the account and security hub, the login password change, access-token refresh, unlinking
 * a platform account, and setting, changing and recovering the pay password. Tests sign in, then
 * shape the server's user record directly: they add a hashed pay password, secret questions or
 * passports, or replace a route with server.route. After that they drive the screens and check
 * toasts and the hashes stored on the server. Calling new Personal().register(server) again puts
 * the normal route back after an override.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.framework.network.RefreshTask;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalFindPayPwdQuestion;
import com.synero.module.personal.activity.PersonalPasswordLogin;
import com.synero.module.personal.activity.PersonalPasswordPay;
import com.synero.module.personal.activity.PersonalPasswordPayChange;
import com.synero.module.personal.activity.PersonalPasswordPayFind;
import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.activity.PersonalPasswordPayReset;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalUserBundActivity;
import com.synero.module.personal.widget.QuestionPicker;
import com.synero.stub.Personal;
import com.synero.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 44-48: the account and security hub, linked accounts, pay password; token refresh. */
public class SecurityTest extends PersonalAppTest {

    private boolean hubLoaded() {
        // True only when the hub is on top and offers to set a pay password rather than change
        // one, which is the state of a user with no pay password.
        return driver.top() instanceof PersonalSecurityActivity && driver.topTexts().contains("设置支付密码")
                && !driver.topTexts().contains("修改支付密码");
    }

    /** User 1 with pay password "pay12345" and answers a, b, c to questions 1, 2, 3. */
    private void givePayPassword() {
        JsonObject u = signIn("1");
        // Stored hashed with md5, so what the app hashes and sends compares equal.
        u.addProperty("paypassword", md5("pay12345"));
        // Three questions with ids 1 to 3; the answers a, b and c are stored in plain text.
        u.add("secretqa", JsonParser.parseString("[{\"id\":1,\"value\":\"您母亲的姓名是？\",\"answer\":\"a\"},"
                + "{\"id\":2,\"value\":\"您父亲的姓名是？\",\"answer\":\"b\"},{\"id\":3,\"value\":\"您的出生地是？\",\"answer\":\"c\"}]"));
    }

    @Test
    public void hubShowsPayRowsAndChangesTheLoginPassword() {
        signIn("1");
        PersonalSecurityActivity hub = driver.start(PersonalSecurityActivity.class);
        assertTrue(driver.runUntil(this::hubLoaded, 5000));
        // On this hub the flow-control row opens the login password change screen, as the cast on
        // the next step expects.
        tap(hub, R.id.security_flow_control);
        driver.run(100);
        PersonalPasswordLogin change = (PersonalPasswordLogin) driver.top();
        // 123456 is seed user 1's current login password.
        type(change, R.id.personal_password_login_old, "123456");
        type(change, R.id.personal_pay_password_change_new, "abc12345x");
        type(change, R.id.personal_pay_password_change_new_again, "abc12345x");
        tap(change, R.id.personal_pay_password_change_button);
        assertTrue(toastShows("登录密码修改成功"));
        assertEquals(md5("abc12345x"), server.users.get("1").get("password").getAsString());
    }

    @Test
    public void expiredTokenIsRefreshedAndARefusedRefreshOpensLogin() {
        signIn("1");
        String old = AppCenter.INSTANCE.appConfig().getAccessToken();
        server.users.expireAccessToken(old);
        driver.start(PersonalSecurityActivity.class);
        // The hub still loads with an expired token because the app refreshes it, and the stored
        // token has changed as a result.
        assertTrue(driver.runUntil(this::hubLoaded, 8000));
        assertNotEquals(old, AppCenter.INSTANCE.appConfig().getAccessToken());

        // RefreshTask's static time is set back to 0 before the second round, since static state
        // survives from the first refresh.
        ReflectionHelpers.setStaticField(RefreshTask.class, "time", 0d);
        server.users.expireAccessToken(AppCenter.INSTANCE.appConfig().getAccessToken());
        // A refresh token the server does not know makes the refresh fail, which sends the app to
        // the login screen and signs the user out.
        AppCenter.INSTANCE.appConfig().setRefreshToken("unknown");
        driver.start(PersonalSecurityActivity.class);
        assertTrue(driver.runUntil(() -> driver.top() instanceof LoginActivity, 8000));
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void aRefreshThatCannotBeReadIsShownAsAFailure() {
        signIn("1");
        server.users.expireAccessToken(AppCenter.INSTANCE.appConfig().getAccessToken());
        // The refresh answers with an empty JSON body, which cannot be parsed, and the screen
        // shows a network error toast.
        server.route("GET", "v4/oauth/refreshtoken", r -> new StubServer.Raw("application/json", new byte[0]));
        driver.start(PersonalSecurityActivity.class);
        assertTrue(toastShows("网络异常"));
    }

    @Test
    public void linkedAccountIsUnlinkedAndAPlatformSignInIsRefused() {
        JsonObject u = signIn("1");
        // A passport of type 6 makes the WeChat switch load as checked.
        u.add("passports", JsonParser.parseString("[{\"passport_type\":6,\"passport_name\":\"wx-openid\"}]"));
        PersonalUserBundActivity bund = driver.start(PersonalUserBundActivity.class);
        CompoundButton weixin = bund.findViewById(R.id.weixin_bund), qq = bund.findViewById(R.id.qq_bund);
        assertTrue(driver.runUntil(weixin::isChecked, 5000));
        // The bound mobile is shown masked, with only its first three and last four digits.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("138****0001"), 5000));
        // 否, or an unlink the server refuses, leaves the switch showing the link
        weixin.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(driver.runUntil(weixin::isChecked, 1000));
        // The replaced route answers every unlink with a 500 error; the toast shows the server's
        // message and the switch stays on.
        server.route("POST", "v4/users/passports", r -> {
            throw new StubServer.ApiError(500, "服务器开小差了");
        });
        weixin.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows("服务器开小差了"));
        assertTrue(weixin.isChecked());
        // Registering the Personal routes again puts back the normal unlink handler.
        new Personal().register(server);
        weixin.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows("取消绑定成功"));
        // A successful unlink empties the user's passports on the server.
        assertEquals(0, u.getAsJsonArray("passports").size());
        qq.performClick();
        // Tapping the unlinked QQ switch does not leave it checked.
        assertFalse(qq.isChecked());
    }

    @Test
    public void setsAPayPasswordWithThreeQuestions() {
        JsonObject u = signIn("1");
        PersonalPasswordPay pay = driver.start(PersonalPasswordPay.class);
        type(pay, R.id.personal_pay_password_change_new, "pay12345");
        type(pay, R.id.personal_pay_password_change_new_again, "pay12345");
        // The button is enabled once both new-password fields hold the same text.
        assertTrue(pay.findViewById(R.id.personal_pay_password_change_button).isEnabled());
        tap(pay, R.id.personal_pay_password_change_button);
        driver.run(100);
        PersonalPasswordPayQuestion q = (PersonalPasswordPayQuestion) driver.top();
        // The question screen keeps its question list in a static field, filled once the server
        // answers.
        assertTrue(driver.runUntil(() -> PersonalPasswordPayQuestion.dataList != null, 5000));
        int[] spinners = {R.id.personal_pay_spinner1, R.id.personal_pay_spinner2, R.id.personal_pay_spinner3};
        int[] answers = {R.id.personal_pay_password_anwser1, R.id.personal_pay_password_anwser2, R.id.personal_pay_password_anwser3};
        for (int i = 0; i < 3; i++) {
            tap(q, spinners[i]);
            View pop = shadowOf(driver.app()).getLatestPopupWindow().getContentView();
            ((QuestionPicker) pop.findViewById(R.id.questionpicker)).setValue(i + 3);
            pop.findViewById(R.id.sure).performClick();
            // The answers typed are answer0, answer1 and answer2, in that order.
            type(q, answers[i], "answer" + i);
        }
        tap(q, R.id.personal_pay_button);
        assertTrue(toastShows("支付密码开启成功"));
        assertEquals(md5("pay12345"), u.get("paypassword").getAsString());
        JsonArray qa = u.getAsJsonArray("secretqa");
        assertEquals(6, qa.get(2).getAsJsonObject().get("id").getAsInt());
        assertEquals("answer2", qa.get(2).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void changesThePayPasswordWithAnSmsCode() {
        givePayPassword();
        PersonalPasswordPayChange change = driver.start(PersonalPasswordPayChange.class);
        tap(change, R.id.person_get_code_button);
        // smsTo returns the code the server sent to user 1's phone, or null until one has been
        // sent.
        assertTrue(driver.runUntil(() -> Personal.smsTo("13800000001") != null, 5000));
        type(change, R.id.personal_pay_password_change_old, "pay12345");
        type(change, R.id.personal_pay_password_change_new, "pay67890");
        type(change, R.id.personal_pay_password_change_new_again, "pay67890");
        // a 4-character code is enough; an emptied old password turns the button off
        type(change, R.id.personal_pay_change_verify, "1234");
        // The dummy code is then replaced by the real one before submitting.
        assertTrue(change.findViewById(R.id.personal_pay_password_change_button).isEnabled());
        type(change, R.id.personal_pay_change_verify, Personal.smsTo("13800000001"));
        type(change, R.id.personal_pay_password_change_old, "");
        // Emptying the old-password field turns the button off, and typing it again turns it back
        // on.
        assertFalse(change.findViewById(R.id.personal_pay_password_change_button).isEnabled());
        type(change, R.id.personal_pay_password_change_old, "pay12345");
        tap(change, R.id.personal_pay_password_change_button);
        assertTrue(toastShows("支付密码修改成功"));
        // The server now holds the hash of the new pay password.
        assertEquals(md5("pay67890"), server.users.get("1").get("paypassword").getAsString());
    }

    @Test
    public void recoversThePayPasswordThroughSmsAndQuestions() {
        givePayPassword();
        PersonalPasswordPayFind find = driver.start(PersonalPasswordPayFind.class);
        tap(find, R.id.person_find_code_button);
        assertTrue(driver.runUntil(() -> Personal.smsTo("13800000001") != null, 5000));
        type(find, R.id.personal_pay_find_verify, Personal.smsTo("13800000001"));
        type(find, R.id.personal_pay_find_verify, "");
        // An emptied code field disables the find button.
        assertFalse(find.findViewById(R.id.personal_pay_password_find_button).isEnabled());
        type(find, R.id.personal_pay_find_verify, Personal.smsTo("13800000001"));
        tap(find, R.id.personal_pay_password_find_button);
        // The question screen shows the three questions stored by givePayPassword.
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("您的出生地是？"), 5000));
        PersonalFindPayPwdQuestion q = (PersonalFindPayPwdQuestion) driver.top();
        type(q, R.id.personal_pay_password_anwser1, "a");
        type(q, R.id.personal_pay_password_anwser2, "x");
        type(q, R.id.personal_pay_password_anwser3, "c");
        tap(q, R.id.personal_pay_button);
        // One wrong answer, b given as x, is enough for the server to refuse; the user stays on
        // the question screen.
        assertTrue(toastShows("密保答案错误"));
        type(q, R.id.personal_pay_password_anwser2, "b");
        tap(q, R.id.personal_pay_button);
        // All three correct answers move on to the reset screen.
        assertTrue(driver.runUntil(() -> driver.top() instanceof PersonalPasswordPayReset, 5000));
        PersonalPasswordPayReset reset = (PersonalPasswordPayReset) driver.top();
        type(reset, R.id.personal_pay_password_change_new, "pay24680");
        type(reset, R.id.personal_pay_password_change_new_again, "pay24680");
        tap(reset, R.id.personal_pay_password_change_button);
        assertTrue(toastShows("支付密码重置成功"));
        // The reset password's hash replaces the one stored on the server.
        assertEquals(md5("pay24680"), server.users.get("1").get("paypassword").getAsString());
    }
}
