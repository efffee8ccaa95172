/*
 * Read-only result; a missing need_pay reads 0 and a missing pay_data reads null.
 */
package com.synero.module.reward.bean;

/**
 * 送礼物结果：need_pay为1时pay_data是待支付的订单号
 */
public class GiftPayBean {
    private int need_pay;
    private String pay_data;

    public int getNeed_pay() {
        return need_pay;
    }

    public String getPay_data() {
        return pay_data;
    }
}
