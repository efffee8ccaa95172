// Stand-in for the app fork's cn.jzvd.audio.widget.ShadowImageView: a round album image with a
// shadow that turns like a record while the audio plays.
package cn.jzvd.audio.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {

    /** One turn every ten seconds. */
    private final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
        setElevation(6 * getResources().getDisplayMetrics().density);
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /** Starts turning from the upright position. */
    public void startRotateAnimation() {
        rotateAnimator.cancel();
        rotateAnimator.start();
    }

    public void pauseRotateAnimation() {
        rotateAnimator.pause();
    }

    public void resumeRotateAnimation() {
        rotateAnimator.resume();
    }

    /** Stops turning and sets the image upright again. */
    public void cancelRotateAnimation() {
        rotateAnimator.cancel();
        setRotation(0);
    }
}
