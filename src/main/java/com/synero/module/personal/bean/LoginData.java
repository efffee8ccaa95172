/*
 * Fields are public and read directly; Profile adds one getter for mobilecheck.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录/注册返回：三个令牌、用户资料和附加信息
 */
public class LoginData implements Serializable {
    public String access_token;
    public String access_token_secret;
    public String refresh_token;
    public Profile profile;
    /**
     * Values are plain Objects, so each reader casts them to the type it expects.
     */
    public Map<String, Object> extra;

    /**
     * The user part of the login reply; its fields are copied into the locally stored user info.
     */
    public static class Profile implements Serializable {
        public String uid;
        public String openid;
        public String nick_name;
        public String mobile;
        public String avatar;
        /**
         * 1 = 手机已验证
         */
        public int mobilecheck;

        public int getMobilecheck() {
            return mobilecheck;
        }
    }
}
