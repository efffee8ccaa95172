/*
 * Fetches ad collections from the v4/ads route with a signed GET and hands the parsed list or an
 * error to the caller's CallBack. Every getAds overload puts no_access_token as 1 and the batch
 * into MyParams. Two overloads also merge extra values from a raw map, and two take their own host
 * in place of the ads host constant. Each passes the same PalauCallback, which turns a response
 * into one onSuccess or onFailure call: code 0 with a list succeeds, other codes carry the server
 * code and message, and anything else reports code -1.
 */
package com.synero.module.ad.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;

import java.util.List;
import java.util.Map;

public class HttpService {
    /**
     * Appended to a host by plain string concatenation with no separator added, both here and in
     * the overloads that take hostStr.
     */
    private final static String BASE_ROUTE = "v4/ads";
    private final static String BASE_HOST = HostConstant.Ads_Host;
    /**
     * Built once when the class is initialized, so it keeps whatever HostConstant.Ads_Host held at
     * that moment.
     */
    private final static String GET_ADS = BASE_HOST + BASE_ROUTE;

    /**
     * 获取广告.
     */
    public static void getAds(String TAG, String batch, final CallBack<List<AdCollection>> callBack) {
        // Simplest overload: ads host and fixed parameters only. The batch is put as given, with
        // no empty or null check here.
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        // The response is parsed as DataResult of ListData, not the MetaData wrapper AdApi
        // declares for the same route; TAG is passed to NetworkUtils unchanged.
        NetworkUtils.GETSignature(TAG, GET_ADS, params,
                new PalauCallback<DataResult<ListData<AdCollection>>>() {
                    @Override
                    public void onSuccess(DataResult<ListData<AdCollection>> result) {
                        if (result != null) {
                            // Set just before a caller callback runs, so the catch below can tell
                            // an exception from the caller's code from one raised while reading
                            // the result.
                            boolean called = false;
                            try {
                                // All three checks must pass for success; for example, code 0 with
                                // a null list goes to the else branch and reports failure with
                                // code "0" and the server message.
                                if (result.getCode() == 0 &&
                                        result.getData() != null && result.getData().getList() != null) {
                                    called = true;
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    called = true;
                                    // The code becomes a string by concatenation, so a code of
                                    // 1001 is reported as "1001" alongside the server's message.
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                // Returning here keeps the trailing data-error call from also
                                // reaching the caller after a normal success or failure.
                                return;
                            } catch (Exception e) {
                                // An exception raised before a callback runs falls through to the -1
                                // data error below; one thrown by the caller's own callback is only logged.
                                e.printStackTrace();
                                if (called) {
                                    return;
                                }
                            }
                        }
                        // Reached on a null result or after an exception caught before any callback ran.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // Both transport failures use code -1, so only the message tells a JSON
                        // parse error from any other failure, which gets the network message.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * Works like the first overload, plus extra query values from a raw Map: keys and values
     * become strings through toString, and entries whose value string is empty are skipped, so
     * {page: 2, tag: ""} adds only page=2.
     */
    public static void getAds(String TAG, String batch, Map map, final CallBack<List<AdCollection>> callBack) {
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        // A null or empty map leaves just no_access_token and batch, as in the first overload.
        if (map != null && !map.isEmpty()) {
            for (Object key : map.keySet()) {
                String value = map.get(key).toString();
                if (!TextUtils.isEmpty(value)) {
                    params.put(key.toString(), value);
                }
            }
        }
        // Same response handling as the first overload, including the code -1 data error for a
        // null result.
        NetworkUtils.GETSignature(TAG, GET_ADS, params,
                new PalauCallback<DataResult<ListData<AdCollection>>>() {
                    @Override
                    public void onSuccess(DataResult<ListData<AdCollection>> result) {
                        if (result != null) {
                            boolean called = false;
                            try {
                                if (result.getCode() == 0 &&
                                        result.getData() != null && result.getData().getList() != null) {
                                    called = true;
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    called = true;
                                    // Non-zero codes, and code 0 without data or without a list,
                                    // forward the server code and message unchanged.
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (called) {
                                    return;
                                }
                            }
                        }
                        // Reached for a null result or for an exception thrown before either
                        // caller callback ran.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * Same as the first overload but against a host given by the caller: the URL is hostStr
     * followed directly by v4/ads, so a host ending in a slash gives host/v4/ads.
     */
    public static void getAds(String TAG, String hostStr, String batch, final CallBack<List<AdCollection>> callBack) {
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        NetworkUtils.GETSignature(TAG, hostStr + BASE_ROUTE, params,
                new PalauCallback<DataResult<ListData<AdCollection>>>() {
                    @Override
                    public void onSuccess(DataResult<ListData<AdCollection>> result) {
                        if (result != null) {
                            boolean called = false;
                            try {
                                if (result.getCode() == 0 &&
                                        result.getData() != null && result.getData().getList() != null) {
                                    called = true;
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    called = true;
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (called) {
                                    // An exception thrown by the caller's own callback after
                                    // called was set is only logged, not reported a second time.
                                    return;
                                }
                            }
                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }

    /**
     * Combines the two variants: a host given by the caller plus merged map values, with empty
     * value strings skipped and batch put before the map entries.
     */
    public static void getAds(String TAG, String hostStr, String batch, Map map, final CallBack<List<AdCollection>> callBack) {
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        params.put("batch", batch);
        if (map != null && !map.isEmpty()) {
            for (Object key : map.keySet()) {
                String value = map.get(key).toString();
                if (!TextUtils.isEmpty(value)) {
                    params.put(key.toString(), value);
                }
            }
        }
        // The route is joined to hostStr as in the host-only overload; the response is handled the
        // same way as in the other overloads.
        NetworkUtils.GETSignature(TAG, hostStr + BASE_ROUTE, params,
                new PalauCallback<DataResult<ListData<AdCollection>>>() {
                    @Override
                    public void onSuccess(DataResult<ListData<AdCollection>> result) {
                        if (result != null) {
                            boolean called = false;
                            try {
                                if (result.getCode() == 0 &&
                                        result.getData() != null && result.getData().getList() != null) {
                                    called = true;
                                    callBack.onSuccess(result.getData().getList());
                                } else {
                                    called = true;
                                    callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (called) {
                                    return;
                                }
                            }
                        }
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }

                    @Override
                    public void onFailure(RespondBean respond) {
                        // respond.getE() holds the cause; only a JsonSyntaxException counts as a
                        // parse error.
                        if (respond.getE() instanceof JsonSyntaxException) {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                        }
                    }
                });
    }
}
