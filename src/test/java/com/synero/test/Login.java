package com.synero.test;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.stub.StubServer;

import java.util.Map;

/** Signs a seed user in the way a login stores it: uid plus the server's tokens. */
public class Login {
    public static Map<String, Object> as(StubServer server, String uid) {
        Map<String, Object> t = server.users.issueTokens(uid);
        UserUtils.INSTANCE.setUid(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken((String) t.get("access_token"));
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret((String) t.get("access_token_secret"));
        AppCenter.INSTANCE.appConfig().setRefreshToken((String) t.get("refresh_token"));
        return t;
    }
}
