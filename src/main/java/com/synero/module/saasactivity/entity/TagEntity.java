package com.synero.module.saasactivity.entity;

import java.io.Serializable;

/**
 * One filter tag (a state, an area or a tag). index is its position in its group on screen.
 */
public class TagEntity implements Serializable {
    private String id;
    /**
     * A slot not chosen yet reads "全部", which the filter row hides.
     */
    private String name = "全部";
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
