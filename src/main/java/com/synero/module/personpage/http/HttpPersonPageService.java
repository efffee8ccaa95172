/*
 * Fetches the signed-in user's profile and status with signed GET requests, each carrying the
 * current access token, and turns the network layer's callback into a call on the caller's
 * CallBack. A response counts as success only when its code is 0 and its data is non-null. In
 * every other case, the server's code and message are passed on as an ErrorMsg. A transport
 * failure becomes code "-1", with a parse message when the cause is a JsonSyntaxException and a
 * network message otherwise.
 */
package com.synero.module.personpage.http;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.MyParams;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;
import com.synero.module.personpage.constant.PersonPageHostConstant;

public class HttpPersonPageService {

    /**
     * The two endpoint URLs below are joined once, when the class initializes, so reassigning
     * BASE_URL later does not change them.
     */
    private static String BASE_URL = PersonPageHostConstant.Personal_Host;

    private static String UESR_STATUS = BASE_URL + "v4/users/status";
    private static String UESR_DATA = BASE_URL + "v4/users/profile";

    public static void getUserInfo(String TAG, final CallBack<UserData> callBack) {
        MyParams params = new MyParams();
        // The token is read on each call, so a refreshed token is used by the next request.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, UESR_DATA, params, new PalauCallback<DataResult<UserData>>() {

            @Override
            public void onSuccess(DataResult<UserData> result) {
                if (result != null) {
                    try {
                        // A code of 0 with null data falls through to the failure below, which
                        // reports "0" and the server message.
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                callBack.onSuccess(result.getData());
                                return;
                            }
                        }
                        callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                        return;
                    } catch (Exception e) {
                        // An exception in the block above, including one thrown by callBack
                        // itself, is only printed; no further callback is made.
                        e.printStackTrace();
                        return;
                    }
                }
                // Reached only when result is null.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    // An empty transport message is replaced by the generic network message.
                    callBack.onFailure(new ErrorMsg("-1", TextUtils.isEmpty(respond.getMessage()) ? ERROR.NET.value() : respond.getMessage()));
                }
            }
        });
    }

    public static void getUserStatus(String TAG, final CallBack<UserStatus> callBack) {
        MyParams params = new MyParams();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, UESR_STATUS, params, new PalauCallback<DataResult<UserStatus>>() {

            @Override
            public void onSuccess(DataResult<UserStatus> result) {
                if (result != null) {
                    // Unlike getUserInfo, there is no try/catch here, so an exception thrown by
                    // callBack leaves onSuccess uncaught.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            callBack.onSuccess(result.getData());
                            return;
                        }
                    }
                    callBack.onFailure(new ErrorMsg(result.getCode() + "", result.getMessage()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    // Here the transport message is never used; any non-parse failure gives the
                    // generic network message.
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
