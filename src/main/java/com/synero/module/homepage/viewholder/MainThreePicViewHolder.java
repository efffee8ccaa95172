/*
 * Binds a NewsItem to a feed row with a title, two footer texts, a tag and up to three equal
 * thumbnails. updateView derives each thumbnail's size from imgWidth, fills as many slots as there
 * are pictures, up to three, and hides the rest. Gift titles get an inline icon through
 * Html.fromHtml and the ImageGetter, which sizes the icon to getFontHeight. getGradientDrawable
 * outlines the tag in the tag's own colour.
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

public class MainThreePicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Set once per holder: DensityUtil.getWidth minus DensityUtil.dip2px of 20; updateView takes
     * the thumbnail width from it.
     */
    private final int imgWidth;

    public MainThreePicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {

        TextView text_title_b = findViewByIdEfficient(R.id.text_title_b);
        TextView text_left_b = findViewByIdEfficient(R.id.text_left_b);
        TextView text_right_b = findViewByIdEfficient(R.id.text_right_b);
        TextView text_tag_b = findViewByIdEfficient(R.id.text_tag_b);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);
        // is_gift must equal "1" for the money icon to follow the title. The img src is the
        // resource id written as a number, which the ImageGetter turns back into a drawable.
        // Without a title the text view is hidden.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_b.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_b.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_b.setText(Html.fromHtml(itemData.title));
            text_title_b.setVisibility(View.VISIBLE);
        } else {
            text_title_b.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemData.foot_left)) {
            text_left_b.setVisibility(View.VISIBLE);
            text_left_b.setText(itemData.foot_left);
        } else {
            text_left_b.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemData.foot_right)) {
            text_right_b.setVisibility(View.VISIBLE);
            text_right_b.setText(itemData.foot_right);
        } else {
            text_right_b.setVisibility(View.GONE);
        }
        // Only a "#RRGGBB"-shaped string of length 7 colours the tag and gets an outline.
        // Otherwise the text falls back to SpecialBlue on a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_b.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_b.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_b.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_b.setBackgroundResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_b.setVisibility(View.VISIBLE);
            text_tag_b.setText(itemData.tag);
        } else {
            text_tag_b.setVisibility(View.GONE);
        }
        // Unlike the player and wide-picture rows, a non-empty tag alone keeps this bottom bar
        // visible; it hides only when both foot texts and the tag are empty.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        // The dip2px(20) share is taken off imgWidth before splitting into three. With imgWidth
        // 1020 and dip2px returning 60, w = 960/3 = 320.
        int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;

        ImageView iv_newsthreepic_1 = findViewByIdEfficient(R.id.iv_newsthreepic_1);
        ImageView iv_newsthreepic_2 = findViewByIdEfficient(R.id.iv_newsthreepic_2);
        ImageView iv_newsthreepic_3 = findViewByIdEfficient(R.id.iv_newsthreepic_3);


        iv_newsthreepic_1.getLayoutParams().width = w;
        // Each thumbnail is 150/225, i.e. two thirds, of its width: w 320 gives 48000/225 = 213
        // after integer division.
        iv_newsthreepic_1.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_2.getLayoutParams().width = w;
        iv_newsthreepic_2.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_3.getLayoutParams().width = w;
        iv_newsthreepic_3.getLayoutParams().height = w * 150 / 225;
        // Three or more pictures fill all slots from pics[0..2], and any extra pictures are
        // ignored. Two or one picture fill the first slots in order. An empty array or null pics
        // hides all three.
        if (itemData.pics != null) {
            if (itemData.pics.length >= 3) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, itemData.pics[2], R.drawable.m_default_4b3);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.VISIBLE);
            } else if (itemData.pics.length == 2) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], R.drawable.m_default_4b3);
                // A slot with no picture still gets displayImage with a null source and the
                // m_default_4b3 placeholder, then is hidden.
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else if (itemData.pics.length == 1) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
                iv_newsthreepic_1.setVisibility(View.GONE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            }
        } else {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_4b3);
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_4b3);
            iv_newsthreepic_1.setVisibility(View.GONE);
            iv_newsthreepic_2.setVisibility(View.GONE);
            iv_newsthreepic_3.setVisibility(View.GONE);
        }


    }


    /**
     * Each call builds a fresh getter. A src that does not parse as an int yields null, and
     * fromHtml then shows no drawable for that tag.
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

                // Scales the width by fontH over the intrinsic height so the icon keeps its shape:
                // 48x32 at fontH 40 becomes 60x40. A width that truncates to 0 falls back to the
                // intrinsic width.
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
        // Converts 16 from sp to pixels with the display metrics before measuring.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // descent minus a negative top gives the full glyph span in pixels. It is rounded up, then
        // reduced by DensityUtil.dip2px of 2 to give the icon height.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Returns an outline-only drawable: a 1-pixel stroke in the tag colour with a corner radius of
     * DensityUtil.dip2px of 1; the string must already have passed the #RRGGBB check in
     * updateView.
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
