/*
 * One row of the exchange-order list: id, order_sn, goods name, points spent and creation time,
 * all as Strings.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * An exchange order row.
 */
public class CreditMallOrdersBean implements Serializable {
    private String id;
    private String order_sn;
    private String goods_name;
    /**
     * Points spent on the order, as text; callers parse it before any arithmetic.
     */
    private String credit_amount;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
