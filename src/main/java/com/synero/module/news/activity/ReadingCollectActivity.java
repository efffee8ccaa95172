/*
 * Shows the user's collected news items in a pull-to-refresh list that pages through the
 * collect-list service, and dispatches an item's dispatch target when it is tapped. Refresh and
 * load-more both go through getCollectList, which numbers each request so only the newest response
 * touches the list. A banner ad is requested at creation unless the user closed it before, a
 * choice kept in preferences. onPause and onResume stop and restart an auto-scrolling pager found
 * in the list's first row.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.news.R;
import com.synero.module.news.adapter.NewsRecycleAdapter;
import com.synero.module.news.http.ReadingListData;
import com.synero.module.news.model.NewsItem;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.List;

public class ReadingCollectActivity extends BaseWiseActivity {
    private CommonTitle commonTitle;
    private RecyclerView mRecyclerView;
    private com.synero.module.news.http.HttpService service;
    private NewsRecycleAdapter mAdapter;
    private PullToRefreshRecycleView mRefreshListView;
    private ImageView iv_adv;
    /**
     * Holds the page number, the end flag and the item list; the adapter is built on this list, so
     * items added here show after notifyDataSetChanged.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private RelativeLayout ad_layout;
    private ImageView iv_adv_xx;
    private HttpService adservice;
    /**
     * Incremented by each getCollectList call; callbacks compare it with the id they captured.
     */
    private int mRequestId;
    /**
     * True while the newest request is in flight; viewLoadMore won't start another request while
     * it is set.
     */
    private boolean mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_collect_activity);
        commonTitle = (CommonTitle) findViewById(R.id.areaTitle);
        commonTitle.setTitleText("我的收藏");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        service = new com.synero.module.news.http.HttpService();
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new NewsRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem newsItem, int position) {
                // A null item is ignored instead of being dispatched.
                if (newsItem != null) {
                    Dispatcher.dispatch(newsItem.dispatch, getContext());
                }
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
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
        ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
        // The ad request and the first page load start together, and neither waits for the other.
        GetAd();
        viewRefresh();
    }

    private void GetAd() {
        // Closing the banner hides it and stores news_collect_ad, so later visits skip the ad
        // request entirely.
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getContext(), "news_collect_ad", true);
            }
        });
        if (!PreferenceUtil.getBoolean(getContext(), "news_collect_ad")) {
            if (adservice == null) {
                adservice = new HttpService();
            }
            // Requested with TAG and a fixed id; only the first image of the first ad in the first
            // collection is used.
            adservice.getAds(TAG, "1152", new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(final List<AdCollection> adCollections) {
                    // The banner is shown only when the first collection has at least one ad;
                    // otherwise nothing changes.
                    if (adCollections.size() > 0 && adCollections.get(0).ads != null && adCollections.get(0).ads.size() > 0) {
                        List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
                        if (images.size() > 0) {
                            AdBean.AdImage image = images.get(0);
                            // Banner height is one fifth of DensityUtil.getWidth, so 1080 gives
                            // 216.
                            iv_adv.getLayoutParams().height = DensityUtil.getWidth(getContext()) * 1 / 5;
                            ImageUtil.getInstance().displayImage(getContext(), iv_adv, images.get(0).url, R.drawable.m_default_3b1);
                        }
                        // The click handler is attached even when the ad has no image.
                        iv_adv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, getContext());
                            }
                        });
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMessage) {

                }
            });
        } else {
            ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the "more" footer before each load; removeFooterView takes it off once the last page
     * arrives.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void getCollectList(final int page) {
        // Each call takes a new id. If a refresh starts while a load-more is pending (ids 3 and 4,
        // say), the response for 3 returns early and leaves clearing mLoading to the response for
        // 4.
        final int requestId = ++mRequestId;
        mLoading = true;
        // The request uses mPagination.page; the page argument only decides whether the list is
        // cleared first.
        service.getCollectlist(TAG, mPagination.page + "", new CallBack<ReadingListData<NewsItem>>() {
            @Override
            public void onSuccess(ReadingListData<NewsItem> result) {
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                // A first-page response replaces the list instead of appending to it.
                if (page == 1) {
                    mPagination.list.clear();
                }
                // When cur_page reaches total_page, as with page 3 of 3, pagination is ended and
                // the footer removed, so viewLoadMore stops requesting.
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
                // pageAdd advances the page for the next load-more, and this happens after the
                // last page as well.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // On failure both spinners stop and the adapter's empty view is set, while already
                // loaded items stay in the list.
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set only in onPause, so an onResume before any pause finds it null and does nothing.
     */
    private AutoScrollViewPager viewPager;

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Auto-scroll restarts only when the pager has more than one page.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView != null) {
            // Looks for the pager inside whatever row is currently the first child; if that row
            // has no ato_vpg view, the stored pager becomes null.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // Resets pagination before fetching; the current first item, if any, gets
        // adViewPageRefresh set before the list is reloaded.
        mPagination.reset();
        setFoodView();
        if (mPagination.list.size() > 0) {
            mPagination.list.get(0).adViewPageRefresh = true;
        }
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Load-more is ignored after the last page and while a request is pending.
        if (!mPagination.end && !mLoading) {
            setFoodView();
            getCollectList(mPagination.page);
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
