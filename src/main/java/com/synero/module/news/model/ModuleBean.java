/*
 * Holds a module's title, image URL and dispatch string.
 */
package com.synero.module.news.model;

public class ModuleBean {
    public String title;
    public String image_url;
    public String dispatch;
}
