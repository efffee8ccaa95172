/*
 * Shows the user's credit balance with two switchable panels: a paged grid of goods to exchange
 * and a list of credit rules. onCreate sets up the title, then initView wires every view, then
 * viewRefresh starts two independent requests. getDataList fills the balance text and the
 * flattened rule list, and getHttpGrid appends the next page of goods to mPagination.list, the
 * same list the grid adapter reads. When the grid stops scrolling at its last cell and the
 * pagination is not ended, it requests another page. Both requests subscribe on the io scheduler
 * and deliver on the main thread, and each shows and dismisses the loading dialog.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGridAdapter;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreRuleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PersonalMyScoreActivity extends BaseWiseActivity {

    private LinearLayout ll_mall_top;
    private TextView tv_mall_left;
    private TextView tv_mall_right;
    private TextView tv_all_credit;
    private Button btn_1;
    private Button btn_2;
    private ImageView iv_line_1;
    private ImageView iv_line_2;

    private GridView ptr_view_1;
    private CreditMallGridAdapter mAdapter_1;

    private PullToRefreshRecycleView ptr_view_2;
    private RecyclerView mRView_2;
    private LoadMoreRecycleAdapter mAdapter_2;
    /**
     * Backing list handed to mAdapter_2; getDataList clears and refills this same instance so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();

    /**
     * Its list is given to mAdapter_1 and read by position in the grid click handler; page holds
     * the next page number to request.
     */
    private Pagination<CreditMallGoodsBean> mPagination = new Pagination<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_my_score_activity);
        CommonTitle commonTitle = setTitleView("我的" + PersonalConstant.CreditName);
        commonTitle.setRightText("明细");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // The right title text ("明细") opens the credit log screen.
                startActivity(new Intent(PersonalMyScoreActivity.this ,PersonalMyScoreLogsActivity.class));
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });

        // initView must run before viewRefresh, because the response handlers use tv_all_credit,
        // mAdapter_1 and mAdapter_2, which initView assigns.
        initView();
        viewRefresh();
    }

    private void initView() {
        TextView tv_now_title = (TextView) findViewById(R.id.tv_now_title);
        tv_now_title.setText("当前" + PersonalConstant.CreditName);

        tv_all_credit = (TextView) findViewById(R.id.tv_all_credit);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        iv_line_1 = (ImageView) findViewById(R.id.iv_line_1);
        iv_line_2 = (ImageView) findViewById(R.id.iv_line_2);

        ll_mall_top = (LinearLayout) findViewById(R.id.ll_mall_top);
        tv_mall_left = (TextView) findViewById(R.id.tv_mall_left);
        tv_mall_right = (TextView) findViewById(R.id.tv_mall_right);
        ptr_view_1 = (GridView) findViewById(R.id.ptr_view_1);

        tv_mall_left.setText(PersonalConstant.CreditName + "兑换");
        //兑换专区
        mAdapter_1 = new CreditMallGridAdapter(getContext(), PersonalConstant.CreditName, mPagination.list);
        // The adapter was built over mPagination.list itself, so addAll followed by
        // notifyDataSetChanged is enough to show new goods.
        ptr_view_1.setAdapter(mAdapter_1);
        ptr_view_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity() ,PersonalCreditMallGoodsDetailActivity.class);
                // position indexes the same list the grid displays, so the id belongs to the
                // tapped cell.
                intent.putExtra("goods_id", mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });
        ptr_view_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so the check runs only after scrolling
                // stops.
                if (scrollState == 0) {//当停止滚动时
                    // 是否已到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !mPagination.end) {// 拉到底部
                        getHttpGrid();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        tv_mall_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity() ,PersonalCreditMallOrderActivity.class);
                startActivity(intent);
            }
        });

        //规则说明
        ptr_view_2 = (PullToRefreshRecycleView) findViewById(R.id.ptr_view_2);
        // Pull-to-refresh is off here; the rule list is filled only by getDataList.
        ptr_view_2.setPullToRefreshEnabled(false);
        mRView_2 = ptr_view_2.getRefreshableView();
        initVerticalRecycleView(mRView_2);

        mAdapter_2 = new LoadMoreRecycleAdapter(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        mRView_2.setAdapter(mAdapter_2);

        // btn_1 shows the goods grid and its top bar and hides the rules; btn_2 does the exact
        // inverse, so both handlers must change the same set of views.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_1.setVisibility(View.VISIBLE);
                ll_mall_top.setVisibility(View.VISIBLE);
                ptr_view_2.setVisibility(View.GONE);
                btn_1.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_2.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_1.setVisibility(View.VISIBLE);
                iv_line_2.setVisibility(View.GONE);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_2.setVisibility(View.VISIBLE);
                ptr_view_1.setVisibility(View.GONE);
                ll_mall_top.setVisibility(View.GONE);
                btn_2.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_1.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_2.setVisibility(View.VISIBLE);
                iv_line_1.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void viewRefresh() {
        // The two requests are independent and their responses can arrive in either order; each
        // handler touches only its own panel.
        getDataList();

        getHttpGrid();
    }

    /**
     * 获取兑换商品列表
     */
    private void getHttpGrid(){
        showDialog();
        // The page number is sent as a string, e.g. page 2 becomes "2"; this request uses
        // HostConstant.App_Host while getDataList uses PersonalHostConstant.Personal_Host.
        Observable<DataResult<MetaData<CreditMallGoodsBean>>> goodsObservable = RetrofitFactory.getRetrofitProxy(HostConstant.App_Host,PersonalApi.class).getCreditMallGoodsList(""+ mPagination.page);
        goodsObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CreditMallGoodsBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<CreditMallGoodsBean> result) {
                dismissDialog();
                // Page 1 means a first load, so old goods are dropped before the new ones are
                // added.
                if (mPagination.page == 1) {
                    mPagination.clear();
                }
                //分页判断
                if(result.get_meta().current_page >= result.get_meta().page_count) {
                    mPagination.end();
                }
                //判断是否有数据
                if(result.getItems() != null && result.getItems().size() > 0) {
                    mPagination.addAll(result.getItems());
                }

                mAdapter_1.notifyDataSetChanged();
                // The page counter advances after every success, even when the page had no items.
                mPagination.pageAdd();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                // On failure the page counter is left unchanged, so the next scroll to the bottom
                // asks for the same page again.
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }

    /**
     * 获取积分说明+积分统计信息
     */
    private void getDataList(){
        // 获取积分说明
        showDialog();
        Observable<DataResult<ScoreHomeBean>> tasksObservable = RetrofitFactory.getRetrofitProxy(PersonalHostConstant.Personal_Host,PersonalApi.class).getCreditTasks();
        tasksObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
            @Override
            protected void onHandleSuccess(ScoreHomeBean result) {
                dismissDialog();
                // A null balance is shown as an empty string.
                tv_all_credit.setText(result.getMy_credit() == null ? "": result.getMy_credit());

                // Cleared first so a repeated call replaces the rules instead of appending
                // duplicates.
                ruleList.clear();
                if(result.getTask_info() != null && result.getTask_info().size() > 0) {
                    // Each task is flattened into one header row holding id, name and desc, then
                    // one row per item holding the task's show_scores and that single item; a task
                    // with 2 items yields 3 rows.
                    for (ScoreHomeBean.TaskInfoBean bean : result.getTask_info()) {
                        ScoreHomeBean.TaskInfoBean ruleBean1 = new ScoreHomeBean.TaskInfoBean();
                        ruleBean1.setId(bean.getId());
                        ruleBean1.setName(bean.getName());
                        ruleBean1.setDesc(bean.getDesc());
                        ruleList.add(ruleBean1);

                        for (ScoreHomeBean.TaskInfoBean.ItemsBean itemsBean : bean.getItems()){
                            ScoreHomeBean.TaskInfoBean ruleBean2 = new ScoreHomeBean.TaskInfoBean();
                            ruleBean2.setShow_scores(bean.getShow_scores());
                            ruleBean2.getItems().add(itemsBean);
                            ruleList.add(ruleBean2);
                        }
                    }
                }
                mAdapter_2.notifyDataSetChanged();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }
}
