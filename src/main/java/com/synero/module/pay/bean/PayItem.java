/*
 * One payment channel as public fields: id, name, icon URL, description and a selection flag.
 */
package com.synero.module.pay.bean;

/**
 * 支付通道：编号（"99" 为余额支付）、名称、图标、说明；selected 为收银台上的选中状态
 */
public class PayItem {
    public String id;
    public String bank_name;
    public String ico_url;
    public String content;
    public boolean selected;
}
