/*
 * Generic result wrapper that adds a MetaBean and one items value of any type T to the fields
 * inherited from BaseResult.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.MetaBean;

public class ShaiBarData<T> extends BaseResult {
    public MetaBean _meta;
    public T items;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        this.items = items;
    }
}
