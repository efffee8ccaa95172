/*
 * A CountDownTimer that drives a label and an animated icon. On each tick it disables the view,
 * writes the whole seconds left with ingGoStr after them, and loads an animated drawable into the
 * image. onFinish enables the view again, writes finishStr and sets the static speaker icon. The
 * player also calls onFinish directly to reset the display when playback pauses or ends.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.socialize.utils.ContextUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.shaibar.R;

public class ShaiBarCountTime extends CountDownTimer {

    private View view = null;
    private Context mContext;
    private int count = 0;
    private boolean isCountTime = false;
    private int betweenTime = 1;//间隔时间
    private long countDownInterval;
    private long millisInFuture;
    private String finishStr;
    private String ingGoStr;
    private String[] strs;
    private SimpleDraweeView imageView;

    public ShaiBarCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ShaiBarCountTime(Context context, long millisInFuture, long countDownInterval, View view, String finishStr, String ingGoStr, String[] strs, boolean isCountTime, SimpleDraweeView imageView) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;

        this.mContext = context;
        this.view = view;
        this.finishStr = finishStr;
        this.ingGoStr = ingGoStr;
        this.strs = strs;
        this.isCountTime = isCountTime;
        this.imageView = imageView;
    }

    public int getWaitTime() {
        return count;
    }

    public void setBetweenTime(int sec) {
        this.betweenTime = sec;
    }


    @Override
    public void onFinish() {
        instanceView(view, finishStr);
        view.setEnabled(true);
        if (null != imageView)
            imageView.setActualImageResource(R.drawable.shaibar_audio_player_laba);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Uses integer division minus one, so 5000 ms left with ingGoStr "\"" shows 4".
        instanceView(view, (millisUntilFinished / 1000 - 1) + ingGoStr);

        // A new controller is built on every tick, so the animated icon is reloaded at each
        // interval.
        if (null != imageView && null != mContext) {
            try {
                Uri uri = Uri.parse("res://" + ContextUtil.getPackageName() + "/" + R.drawable.shaibar_audio_player_ani);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(DensityUtil.dip2px(mContext, 40), DensityUtil.dip2px(mContext, 40)))
                        .build();
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setUri(uri).setAutoPlayAnimations(true).build();
                imageView.setController(draweeController);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null string is shown as empty text. Views that are not TextViews get no text.
     */
    private void instanceView(View view, String str) {
        if (str == null) {
            str = "";
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(str);
        } else if (view instanceof Button) {
            ((Button) view).setText(str);
        }
    }
}
