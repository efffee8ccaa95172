package com.synero.module.personal.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 验证码倒计时: while it runs the button is disabled and reads "<tickText>(seconds)"; at the end
 * it reads finishText and is enabled again (unless keepDisabled). tipView, when given, shows only
 * while the countdown runs.
 */
public class PersonalCountTime extends CountDownTimer {
    private final Context mContext;
    private final TextView mButton;
    private final String mFinishText;
    private final String mTickText;
    private final View mTipView;
    private final boolean mKeepDisabled;

    public PersonalCountTime(Context context, long millisInFuture, long countDownInterval, TextView button,
                             String finishText, String tickText, View tipView, boolean keepDisabled) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mButton = button;
        mFinishText = finishText;
        mTickText = tickText;
        mTipView = tipView;
        mKeepDisabled = keepDisabled;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(mTickText + "(" + (millisUntilFinished + 999) / 1000 + ")");
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        mButton.setText(mFinishText);
        mButton.setEnabled(!mKeepDisabled);
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
    }
}
