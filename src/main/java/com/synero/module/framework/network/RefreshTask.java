/*
 * Refreshes the OAuth access token in the background and reports the outcome to a callback on the
 * main thread. doInBackground expects a tag in params[0] and the callback in params[1], and skips
 * the request when the static time stamp is too recent. On a code-0 answer it stores any returned
 * tokens in the app config. Any other code clears the user info and opens the login route, whose
 * listener reports success only when login comes back with response "1". onPostExecute delivers
 * the returned result or the recorded error.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Response;

public class RefreshTask extends AsyncTask<Object, Void, DataResult<HashMap>> {
    /**
     * Milliseconds of the last successful or login-routed attempt, shared by all tasks; because it
     * starts at 0, the first task always sends.
     */
    private static double time = 0;
    private String RefreshTask_TAG;
    private PalauCallback<DataResult<HashMap>> callBack;
    private Exception error;

    @Override
    protected DataResult<HashMap> doInBackground(final Object... params) {
        double current_time = System.currentTimeMillis();
        double countTime = current_time - time;
        RefreshTask_TAG = "" + params[0];
        // The unchecked cast needs params[1] to be the callback; fewer than two params throws
        // before any request is made.
        callBack = (PalauCallback<DataResult<HashMap>>) params[1];
        // Within 50 seconds of the last attempt, no request is sent. Success is reported at once
        // with an empty DataResult, delivered through onPostExecute on the main thread.
        if (countTime > 50 * 1000) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
            hashMap.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
            try {
                Response response;
                response = NetworkUtils.GETSignature(RefreshTask_TAG, HostConstant.Api_Host + "v4/oauth/refreshtoken", hashMap);
                // A 4xx or 5xx response is reported as a failure, and time is left unchanged, so
                // the next task retries.
                if (response.code() >= 400 && response.code() <= 599) {
                    response.body().close();
                    error = new IOException("HTTP " + response.code());
                    return null;
                }
                String str = response.body().string();
                Type type = new TypeToken<DataResult<HashMap>>() {
                }.getType();
                DataResult<HashMap> dataResult = (DataResult<HashMap>) JSONUtils.fromJson(str, type);
                // Each token is overwritten only if present, and the "" + prefix stores the
                // value's string form, so a null value becomes "null". Data holding only
                // access_token updates just that one field.
                if (dataResult.getCode() == 0) {
                    if (dataResult.getData().containsKey("access_token")) {
                        AppCenter.INSTANCE.appConfig().setAccessToken("" + dataResult.getData().get("access_token"));
                    }
                    if (dataResult.getData().containsKey("access_token_secret")) {
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret("" + dataResult.getData().get("access_token_secret"));
                    }
                    if (dataResult.getData().containsKey("refresh_token")) {
                        AppCenter.INSTANCE.appConfig().setRefreshToken("" + dataResult.getData().get("refresh_token"));
                    }
                    time = System.currentTimeMillis();
                    return dataResult;
                } else if (dataResult.getCode() == 21020) {
                    UserUtils.INSTANCE.clearInfo();
                    time = System.currentTimeMillis();
                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> param, Context context) {
                            // Concatenating with "" lets any value whose text is exactly "1"
                            // match, whether it is stored as a string or not.
                            if (param.containsKey("response") && TextUtils.equals("1", "" + param.get("response"))) {
                                callBack.onSuccess(new DataResult<HashMap>());
                            }
                        }
                    });
                } else {
                    UserUtils.INSTANCE.clearInfo();
                    time = System.currentTimeMillis();
                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> param, Context context) {
                            if (param.containsKey("response") && TextUtils.equals("1", "" + param.get("response"))) {
                                callBack.onSuccess(new DataResult<HashMap>());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
        } else {
            return new DataResult<HashMap>();
        }
        return null;
    }

    @Override
    protected void onPostExecute(DataResult<HashMap> dataResult) {
        // A null result with no error means the login route took over, so neither callback method
        // is called here.
        if (dataResult != null) {
            callBack.onSuccess(dataResult);
        } else if (error != null) {
            // A network failure or an unreadable answer reaches the caller as a failure.
            RespondBean respond = new RespondBean();
            respond.setE(error);
            callBack.onFailure(respond);
        }
    }

}
