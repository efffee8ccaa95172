/*
 * Profile as returned by the server, read through getters, with has_group and groups left public.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * v4/users/profile 返回的用户资料
 */
public class UserData implements Serializable {
    private String nick_name;
    private String avatar;
    private String birthday;
    private String gender;
    /**
     * An int here, while UserInfo keeps vocation_id as a String, so copying converts, e.g. 3
     * becomes "3".
     */
    private int vocation_id;
    private String real_name;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    /**
     * "1" = 已选择分组
     */
    public String has_group;
    /**
     * Elements are untyped Objects; UserInfo.setGroups takes the same List<Object> as is.
     */
    public List<Object> groups;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getVocation_id() {
        return vocation_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom_invite_code() {
        return from_invite_code;
    }
}
