/*
 * Static request helpers for the city center. Each helper builds parameters, sends a signed GET
 * through NetworkUtils.GETSignature, and translates the framework's DataResult and RespondBean
 * callbacks into the module's CallBack and ErrorMsg. Weather items arrive as one AES-encrypted
 * JSON string, which is decrypted and parsed into a WeatherModel list. App list data is passed
 * through as received. Both helpers report their own failures with code "-1" and tell JSON parse
 * errors apart from other network errors.
 */
package com.synero.module.citycenter.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.citycenter.constant.CCHostConstant;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;

import java.util.ArrayList;
import java.util.List;

public class HttpService {
    /**
     * Both URLs are built once from the host constants when the class loads.
     */
    private static final String GET_WEATHER = CCHostConstant.Weather_Host + "api/v4/weathers";
    private static final String GET_APP_LIST = CCHostConstant.CityCenter_Host + "v4/client/apps/cityservice";

    public static void getWeatherRestful(String TAG, final CallBack<List<WeatherModel>> calBack) {
        MyParams params = new MyParams();
        // The weather id comes from the app config and is sent as the cityids parameter.
        params.put("cityids", AppCenter.INSTANCE.appConfig().getWeatherId());


        NetworkUtils.GETSignature(TAG, GET_WEATHER, params, new PalauCallback<DataResult<CWeatherAESResult>>() {

            @Override
            public void onSuccess(DataResult<CWeatherAESResult> mResult) {
                // Success needs a non-null result, a code of 0 and non-null data; anything else is
                // reported as a "-1" failure.
                if (mResult != null && mResult.getCode() == 0 && mResult.getData() != null) {
                    List<WeatherModel> result = new ArrayList<>();
                    // An empty items string still counts as success, with an empty list, so the
                    // caller's size check decides whether anything changes.
                    if (!TextUtils.isEmpty(mResult.getData().getItems())) {
                        String items = AESUtils.decrypt(mResult.getData().getItems());
                        // The TypeToken keeps the generic list type, which erasure would otherwise
                        // lose when Gson parses the decrypted string.
                        List<WeatherModel> type = JSONUtils.fromJson(items, new TypeToken<List<WeatherModel>>() {
                        }.getType());
                        result.addAll(type);
                    }
                    calBack.onSuccess(result);
                } else {
                    calBack.onFailure(new ErrorMsg("-1", "数据异常"));
                }
            }

            @Override
            public void onFailure(RespondBean respondBean) {
                // A JsonSyntaxException marks a parse failure; any other error is reported as a
                // network connection problem.
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    calBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else {
                    calBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    public static void getAppList(String TAG, final CallBack<AppListBean> callBack) {
        MyParams params = new MyParams();
        // The access token is added only for a logged-in user, so anonymous users request the list
        // without it.
        if (UserUtils.INSTANCE.isLogin()) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        NetworkUtils.GETSignature(TAG, GET_APP_LIST, params, new PalauCallback<DataResult<AppListBean>>() {
            @Override
            public void onSuccess(DataResult<AppListBean> result) {
                if (result != null) {
                    // An exception thrown from either callback is caught and printed here, and
                    // no further callback is made.
                    try {
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            // The server's code and message are passed through, with the code
                            // turned into a string; for example, code 5 becomes "5".
                            callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // This line is reached only when the result itself is null.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // This keeps the same split as the weather request, but takes its messages from
                // the shared ERROR values.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });

    }
}
