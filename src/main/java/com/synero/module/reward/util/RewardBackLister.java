package com.synero.module.reward.util;

/**
 * 打赏弹窗的回调（弹窗只持有，未调用）
 */
public interface RewardBackLister {
}
