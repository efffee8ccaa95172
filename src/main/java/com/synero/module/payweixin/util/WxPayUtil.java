/*
 * Copies the fields of a parsed WeChat prepay response into a PayReq and sends it through the
 * given API.
 */
package com.synero.module.payweixin.util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

public class WxPayUtil {

    public static void gotoWx(IWXAPI api, HashMap json){

        PayReq req = new PayReq();
        // Each value is prefixed with "" so an absent key becomes the text "null" instead of a
        // null field.
        req.appId = "" + json.get("appid");
        req.partnerId = "" + json.get("partnerid");
        req.prepayId = "" + json.get("prepayid");
        req.nonceStr = "" + json.get("noncestr");
        req.timeStamp = "" + json.get("timestamp");
        req.packageValue = "" + json.get("package");
        req.sign = "" + json.get("sign");
        api.sendReq(req);
    }
}
