/*
 * Binds one NewsItem to a card row with a title, an optional colored tag and a wide banner image,
 * with no footer. Holders are recycled, so each view's text and visibility are reset on every
 * bind. Gift titles carry an inline icon that getImageGetterInstance resolves from the resource id
 * in the img src and scales to getFontHeight. getGradientDrawable gives a valid tag color an
 * outline in that same color.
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

public class MainCardADViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Screen width minus 20dp, set once in the constructor.
     */
    private final int imgWidth;//图片宽度

    public MainCardADViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_e = (TextView) findViewByIdEfficient(R.id.text_title_e);
        TextView text_tag_e = (TextView) findViewByIdEfficient(R.id.text_tag_e);
        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);
        // The icon is appended only when is_gift is exactly "1"; the drawable's int id is embedded
        // as the img src for the getter to parse.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_e.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_e.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_e.setText(Html.fromHtml(itemData.title));
            text_title_e.setVisibility(View.VISIBLE);
        } else {
            text_title_e.setVisibility(View.GONE);
        }
        // Requires "#" plus six characters, which must also be hex digits or Color.parseColor
        // throws. Anything else falls back to SpecialBlue text on a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_e.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_e.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_e.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_e.setBackgroundResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_e.setText(itemData.tag);
            text_tag_e.setVisibility(View.VISIBLE);
        } else {
            text_tag_e.setVisibility(View.GONE);
        }
        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // A flatter banner than the big-picture row: width 1020 gives 224400 / 702 = 319 by
        // integer division.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 220 / 702;
        // Only pics[0] is loaded, with the default drawable as placeholder; with no pictures, the
        // default drawable is shown directly.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.m_default_3b1);
        } else {
            iv_newsbigpic.setImageResource(R.drawable.m_default_3b1);
        }
    }

    /**
     * Parses the src back into a resource id and returns null if it is not an int. It sizes the
     * drawable to the font height and scales the width in proportion; for example, a 60x30 icon at
     * fontH 40 becomes 80x40.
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
                // A width truncated to 0 falls back to the intrinsic width.
                if(width==0) width=d.getIntrinsicWidth();
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Line height in pixels for fontSize sp: ceil(descent - top) of the default paint font, minus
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
     * An unfilled outline with a 1-pixel stroke and a 1dp radius in the given color; color must
     * parse with Color.parseColor.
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
