/*
 * Lists the user's expired cards, requesting type code 4 page by page with the same paging flow as
 * the valid-card list. Pull-to-refresh resets the shared Pagination and requests the current page
 * again, and reaching the bottom loads the next page until paging ends. The getInvalidDiscount
 * callback turns reduce_cost into a two-decimal string and appends each card to the list handed to
 * CardCouponsAdapter. It removes the loading footer once the last page arrives or there are no
 * pages. Rows on this screen have no click handler.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CardCouponsAdapter;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.CardListData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;

public class PersonalCardInvalidActivity extends BaseWiseActivity {
    private PullToRefreshListView mRefreshListView;
    private View mFootView;
    private ListView mListView;
    private CardCouponsAdapter mAdapter;
    /**
     * Created in onCreate before the first request, which uses it.
     */
    private HttpPersonalService service;
    private Pagination<CardBean> mPagination = new Pagination<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_invalid_card_activity);
        setTitleView("已失效卡券");
        service = new HttpPersonalService();
        initView();
        getInvalidDiscount("4",mPagination.page);
    }
    private void initView() {
        mRefreshListView =  (PullToRefreshListView) findViewById(R.id.my_card_list);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setSelector(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
        // The footer is added before setAdapter, because on older ListView releases a footer
        // cannot be added once an adapter is set.
        if(!mPagination.end){
            mListView.addFooterView(mFootView);
        }
        // The adapter gets type code 4 and the shared list, and the callback fills that list in
        // place.
        mAdapter = new CardCouponsAdapter(getContext(),"4",mPagination.list);
        mListView.setAdapter(mAdapter);

        // 下拉刷新listener
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // 上拉加载更多listener
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this screen is hosted inside a parent activity, key presses go to the parent
        // instead of being handled here.
        if(getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void viewRefresh() {
        // This screen has no trailing link to remove, so a refresh only resets the pagination
        // before requesting again.
        mPagination.reset();
        getInvalidDiscount("4",mPagination.page);
    }
    @Override
    public void viewLoadMore() {
        // A load-more after the final page is ignored.
        if (!mPagination.end) {
            getInvalidDiscount("4",mPagination.page);
        }
    }

    public void removeFooterView() {
        mListView.removeFooterView(mFootView);
    }

    public void getInvalidDiscount(String type_code,final int page){
        showDialog();
        service.getMyDiscount(TAG, page, type_code, new CallBack<CardListData<CardBean>>() {
            @Override
            public void onSuccess(CardListData<CardBean> objectResult) {
                dismissDialog();
                // A response for page 1 replaces the rows on screen, and later pages append to
                // them.
                if(mPagination.page==1){
                    mPagination.clear();
                }
                for (int i = 0; i < objectResult.getList().size(); i++) {
                    final CardBean model = objectResult.getList().get(i);
                    // Hundredths become a two-decimal string. For example, 300 becomes 3.00.
                    model.reduce_cost = new DecimalFormat( "#0.00" ).format(Double.parseDouble(model.reduce_cost)/100);
                    mPagination.add(model);
                }

                // A total_page of 0 installs the empty view and marks paging as ended.
                if(objectResult.total_page == 0){
                    mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.personal_empty_view, null));
                    mPagination.end();
                    removeFooterView();
                }else if (page >= objectResult.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                mAdapter.notifyDataSetChanged();
                // The page is advanced only on success, so a failed page is requested again later.
                mPagination.pageAdd();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
                // A failed request removes the loading footer and shows the server's message.
                // Paging is not marked ended, so a later load-more can still ask for the page
                // again.
                removeFooterView();
                showToast(errorMessage.msg);
            }
        });
    }
}
