package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * v4/groups 的一个分组 (标签); isSeclect is the screen's selection.
 */
public class GroupSelectBean implements Serializable {
    private String id;
    private String name;
    public boolean isSeclect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
