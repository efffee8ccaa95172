/*
 * Serializable holder of three boolean switches: third-party login, payment, and a dedicated
 * invite code. Each is read and written through a plain getter and setter, and each is false until
 * a setter changes it.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class PersonConfig implements Serializable {

    private boolean otherLogin;//第三方登录
    private boolean payFunction;//是否支付

    public boolean isSpecialInviteCode() {
        return specialInviteCode;
    }

    public void setSpecialInviteCode(boolean specialInviteCode) {
        this.specialInviteCode = specialInviteCode;
    }

    private boolean specialInviteCode;//专用邀请码

    public boolean isOtherLogin() {
        return otherLogin;
    }

    public void setOtherLogin(boolean otherLogin) {
        this.otherLogin = otherLogin;
    }

    public boolean isPayFunction() {
        return payFunction;
    }

    public void setPayFunction(boolean payFunction) {
        this.payFunction = payFunction;
    }
}
