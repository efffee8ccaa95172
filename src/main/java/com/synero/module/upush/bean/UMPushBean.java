/*
 * Plain holder with public fields and no logic; its fields are read and written directly.
 */
package com.synero.module.upush.bean;

/**
 * 友盟推送消息：通知标题、内容及点击后跳转的链接
 */
public class UMPushBean {
    public String title;
    public String description;
    public String url;
}
