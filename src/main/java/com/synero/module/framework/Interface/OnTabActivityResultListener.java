package com.synero.module.framework.Interface;

import android.content.Intent;

/**
 * 嵌在 TabActivity 里的子页面实现此接口，父页面收到 onActivityResult 后转给当前子页面
 */
public interface OnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent intent);
}
