package com.synero.module.saasactivity.util;

/**
 * 活动模块配置
 */
public class ActivityConstant {
    /**
     * 列表样式：1 每行两个活动，其他值每行一个大图活动
     */
    public static int Style_Activity_Show = 1;
}
