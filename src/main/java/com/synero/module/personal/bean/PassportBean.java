package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * 已绑定的第三方帐号: passport_type 1 新浪, 6 微信, 7 QQ; passport_name is the third-party uid.
 */
public class PassportBean implements Serializable {
    private int passport_type;
    private String passport_name;

    public int getPassport_type() {
        return passport_type;
    }

    public String getPassport_name() {
        return passport_name;
    }
}
