/*
 * Binds one saved-video row: it shows or hides a check mark, loads the cover image, fills the
 * title, comment and time text from HTML strings, and hides both tag views. Two helpers follow.
 * One places a single tag on the left or right view according to a config value and colours it.
 * The other is an ImageGetter that loads drawables by resource id and scales them to the height of
 * 16sp text, using getFontHeight for that height.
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
import com.synero.module.personal.bean.CollectVideoBean;

public class PersonalCollectVideoViewHolder extends EfficientViewHolder<CollectVideoBean> {
    public PersonalCollectVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CollectVideoBean itemData) {
        ImageView iv_check = (ImageView) findViewByIdEfficient(R.id.iv_check);//勾选标志
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);//标题
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);//标签
        TextView tv_left = (TextView) findViewByIdEfficient(R.id.tv_left);//评论
        TextView tv_right = (TextView) findViewByIdEfficient(R.id.tv_right);//发布时间
        TextView tv_tag_right = (TextView) findViewByIdEfficient(R.id.tv_tag_right);//标签
        ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);//图片
        // checkStat decides whether the check mark appears at all, and isCheck only picks its on
        // or off image. Every branch sets visibility, so a recycled row never keeps an earlier
        // row's state.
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
        // The cover loads into iv_1, with m_default_4b3 passed as the default image resource.
        ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.image_url, R.drawable.m_default_4b3);
        // The title, comment count and time strings are parsed as HTML, so markup in them is
        // rendered as styled text.
        tv_title.setText(Html.fromHtml(itemData.title));
        tv_left.setText(Html.fromHtml(itemData.comments));
        tv_right.setText(Html.fromHtml(itemData.created_at));
        /*********************以下是标签的赋值与判断*************************/
        //双标签都隐藏
        tv_tag_left.setVisibility(View.GONE);
        // Both tag views are hidden on every bind, so no tag is shown whatever a recycled view
        // showed before.
        tv_tag_right.setVisibility(View.GONE);
        /*********************以上是标签的赋值与判断*************************/

    }
    /****
     * 功能：根据返回来的标签控制文章列表标题卡片样式
     */
    private void setTagLocation(String tagText, String tagColor, TextView leftTagTv, TextView rightTagTv) {
        TextView showView = null;//真正显示的控件
        // The config value picks the side: "1" or an empty value means the right tag, "2" means
        // the left, and any other value hides both.
        String showLocation = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(showLocation)) {
            showLocation = "1";//默认显示右侧标签
        }
        switch (showLocation) {
            case "1"://1：显示右侧标签
                leftTagTv.setVisibility(View.GONE);
                rightTagTv.setVisibility(View.VISIBLE);
                showView = rightTagTv;
                break;
            case "2"://2：显示左侧标签
                leftTagTv.setVisibility(View.VISIBLE);
                rightTagTv.setVisibility(View.GONE);
                showView = leftTagTv;
                break;
            default://其他值：两个标签都隐藏
                leftTagTv.setVisibility(View.GONE);
                rightTagTv.setVisibility(View.GONE);
                // The default case still points showView at the right view, so the code below has
                // a target, but that view stays GONE.
                showView = rightTagTv;
                break;
        }
        if(!TextUtils.isEmpty(tagText)){//显示标签内容
            showView.setText(tagText);
            // Only a full "#RRGGBB" string is accepted. Shorter forms, named colours or an alpha
            // prefix all fall back to the default red pair.
            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {//字符串不为空，且以#为开头，且长度为7,则直接用接口返回的颜色值，否则用默认颜色
                StringBuilder sb = new StringBuilder(tagColor);
                // Inserting "33" after "#" gives an ARGB string. For "#FF0000" the result is
                // "#33FF0000", the same hue at alpha 0x33 (51 of 255, about 20% opaque), used as a
                // pale background behind the full-colour text.
                sb.insert(1, "33");//为自己拼接背景颜色
                String bakcgroundColor = sb.toString();
                showView.setTextColor(Color.parseColor(tagColor));
                showView.setBackgroundColor(Color.parseColor(bakcgroundColor));
            }else{
                showView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                showView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
        }else{
            // With no tag text, whichever view the switch chose is hidden again, so neither tag
            // shows.
            showView.setVisibility(View.GONE);
        }

    }
    /**
     * 按字体高度缩放资源图片的ImageGetter
     *
     * */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The HTML img source must be a decimal resource id; any other text makes parseInt
                // throw NumberFormatException.
                int id = Integer.parseInt(source);
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH =getFontHeight(16);
                // The width keeps the drawable's aspect ratio at the text height. For fontH 40 and
                // an intrinsic size of 60x30, the width is 40*60/30 = 80.
                int width = (int) ((float) fontH * d.getIntrinsicWidth() / d.getIntrinsicHeight());
                // A zero result, for example from a zero intrinsic width, falls back to the
                // intrinsic width.
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                // The height is always set to fontH, so the image lines up with the surrounding
                // text.
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // fontSize is read as sp and converted to pixels with the display metrics, so density and
        // the user's font scale both apply. At density 2 and font scale 1, 16sp is 32px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, this.getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // descent minus top covers the full glyph extent; it is rounded up and then reduced by 2dp
        // in pixels (4px at density 2), so the image sits slightly shorter than the text line.
        return (int)(Math.ceil((double)(fm.descent - fm.top)) - DensityUtil.dip2px(getContext(),2f));
    }
}
