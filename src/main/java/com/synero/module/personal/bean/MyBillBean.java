/*
 * One order of the bill list, with merchant icon and name, title, order_sn, status text and
 * colour, module and pay source. The four public fields are ones the list fills in or rewrites;
 * the rest are read through getters.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * An order of v4/pay/order/getorderlist; total_amount in cents (the list formats it), created_at in Unix seconds; day, time and headtitle are set by the list.
 */
public class MyBillBean implements Serializable {
    /**
     * Public so the list can rewrite it; e.g. 1250 cents becomes a yuan text such as "12.50" once
     * formatted.
     */
    public String total_amount;
    /**
     * day, time and headtitle are left null by the server data and are set by the list from
     * created_at to group rows under headers.
     */
    public String day;
    public String time;
    public String headtitle;
    private String com_ico;
    private String com_name;
    private String order_title;
    private String order_sn;
    private String created_at;
    private String status_txt;
    /**
     * Colour for status_txt as text from the server; the bean does not parse it.
     */
    private String status_color;
    private String order_status;
    private String order_module;
    private String pay_source;
    private String pay_source_txt;

    public String getCom_ico() {
        return com_ico;
    }

    public String getCom_name() {
        return com_name;
    }

    public String getOrder_title() {
        return order_title;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public String getStatus_color() {
        return status_color;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_module() {
        return order_module;
    }

    public String getPay_source() {
        return pay_source;
    }

    public String getPay_source_txt() {
        return pay_source_txt;
    }
}
