/*
 * Pairs a hot-word title with an integer position.
 */
package com.synero.module.news.model;

public class HotWordBean {
    public int pos;
    public String title;
}
