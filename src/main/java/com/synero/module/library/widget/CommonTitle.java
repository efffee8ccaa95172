/*
 * Title bar with a left image, a centred title and a second right image, all from an inflated
 * layout. Taps on these are routed to one TitleClickListener. A right image and a right text are
 * created lazily, on the first setRightBg or setRightText call. Both are sized from the left
 * image's layout params and aligned to the right edge, and their taps go to onRightClicked.
 * Without a listener, taps do nothing.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.R;

/**
 * 通用标题栏：左侧返回图标、居中标题、右侧第二个图标按钮（默认隐藏）。
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    private final ImageView mLeftImage;
    private final TextView mTitleText;
    private final ImageView mRightButton2;
    /**
     * Null until setOnTitleClickListener is called; every click path checks for null first.
     */
    private TitleClickListener mTitleClickListener;

    public CommonTitle(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.common_title, this);
        setBackgroundResource(R.color.common_title_bg);
        mLeftImage = (ImageView) findViewById(R.id.common_title_left_img);
        mTitleText = (TextView) findViewById(R.id.common_title_text);
        mRightButton2 = (ImageView) findViewById(R.id.common_title_right2_img);
        mLeftImage.setOnClickListener(this);
        mRightButton2.setOnClickListener(this);
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        mTitleClickListener = listener;
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public ImageView getLeftImage() {
        return mLeftImage;
    }

    public ImageView getRightButton2() {
        return mRightButton2;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRight2Visibility(int visibility) {
        mRightButton2.setVisibility(visibility);
    }

    public void setRight2Bg(int resId) {
        mRightButton2.setImageResource(resId);
    }

    /**
     * Handles only the left image and the second right image; the lazily added right image and
     * right text have their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (mTitleClickListener == null) {
            return;
        }
        if (v == mLeftImage) {
            mTitleClickListener.onLeftClicked(this, v);
        } else if (v == mRightButton2) {
            mTitleClickListener.onRight2Clicked(this, v);
        }
    }

    /**
     * All three callbacks must be implemented even if a screen uses one. onRightClicked serves
     * both the right image and the right text.
     */
    public interface TitleClickListener {
        void onLeftClicked(CommonTitle view, View v);

        void onRightClicked(CommonTitle view, View v);

        void onRight2Clicked(CommonTitle view, View v);
    }

    /**
     * Created by the first setRightBg call and reused after that; null until then.
     */
    private ImageView mRightButton;

    public void setLeftImageBg(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setTitleTextColor(int colorRes) {
        // colorRes is a color resource id, not a color value; it is resolved through getResources.
        mTitleText.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Shows the right button with this image; a tap calls onRightClicked.
     */
    public void setRightBg(int resId) {
        if (mRightButton == null) {
            mRightButton = new ImageView(getContext());
            mRightButton.setScaleType(ImageView.ScaleType.CENTER);
            // Copies the left image's width and height so the right button matches it.
            LayoutParams lp = new LayoutParams(mLeftImage.getLayoutParams().width, mLeftImage.getLayoutParams().height);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(mRightButton, lp);
            mRightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleClickListener != null) mTitleClickListener.onRightClicked(CommonTitle.this, v);
                }
            });
        }
        mRightButton.setImageResource(resId);
    }

    /**
     * Created by the first setRightText call; like mRightButton it is aligned to the parent's
     * right edge.
     */
    private TextView mRightText;

    /**
     * Shows this text at the right end of the bar (e.g. a countdown); a tap calls onRightClicked.
     */
    public void setRightText(String text) {
        if (mRightText == null) {
            mRightText = new TextView(getContext());
            mRightText.setGravity(android.view.Gravity.CENTER);
            // Right padding is a quarter of the left image width: a 96px width gives 24px.
            mRightText.setPadding(0, 0, mLeftImage.getLayoutParams().width / 4, 0);
            // Copies the title color at creation time, so later setTitleTextColor calls do not
            // change it.
            mRightText.setTextColor(mTitleText.getCurrentTextColor());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLeftImage.getLayoutParams().height);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(mRightText, lp);
            mRightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleClickListener != null) mTitleClickListener.onRightClicked(CommonTitle.this, v);
                }
            });
        }
        mRightText.setText(text);
    }

    /**
     * 写在布局中时使用（保留布局给的id）
     */
    public CommonTitle(Context context, AttributeSet attrs) {
        this(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.id});
        // Falls back to NO_ID when the layout gives no id.
        setId(a.getResourceId(0, NO_ID));
        // A TypedArray must be recycled after use.
        a.recycle();
    }

    /**
     * String.valueOf turns null into the text "null".
     */
    public void setRightText(CharSequence text) {
        setRightText(String.valueOf(text));
    }
}
