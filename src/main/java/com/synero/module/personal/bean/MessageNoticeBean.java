/*
 * One message of the newer message list, with app name and icon, text, dispatch target, read flag
 * and time. Alongside the server fields it carries two local flags for the list's edit mode:
 * showCheck decides whether a row shows its check box, check whether it is ticked. setIs_read lets
 * the list mark a row read locally.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v5/message 的一条消息 (通知提醒或系统消息); check/showCheck are the list's edit state.
 */
public class MessageNoticeBean implements Serializable {
    private String id;
    private String app_name;
    private String app_ico;
    private String title;
    private String content;
    private String dispatch;
    private String is_read;
    private String received_at;
    /**
     * Set in code by the list while editing; defaults to false for each new bean.
     */
    private boolean check;
    private boolean showCheck;

    public String getId() {
        return id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_ico() {
        return app_ico;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDispatch() {
        return dispatch;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * Lets the list update a row's read state in place without reloading it.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getReceived_at() {
        return received_at;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}
