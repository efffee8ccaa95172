/*
 * Detail of one exchange or shake-prize order: goods, prices, convert_code, order_sn, quantity and
 * time, plus lingqu_note and mianze_note. Its fields are only read through getters; the class has
 * no setters.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * An exchange (or shake prize) order; is_get "1" when collected.
 */
public class CreditMallOrdersDetailBean implements Serializable {
    /**
     * A String, so test it with "1".equals(getIs_get()); that is null-safe, and any other value,
     * including null, means not collected.
     */
    private String is_get;
    private String lingqu_note;
    private String goods_name;
    private String goods_pic;
    private String credit_price;
    private String market_price;
    private String convert_code;
    private String order_sn;
    /**
     * Quantity is text, like the prices; parse it before doing arithmetic with it.
     */
    private String goods_num;
    private String created_at;
    private String mianze_note;
    private String goods_id;

    public String getIs_get() {
        return is_get;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getConvert_code() {
        return convert_code;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getMianze_note() {
        return mianze_note;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
