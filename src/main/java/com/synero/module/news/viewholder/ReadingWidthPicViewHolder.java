/*
 * Binds one NewsItem to a row with a title, a single wide image and the same left, right and tag
 * footer that ReadingThreePicViewHolder uses. Each bind sets visibility on both branches of every
 * field, so a reused row shows only the current item. A gift title gets an inline icon through an
 * Html img tag; getImageGetterInstance resolves it and sizes it with getFontHeight. A well-formed
 * tag_color gets a border from getGradientDrawable.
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
 * 类型C：大图
 */
public class ReadingWidthPicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Set once in the constructor as DensityUtil.getWidth less 20dp. It is used as the wide
     * image's width.
     */
    private final int imgWidth;

    public ReadingWidthPicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        TextView text_title_c = findViewByIdEfficient(R.id.text_title_c);
        TextView text_left_c = findViewByIdEfficient(R.id.text_left_c);
        TextView text_right_c = findViewByIdEfficient(R.id.text_right_c);
        TextView text_tag_c = findViewByIdEfficient(R.id.text_tag_c);
        ImageView iv_newsbigpic = findViewByIdEfficient(R.id.iv_newsbigpic);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

        // The "1" check already excludes an empty is_gift. The icon's resource id goes into the
        // img src as decimal text for the ImageGetter to parse.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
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

        // Only #RRGGBB is accepted: "#3366cc" passes, while a short or alpha form falls back to
        // SpecialBlue on a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_c.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_c.setBackgroundResource(android.R.color.transparent);
        }

        if (!TextUtils.isEmpty(itemData.tag)) {
            // Uses the holder's id-based setText on the same view id that text_tag_c was fetched
            // by.
            setText(R.id.text_tag_c, itemData.tag);
            text_tag_c.setVisibility(View.VISIBLE);
        } else {
            text_tag_c.setVisibility(View.GONE);
        }
        // The footer row is hidden only when left text, right text and tag are all empty.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // Keeps a 702:280 ratio with integer division. For example, imgWidth 1020 gives 285600 /
        // 702 = 406.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 280 / 702;
        // Null or empty pics set the placeholder directly instead of going through ImageUtil. Only
        // pics[0] is ever shown.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.m_default_3b1);
        } else {
            iv_newsbigpic.setImageResource(R.drawable.m_default_3b1);
        }
    }

    /**
     * 获取Html ImageGetter
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override
            public Drawable getDrawable(String source) {
                // The source is expected to be an integer resource id. A non-numeric source gets no
                // drawable.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
             int fontH = getFontHeight(16);
                // Keeps the drawable's aspect ratio at height fontH. For example, 48x32 at fontH
                // 40 gives 60, and a result of 0 falls back to the intrinsic width.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / (float) d.getIntrinsicHeight());
                if (width == 0)
                    width = d.getIntrinsicWidth();
                // Html places the icon using these bounds.
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Converts sp to pixels and takes the ceiling of descent minus top on a default Paint, less
     * 2dp.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Draws a 1px border in the tag colour with 1dp corners and no fill colour set.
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
