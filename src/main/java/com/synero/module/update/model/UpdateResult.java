/*
 * Read-only update config. The two flags are ints, so callers compare them with 1, and a number
 * missing from the response reads as 0.
 */
package com.synero.module.update.model;

/**
 * 版本更新配置：need_update 1-有新版本，forced_update 1-强制更新，url 安装包下载地址
 */
public class UpdateResult {
    private int need_update;
    private String url;
    private String description;
    private int forced_update;

    public int getNeed_update() {
        return need_update;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public int getForced_update() {
        return forced_update;
    }
}
