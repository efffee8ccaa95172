// Stand-in for KProgressHUD (com.kaopiz:kprogresshud): a dialog with a spinning ring and an
// optional details label under it.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final ImageView mSpinner;
    private final TextView mDetailsLabel;
    private final RotateAnimation mRotation = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        int ringSize = (int) (40 * density);

        // A sweep-shaded disc with a dark disc inset over it draws the spinning ring.
        GradientDrawable sweep = new GradientDrawable();
        sweep.setShape(GradientDrawable.OVAL);
        sweep.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        sweep.setColors(new int[]{Color.TRANSPARENT, Color.WHITE});
        GradientDrawable hole = new GradientDrawable();
        hole.setShape(GradientDrawable.OVAL);
        hole.setColor(0xFF333333);
        LayerDrawable ring = new LayerDrawable(new Drawable[]{sweep, hole});
        int thickness = (int) (4 * density);
        ring.setLayerInset(1, thickness, thickness, thickness, thickness);
        mSpinner = new ImageView(context);
        mSpinner.setImageDrawable(ring);

        mDetailsLabel = new TextView(context);
        mDetailsLabel.setTextColor(Color.WHITE);
        mDetailsLabel.setVisibility(View.GONE);
        mDetailsLabel.setPadding(0, padding / 2, 0, 0);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF333333);
        background.setCornerRadius(10 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackground(background);
        box.addView(mSpinner, new LinearLayout.LayoutParams(ringSize, ringSize));
        box.addView(mDetailsLabel);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mRotation.setInterpolator(new LinearInterpolator());
        mRotation.setRepeatCount(Animation.INFINITE);
        setAnimationSpeed(1);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Only the spinning style exists here.
     */
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored. KProgressHUD also has pie, annular and bar styles that show
        // progress.
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mDialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * One turn per second at speed 1; speed 2 turns twice as fast.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        mRotation.setDuration(1000 / Math.max(1, scale));
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Values outside 0 to 1 go to the window unchecked here, while KProgressHUD ignores them.
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel.setText(detailsLabel);
        mDetailsLabel.setVisibility(detailsLabel == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            mSpinner.startAnimation(mRotation);
        }
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mSpinner.clearAnimation();
            mDialog.dismiss();
        }
    }
}
