/*
 * Serializable holder for one default_category string, with a getter only.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：默认分类
 */
public class ConfigCategoryBean implements Serializable {
    private String default_category;

    public String getDefault_category() {
        return default_category;
    }
}
