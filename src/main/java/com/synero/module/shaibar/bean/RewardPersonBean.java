/*
 * Read-only row for one gift sender; all six fields are Strings, so prize_num and cash_price stay
 * unparsed, and any key missing from the response reads null.
 */
package com.synero.module.shaibar.bean;

/**
 * 给帖子送礼物的人：头像、昵称、时间、礼物名、数量和总价
 */
public class RewardPersonBean {
    private String avatar;
    private String nick_name;
    private String send_time;
    private String prize_title;
    private String prize_num;
    private String cash_price;

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getPrize_title() {
        return prize_title;
    }

    public String getPrize_num() {
        return prize_num;
    }

    public String getCash_price() {
        return cash_price;
    }
}
