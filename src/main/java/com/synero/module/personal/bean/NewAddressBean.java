/*
 * One row of the saved-address list. isTop is a local flag the list sets through setIsTop, next to
 * the server fields.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A delivery address of v4/users/address; isTop marks the first row.
 */
public class NewAddressBean implements Serializable {
    private int id;
    private String name;
    private String phone;
    private String address;
    /**
     * An int flag, read as a number, unlike isTop, which is a String.
     */
    private int is_default;
    private String isTop;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getIsTop() {
        return isTop;
    }

    /**
     * Called by the list when building rows, so only the first row carries the mark.
     */
    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
