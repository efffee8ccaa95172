/*
 * Lists the user's valid cards and coupons page by page, sending type code 1 with every request,
 * and opens a detail screen when a card row is tapped. Pull-to-refresh resets the shared
 * Pagination, drops the trailing link view and requests again. Reaching the bottom loads the next
 * page until paging has ended. The getMyDiscount callback turns each card's reduce_cost into a
 * two-decimal string and appends the card to mPagination.list, the list handed to
 * CardCouponsAdapter. It then picks the footer: a loading footer while pages remain, an empty view
 * when there are no pages, and a link to the invalid-card screen after the last page.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class PersonalCardActivity extends BaseWiseActivity {
    private PullToRefreshListView mRefreshListView;
    /**
     * Loading footer, shown while more pages may follow and removed once paging ends or a request
     * fails.
     */
    private View mFootView;
    /**
     * Footer holding the link to the invalid-card list. It is added only after the final page has
     * loaded.
     */
    private View mMoreView;
    private ListView mListView;
    private CardCouponsAdapter mAdapter;
    private HttpPersonalService service = new HttpPersonalService();
    private Pagination<CardBean> mPagination = new Pagination<>();
    private LinearLayout ll_see_card;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_activity);
        setTitleView("卡券包");
        initView();
        // The first load runs only after initView, because the callback uses the adapter, list
        // view and footers that initView creates.
        getMyDiscount("1",mPagination.page);
    }
    private void initView() {
        mMoreView = LayoutInflater.from(getContext()).inflate(R.layout.card_more_view, null);
        ll_see_card = (LinearLayout)mMoreView.findViewById(R.id.ll_see_card);
        ll_see_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),PersonalCardInvalidActivity.class));
            }
        });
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
        mAdapter = new CardCouponsAdapter(getContext(),"1",mPagination.list);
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footers were added without data, so tapping one gives null and is ignored
                // here.
                CardBean item = (CardBean) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                // Only the card id is passed on; the detail screen fetches the rest of the card
                // itself.
                startActivity(new Intent(getContext(),PersonalCardDetailActivity.class).putExtra("item_id", item.id));
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this screen is hosted inside a parent activity, key presses such as back go to the
        // parent instead of being handled here.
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
        mPagination.reset();
        // The invalid-card link is detached before requesting again, so it does not stay under a
        // list that is being reloaded. It is added again when the last page arrives.
        removeMoreView();
        getMyDiscount("1",mPagination.page);
    }
    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getMyDiscount("1",mPagination.page);
        }
    }
    public void removeFooterView() {
        mListView.removeFooterView(mFootView);
    }
    public void removeMoreView(){
        mListView.removeFooterView(mMoreView);
    }
    public void addMoreView(){
        mListView.addFooterView(mMoreView);
    }

    /**
     * Each request shows a progress dialog, and both callbacks dismiss it.
     */
    public void getMyDiscount(String type_code, final int pageNum) {
        showDialog();
        service.getMyDiscount(TAG, pageNum, type_code, new CallBack<CardListData<CardBean>>() {
            @Override
            public void onSuccess(final CardListData<CardBean> objectResult) {
                dismissDialog();
                // The check reads mPagination.page when the response arrives. A first-page
                // response replaces the rows, and any later page appends to them.
                if(mPagination.page==1){
                    mPagination.clear();
                }
                for (int i = 0; i < objectResult.getList().size(); i++) {
                    final CardBean model = objectResult.getList().get(i);
                    // reduce_cost arrives in hundredths and is stored back as text. For example,
                    // 1250 becomes 12.5 and is formatted as 12.50, and 5 becomes 0.05.
                    model.reduce_cost = new DecimalFormat( "#0.00" ).format(Double.parseDouble(model.reduce_cost)/100);
                    mPagination.add(model);
                }

                // A total_page of 0 installs the empty view and marks paging ended.
                if(objectResult.total_page == 0){
                    mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.personal_empty_view, null));
                    mPagination.end();
                    removeFooterView();
                }else if (pageNum >= objectResult.total_page) {
                    mPagination.end();
                    removeFooterView();
                    addMoreView();
                }
                mAdapter.notifyDataSetChanged();
                // The page is advanced only on success, so a page that failed is requested again
                // on the next load-more.
                mPagination.pageAdd();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
                mRefreshListView.onLoadingMoreComplete();
                mRefreshListView.onRefreshComplete();
                // A failure removes the loading footer and shows the server's message, and the
                // page counter stays where it was.
                removeFooterView();
                showToast(errorMessage.msg);
            }
        });
    }
}
