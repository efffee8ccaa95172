/*
 * One goods entry of the points mall, as a list row: id, name, picture, points price and stock,
 * read through getters only.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A goods row of the points mall.
 */
public class CreditMallGoodsBean implements Serializable {
    private String id;
    private String goods_name;
    private String goods_pic;
    /**
     * Points price and stock are Strings, so a reader parses them before doing arithmetic or
     * comparing to zero.
     */
    private String credit_price;
    private String stock;

    public String getId() {
        return id;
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

    public String getStock() {
        return stock;
    }
}
