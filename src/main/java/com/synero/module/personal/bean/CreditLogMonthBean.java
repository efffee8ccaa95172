package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The month label of a points-log row ("" when an earlier row shows it).
 */
public class CreditLogMonthBean implements Serializable {
    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
