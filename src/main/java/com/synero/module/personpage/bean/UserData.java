package com.synero.module.personpage.bean;

/**
 * v4/users/profile 返回的用户资料 (as the personal module reads it) with the counters of the
 * personal-centre page.
 */
public class UserData extends com.synero.module.personal.bean.UserData {
    private String credit;
    private String card;
    /**
     * 余额, 单位分
     */
    private String balance;

    public String getCredit() {
        return credit;
    }

    public String getCard() {
        return card;
    }

    public String getBalance() {
        return balance;
    }
}
