/*
 * Serializable holder for the platform's app name and download_url, read through getters only.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：应用名称及下载地址
 */
public class ConfigAppBean implements Serializable {
    private String name;
    private String download_url;

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
