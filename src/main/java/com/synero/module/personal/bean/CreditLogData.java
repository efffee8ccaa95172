package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Credit log page: items of type T in list_data (the month type M is built by the app).
 */
public class CreditLogData<T, M> implements Serializable {
    public int cur_page;
    public int total_page;
    private List<T> list_data;

    public List<T> getList_data() {
        return list_data;
    }
}
