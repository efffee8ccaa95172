/*
 * Points home data: my_credit is the user's total, and rule_list wraps today_scores, get_scores
 * and a list of CreditRuleBean rules. Every field is private and has only a getter, so this code
 * never changes them after construction.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * v4/credit/mine: the points and the rules to earn them.
 */
public class CreditHomeData implements Serializable {
    private String my_credit;
    private RuleList rule_list;

    public String getMy_credit() {
        return my_credit;
    }

    public RuleList getRule_list() {
        return rule_list;
    }

    public static class RuleList implements Serializable {
        private String today_scores;
        private String get_scores;
        private ArrayList<CreditRuleBean> data;

        public String getToday_scores() {
            return today_scores;
        }

        public String getGet_scores() {
            return get_scores;
        }

        public ArrayList<CreditRuleBean> getData() {
            return data;
        }
    }
}
