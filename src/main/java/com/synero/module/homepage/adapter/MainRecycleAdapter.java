/*
 * Feeds a RecyclerView of NewsItem rows, choosing each row's layout and view holder from the row's
 * data. getItemViewType turns each item into an int type: an item carrying ads or modules becomes
 * the header type, and any other item parses its show_type string. getViewHolderClass and
 * getLayoutResId then map that same int to a holder class and a layout, so the two methods must
 * stay in step. Paired types such as 1 and 11 share one holder and one layout, and any unlisted
 * type falls back to the single-picture pair. The SHOW_TYPE enum holds the string codes and their
 * int form.
 */
package com.synero.module.homepage.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.homepage.R;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.homepage.viewholder.MainBigPicViewHolder;
import com.synero.module.homepage.viewholder.MainCardADViewHolder;
import com.synero.module.homepage.viewholder.MainHeaderViewHolder;
import com.synero.module.homepage.viewholder.MainMoreNewsViewHolder;
import com.synero.module.homepage.viewholder.MainOnePicViewHolder;
import com.synero.module.homepage.viewholder.MainPlayerViewHolder;
import com.synero.module.homepage.viewholder.MainThreePicViewHolder;
import com.synero.module.homepage.viewholder.MainTitleViewHolder;
import com.synero.module.homepage.viewholder.MainWidthPicViewHolder;

import java.util.List;

public class MainRecycleAdapter extends EfficientRecyclerAdapter<NewsItem> {

    public MainRecycleAdapter(List<NewsItem> list) {
        super(list);
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds the view for this type, then a holder around it; storing the holder as the view's
        // tag lets code that holds only the view reach its holder.
        View v = generateView(parent, viewType);
        EfficientViewHolder<NewsItem> viewHolder = generateViewHolder(v, viewType);
        v.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // The header check runs before show_type is read, so an item with ads or modules is always
        // shown as the header (101), whatever its show_type says; for example, ads set and
        // show_type "2" still yields 101.
        if (get(position).ads != null || get(position).modules != null) return SHOW_TYPE.HEADER.intValue();

        // A null or non-numeric show_type throws here; the exception is printed and type stays 0,
        // which matches no SHOW_TYPE and so falls through to the single-picture holder and layout.
        try {
            type = Integer.parseInt(get(position).show_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int viewType) {
        // Each branch must match the same branch in getLayoutResId, since this holder class is
        // created around the view inflated from that layout.
        if (viewType == SHOW_TYPE.ONEPIC.intValue() || viewType == SHOW_TYPE.H_ONEPIC.intValue()) {
            return MainOnePicViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.THREEPIC.intValue() || viewType == SHOW_TYPE.H_THREEPIC.intValue()) {
            return MainThreePicViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.WIDTHPIC.intValue() || viewType == SHOW_TYPE.H_WIDTHPIC.intValue()) {
            return MainWidthPicViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.BIGPIC.intValue() || viewType == SHOW_TYPE.H_BIGPIC.intValue()) {
            return MainBigPicViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.CARDADPIC.intValue()) {
            return MainCardADViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.VIDEO.intValue()) {
            return MainPlayerViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.HEADER.intValue()) {
            return MainHeaderViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.ITEM_TITLE.intValue()) {
            return MainTitleViewHolder.class;
        }
        else if (viewType == SHOW_TYPE.MORE_NEWS.intValue()) {
            return MainMoreNewsViewHolder.class;
        }
        else {
            // Reached for 0 and for any unlisted type such as 7, giving the same holder as type 1.
            return MainOnePicViewHolder.class;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == SHOW_TYPE.ONEPIC.intValue() || viewType == SHOW_TYPE.H_ONEPIC.intValue()) {
            return R.layout.main_onepic_item;
        }
        else if (viewType == SHOW_TYPE.THREEPIC.intValue() || viewType == SHOW_TYPE.H_THREEPIC.intValue()) {
            return R.layout.main_threepic_item;
        }
        else if (viewType == SHOW_TYPE.WIDTHPIC.intValue() || viewType == SHOW_TYPE.H_WIDTHPIC.intValue()) {
            return R.layout.main_widthpic_item;
        }
        else if (viewType == SHOW_TYPE.BIGPIC.intValue() || viewType == SHOW_TYPE.H_BIGPIC.intValue()) {
            return R.layout.main_bigpic_item;
        }
        else if (viewType == SHOW_TYPE.CARDADPIC.intValue()) {
            return R.layout.main_card_ad_item;
        }
        else if (viewType == SHOW_TYPE.VIDEO.intValue()) {
            return R.layout.main_player_item;
        }
        else if (viewType == SHOW_TYPE.HEADER.intValue()) {
            return R.layout.main_header_item;
        }
        else if (viewType == SHOW_TYPE.ITEM_TITLE.intValue()) {
            return R.layout.main_title_item;
        }
        else if (viewType == SHOW_TYPE.MORE_NEWS.intValue()) {
            return R.layout.main_more_news_item;
        }
        else {
            // Matches the holder fallback, so an unknown type still pairs the single-picture
            // layout with the single-picture holder.
            return R.layout.main_onepic_item;
        }
    }

    /**
     * Codes carried in a NewsItem's show_type: 11 to 14 are the horizontal variants of 1 to 4, and
     * 101 to 103 mark the carousel header, column title and read-more rows.
     */
    public enum SHOW_TYPE {
        /**
         * 单图
         */
        ONEPIC("1"),
        /**
         * 三图
         */
        THREEPIC("2"),
        WIDTHPIC("3"),
        BIGPIC("4"),
        /**
         * 卡片广告
         */
        CARDADPIC("5"),
        /**
         * 视频
         */
        VIDEO("6"),
        /**
         * 单图（水平布局）
         */
        H_ONEPIC("11"),
        /**
         * 三图（水平布局）
         */
        H_THREEPIC("12"),
        H_WIDTHPIC("13"),
        H_BIGPIC("14"),
        /**
         * 幻灯轮播组件
         */
        HEADER("101"),
        /**
         * 栏目标题
         */
        ITEM_TITLE("102"),
        /**
         * 阅读更多
         */
        MORE_NEWS("103");

        private String _value;

        SHOW_TYPE(String value) {
            this._value = value;
        }

        public String value() {
            return _value;
        }

        /**
         * Parses the string code on every call, so H_BIGPIC gives 14; the fallback 0 is returned
         * only if a code is not numeric.
         */
        public int intValue() {
            int id = 0;
            try {
                id = Integer.parseInt(_value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return id;
        }
    }
}
