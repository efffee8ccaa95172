/*
 * Holds the platform configuration as six nested sections. Each section is created empty when the
 * object is built, so a bean made with new answers every getter with a non-null section until a
 * setter replaces it. The object is what HttpService delivers as response data, and ConfigDataUtil
 * stores it as JSON text that AppConfigCenter parses back.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置项
 */
public class ConfigMainBean implements Serializable {
    /**
     * These defaults let readers such as ConfigDataUtil chain getters on a new bean without null
     * checks, but a setter given null can still leave a section null.
     */
    private ConfigAppBean app = new ConfigAppBean();
    private ConfigShareBean share = new ConfigShareBean();
    private ConfigKaPianBean kapian_config = new ConfigKaPianBean();
    private ConfigCategoryBean category_config = new ConfigCategoryBean();
    private ConfigIndexBean index_config = new ConfigIndexBean();
    private ConfigZhuBoXiuBean zhuboxiu_config = new ConfigZhuBoXiuBean();

    public ConfigAppBean getApp() {
        return app;
    }

    public void setApp(ConfigAppBean app) {
        this.app = app;
    }

    public ConfigShareBean getShare() {
        return share;
    }

    public void setShare(ConfigShareBean share) {
        this.share = share;
    }

    public ConfigKaPianBean getKapian_config() {
        return kapian_config;
    }

    public void setKapian_config(ConfigKaPianBean kapian_config) {
        this.kapian_config = kapian_config;
    }

    public ConfigCategoryBean getCategory_config() {
        return category_config;
    }

    public void setCategory_config(ConfigCategoryBean category_config) {
        this.category_config = category_config;
    }

    public ConfigIndexBean getIndex_config() {
        return index_config;
    }

    public void setIndex_config(ConfigIndexBean index_config) {
        this.index_config = index_config;
    }

    public ConfigZhuBoXiuBean getZhuboxiu_config() {
        return zhuboxiu_config;
    }

    public void setZhuboxiu_config(ConfigZhuBoXiuBean zhuboxiu_config) {
        this.zhuboxiu_config = zhuboxiu_config;
    }
}
