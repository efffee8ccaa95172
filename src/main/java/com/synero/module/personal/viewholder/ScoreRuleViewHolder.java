/*
 * Binds a score-task card in one of two forms. A non-empty id makes it a header that shows the
 * name and an HTML description. An empty id makes it a task row built from the first entry of
 * items: its icon, names, an optional user/total score, and a nested vertical list of desc_items
 * rows drawn by ScoreRuleDesViewHolder. initDesData sets up that nested RecyclerView each time a
 * task row has descriptions.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

public class ScoreRuleViewHolder extends EfficientViewHolder<ScoreHomeBean.TaskInfoBean> {


    public ScoreRuleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Built on each bind of a card for that item's desc_items.
     */
    private LoadMoreRecycleAdapter<String> desAdapter;

    @Override
    protected void updateView(Context context, ScoreHomeBean.TaskInfoBean itemData) {
        LinearLayout ll_top = (LinearLayout) findViewByIdEfficient(R.id.ll_top);
        TextView tv_top_left = (TextView) findViewByIdEfficient(R.id.tv_top_left);
        TextView tv_top_right = (TextView) findViewByIdEfficient(R.id.tv_top_right);
        LinearLayout ll_center = (LinearLayout) findViewByIdEfficient(R.id.ll_center);
        ImageView iv_icon = (ImageView) findViewByIdEfficient(R.id.iv_icon);
        TextView tv_name = (TextView) findViewByIdEfficient(R.id.tv_name);
        TextView tv_b_name = (TextView) findViewByIdEfficient(R.id.tv_b_name);
        TextView tv_get_credit = (TextView) findViewByIdEfficient(R.id.tv_get_credit);
        TextView tv_can_get_credit = (TextView) findViewByIdEfficient(R.id.tv_can_get_credit);
        PullToRefreshRecycleView ptr_view = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.ptr_view);

        RecyclerView mReView = ptr_view.getRefreshableView();
        // Pull-to-refresh is turned off on every bind; the wrapper only hosts a static nested
        // list.
        ptr_view.setPullToRefreshEnabled(false);
        // A non-empty id marks a header row. Its branch hides the centre block and the nested list
        // and shows only ll_top.
        if (!TextUtils.isEmpty(itemData.getId())) {
            ll_top.setVisibility(View.VISIBLE);
            ll_center.setVisibility(View.GONE);
            ptr_view.setVisibility(View.GONE);
            tv_top_left.setText(itemData.getName());
            tv_top_right.setText(Html.fromHtml(itemData.getDesc()));
        } else {
            ll_top.setVisibility(View.GONE);
            ll_center.setVisibility(View.VISIBLE);
            // Only items.get(0) is read. In this branch items must be non-null and non-empty, or
            // the call throws.
            if (itemData.getItems().get(0).getDesc_items() != null && itemData.getItems().get(0).getDesc_items().size() > 0) {
                ptr_view.setVisibility(View.VISIBLE);
                // A new adapter is built on each bind and replaces the field, so the nested list
                // always shows the current item's descriptions.
                desAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_rule_des_item,
                        ScoreRuleDesViewHolder.class, itemData.getItems().get(0).getDesc_items());
                initDesData(context, mReView, desAdapter);
            } else {
                ptr_view.setVisibility(View.GONE);
            }
            tv_name.setText(itemData.getItems().get(0).getName());
            tv_b_name.setText(itemData.getItems().get(0).getBname());
            // Scores show only when show_scores is exactly "1". For user 3 and total 10, the two
            // views read "3/" and "10" side by side.
            if ("1".equals(itemData.getShow_scores())) {
                tv_get_credit.setText(itemData.getItems().get(0).getUser_scores()  + "/");
                tv_can_get_credit.setText("" + itemData.getItems().get(0).getTotal_scores());
                tv_get_credit.setVisibility(View.VISIBLE);
                tv_can_get_credit.setVisibility(View.VISIBLE);
            } else {
                tv_get_credit.setVisibility(View.GONE);
                tv_can_get_credit.setVisibility(View.GONE);
            }
            // The task icon loads with m_default_4b3 passed as the default image resource.
            ImageUtil.getInstance().displayImage(context, iv_icon, itemData.getItems().get(0).getIco(), R.drawable.m_default_4b3);
        }
    }

    /**
     * Each call gives the RecyclerView a new vertical LinearLayoutManager, a white background and
     * the given adapter, replacing any earlier layout manager and adapter.
     */
    public void initDesData(Context context, RecyclerView recy, RecyclerView.Adapter orAdapter) {
        LinearLayoutManager ms = new LinearLayoutManager(context);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(ms);
        recy.setBackgroundColor(Color.WHITE);
        recy.setAdapter(orAdapter);
    }
}
