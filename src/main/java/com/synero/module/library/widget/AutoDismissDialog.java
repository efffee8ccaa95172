/*
 * Dialog that shows one message and closes itself a set delay after each show; the timer is posted
 * to the window's decor view, so it runs on the UI thread.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.synero.module.framework.R;

/**
 * 只显示一段提示文字的对话框，show 之后 time 毫秒自动关闭。
 */
public class AutoDismissDialog extends Dialog {

    private final long mTime;

    /**
     * time is the delay in milliseconds passed to postDelayed. requestWindowFeature must come
     * before setContentView, or the window rejects it.
     */
    public AutoDismissDialog(Context context, long time, String message) {
        super(context);
        mTime = time;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auto_dismiss_dialog);
        ((TextView) findViewById(R.id.auto_dismiss_text)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismiss when the dialog was already closed before the delay ran out.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, mTime);
    }
}
