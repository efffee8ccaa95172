/*
 * Base activity that offers one call to draw content under the status bar and then tint the bar or
 * make it clear.
 */
package com.synero.module.statusbar.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synero.module.library.base.BaseWiseActivity;

/**
 * 沉浸式状态栏的 Activity：页面内容延伸到状态栏下面，顶部控件要自己让出 StatusBarUtil.getStatusBarHeight 的高度。
 */
public abstract class CompatStatusBarActivity extends BaseWiseActivity {

    /**
     * @param color 状态栏颜色，如 "#1E88E5"；为空时状态栏透明
     */
    protected void setStatusBarImmersive(String color) {
        Window window = getWindow();
        // Translucent status must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot parse.
        window.setStatusBarColor(TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color));
    }
}
