/*
 * scores stays the String received; no numeric parsing happens here.
 */
package com.synero.module.reward.bean;

/**
 * 用户积分
 */
public class CreditBean {
    private String scores;

    public String getScores() {
        return scores;
    }
}
