/*
 * Pay_Host takes Api_Host's value once, when this class initializes.
 */
package com.synero.module.pay.constant;

import com.synero.module.framework.constant.HostConstant;

/**
 * 支付接口的主机：与Api主机相同
 */
public class PayHostConstant {
    public static String Pay_Host = HostConstant.Api_Host;
}
