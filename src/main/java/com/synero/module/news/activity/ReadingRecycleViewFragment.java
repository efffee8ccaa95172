/*
 * Shows one channel's news as a pull-to-refresh list with load-more paging, plus a fixed header
 * item at index 0 that carries up to two ad sets. Items live in mPagination.list, which the
 * adapter shares, so the network callbacks change the list and then notify the adapter. The first
 * load runs once, from setUserVisibleHint or onViewCreated, whichever finds the fragment visible
 * first. viewRefresh loads the news page and both ad positions together, and viewLoadMore adds
 * later pages. mRequestSeq makes sure only the newest news request's reply is applied.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.news.R;
import com.synero.module.news.adapter.NewsRecycleAdapter;
import com.synero.module.news.http.ReadingListData;
import com.synero.module.news.model.NewsItem;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.List;

public class ReadingRecycleViewFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private NewsRecycleAdapter mAdapter;
    private BaseWiseActivity mActivity;
    private String mChannelid;
    private String mChannelName;
    private String mCanReply;
    private String mAdpos;
    private String mAdpos2;
    private String is_district;
    /**
     * Guards the one-time first load so it runs on whichever of setUserVisibleHint and
     * onViewCreated comes first.
     */
    public boolean mHasLoadedOnce;
    private com.synero.module.news.http.HttpService service;
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private AutoScrollViewPager viewPager;
    private PullToRefreshRecycleView mRefreshListView;
    private HttpService adservice = new HttpService();
    private View view;
    /**
     * True from when a news request is sent until its current reply returns; viewLoadMore checks
     * it so repeated last-item events don't stack requests.
     */
    private boolean mLoading;
    /**
     * Raised on each news request; a reply whose captured number no longer matches is dropped.
     */
    private int mRequestSeq;

    public static ReadingRecycleViewFragment newInstance(String channelid, String title, String can_reply, String ad_pos, String ad_pos2,String is_district) {
        ReadingRecycleViewFragment fragment = new ReadingRecycleViewFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        args.putString("can_reply", can_reply);
        args.putString("ad_pos", ad_pos);
        args.putString("ad_pos2", ad_pos2);
        args.putString("is_district",is_district);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        if (mActivity == null
                || !isVisibleToUser
                || mHasLoadedOnce) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        mHasLoadedOnce = true;
        // Only reached after onCreate (mActivity set), while visible and not yet loaded, so the
        // list is fetched the first time the page is shown.
        viewRefresh();

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        service = new com.synero.module.news.http.HttpService();

        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            // Missing arguments fall back to empty strings, or "0" for can_reply, so later isEmpty
            // and equals checks don't see null.
            mCanReply = getArguments().getString("can_reply", "0");
            mAdpos = getArguments().getString("ad_pos", "");
            mAdpos2 = getArguments().getString("ad_pos2", "");
            is_district = getArguments().getString("is_district","");
        }

        // A header item of show_type 91 is always at index 0; the page-1 clear keeps it, and both
        // ad callbacks write their ads into it.
        NewsItem newsItem = new NewsItem();
        newsItem.show_type = "91";
        newsItem.is_district = is_district;
        mPagination.list.add(newsItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses the same hierarchy,
        // adapter and listeners, which are set only once.
        if(view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.reading_news_recycleview_fragment, null);
            mRefreshListView = (PullToRefreshRecycleView) view.findViewById(R.id.refreshRecycleView);
            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);

            mAdapter = new NewsRecycleAdapter(mPagination.list);

            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
                @Override
                public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem newsItem, int position) {
                    if (newsItem != null)
                        Dispatcher.dispatch(newsItem.dispatch, getContext());
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    viewRefresh();
                }
            });

            mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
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
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    /**
     * 加载更多时的view
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * 获取频道数据
     */
    private void getNewsList(final int page) {
        // Example: a load-more holds seq 4 when a refresh takes seq 5; the reply for 4 then
        // returns early, and mLoading stays true until reply 5 arrives.
        final int seq = ++mRequestSeq;
        mLoading = true;
        // The request sends the current mPagination.page; the page parameter only decides below
        // whether earlier items are cleared.
        service.getNewsList(TAG, mChannelid, "" + mPagination.page, new CallBack<ReadingListData<NewsItem>>() {
            @Override
            public void onSuccess(ReadingListData<NewsItem> result) {
                if (seq != mRequestSeq) return;
                mLoading = false;
                if (page == 1) {
                    // Removes items from the end down to index 1, so index shifts never skip an
                    // item and the header at index 0 survives.
                    for (int i = mPagination.list.size() - 1; i > 0; i--) {
                        mPagination.list.remove(i);
                    }
                    mPagination.list.get(0).isSearchShow = true;
                }
                // With cur_page 3 of total_page 3 the pagination is marked ended and the footer
                // removed, so viewLoadMore stops requesting.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }

                if (result.getList() != null) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        NewsItem newsItem = result.getList().get(i);
                        mPagination.add(newsItem);
                    }
                }

                mAdapter.notifyDataSetChanged();
                // The page counter advances only after a reply is applied, so a failed request
                // retries the same page.
                mPagination.pageAdd();

                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // After a fresh first page the list scrolls down by 40dp.
                if (page == 1) {
                    //下拉滑动
                    if (mRecyclerView != null)
                        mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), 40));
                }

            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                if (seq != mRequestSeq) return;
                mLoading = false;
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // A failure shows the empty layout and leaves the items already in the list in
                // place.
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // viewPager is captured only in onPause, so before the first pause this does nothing; with
        // one page or fewer, auto-scroll stays off.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                if (viewPager.getAdapter().getCount() > 1) {
                    viewPager.startAutoScroll();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView != null) {
            // The banner is looked up in the RecyclerView's first child view, which holds it only
            // while the header row is attached.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    /**
     * 获取广告位数据
     */
    private void getAds() {
        // An empty position or "0" means no ads for this slot, so no request is made.
        if (TextUtils.isEmpty(mAdpos) || mAdpos.equals("0")) return;
        adservice.getAds(TAG, mAdpos, new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> result) {
                if (result.size() > 0) {
                    AdCollection adCollection = result.get(0);
                    if (adCollection.ads != null && adCollection.ads.size() > 0) {
                        try {
                            // If the position isn't numeric the parse fails and adPos keeps its
                            // value, but the ads are still stored and shown.
                            mPagination.list.get(0).adPos = Integer.parseInt(mAdpos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPagination.list.get(0).ads = adCollection.ads;
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    /**
     * 获取广告位数据
     */
    private void getAds2() {
        if (TextUtils.isEmpty(mAdpos2) || mAdpos2.equals("0")) return;
        adservice.getAds(TAG, mAdpos2, new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> result) {
                if (result.size() > 0) {
                    AdCollection adCollection = result.get(0);
                    if (adCollection.ads != null && adCollection.ads.size() > 0) {
                        try {
                            // getAds2 also writes adPos, so when both positions return ads, adPos
                            // ends up as whichever position's reply came last.
                            mPagination.list.get(0).adPos = Integer.parseInt(mAdpos2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPagination.list.get(0).ads2 = adCollection.ads;
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // The news page is requested with whatever page the reset leaves; only page 1 clears old
        // items when the reply comes. The ad requests run alongside and redraw only row 0.
        mPagination.reset();
        setFoodView();
        if (mPagination.list.size() > 0) {
            mPagination.list.get(0).adViewPageRefresh = true;
        }
        getNewsList(mPagination.page);
        getAds();
        getAds2();
    }

    @Override
    public void viewLoadMore() {
        // Nothing is requested after the last page or while another news request is pending.
        if (!mPagination.end && !mLoading) {
            setFoodView();
            getNewsList(mPagination.page);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
