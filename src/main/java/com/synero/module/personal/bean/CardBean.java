package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A coupon or card of v4/cards; reduce_cost in cents, card_type "1".."4".
 */
public class CardBean implements Serializable {
    public String id;
    public String title;
    public String description;
    public String card_type;
    public String is_to_expire;
    public String reduce_cost;
    public String begin_time;
    public String end_time;
}
