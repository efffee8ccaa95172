/*
 * Keeps the three filter choices, state, area and tag, whose ids are sent with each list request.
 * Each field starts as a fresh TagEntity, so the getters return null only if a setter was given
 * null.
 */
package com.synero.module.saasactivity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedTagsEntity implements Serializable {
    private TagEntity stateTag = new TagEntity();
    private TagEntity areaTag = new TagEntity();
    private TagEntity tagTag = new TagEntity();

    public TagEntity getStateTag() {
        return stateTag;
    }

    public void setStateTag(TagEntity stateTag) {
        this.stateTag = stateTag;
    }

    public TagEntity getAreaTag() {
        return areaTag;
    }

    public void setAreaTag(TagEntity areaTag) {
        this.areaTag = areaTag;
    }

    public TagEntity getTagTag() {
        return tagTag;
    }

    public void setTagTag(TagEntity tagTag) {
        this.tagTag = tagTag;
    }

    /**
     * Builds a new list in the fixed order state, area, tag; the list is new on each call but the
     * TagEntity objects in it are the fields themselves.
     */
    public List<TagEntity> getArray(){
        List<TagEntity> array = new ArrayList<>();
        array.add(stateTag);
        array.add(areaTag);
        array.add(tagTag);
        return array;
    }
}
