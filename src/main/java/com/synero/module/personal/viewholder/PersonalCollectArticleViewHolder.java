/*
 * Binds one collected article to a list row: an optional selection checkbox, a thumbnail, a title,
 * the comment count, the release time and a coloured tag. The tag's placement comes from app
 * config through setTagLocation: right, left or hidden, with right used when the config is empty.
 * A "#RRGGBB" tag colour is used for the text, and the same colour at low alpha fills the
 * background. The holder also has helpers that build an Html.ImageGetter, which loads drawables by
 * resource id and scales them to the height of 16sp text.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;

public class PersonalCollectArticleViewHolder extends EfficientViewHolder<CollectArticleBean> {
    public PersonalCollectArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CollectArticleBean itemData) {
        ImageView iv_check = findViewByIdEfficient(R.id.iv_check);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);

        // checkStat acts as the list's selection mode and isCheck as this item's selected state.
        if (itemData.checkStat) {
            iv_check.setVisibility(View.VISIBLE);
            if (itemData.isCheck) {
                iv_check.setImageResource(R.drawable.personal_btn_check_on);
            } else {
                iv_check.setImageResource(R.drawable.personal_btn_check_off);
            }
        } else {
            iv_check.setVisibility(View.GONE);
        }

        // Only the first image is used; a null or empty array shows the default 4:3 drawable
        // instead.
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], R.drawable.m_default_4b3);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, R.drawable.m_default_4b3);
        }

        // Html.fromHtml interprets markup in these three fields, so tags such as <font> in the
        // data are rendered rather than shown as text.
        tv_title.setText(Html.fromHtml(itemData.title));
        tv_left.setText(Html.fromHtml(itemData.comment_num));
        tv_right.setText(Html.fromHtml(itemData.release_time));


        //标签位置设置：tv_tag_left、tv_tag_right
        tv_tag_left.setVisibility(View.GONE);
        // Both tags are hidden first, and setTagLocation then shows at most one of them.
        tv_tag_right.setVisibility(View.GONE);
        setTagLocation(itemData.tag, itemData.tag_color, tv_tag_left, tv_tag_right);
    }


    /**
     * 标签位置设置
     */
    private void setTagLocation(String tag, String tagColor, TextView tv_tag_left, TextView tv_tag_right) {
        // The config value selects the placement: "1" is right, "2" is left, and anything else
        // hides the tag.
        String cardTagLocation = ConfigDataUtil.getCardTagLocation();
        // 容错处理，显示在右侧
        if (TextUtils.isEmpty(cardTagLocation)) {
            cardTagLocation = "1";
        }
        TextView visibleTagView;
        switch (cardTagLocation) {
            case "1":
                // 显示在右侧
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                visibleTagView = tv_tag_right;
                break;
            case "2":
                // 显示在左侧
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                visibleTagView = tv_tag_left;
                break;
            default:
                // 不显示
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                // In the hidden case the right view is still chosen, so the text and colour below
                // are applied to a view that stays GONE.
                visibleTagView = tv_tag_right;
                break;
        }
        // An empty or null tag hides the chosen view even when the config asked for it to be
        // shown.
        if (!TextUtils.isEmpty(tag)) {
            visibleTagView.setText(tag);
            // Only the seven-character "#RRGGBB" form gets the custom colours; "#ARGB" or named
            // colours fall to the standard red.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                StringBuilder stringBuilder = new StringBuilder(tagColor);
                // Inserting "33" after '#' gives "#33RRGGBB", the same colour at alpha 0x33 (51 of
                // 255, about 20%). For example "#FF0000" becomes "#33FF0000", a pale red
                // background.
                stringBuilder.insert(1, "33");
                String tagBgColor = stringBuilder.toString();
                // Color.parseColor throws IllegalArgumentException if the six characters are not
                // valid hex digits.
                visibleTagView.setTextColor(Color.parseColor(tagColor));
                visibleTagView.setBackgroundColor(Color.parseColor(tagBgColor));
            } else {
                visibleTagView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                visibleTagView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
        } else {
            visibleTagView.setVisibility(View.GONE);
        }

    }

    /**
     * 用于html里加图片
     */
    private Html.ImageGetter getImageGetterInstance() {
        // The source attribute of each <img> must be an integer drawable resource id; other text
        // makes parseInt throw.
        Html.ImageGetter mImgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable d = getContext().getResources().getDrawable(id);
                int heightPx = getFontHeight(16);
                // The width keeps the drawable's aspect ratio at the target height. For example, a
                // 40x20 drawable at a height of 30px becomes 60px wide.
                int width = (int) ((float) d.getIntrinsicWidth() * heightPx / d.getIntrinsicHeight());
                // If the scaled width rounds down to 0, the intrinsic width is used instead.
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, heightPx);
                return d;
            }
        };
        return mImgGetter;
    }

    /**
     * 获取字高
     */
    private int getFontHeight(float fontSize) {
        Paint newPaint = new Paint();
        // Converts the size from sp to pixels, so the height follows the user's font scale and the
        // screen density.
        float newTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        newPaint.setTextSize(newTextSize);
        Paint.FontMetrics fm = newPaint.getFontMetrics();
        // The line height is taken as descent minus top, rounded up, then reduced by 2dp to trim
        // the drawable slightly below the full line.
        int result = (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
        return result;
    }
}
