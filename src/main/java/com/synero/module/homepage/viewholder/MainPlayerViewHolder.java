/*
 * Binds one NewsItem to a feed row built around a JZVideoPlayerStandard. updateView fills the
 * title, two footer texts and a tag, sets up the player with the item's play_url and cover
 * picture, and sizes the player to a fixed ratio. When the item is flagged as a gift, the title
 * gets an inline icon through Html.fromHtml. The ImageGetter loads that icon by resource id and
 * scales it to the height from getFontHeight. getGradientDrawable draws the tag's outline in the
 * same colour string that colours the tag text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class MainPlayerViewHolder extends EfficientViewHolder<NewsItem> {
    /**
     * Set once in the constructor from DensityUtil.getWidth; the player's width, and its height
     * scaled by 395/702, both come from it.
     */
    private final int imgWidth;

    public MainPlayerViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext());
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        TextView text_title_f = findViewByIdEfficient(R.id.video_title_text);
        TextView text_left_f = findViewByIdEfficient(R.id.text_left_f);
        TextView text_right_f = findViewByIdEfficient(R.id.text_right_f);
        TextView text_tag_f = findViewByIdEfficient(R.id.text_tag_f);
        JZVideoPlayerStandard mPlayer = findViewByIdEfficient(R.id.player);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);
        // Only when is_gift is exactly "1" is an img tag appended whose src is the integer id of
        // hp_icon_money. fromHtml hands that string to the ImageGetter, which parses it back into
        // the id. Any other is_gift value gives the plain HTML title.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_f.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.hp_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_f.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_f.setText(Html.fromHtml(itemData.title));
            text_title_f.setVisibility(View.VISIBLE);
        } else {
            text_title_f.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_left)) {
            text_left_f.setVisibility(View.VISIBLE);
            text_left_f.setText(itemData.foot_left);
        } else {
            text_left_f.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.foot_right)) {
            text_right_f.setVisibility(View.VISIBLE);
            text_right_f.setText(itemData.foot_right);
        } else {
            text_right_f.setVisibility(View.GONE);
        }
        // Only a seven-character string starting with "#" (the #RRGGBB form) reaches
        // Color.parseColor. Anything else, such as null or "#FFF", gives SpecialBlue text on a
        // transparent background, which also drops an outline left from an earlier bind.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_f.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_f.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_f.setTextColor(getContext().getResources().getColor(R.color.SpecialBlue));
            text_tag_f.setBackgroundResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(itemData.tag)) {
            text_tag_f.setVisibility(View.VISIBLE);
            text_tag_f.setText(itemData.tag);
        } else {
            text_tag_f.setVisibility(View.GONE);
        }
        // The footer bar hides only when both foot texts are empty; a tag alone does not keep it
        // visible.
        if (TextUtils.isEmpty(itemData.foot_left) && TextUtils.isEmpty(itemData.foot_right)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        // A null or empty cur_play is passed as "" rather than null.
        mPlayer.setUp(itemData.play_url, 0, TextUtils.isEmpty(itemData.cur_play) ? "" : itemData.cur_play);
        if (itemData.pics != null && itemData.pics.length > 0) {
            // A null first picture is replaced by "" inside the item's own array, so binding
            // changes the item. With no pictures the cover gets "" and the m_default_16b7
            // placeholder.
            itemData.pics[0] = itemData.pics[0] == null ? "" : itemData.pics[0];
            ImageUtil.getInstance().displayImage(getContext(), mPlayer.thumbImageView, itemData.pics[0], R.drawable.m_default_16b7);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), mPlayer.thumbImageView, "", R.drawable.m_default_16b7);
        }
        mPlayer.getLayoutParams().width = imgWidth;
        // Keeps a 702:395 shape; for example, imgWidth 1080 gives 1080*395/702 = 607 after integer
        // division.
        mPlayer.getLayoutParams().height = imgWidth * 395 / 702;

    }

    /**
     * A new getter is built on each call. fromHtml passes it each img src, and a src that is not
     * an integer returns null, so no drawable is shown for it.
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

                // Keeps the drawable's aspect ratio at the text height: a 48x32 drawable with
                // fontH 40 gets width 48*40/32 = 60. If the result truncates to 0, the intrinsic
                // width is used.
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
        // top is negative, so descent minus top is the full line height in pixels for the sp size
        // from above. It is rounded up, then reduced by DensityUtil.dip2px of 2.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Only a stroke is set, 1 pixel wide in the tag colour, with a corner radius of
     * DensityUtil.dip2px of 1, so the tag is outlined rather than filled.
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
