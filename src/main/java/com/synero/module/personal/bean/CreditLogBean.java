package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * One points change of v4/credit/details/page; timeBean holds the month label the list shows.
 */
public class CreditLogBean implements Serializable {
    private String create_at;
    private String event_note;
    private String scores;
    private CreditLogMonthBean timeBean=new CreditLogMonthBean();

    public String getCreate_at() {
        return create_at;
    }

    public String getEvent_note() {
        return event_note;
    }

    public String getScores() {
        return scores;
    }

    public CreditLogMonthBean getTimeBean() {
        return timeBean;
    }
}
