/*
 * Popup that wraps its content and shows a credit event description with the credit amount below
 * it, prefixed by a plus sign. backgroundAlpha dims or restores the whole host Activity window
 * behind it; showing and dismissing are left to the caller.
 */
package com.synero.module.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.R;

/**
 * 获得积分的提示弹窗：上面是事件说明，下面是“+积分数”。由 CreditEventUtils 定时显示和关闭。
 */
public class CreditEventPopWindow extends PopupWindow {

    private final Activity mActivity;

    /**
     * context 必须是 Activity，backgroundAlpha 要用它的窗口
     */
    public CreditEventPopWindow(Context context, String creditEvent, String creditNum) {
        // Inflated with a null parent, so the XML root's layout params are dropped; the popup size
        // comes from the two WRAP_CONTENT values here.
        super(LayoutInflater.from(context).inflate(R.layout.credit_event_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Throws ClassCastException if context is not an Activity.
        mActivity = (Activity) context;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.credit_event_text)).setText(creditEvent);
        ((TextView) view.findViewById(R.id.credit_event_num)).setText("+" + creditNum);
    }

    /**
     * 整个 Activity 窗口的透明度，0 透明到 1 不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the Activity's own window attributes, so a caller that dims must set 1 again to
        // restore them.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
