package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：首页底部TAB
 */
public class ConfigIndexBean implements Serializable {

    /**
     * Status bar colour of the screens, "#RRGGBB".
     */
    private String index_status_color;

    public String getIndex_status_color() {
        return index_status_color;
    }
}
