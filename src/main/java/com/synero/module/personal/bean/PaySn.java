package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/balance/recharge: the order number the pay screen takes.
 */
public class PaySn implements Serializable {
    public String pay_sn;
}
