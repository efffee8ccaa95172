/*
 * Retrofit interface for posting a report: the caller fills a FormBody, and subscribing to the
 * returned Observable sends the request and emits a DataResult.
 */
package com.synero.module.report.api;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;
import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 举报：appid、object_name、object_entity_id、tag_id（理由id）
 */
public interface ReportApi {
    @POST("v4/reports")
    Observable<DataResult> submitReasonNew(@Body FormBody body);
}
