/*
 * Holds the three filter groups, state, area and tag, each as a map from a key to a list of
 * TagEntity; no field has a default or a setter, so a group absent from the response reads null.
 */
package com.synero.module.saasactivity.entity.DTO;

import com.synero.module.saasactivity.entity.TagEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The three filter groups. Each group holds its tags under "items".
 */
public class TagsDTO implements Serializable {
    private Map<String, List<TagEntity>> state;
    private Map<String, List<TagEntity>> area;
    private Map<String, List<TagEntity>> tag;

    public Map<String, List<TagEntity>> getState() {
        return state;
    }

    public Map<String, List<TagEntity>> getArea() {
        return area;
    }

    public Map<String, List<TagEntity>> getTag() {
        return tag;
    }
}
