package com.synero.module.news.http;

import com.synero.module.framework.bean.ListData;

/**
 * 新闻列表数据：{"list":[...],"cur_page":1,"total_page":1}
 */
public class ReadingListData<T> extends ListData<T> {
}
