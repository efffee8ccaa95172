/*
 * Shows the user's total credit, today's and earned scores, and a list of credit rules. onCreate
 * sets the title, whose "明细" button opens PersonalCreditLogsActivity. It then calls initView to
 * bind the views and the adapter over ruleList, and viewRefresh to load data. getDataList fills
 * the three text views and replaces ruleList's contents in place, so the adapter shows the new
 * rules. Tapping a rule with a non-empty dispatch string passes it to Dispatcher.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditHomeData;
import com.synero.module.personal.bean.CreditRuleBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.CreditRuleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;

/**
 * @描述 我积分的积分详情
 */
public class PersonalMyCreditActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private TextView tv_all_credit;
    private TextView tv_today_scores;
    private TextView tv_get_scores;
    private HttpPersonalService service;
    private ArrayList<CreditRuleBean> ruleList;
    private LoadMoreRecycleAdapter mAdapter;

    /**
     * The service and list are created here, so ruleList exists before initView hands it to the
     * adapter.
     */
    public PersonalMyCreditActivity() {
        service = new HttpPersonalService();
        ruleList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_credit_activity);
        CommonTitle commonTitle = setTitleView("我的积分");
        commonTitle.setRightText("明细");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                startActivity(new Intent(PersonalMyCreditActivity.this, PersonalCreditLogsActivity.class));
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        initView();
        // Must run after initView, because the callback writes to the text views and mAdapter.
        viewRefresh();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshListView);
        tv_all_credit = (TextView) findViewById(R.id.tv_all_credit);
        tv_today_scores = (TextView) findViewById(R.id.tv_today_scores);
        tv_get_scores = (TextView) findViewById(R.id.tv_get_scores);
        // Pull-down is turned off, so data loads only on creation or through viewRefresh.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is given ruleList. getDataList only clears and refills that same list and
        // never replaces it.
        mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_credit_rule_item, CreditRuleViewHolder.class, ruleList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter efficientAdapter, View view, Object object, int i) {
                // Every item in ruleList is a CreditRuleBean, so the cast holds. Rules without a
                // dispatch string do nothing when tapped.
                String dispatch = ((CreditRuleBean)object).getDispatch();
                if(!TextUtils.isEmpty(dispatch))
                    Dispatcher.dispatch(dispatch, getContext());
            }
        });
    }

    @Override
    public void viewRefresh() {
        getDataList();
    }

    /**
     *获取积分信息及积分规则
     */
    private void getDataList() {
        // The dialog opened here is closed on both success and failure.
        showDialog();
        service.getCredit(TAG, new CallBack<CreditHomeData>() {
            @Override
            public void onSuccess(CreditHomeData result) {
                // A missing credit total shows as empty text.
                tv_all_credit.setText(result.getMy_credit() == null ? "" : result.getMy_credit());
                if (result.getRule_list() != null) {
                    // Prefixing "" makes the value a CharSequence, so setText shows it as text. A
                    // bare int would be taken as a string resource id.
                    tv_today_scores.setText("" + result.getRule_list().getToday_scores());
                    tv_get_scores.setText("" + result.getRule_list().getGet_scores());
                }

                // The list is cleared even when rule_list is null, so old rules never stay on
                // screen after a reload.
                ruleList.clear();
                if (result.getRule_list() != null && result.getRule_list().getData() != null)
                    ruleList.addAll(result.getRule_list().getData());
                mAdapter.notifyDataSetChanged();
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
                // On failure, the text views and list keep whatever they showed before, and only a
                // toast reports the error.
                showToast(errorMessage.msg);
            }
        });
    }

}
