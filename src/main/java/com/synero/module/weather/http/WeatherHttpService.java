/*
 * Wraps the weather server's endpoints: weather for given city ids, the full city list, and the
 * user's favorite cities (list, add, delete). Each method fills a MyParams map and sends it
 * through a signed GET, POST or DELETE in NetworkUtils. The three read calls expect an encrypted
 * items string in the response data, which is decrypted, parsed with a Gson type token and handed
 * on. The two write calls check only the result code. Each network callback reports to the
 * caller's CallBack exactly once, mapping a null result or a non-zero code to "数据异常" and transport
 * failures to a parse or a network message.
 */
package com.synero.module.weather.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.weather.constant.WeatherHostConstant;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.CityModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherHttpService {
    private static final String BASEURL = WeatherHostConstant.Weather_Host;
    private static final String GET_WEATHER = BASEURL + "api/v4/weathers";
    /**
     * The three favorites constants below share one path; the HTTP method in each call selects
     * list, add or delete.
     */
    private static final String GET_CITY = BASEURL + "api/v4/weathers/citys";
    /** 获取用户收藏的城市 */
    private static final String GET_USER_ADD_CITY = BASEURL + "api/v4/weathers/favorites";
    /** 添加城市 **/
    private static final String ADD_USER_CITY = BASEURL + "api/v4/weathers/favorites";
    /** 删除用户添加的城市 **/
    private static final String DELETE_USER_CITY = BASEURL + "api/v4/weathers/favorites";

    /**
     * A result with code 0 always yields a list, which is empty when data or items is missing; a
     * null result or any other code goes to onFailure.
     */
    public static void getWeatherRestful(Context context, String cityids, final CallBack<List<WeatherModel>> callBack) {
        MyParams params = new MyParams();
        params.put("cityids", cityids);
        // Only the context's string form is passed on, not the Context itself.
        NetworkUtils.GETSignature(context.toString(), GET_WEATHER, params
                , new PalauCallback<DataResult<WeatherAESResult>>() {
                    @Override
                    public void onSuccess(DataResult<WeatherAESResult> mResult) {
                        if (mResult != null && mResult.getCode() == 0) {
                            List<WeatherModel> result = new ArrayList<>();
                            if (mResult.getData() != null) {
                                if(!TextUtils.isEmpty(mResult.getData().getItems())) {
                                    // Items are decrypted with AESUtils first, and the resulting
                                    // text is parsed as a JSON array of WeatherModel.
                                    String items = AESUtils.decrypt(mResult.getData().getItems());
                                    List<WeatherModel> type = JSONUtils.fromJson(items, new TypeToken<List<WeatherModel>>() {
                                    }.getType());
                                    result.addAll(type);
                                }
                            }
                            // For example, code 0 with empty items delivers an empty list rather
                            // than a failure.
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        // A JsonSyntaxException is reported as a parse error; every other cause,
                        // including a null getE(), gets the network-retry message.
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                        }
                    }
                });
    }

    /**
     * Sends an empty MyParams, so this method adds no filters to the request.
     */
    public static void getCityRestful(Context context, final CallBack<InitCityModel> callBack) {
        MyParams params = new MyParams();
        NetworkUtils.GETSignature(context.toString(), GET_CITY, params
                , new PalauCallback<DataResult<WeatherAESResult>>() {
                    @Override
                    public void onSuccess(DataResult<WeatherAESResult> mResult) {
                        if (mResult != null && mResult.getCode() == 0) {
                            // The model is always created on code 0, but its list is set only when
                            // items is present, so an empty response yields a model whose list was
                            // never set.
                            InitCityModel resultBean = new InitCityModel();
                            if (mResult.getData() != null && !TextUtils.isEmpty(mResult.getData().getItems())) {
                                String items = AESUtils.decrypt(mResult.getData().getItems());
                                // Parsed into an ArrayList of CityModel, the same type
                                // CityData.saveCitys accepts.
                                ArrayList<CityModel> type = JSONUtils.fromJson(items, new TypeToken<ArrayList<CityModel>>() {
                                }.getType());
                                resultBean.setList(type);
                            }
                            callBack.onSuccess(resultBean);
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                        }
                    }
                });
    }

    public static void getSelectCitiesRestful(Context context, final CallBack<List<CityBigDataModel>> callBack) {
        MyParams params = new MyParams();
        // The access token is read from the app config on each call, so whichever token is current
        // at that moment is sent.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("api_version", "v3");
        NetworkUtils.GETSignature(context.toString(), GET_USER_ADD_CITY, params
                , new PalauCallback<DataResult<WeatherAESResult>>() {
                    @Override
                    public void onSuccess(DataResult<WeatherAESResult> mResult) {
                        if (mResult != null && mResult.getCode() == 0) {
                            List<CityBigDataModel> result = new ArrayList<>();
                            if (mResult.getData() != null) {
                                if(!TextUtils.isEmpty(mResult.getData().getItems())) {
                                    String items = AESUtils.decrypt(mResult.getData().getItems());
                                    List<CityBigDataModel> type = JSONUtils.fromJson(items, new TypeToken<List<CityBigDataModel>>() {
                                    }.getType());
                                    // Same decrypt-then-parse path as getWeatherRestful, here
                                    // producing CityBigDataModel entries.
                                    result.addAll(type);
                                }
                            }
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                        }
                    }
                });
    }

    /**
     * Adds a favorite identified by city_code and labelled with city_name; only the response code
     * is checked, and no payload is parsed.
     */
    public static void createCityRestful(Context context, String city_code, String city_name, final CallBack<Boolean> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("city_code", city_code);
        params.put("city_name", city_name);
        params.put("api_version", "v3");
        NetworkUtils.POSTSignature(context.toString(), ADD_USER_CITY, params
                , new PalauCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult mResult) {
                        if (mResult != null && mResult.getCode() == 0) {
                            // True only signals code 0; failure is never reported as false but
                            // always through onFailure.
                            callBack.onSuccess(true);
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                        }
                    }
                });
    }

    /**
     * Removes a favorite by city_code alone, reporting success as true and every other outcome
     * through onFailure, just like createCityRestful.
     */
    public static void delCityRestful(Context context, String city_code, final CallBack<Boolean> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("city_code", city_code);
        params.put("api_version", "v3");
        // Sends the same access token and api_version parameters as the other favorites calls.
        NetworkUtils.DELETESignature(context.toString(), DELETE_USER_CITY, params
                , new PalauCallback<DataResult>() {
                    @Override
                    public void onSuccess(DataResult mResult) {
                        if (mResult != null && mResult.getCode() == 0) {
                            callBack.onSuccess(true);
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                        }
                    }

                    @Override
                    public void onFailure(RespondBean respondBean) {
                        if (respondBean.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                        }
                    }
                });
    }
}
