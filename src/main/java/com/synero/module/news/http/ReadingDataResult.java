package com.synero.module.news.http;

import com.synero.module.framework.bean.DataResult;

/**
 * 新闻接口返回结果：{"code":0,"message":"","data":...}，与DataResult相同
 */
public class ReadingDataResult<T> extends DataResult<T> {
}
