/*
 * Fetches the platform configuration from the API host's v4/configs endpoint through a signed GET
 * and translates the reply for the caller's CallBack. A reply with code 0 and non-null data goes
 * to onSuccess. Every other reply becomes onFailure with an ErrorMsg that carries either the
 * server code and message or "-1" and a fixed error text.
 */
package com.synero.module.framework.config.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.library.base.MyParams;

/**
 * 配置网络处理
 */
public class HttpService {
    //config
    public final static String Config_IP = HostConstant.Api_Host;
    /**
     * The path is appended directly to Api_Host, so the host must end with a slash for the URL to
     * join correctly.
     */
    public static final String GET_Config = Config_IP + "v4/configs";

    //获取配置
    public static void getConfig(String TAG, final CallBack<ConfigMainBean> callBack) {
        MyParams params = new MyParams();
        params.put("no_access_token", "1");
        try {
            NetworkUtils.GETSignature(TAG, GET_Config, params, new PalauCallback<DataResult<ConfigMainBean>>() {
                @Override
                public void onSuccess(final DataResult<ConfigMainBean> result) {
                    if (result != null) {
                        // Code 0 with null data still counts as a failure, reported with code "0"
                        // and the server's message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    } else {
                        // A null result has no server code to pass on, so "-1" and the data error
                        // text are used.
                        callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                    }
                }

                @Override
                public void onFailure(RespondBean respond) {
                    // Parse errors are told apart from network errors only by the exception type
                    // carried in the response; both report code "-1".
                    if (respond.getE() instanceof JsonSyntaxException) {
                        callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                    } else {
                        callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                    }
                }
            });
        } catch (Exception e) {
            // If starting the request throws, the caller still receives a network failure rather
            // than an exception.
            e.printStackTrace();
            callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
        }
    }

}
