package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/cards/users/detail: card_type "1"/"2" show the amount, "3" the code, "4" the code as QR.
 */
public class CardDetailBean implements Serializable {
    public String title;
    public String begin_time;
    public String end_time;
    public String detail;
    public String card_type;
    public String reduce_cost;
    public String card_code;
}
