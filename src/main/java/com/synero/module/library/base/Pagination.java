/*
 * Paging state for a list: the accumulated items, the current page number starting at 1, a page
 * size of 20 and an end flag.
 */
package com.synero.module.library.base;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
    public List<T> list = new ArrayList<>();
    public int page = 1;
    public int rowsofpage = 20;

    public boolean end = false;

    /**
     * Leaves the list untouched; call clear as well to start over.
     */
    public void reset() {
        page = 1;
        rowsofpage = 20;
        end = false;
    }

    public void add(T t) {
        list.add(t);
    }

    public void addAll(List<T> collection) {
        list.addAll(collection);
    }

    public void clear() {
        list.clear();
    }

    public void end() {
        end = true;
    }

    public void pageAdd() {
        page++;
    }
}
