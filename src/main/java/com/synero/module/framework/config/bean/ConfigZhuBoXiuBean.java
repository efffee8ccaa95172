/*
 * Serializable holder for a host and a port; the port is kept as a string, not a number.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：主播秀服务器地址和端口
 */
public class ConfigZhuBoXiuBean implements Serializable {
    private String zhuboxiu_host;
    private String zhuboxiu_port;

    public String getZhuboxiu_host() {
        return zhuboxiu_host;
    }

    public String getZhuboxiu_port() {
        return zhuboxiu_port;
    }
}
