/*
 * Generic page of list data with public fields. Getters exist for list, code, message and _meta,
 * while total_page and cur_page are read as fields directly.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据：{"list":[...],"total_page":1,"cur_page":1,"_meta":{...},"code":0,"message":""}
 * 不同接口使用不同的分页字段
 */
public class ListData<T> implements Serializable {
    public List<T> list;
    public int total_page;
    public int cur_page;
    public MetaBean _meta;
    public int code;
    public String message;

    public List<T> getList() {
        return list;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MetaBean get_meta() {
        return _meta;
    }
}
