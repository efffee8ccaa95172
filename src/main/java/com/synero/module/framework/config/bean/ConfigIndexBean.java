package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 平台配置：首页底部TAB
 */
public class ConfigIndexBean implements Serializable {
}
