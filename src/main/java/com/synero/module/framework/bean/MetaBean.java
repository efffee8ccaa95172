/*
 * Paging position used by both ListData and MetaData; both fields are public and also exposed
 * through getters.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * 分页信息：_meta{current_page, page_count}
 */
public class MetaBean implements Serializable {
    public int current_page;
    public int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public int getPage_count() {
        return page_count;
    }
}
