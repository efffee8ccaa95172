package com.synero.module.saasactivity.entity;

import java.io.Serializable;

/**
 * Paging of a list: the page sent and the number of pages.
 */
public class MetaEntity implements Serializable {
    private int current_page;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public int getPage_count() {
        return page_count;
    }
}
