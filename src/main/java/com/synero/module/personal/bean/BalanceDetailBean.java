package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One row of v4/balance/log; change_type 1 is income.
 */
public class BalanceDetailBean implements Serializable {
    public String title;
    public String date;
    public int change_type;
    public String change_amount;
    public String total_amount;
}
