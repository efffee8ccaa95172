package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/users/invitation: the user's invite code, the number invited and the share texts.
 */
public class RecommendInviteBean implements Serializable {
    public String code;
    public String total;
    public String title;
    public String desc;
    public String url;
}
