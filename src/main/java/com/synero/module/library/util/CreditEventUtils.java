/*
 * Shows a credit-event popup over the current activity after a delay and dismisses it two seconds
 * after it appears; both steps are scheduled on one handler shared by the enum singleton.
 */
package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;

import com.synero.module.library.widget.CreditEventPopWindow;

/**
 * The handler is built when the enum first initialises, so it binds to that thread's looper. First
 * use must therefore come from a thread with a looper.
 */
public enum  CreditEventUtils {
    INSTANCE;
    // 管理弹出状态的handler
    private Handler handler = new Handler();

    /**
     * 展示自定义提示框，2秒后关闭
     *
     * @param context     当前环境for popwindow
     * @param time     popwindow显示的延迟时间
     */
    public void showPop(final Context context, final long time, final String creditEvent, final String creditNum) {
       // context must be an Activity, because the cast runs inside the delayed task, outside this
       // try. Example: time 500 shows the popup at 500 ms and dismisses it at 2500 ms.
       try {
           final CreditEventPopWindow popWindow = new CreditEventPopWindow(context, creditEvent,creditNum);
           handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                         popWindow.backgroundAlpha(1f);
                    }
                }, time
            );
            // The dismiss delay counts from when the popup appears, so it stays visible for 2 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismiss();
                }
            }, time + 1000 * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
