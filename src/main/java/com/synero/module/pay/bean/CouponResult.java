/*
 * Payment info result: order_info holds the pay serial, the total amount and time_left, and
 * pay_list holds the available channels.
 */
package com.synero.module.pay.bean;

import java.util.ArrayList;

/**
 * 【获取支付信息】订单信息（优惠后的应付金额，单位分）和可用的支付通道
 */
public class CouponResult {
    public OrderInfo order_info;
    public ArrayList<PayItem> pay_list;

    public static class OrderInfo {
        public String pay_sn;
        public String total_amount;
        public long time_left;
    }
}
