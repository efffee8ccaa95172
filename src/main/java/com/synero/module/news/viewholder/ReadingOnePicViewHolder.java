/*
 * Binds a news item shown as a single thumbnail beside its title. It sizes the thumbnail from the
 * screen width, loads the first picture, marks video items with a play icon, and fills the title,
 * footer and tag views, hiding any view whose data is empty. Gift items get an inline icon after
 * the title. The icon is drawn through an Html.ImageGetter that turns a resource id into a
 * drawable scaled to the text height.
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
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;
import com.synero.module.news.model.NewsItem;

public class ReadingOnePicViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Screen width minus 20 dp, computed once per holder.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public ReadingOnePicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {

        TextView text_title_a = findViewByIdEfficient(R.id.text_title_a);
        TextView text_tag_a = findViewByIdEfficient(R.id.text_tag_a);
        TextView text_left_a = findViewByIdEfficient(R.id.text_left_a);
        TextView text_right_a = findViewByIdEfficient(R.id.text_right_a);
        ImageView image_play = findViewByIdEfficient(R.id.image_play);
        ImageView iv_newsonepic = (ImageView) findViewByIdEfficient(R.id.iv_newsonepic);

        // The thumbnail takes a third of imgWidth less another 20 dp, at a 225:150 aspect. For
        // example, a 1080 px screen at 3x density gives imgWidth 1020, width (1020-60)/3 = 320 and
        // height 320*150/225 = 213.
        int width = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        iv_newsonepic.getLayoutParams().width = width;
        iv_newsonepic.getLayoutParams().height = (width * 150) / 225;
        // Without pictures the default drawable is set explicitly, so a recycled row never shows a
        // previous item's image.
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsonepic, itemData.pics[0], R.drawable.m_default_4b3);
        } else {
            iv_newsonepic.setImageResource(R.drawable.m_default_4b3);
        }
        // Only items whose tag equals this exact string show the play overlay.
        if (TextUtils.equals("视频", itemData.tag)) {
            image_play.setVisibility(View.VISIBLE);
        } else {
            image_play.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && TextUtils.equals("1", itemData.is_gift)) {
            // The img src is the drawable's resource id as a decimal string, which the ImageGetter
            // parses back into an id.
            text_title_a.setText(Html.fromHtml(itemData.title + " " + "<img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_a.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            // The title is parsed as HTML in both branches, so markup in it is rendered.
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

        // Only a value with a '#' prefix and length 7 gets the custom text color and outlined
        // background. Anything else falls back to the default color with a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_a.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_a.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_a.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_a.setBackgroundResource(android.R.color.transparent);
        }

        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_a.setText(itemData.tag);
            text_tag_a.setVisibility(View.VISIBLE);
        } else {
            text_tag_a.setVisibility(View.GONE);
        }

    }

    private Html.ImageGetter getImageGetterInstance() {
        // The getter treats each src as an integer resource id; a non-numeric src returns null.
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
                // Width is scaled to keep the drawable's aspect ratio at the font height. For
                // example, a 48x32 drawable with fontH 40 gets width 48*40/32 = 60.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                // Falls back to the intrinsic width when the scaled width truncates to zero.
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * 根据字体大小测量出字体的高度
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // 这一句设置字体大小是必须的，和普通文本设置字体一样。
        // 将单位为sp的字体大小转为为px
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is descent minus top, rounded up, then reduced by 2 dp.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Builds a drawable with 1 dp rounded corners and a 1 px stroke in the tag color, with no fill
     * color set.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int colorRadius = DensityUtil.dip2px(getContext(), 1);
        int borderWidth = 1;// 单位为px
        int colorResult=Color.parseColor(color);
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setCornerRadius(colorRadius);
        gd.setStroke(borderWidth, colorResult);
       return gd;
    }
}
