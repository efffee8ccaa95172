/*
 * One gift in a picker: prices and image addresses are read-only Strings from deserialization, and
 * select is local list state.
 */
package com.synero.module.reward.bean;

/**
 * 礼物：积分价、现金价、图片；select为列表中的选中状态
 */
public class GiftBean {
    private String id;
    private String credit_price;
    private String cash_price;
    private String thumb_img;
    private String original_img;
    /**
     * The only writable field; a new bean starts unselected because a boolean defaults to false.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public String getCash_price() {
        return cash_price;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
