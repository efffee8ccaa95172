/*
 * Plain record with public fields and no logic; callers set the fields directly.
 */
package com.synero.module.shareandreport.bean;

/**
 * 举报对象：应用id、对象名称和对象id，作为举报页面的 detail 参数
 */
public class ReportBean {
    public String appid;
    public String object_name;
    public String object_entity_id;
}
