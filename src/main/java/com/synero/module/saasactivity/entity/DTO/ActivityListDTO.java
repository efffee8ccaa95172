/*
 * Holds one page of the activity list response: the page metadata, whose current page and page
 * count drive paging in ActivityMainFragment, and that page's activity items.
 */
package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.MetaEntity;

import java.io.Serializable;
import java.util.List;

public class ActivityListDTO implements Serializable {

    private MetaEntity _meta;
    private List<ActivityItemEntity> items;

    public MetaEntity get_meta() {
        return _meta;
    }

    public void set_meta(MetaEntity _meta) {
        this._meta = _meta;
    }

    public List<ActivityItemEntity> getItems() {
        return items;
    }

    public void setItems(List<ActivityItemEntity> items) {
        this.items = items;
    }

}
