package com.synero.module.pay.bean;

/**
 * 支付凭据：open_type 为 "web" 时 created_data 是支付页面地址，"sdk" 时按 pay_source 交给对应的支付SDK
 * （支付宝用 created_data，微信和中信用 wx_data）
 */
public class Purchase {
    public String open_type;
    public String pay_source;
    public String created_data;
    public Object wx_data;
}
