/*
 * Result wrapper like ShaiBarData, except that items is always a List of T, and it also carries an
 * admin reply object. That object can only be reached through its getter and setter.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.framework.bean.BaseResult;
import com.synero.module.framework.bean.MetaBean;

import java.util.List;

public class ShaiBarMetaData<T> extends BaseResult {
    public MetaBean _meta;
    public List<T> items;
    /**
     * Unlike _meta and items, this field is private, so outside code must use the accessors.
     */
    private ShaiBarAdminReplyBean admin_reply_data;

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public ShaiBarAdminReplyBean getAdmin_reply_data() {
        return admin_reply_data;
    }

    public void setAdmin_reply_data(ShaiBarAdminReplyBean admin_reply_data) {
        this.admin_reply_data = admin_reply_data;
    }

}
