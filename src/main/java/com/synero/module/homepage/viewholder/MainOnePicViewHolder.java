/*
 * Binds one NewsItem to a row with a small thumbnail, an optional play overlay, a title, a colored
 * tag and left and right footer text. Holders are recycled, so every view is set in both its
 * present and its absent branch on each bind. The thumbnail is a third of the usable width, minus
 * spacing, and keeps a fixed proportion. Gift titles get an inline icon from
 * getImageGetterInstance, sized to getFontHeight. getGradientDrawable outlines the tag in its text
 * color.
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
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class MainOnePicViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Screen width minus 20dp, computed once in the constructor.
     */
    private int imgWidth;

    public MainOnePicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_a = (TextView) findViewByIdEfficient(R.id.text_title_a);
        TextView text_left_a = (TextView) findViewByIdEfficient(R.id.text_left_a);
        TextView text_right_a = (TextView) findViewByIdEfficient(R.id.text_right_a);
        TextView text_tag_a = (TextView) findViewByIdEfficient(R.id.text_tag_a);
        ImageView image_play = (ImageView) findViewByIdEfficient(R.id.image_play);
        ImageView iv_newsonepic = (ImageView) findViewByIdEfficient(R.id.iv_newsonepic);
        // A third of the row after another 20dp is removed. For example, if 20dp is 60px, a 1020
        // imgWidth gives (1020 - 60) / 3 = 320 wide and 320 * 150 / 225 = 213 high.
        int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        iv_newsonepic.getLayoutParams().width = w;
        iv_newsonepic.getLayoutParams().height = w * 150 / 225;
        // Only the first picture is loaded, with the default drawable as placeholder; with no
        // pictures, the default drawable is set directly.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsonepic, itemData.pics[0], R.drawable.m_default_4b3);
        } else {
            iv_newsonepic.setImageResource(R.drawable.m_default_4b3);
        }
        // The play overlay shows only when tag equals this literal exactly; a null or different
        // tag hides it.
        if ("视频".equals(itemData.tag)) {
            image_play.setVisibility(View.VISIBLE);
        } else {
            image_play.setVisibility(View.GONE);
        }
        // The icon is appended only when is_gift equals "1". Its resource id is written as the img
        // src for the getter to parse back.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_a.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_a.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_a.setText(Html.fromHtml(itemData.title));
            text_title_a.setVisibility(View.VISIBLE);
        } else {
            text_title_a.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_left)) {
            text_left_a.setVisibility(View.VISIBLE);
            text_left_a.setText(itemData.foot_left);
        } else {
            text_left_a.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_right)) {
            text_right_a.setVisibility(View.VISIBLE);
            text_right_a.setText(itemData.foot_right);
        } else {
            text_right_a.setVisibility(View.GONE);
        }
        // Needs "#" plus six hex digits; other characters in that shape make Color.parseColor
        // throw. Any other value gets SpecialBlue text and a transparent background. The color is
        // applied before the tag's visibility is decided.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_a.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_a.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_a.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_a.setBackgroundResource(android.R.color.transparent);
        }
        // An empty tag hides the label even when a tag color was set above.
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_a.setText(itemData.tag);
            text_tag_a.setVisibility(View.VISIBLE);
        } else {
            text_tag_a.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the src as a resource id and returns null on failure. It bounds the drawable to the
     * font height and scales its width in proportion; for example, a 32x64 icon at fontH 40
     * becomes 20x40.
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
                // A width truncated to 0 falls back to the icon's intrinsic width.
                if (width == 0) width = d.getIntrinsicWidth();
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Converts fontSize sp to pixels and takes ceil(descent - top) of the default paint font. It
     * subtracts 2dp so the inline icon sits slightly shorter than the line.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * An outline-only drawable: a 1-pixel stroke in the given color and a 1dp corner radius, with
     * no fill. color must be accepted by Color.parseColor.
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
