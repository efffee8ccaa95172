package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/users/status: whether the user has a pay password.
 */
public class UserStatus implements Serializable {
    public PayPassword paypassword;

    public static class PayPassword implements Serializable {
        /**
         * 1 = 已设置支付密码
         */
        private int has;

        public int getHas() {
            return has;
        }
    }
}
