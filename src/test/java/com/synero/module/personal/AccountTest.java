/*
 * Drives the account screens against the test server: password login and its checks, third-party
 * login, registration and password reset with SMS codes, binding an unverified mobile, and logout.
 * openLogin() asks the dispatcher for the login screen and copies its answer into a map, so a test
 * can check the response after the screen closes. Besides the stored user and the UserUtils
 * session, the tests follow the push device binding through Personal.deviceOwner. That binding
 * must point at the signed-in user after login or registration and be emptied by logout.
 */
package com.synero.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalMobileBundActivity;
import com.synero.module.personal.activity.PersonalPasswordReset;
import com.synero.module.personal.activity.PersonalPasswordResetNext;
import com.synero.module.personal.activity.RegisterActivity;
import com.synero.module.personal.activity.RegisterNextActivity;
import com.synero.stub.Personal;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Jobs 38-43 and 7: login, third-party login, register, reset password, bind mobile, logout. */
public class AccountTest extends PersonalAppTest {

    private LoginActivity openLogin(Map<String, Object> reply) {
        // Dispatches from the application context; the callback copies all answer parameters into
        // the caller's map, where "response" is "1" after a successful login or logout.
        Dispatcher.dispatch("native://login/?act=index", driver.app(), (param, ctx) -> reply.putAll(param));
        // Gives the dispatcher time to start the screen before it is looked up.
        driver.run(100);
        return driver.find(LoginActivity.class);
    }

    @Test
    public void logsInWithPasswordAndBindsTheDevice() {
        Map<String, Object> reply = new HashMap<>();
        LoginActivity login = openLogin(reply);
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "123456");
        // The button is enabled once both fields hold text; emptying the account turns it off
        // again, as the next test shows.
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        tap(login, R.id.login_login);
        // the device token is the one push registration gave at the app's start
        assertTrue(driver.runUntil(() -> "1".equals(Personal.deviceOwner(Constant.deviceToken)), 5000));
        assertEquals("1", UserUtils.INSTANCE.getUid());
        assertEquals("张小明", UserUtils.INSTANCE.getNickName());
        assertEquals("1", reply.get("response"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusal() {
        LoginActivity login = openLogin(new HashMap<>());
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "654321");
        // Clearing the account turns the button off, yet the test still taps it and expects the
        // empty-account toast, so the field check runs on the tap itself.
        type(login, R.id.login_username, "");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());
        tap(login, R.id.login_login);
        assertTrue(toastShows("账号不能为空"));
        type(login, R.id.login_username, "13800000001");
        tap(login, R.id.login_login);
        // With the account filled in again, the wrong password "654321" reaches the server. Its
        // refusal is shown as a toast and leaves the user signed out on the same screen.
        assertTrue(toastShows("帐号或密码错误"));
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertFalse(login.isFinishing());
        // closed, the login screen opens again on the next ask
        login.finish();
        // follow() lets the finish go through, so the next openLogin must start a new login screen
        // instead of finding the finished one.
        driver.follow();
        LoginActivity again = openLogin(new HashMap<>());
        assertTrue(again != null && again != login);
    }

    @Test
    public void thirdPartySignInIsRefusedByThePlatform() {
        LoginActivity login = openLogin(new HashMap<>());
        assertEquals(View.VISIBLE, login.findViewById(R.id.llotherPerson).getVisibility());
        // Calls the WeChat login handler directly; the platform refuses the authorization, which
        // shows as a toast and leaves the user signed out.
        login.loginWeiXin(null);
        assertTrue(toastShows("授权失败"));
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void registersWithAnSmsCode() {
        RegisterActivity reg = driver.start(RegisterActivity.class);
        type(reg, R.id.et_mobile, "13900000009");
        tap(reg, R.id.btn_code);
        assertTrue(driver.runUntil(() -> Personal.smsTo("13900000009") != null, 5000));
        // Types a code that cannot match the one sent: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        type(reg, R.id.et_code, "000000".equals(Personal.smsTo("13900000009")) ? "111111" : "000000");
        tap(reg, R.id.btn_next);
        assertTrue(toastShows("验证码错误"));
        type(reg, R.id.et_code, Personal.smsTo("13900000009"));
        tap(reg, R.id.btn_next);
        assertTrue(driver.runUntil(() -> driver.top() instanceof RegisterNextActivity, 5000));
        RegisterNextActivity next = (RegisterNextActivity) driver.top();
        type(next, R.id.password, "abc12345");
        type(next, R.id.password2, "abc12345");
        tap(next, R.id.register_button);
        assertTrue(driver.runUntil(next::isFinishing, 5000));
        JsonObject u = server.users.find("mobile", "13900000009");
        // The server keeps the md5() form of the chosen password, and the app is signed in with
        // the new user's server uid.
        assertEquals(md5("abc12345"), u.get("password").getAsString());
        assertEquals(u.get("uid").getAsString(), UserUtils.INSTANCE.getUid());
        // the push device is bound to the new user
        assertTrue(driver.runUntil(() -> u.get("uid").getAsString().equals(Personal.deviceOwner(Constant.deviceToken)), 5000));
    }

    @Test
    public void resetsAForgottenPassword() {
        PersonalPasswordReset reset = driver.start(PersonalPasswordReset.class);
        type(reset, R.id.recover_phonenum, "13800000001");
        tap(reset, R.id.recover_code_button);
        assertTrue(driver.runUntil(() -> Personal.smsTo("13800000001") != null, 5000));
        type(reset, R.id.recover_vercode, Personal.smsTo("13800000001"));
        tap(reset, R.id.recover_password_change_button);
        assertTrue(driver.runUntil(() -> driver.top() instanceof PersonalPasswordResetNext, 5000));
        PersonalPasswordResetNext next = (PersonalPasswordResetNext) driver.top();
        type(next, R.id.personal_pay_password_change_new, "newpass99");
        type(next, R.id.personal_pay_password_change_new_again, "newpass99");
        tap(next, R.id.personal_pay_password_change_button);
        assertTrue(toastShows("密码重置成功"));
        assertEquals(md5("newpass99"), server.users.get("1").get("password").getAsString());
    }

    @Test
    public void unverifiedMobileIsVerifiedAfterLogin() {
        LoginActivity login = openLogin(new HashMap<>());
        type(login, R.id.login_username, "13800000002");
        type(login, R.id.login_password, "abc12345");
        tap(login, R.id.login_login);
        // User 2's mobile is unverified, so logging in leads to the bind screen, which shows the
        // number as bound but not verified.
        assertTrue(driver.runUntil(() -> driver.top() instanceof PersonalMobileBundActivity, 5000));
        PersonalMobileBundActivity bind = (PersonalMobileBundActivity) driver.top();
        assertTrue(driver.runUntil(() -> driver.topTexts().contains("已绑定 未验证"), 5000));
        tap(bind, R.id.person_get_code_button);
        assertTrue(driver.runUntil(() -> Personal.smsTo("13800000002") != null, 5000));
        type(bind, R.id.bind_checkcode, Personal.smsTo("13800000002"));
        tap(bind, R.id.personal_bind);
        assertTrue(toastShows("绑定成功"));
        assertEquals(1, server.users.get("2").get("mobilecheck").getAsInt());
    }

    @Test
    public void logoutClearsTheUserAndUnbindsTheDevice() {
        signIn("1");
        driver.run(50); // the push token of the start arrives first
        // Changes the token and binds again by hand, so the logout below is checked against a
        // binding made in this test.
        Constant.deviceToken = "device-2";
        BindDeviceUtil.postBindDevice();
        assertTrue(driver.runUntil(() -> "1".equals(Personal.deviceOwner("device-2")), 5000));
        Map<String, Object> reply = new HashMap<>();
        Dispatcher.dispatch("native://login/?act=logout", driver.app(), (param, ctx) -> reply.putAll(param));
        // The session is cleared before dispatch returns, while the server unbinds the device
        // later, leaving its owner empty.
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertEquals("1", reply.get("response"));
        assertTrue(driver.runUntil(() -> "".equals(Personal.deviceOwner("device-2")), 5000));
    }
}
