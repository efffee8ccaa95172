/*
 * Holds a titled list parsed from channel data; getList returns the list as is, which may be null.
 */
package com.synero.module.news.model;

import java.util.List;

/**
 * 频道列表：{"mtitle":"..","list":[Channel]}
 */
public class ChannelData<T> {
    public String mtitle;
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
