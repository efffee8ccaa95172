/*
 * Shows a pull-to-refresh, load-more list of credit log entries for the type string passed through
 * newInstance, and gives each entry a month label so that only the first row of each month carries
 * a heading. newInstance stores the type in the arguments, and onCreate reads it back.
 * onCreateView builds the list once and reuses it, and onViewCreated starts the first load through
 * viewRefresh. viewRefresh and viewLoadMore both go through getDataList, whose success handler
 * appends to mPagination.list, the same list the adapter was built on, so new rows appear after
 * notifyDataSetChanged.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreLogsViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalScoreLogsFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    /**
     * Built once in onCreateView and returned on later calls, so the adapter, the listeners and
     * the loaded rows survive when the fragment's view is recreated.
     */
    private View view;
    private LoadMoreRecycleAdapter mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;

    /**
     * Holds the page number, the end flag and the rows; its list is handed to the adapter, so
     * every add or clear here changes what the adapter shows.
     */
    private Pagination<CreditLogBean> mPagination = new Pagination<>();

    public static PersonalScoreLogsFragment newInstance(String type) {
        PersonalScoreLogsFragment fragment = new PersonalScoreLogsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sent as the first argument of getCreditDetail; it is empty when the argument is absent, and
     * null when onCreate found no arguments at all.
     */
    public String type;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            type = getArguments().getString("type", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_score_logs_fragment, null);
            ptr_view = (PullToRefreshRecycleView) view.findViewById(R.id.ptr_view);
            ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty,null));
            mRecyclerView = ptr_view.getRefreshableView();

            initVerticalRecycleView(mRecyclerView);

            mAdapter = new LoadMoreRecycleAdapter(R.layout.personal_score_logs_item, ScoreLogsViewHolder.class,
                    mPagination.list);
            mRecyclerView.setAdapter(mAdapter);

            ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    viewRefresh();
                }
            });

            ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    viewLoadMore();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view attach, including when the cached view is returned again, so each
        // attach reloads the list from the start.
        viewRefresh();
    }

    private void setFoodView() {
        if (mAdapter != null){
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView(){
        mAdapter.removeFootView();
    }

    @Override
    public void viewRefresh() {
        // Resets the pagination and shows the loading footer before asking for the current page;
        // both the success and the error handler remove the footer again.
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the server has reported the last page, further last-item events send no request
        // until a refresh resets the pagination.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    private void getDataList(int page){
        Observable<DataResult<CreditLogData<CreditLogBean,CreditLogMonthBean>>> observable =
                RetrofitFactory.getRetrofitProxy(PersonalHostConstant.Personal_Host, PersonalApi.class).getCreditDetail(type, page + "");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CreditLogData<CreditLogBean,CreditLogMonthBean>>
                (getContext()) {
            @Override
            protected void onHandleSuccess(CreditLogData<CreditLogBean,CreditLogMonthBean> result) {
                // A response for page 1 replaces the list instead of appending to it, so a refresh
                // does not show the old rows twice.
                if (page == 1) {
                    mPagination.clear();
                }

                // For example, cur_page 3 with total_page 3 sets the end flag, so viewLoadMore
                // stops requesting.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                }
                if (result.getList_data() != null) {
                    for (CreditLogBean model : result.getList_data()) {
                        String monthString;
                        // Entries whose create_at contains the current yyyy-MM get the label 本月.
                        // Others from the current year get the characters at positions 5 to 7 plus
                        // 月, and older ones get their yyyy-MM prefix rewritten as yyyy年MM月. This
                        // expects create_at to start in yyyy-MM form.
                        if (model.getCreate_at().contains(getYearMonth())){
                            monthString = "本月";
                            model.getTimeBean().setMonth(monthString);
                        }else {
                            String createTime = model.getCreate_at();
                            if (model.getCreate_at().contains(getYear())) {
                                monthString = createTime.substring(5,7)+"月";
                            }else {
                                monthString = createTime.substring(0,7).replace("-","年")+"月";

                            }
                            model.getTimeBean().setMonth(monthString);
                        }
                        // If an entry already in the list carries the same label, this entry's
                        // label is blanked, so only the first entry of each month shows the
                        // heading. Entries from earlier in this same loop count too, because each
                        // one is added before the next is checked.
                        for (CreditLogBean bean:mPagination.list){
                            if (monthString.equals(bean.getTimeBean().getMonth())) {
                                model.getTimeBean().setMonth("");
                            }
                        }
                        mPagination.add(model);
                    }
                }
                // With no rows after the merge, the adapter shows the shared empty layout.
                if (mPagination.list.size() == 0){
                    mAdapter.setEmptyView(R.layout.common_empty);
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only here, so after an error the next load-more asks for the
                // same page again.
                mPagination.pageAdd();
                removeFooterView();
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            protected void onHandleError( ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                removeFooterView();
                if (mPagination.list.size() == 0){
                    mAdapter.setEmptyView(R.layout.common_empty);
                    mAdapter.notifyDataSetChanged();
                }
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }
        });
    }

    /**
     * 获取当前年月
     */
    public static String getYearMonth(){
        // Formats the current time in the device's default time zone, giving the yyyy-MM prefix
        // that is compared against create_at.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 获取当前年份
     */
    public static String getYear(){
        // The year part is used to tell entries from the current year apart from older ones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }
}
