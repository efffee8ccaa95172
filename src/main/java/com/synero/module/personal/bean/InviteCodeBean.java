package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/invitecodes/sp/record: the special invite code bound to this device (null when none).
 */
public class InviteCodeBean implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
