package com.synero.module.shareandreport.util;

/**
 * 分享举报面板的广播模式标记：传入时结果以广播（ShareAndReportPop.SHARE、SHARE_COLLECT、SHARE_REPORT）发出，
 * 收藏需要先登录
 */
public interface ShareAndReportCallBack {
}
