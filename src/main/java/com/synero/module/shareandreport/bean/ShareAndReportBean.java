/*
 * Write-only record of one panel outcome. It has only setters, so its values leave the object only
 * through reflective serialization, such as the JSON the panel returns. Any field that is not set
 * stays null.
 */
package com.synero.module.shareandreport.bean;

/**
 * 分享举报面板的回调结果：分享内容、执行的动作（share_*、fav/unfav、report）、状态和举报对象，以JSON返回
 */
public class ShareAndReportBean {
    /**
     * The share_* fields describe what was shared; for a collect or report result they stay null
     * unless a caller sets them.
     */
    private String share_platform;
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_img;
    private String action;
    private String status;
    /**
     * The three report_* fields hold the same values as ReportBean's appid, object_name and
     * object_entity_id, under prefixed names.
     */
    private String report_appId;
    private String report_object_name;
    private String report_object_entity_id;
    /**
     * These flags are strings, not booleans, so readers must compare their text.
     */
    private String isCollect;
    private String isReport;

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReport_appId(String report_appId) {
        this.report_appId = report_appId;
    }

    public void setReport_object_name(String report_object_name) {
        this.report_object_name = report_object_name;
    }

    public void setReport_object_entity_id(String report_object_entity_id) {
        this.report_object_entity_id = report_object_entity_id;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }
}
