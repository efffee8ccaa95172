/*
 * One way to earn points, as shown in a list: name, icon, description, scores, credit_amount and
 * dispatch, all as Strings.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * A way to earn points: scores earned of credit_amount; a tap opens dispatch.
 */
public class CreditRuleBean implements Serializable {
    private String name;
    private String icon;
    private String desc;
    private String scores;
    private String credit_amount;
    /**
     * Tap target for this rule; the class only holds it and does not interpret it.
     */
    private String dispatch;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getScores() {
        return scores;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    public String getDispatch() {
        return dispatch;
    }
}
