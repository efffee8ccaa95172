/*
 * Full detail of one points-mall goods item or shake prize: image list, points and market prices,
 * stock, description, lingqu_note, mianze_note and rule. Nothing in the class sets the fields; it
 * only exposes them through getters.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Points-mall goods (or shake prize) detail.
 */
public class CreditMallGoodsDetailBean implements Serializable {
    private String goods_name;
    /**
     * getImgs returns this list itself, not a copy, so changes made through it change the bean; it
     * stays null when never filled.
     */
    private List<String> imgs;
    private String credit_price;
    private String market_price;
    private String stock;
    private String description;
    private String lingqu_note;
    private String mianze_note;
    private String rule;

    public String getGoods_name() {
        return goods_name;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getStock() {
        return stock;
    }

    public String getDescription() {
        return description;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public String getMianze_note() {
        return mianze_note;
    }

    public String getRule() {
        return rule;
    }
}
