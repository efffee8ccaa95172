/*
 * Holds the order id returned when points are exchanged for goods, read through one getter.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * api/v4/credit-mall/exchange: the order made.
 */
public class CreditMallExchangeBean implements Serializable {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
