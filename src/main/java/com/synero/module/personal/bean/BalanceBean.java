package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/balance/user_balance: the balance in cents.
 */
public class BalanceBean implements Serializable {
    public String amount;
}
