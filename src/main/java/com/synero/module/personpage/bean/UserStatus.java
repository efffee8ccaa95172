package com.synero.module.personpage.bean;

import java.io.Serializable;

/**
 * v4/users/status: the user's mobile and whether it is verified.
 */
public class UserStatus implements Serializable {
    public Mobile mobile;

    public static class Mobile implements Serializable {
        /**
         * 1 = 手机号已验证
         */
        public int ischeck;
        private String name;

        public String getName() {
            return name;
        }
    }
}
