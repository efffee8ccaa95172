/*
 * One activity's list data: display fields are read-only Strings, and tag names sit in the nested
 * TagsEntity. tags and its txt list are created with each instance, so getTags().getTxt() on a new
 * object returns an empty list rather than null.
 */
package com.synero.module.saasactivity.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity as the server lists it. url is the activity's page, opened on a tap.
 */
public class ActivityItemEntity implements Serializable {
    private String name;
    private String url;
    private String image_url;
    private String list_big_image;
    private String started_at;
    private String area_txt;
    private String state_txt;
    private String state_color;
    /**
     * Created up front so code reading tag names needs no null check when no value has been
     * assigned.
     */
    private TagsEntity tags = new TagsEntity();

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getList_big_image() {
        return list_big_image;
    }

    public String getStarted_at() {
        return started_at;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getState_txt() {
        return state_txt;
    }

    public String getState_color() {
        return state_color;
    }

    public TagsEntity getTags() {
        return tags;
    }

    /**
     * The activity's tag names.
     */
    public static class TagsEntity implements Serializable {
        /**
         * getTxt hands out this list itself, so a caller that adds or removes names changes the
         * entity.
         */
        private List<String> txt = new ArrayList<>();

        public List<String> getTxt() {
            return txt;
        }
    }
}
