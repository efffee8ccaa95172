/*
 * Holds one public static int that is not final, so code anywhere can reassign it at runtime.
 */
package com.synero.module.reward.constant;

/**
 * 打赏接口的Retrofit hostType：2为App_Host，与晒吧的打赏列表同一个服务
 */
public class RewardHostConstant {
    public static int Reward_CREDIT_Host = 2;
}
