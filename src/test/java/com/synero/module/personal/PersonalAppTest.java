/*
 * Base class for the personal-module tests, built on AppTest's driver and server. Before each test
 * it sets LoginDispatch.ShowLoginActivity to "0". signIn puts freshly issued server tokens into
 * the app config and the uid and mobile into UserUtils. It returns the server's own user object,
 * so tests can read and change server state directly.
 */
package com.synero.module.personal;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.test.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Personal tests: the login key registered, signing in as a seed user, typing and toasts. */
public abstract class PersonalAppTest extends AppTest {
    @Before
    public void registerLogin() {
        LoginDispatch.ShowLoginActivity = "0";
    }

    /** Signs the app in as a seed user with fresh server tokens, as a login would. */
    protected JsonObject signIn(String uid) {
        // Each call asks the server for a new token set for this uid.
        Map<String, Object> t = server.users.issueTokens(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        AppCenter.INSTANCE.appConfig().setRefreshToken((String) t.get("refresh_token"));
        // This is the live object the server keeps, not a copy made for the test.
        JsonObject u = server.users.get(uid);
        UserUtils.INSTANCE.setUid(uid);
        UserUtils.INSTANCE.setPhoneNumber(u.get("mobile").getAsString());
        return u;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected boolean toastShows(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier match.
        return driver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    protected static String md5(String s) {
        // Hashing through the app's own PasswordUtil keeps the expected values equal to what the
        // app sends.
        return PasswordUtil.encrypt(s);
    }
}
