/*
 * Wraps three payment endpoints: fetching the payment options for an order, requesting a payment
 * credential for a chosen source, and paying from balance. Each method fills a MyParams, sends it
 * through NetworkUtils' signed GET or POST, and turns the DataResult envelope into a single
 * CallBack call. A server code of 0 is needed for success. Transport failures become ErrorMsg
 * "-1", with the parse message for a JsonSyntaxException cause and the network message otherwise.
 * A null envelope becomes "-1" with the data message.
 */
package com.synero.module.pay.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.library.base.MyParams;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.constant.PayHostConstant;

public class PayService {
    /**
     * All three endpoint paths are appended to this host, so changing Pay_Host moves every
     * request.
     */
    public static final String BASE_URL = PayHostConstant.Pay_Host;
    public static final String PAY_PURCHASE = BASE_URL + "v4/pay/order/purchase"; //【确认支付】/获取支付凭据
    public static final String GET_BANKS = BASE_URL + "v4/pay/order/getbanks"; //【获取支付信息】
    public static final String CONSUME = BASE_URL + "v4/balance/consume"; //【余额支付】

    /**
     * 【获取支付信息】
     */
    public static void getBankData(String TAG, String pay_sn, final CallBack<CouponResult> callBack) {
        MyParams lp = new MyParams();
        // The configured city id is what goes out as client_id.
        lp.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        lp.put("pay_sn", pay_sn);

        // This is the one request sent as GET; the other two use POST.
        NetworkUtils.GETSignature(TAG, GET_BANKS, lp, new PalauCallback<DataResult<CouponResult>>() {
            @Override
            public void onSuccess(DataResult<CouponResult> responseInfo) {
                if (responseInfo != null) {
                    try {
                        // Success needs both code 0 and non-null data; otherwise the server's own
                        // code becomes the error code, e.g. code 1002 yields ErrorMsg "1002" with
                        // the server message, and code 0 without data yields "0".
                        if (responseInfo.getCode() == 0&&
                                responseInfo.getData()!=null){
                            callBack.onSuccess(responseInfo.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(responseInfo.getCode() + "", responseInfo.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }
            @Override
            public void onFailure(RespondBean respond) {
                // A JsonSyntaxException cause means a body arrived but Gson could not parse it, so
                // it is reported as a parse error rather than a network error.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 【确认支付】/获取支付凭据
     */
    public static void payPurchase(String TAG, String pay_sn, String pay_source, final CallBack<Purchase> callBack) {
        MyParams lp = new MyParams();
        long nowTime = System.currentTimeMillis() / 1000;//时间戳
        lp.put("pay_sn", pay_sn);
        lp.put("pay_source", pay_source);

        NetworkUtils.POSTSignature(TAG, PAY_PURCHASE, lp, new PalauCallback<DataResult<Purchase>>() {
            @Override
            public void onSuccess(DataResult<Purchase> responseInfo) {
                if (responseInfo != null) {
                    try {
                        DataResult<Purchase> mResult = responseInfo;
                        // Unlike getBankData, code 0 alone counts as success, so onSuccess may
                        // receive null data; any other code is reported as "-1" with the server
                        // message, dropping the server's code.
                        if (mResult != null && mResult.getCode() == 0) {
                            callBack.onSuccess(mResult.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", mResult.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }
            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * 【余额支付】
     */
    public static void consume(String TAG, String amount, String pay_sn, String pay_pwd, final CallBack<Purchase> callBack) {
        MyParams lp = new MyParams();
        lp.put("amount", amount);
        lp.put("pay_sn", pay_sn);
        // The password goes through PasswordUtil.encrypt before it is put into the parameters; the
        // device id and access token are sent alongside it.
        lp.put("pay_pwd", PasswordUtil.encrypt(pay_pwd));
        lp.put("device_id", DeviceUtils.getDeviceId());
        lp.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());

        NetworkUtils.POSTSignature(TAG, CONSUME, lp, new PalauCallback<DataResult<Purchase>>() {
            @Override
            public void onSuccess(DataResult<Purchase> responseInfo) {
                if (responseInfo != null) {
                    try {
                        DataResult<Purchase> mResult = responseInfo;
                        // Same rule as getBankData: code 0 with data succeeds, and otherwise the
                        // server's code, even 0 when data is null, goes into the ErrorMsg.
                        if (mResult != null && mResult.getCode() == 0 &&
                                mResult.getData() != null) {
                            callBack.onSuccess(mResult.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg(mResult.getCode() + "", mResult.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }
            @Override
            public void onFailure(RespondBean respondBean) {
                if (respondBean.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }
}
