/*
 * Binds a NewsItem to a feed row with a title, two footer texts, a tag and one wide picture.
 * updateView fills the texts and sizes the picture from imgWidth at a 702:280 ratio. Gift titles
 * get an inline icon through Html.fromHtml and the ImageGetter, sized by getFontHeight.
 * getGradientDrawable outlines the tag in its own colour.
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

public class MainWidthPicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Computed once per holder as DensityUtil.getWidth minus DensityUtil.dip2px of 20; it is the
     * picture's width.
     */
    private final int imgWidth;

    public MainWidthPicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_c = findViewByIdEfficient(R.id.text_title_c);
        TextView text_left_c = findViewByIdEfficient(R.id.text_left_c);
        TextView text_right_c = findViewByIdEfficient(R.id.text_right_c);
        TextView text_tag_c = findViewByIdEfficient(R.id.text_tag_c);
        ImageView iv_newsbigpic = findViewByIdEfficient(R.id.iv_newsbigpic);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);
        // "1" in is_gift appends an img tag carrying the money icon's resource id as its src,
        // which the ImageGetter parses back into a drawable.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_c.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_c.setText(Html.fromHtml(itemData.title));
            text_title_c.setVisibility(View.VISIBLE);
        } else {
            text_title_c.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_left)) {
            text_left_c.setVisibility(View.VISIBLE);
            text_left_c.setText(itemData.foot_left);
        } else {
            text_left_c.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_right)) {
            text_right_c.setVisibility(View.VISIBLE);
            text_right_c.setText(itemData.foot_right);
        } else {
            text_right_c.setVisibility(View.GONE);
        }
        // Colours the tag and outlines it only for a 7-character string starting with "#". Any
        // other value resets the tag to SpecialBlue text on a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_c.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_c.setBackgroundResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_c.setText(itemData.tag);
            text_tag_c.setVisibility(View.VISIBLE);
        } else {
            text_tag_c.setVisibility(View.GONE);
        }
        // Only the two foot texts decide the bar's visibility; a tag by itself does not show it.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // Height is 280/702 of the width; for example, imgWidth 1020 gives 285600/702 = 406 after
        // integer division.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 280 / 702;
        // With at least one picture, only pics[0] is shown, with m_default_16b7 as the
        // placeholder. With null or empty pics, the view gets m_default_3b1 directly, without
        // ImageUtil.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.m_default_16b7);
        } else {
            iv_newsbigpic.setImageResource(R.drawable.m_default_3b1);
        }
    }

    /**
     * Returns a fresh getter; a non-numeric src yields null, so that tag shows no image.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = null;
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                d = getContext().getResources().getDrawable(id);
                // 获取文本的高度
                int fontH = getFontHeight(16);

                // Fits the icon to the text height while keeping its shape: 48x32 at fontH 40
                // becomes 60 wide. A width that truncates to 0 falls back to the intrinsic width.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                if (width == 0) width = d.getIntrinsicWidth();
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * 计算字体高度
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The sp size is converted to pixels first. descent minus the negative top is rounded up,
        // then DensityUtil.dip2px of 2 is subtracted.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Only a 1-pixel stroke in the tag colour and a DensityUtil.dip2px(1) corner radius are set,
     * so the tag is outlined, not filled.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int roundRadius = DensityUtil.dip2px(getContext(), 1);
        int strokeWidth = 1;
        int strokeColor = Color.parseColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
