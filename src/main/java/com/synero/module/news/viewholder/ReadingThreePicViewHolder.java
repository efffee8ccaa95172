/*
 * Binds one NewsItem to a list row with a title, up to three equal-width thumbnails and a footer
 * of left text, right text and a coloured tag. The adapter calls updateView on every bind, and
 * each field sets its visibility on both branches, so a reused row carries nothing over from its
 * last item. When is_gift is "1", the title gets an inline icon through an Html img tag.
 * getImageGetterInstance resolves that tag and sizes the icon to the height from getFontHeight. A
 * well-formed tag_color tints the tag text and outlines it with the border from
 * getGradientDrawable.
 */
package com.synero.module.news.viewholder;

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
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

/**
 * 类型B：三图无图混合
 */
public class ReadingThreePicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Set once in the constructor as DensityUtil.getWidth less 20dp. updateView derives each
     * thumbnail's size from it.
     */
    private final int imgWidth;

    public ReadingThreePicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }


    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        TextView text_title_b = findViewByIdEfficient(R.id.text_title_b);
        TextView text_left_b = findViewByIdEfficient(R.id.text_left_b);
        TextView text_right_b = findViewByIdEfficient(R.id.text_right_b);
        TextView text_tag_b = findViewByIdEfficient(R.id.text_tag_b);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

        // The "1" check already excludes an empty is_gift. The icon's resource id is written into
        // the img src as decimal text, and the ImageGetter parses it back into an int.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_b.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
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

        // Only the seven-character #RRGGBB form is accepted: "#ff6600" passes, while "#f60" or
        // "#80ff6600" fall back to SpecialBlue text on a transparent background.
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
        // The footer row is hidden only when all three of its fields are empty. If any one has
        // text, the row stays visible.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }


        // The three thumbnails share imgWidth less 20dp. For example, with imgWidth 1020 and 20dp
        // = 60px, w = (1020 - 60) / 3 = 320.
        int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;

        ImageView iv_newsthreepic_1 = findViewByIdEfficient(R.id.iv_newsthreepic_1);
        ImageView iv_newsthreepic_2 = findViewByIdEfficient(R.id.iv_newsthreepic_2);
        ImageView iv_newsthreepic_3 = findViewByIdEfficient(R.id.iv_newsthreepic_3);
        // Height keeps a 225:150 (3:2) ratio with integer division, so w = 320 gives 48000 / 225 =
        // 213 rather than 213.33.
        iv_newsthreepic_1.getLayoutParams().width = w;
        iv_newsthreepic_1.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_2.getLayoutParams().width = w;
        iv_newsthreepic_2.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_3.getLayoutParams().width = w;
        iv_newsthreepic_3.getLayoutParams().height = w * 150 / 225;

        // With three or more pics, only the first three are shown and the rest are ignored. With
        // two or one, that many slots show and the rest are hidden. Hidden slots are still passed
        // to displayImage with a null source and the placeholder.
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
     * 获取Html ImageGetter
     */
    private Html.ImageGetter getImageGetterInstance() {
        // Img sources are expected to be integer resource ids. A non-numeric source gets no
        // drawable.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override
            public Drawable getDrawable(String source) {
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
                // 16 is an sp size. The inline icon is scaled to the height this returns.
                int fontH = getFontHeight(16);
                // Scales the width to keep the drawable's aspect ratio at height fontH. For
                // example, an intrinsic size of 48x32 with fontH 40 gives 48 * 40 / 32 = 60.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / (float) d.getIntrinsicHeight());
                // A ratio that truncates to 0, such as an intrinsic width of 0, falls back to the
                // intrinsic width.
                if (width == 0)
                    width = d.getIntrinsicWidth();
                // Html lays out the image from these bounds, so without them the icon would take
                // its bounds unset.
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Converts the sp size to pixels and measures descent minus top on a default Paint. It rounds
     * that up, then subtracts 2dp. For example, 55.2px rounds to 56, and with 2dp = 6px the result
     * is 50.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Draws a 1px stroke in the given colour with 1dp corners and sets no fill colour. The caller
     * has already checked that the colour is in #RRGGBB form.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 1px 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1); // 1dp 圆角半径
        int strokeColor = Color.parseColor(color);//边框颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
