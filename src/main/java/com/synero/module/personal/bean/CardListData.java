/*
 * Generic page wrapper: total_page for paging, plus the item list read through getList.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of v4/cards.
 */
public class CardListData<T> implements Serializable {
    public int total_page;
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
