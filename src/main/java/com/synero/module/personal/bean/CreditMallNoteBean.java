/*
 * Carries the single jieshao_note text that the points-mall setting call returns.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * api/v4/credit-mall/setting: the exchange note.
 */
public class CreditMallNoteBean implements Serializable {
    private String jieshao_note;

    public String getJieshao_note() {
        return jieshao_note;
    }
}
