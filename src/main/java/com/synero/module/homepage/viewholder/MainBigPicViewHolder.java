/*
 * Binds one NewsItem to a feed row with a title, a full-width image, an optional colored tag and a
 * footer of left and right text. updateView runs on every bind of a recycled holder, so each view
 * is written in both its present and its absent branch, which clears what an earlier item left
 * behind. For gift items the title is rendered as HTML with an inline img tag whose src is a
 * drawable resource id. The ImageGetter parses that id back, loads the drawable and scales it to
 * the line height from getFontHeight. A valid tag color also goes through getGradientDrawable, so
 * the tag gets an outline in its own text color.
 */
package com.synero.module.homepage.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class MainBigPicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Screen width minus 20dp, computed once per holder and reused for every bound item; if dip2px
     * gives 60 for 20dp on a 1080px screen, this is 1020.
     */
    private final int imgWidth; //图片宽度

    public MainBigPicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_d = (TextView) findViewByIdEfficient(R.id.text_title_d);
        TextView text_left_d = (TextView) findViewByIdEfficient(R.id.text_left_d);
        TextView text_right_d = (TextView) findViewByIdEfficient(R.id.text_right_d);
        TextView text_tag_d = (TextView) findViewByIdEfficient(R.id.text_tag_d);
        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);
        LinearLayout bottom_layout = (LinearLayout) findViewByIdEfficient(R.id.bottom_layout);
        // The icon is appended only when is_gift equals "1" exactly; any other value, including
        // null, falls to the plain HTML title. The icon's resource id goes into the src as a
        // decimal string for the getter to parse back.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_d.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_d.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_d.setText(Html.fromHtml(itemData.title));
            text_title_d.setVisibility(View.VISIBLE);
        } else {
            text_title_d.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_left)) {
            text_left_d.setVisibility(View.VISIBLE);
            text_left_d.setText(itemData.foot_left);
        } else {
            text_left_d.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_right)) {
            text_right_d.setVisibility(View.VISIBLE);
            text_right_d.setText(itemData.foot_right);
        } else {
            text_right_d.setVisibility(View.GONE);
        }
        // Only values shaped as "#" plus six characters are used, and those six must still be hex
        // digits, since Color.parseColor throws on anything else. Other values, such as an
        // eight-digit form with alpha, get the SpecialBlue color and a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_d.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_d.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_d.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_d.setBackgroundResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_d.setText(itemData.tag);
            text_tag_d.setVisibility(View.VISIBLE);
        } else {
            text_tag_d.setVisibility(View.GONE);
        }
        // The footer container is hidden only when both side texts are empty; either side alone
        // keeps it visible.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // Height keeps a fixed proportion to the width using integer division: width 1020 gives
        // 402900 / 702 = 573.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 395 / 702;
        // Only the first picture is shown. A null or empty array shows the default drawable, and
        // the same drawable is passed to ImageUtil as the placeholder.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.m_default_5b3);
        } else {
            iv_newsbigpic.setImageResource(R.drawable.m_default_5b3);
        }
    }

    /**
     * Returns a new getter on each call. It resolves only sources that parse as an int resource id
     * and returns null for any other src. The drawable is bounded to the font height with its
     * width scaled by the same factor, so a 48x48 icon with fontH 40 becomes 48 * 40 / 48 = 40
     * wide.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                // If the scaled width truncates to 0, the icon's intrinsic width is used instead,
                // so a very narrow icon keeps some width.
                if (width == 0) width = d.getIntrinsicWidth();
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Converts fontSize from sp to pixels with the display metrics and measures the default paint
     * font from top to descent. It rounds up, then subtracts 2dp; for example, top -15.2 and
     * descent 4.1 give ceil(19.3) = 20, minus the pixel count of 2dp.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Builds an outline only: a 1-pixel stroke (setStroke takes pixels, not dp) and a 1dp corner
     * radius. No fill color is set, so the inside stays unfilled. color must be a string
     * Color.parseColor accepts.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1); // 圆角半径
        int strokeColor = Color.parseColor(color);//边框颜色
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

}
