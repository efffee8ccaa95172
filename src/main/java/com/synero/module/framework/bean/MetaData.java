/*
 * Generic page whose rows sit in items and whose paging is a MetaBean, unlike ListData, which
 * names its rows list.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据：{"_meta":{"current_page":1,"page_count":1},"items":[...]}
 */
public class MetaData<T> implements Serializable {
    public MetaBean _meta;
    public List<T> items;

    public MetaBean get_meta() {
        return _meta;
    }

    public List<T> getItems() {
        return items;
    }
}
