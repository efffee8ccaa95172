/*
 * Locally stored copy of the user's profile, filled from the login reply and the profile data. The
 * class only has setters: callers fill an instance and serialise it, and the stored JSON keys
 * follow these field names, so renaming a field changes what gets read back.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本地保存的用户资料; its JSON (field names as below) is what UserUtils.updateInfo reads.
 */
public class UserInfo implements Serializable {
    private String uid;
    private String openid;
    /**
     * Named nickName here, while the login reply uses nick_name; the copy maps one to the other.
     */
    private String nickName;
    private String mobile;
    private String avatar;
    /**
     * A String here but an int in LoginData.Profile, so a caller converts, e.g. 1 becomes "1".
     */
    private String mobilecheck;
    private String birthday;
    private String gender;
    private String vocation_id;
    /**
     * realname here versus real_name in UserData; the stored JSON uses this spelling.
     */
    private String realname;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    private String has_group;
    private List<Object> groups;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVocation_id(String vocation_id) {
        this.vocation_id = vocation_id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setFrom_invite_code(String from_invite_code) {
        this.from_invite_code = from_invite_code;
    }

    public void setHas_group(String has_group) {
        this.has_group = has_group;
    }

    public void setGroups(List<Object> groups) {
        this.groups = groups;
    }
}
