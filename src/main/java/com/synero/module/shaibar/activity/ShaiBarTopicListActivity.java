/*
 * Shows one topic: a collapsing header with the topic's title, participant count, cover image and
 * an embedded web page, above a pull-to-refresh list of the topic's posts loaded page by page.
 * viewRefresh resets the pagination and viewLoadMore continues it. Both go through
 * getShaiBarTopicList, which on page 1 fills the header and clears the list, then appends posts
 * and either advances or ends the pagination. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, patches the like or comment count of a listed post in place. onResume
 * and onPause record the visit times and dispatch a visit-log event.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.web.PalauWebView;
import com.synero.module.framework.web.PalauWebViewClient;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 话题列表
 */
public class ShaiBarTopicListActivity extends BaseWiseActivity {
    /**
     * Shows the topic's HTML page. After the first page of posts completes, its chrome client is
     * replaced so the loading dialog closes only at full page progress.
     */
    private PalauWebView webDetail;
    private ImageView ivBack;
    private TextView tvTopTitle;
    private TextView tvTags;
    private TextView tvNum;
    private Button releaseBtn;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LinearLayout head_layout;
    private ImageView ivTopic;
    private Toolbar toolbar;

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private ShaiBarbbsMainTypeAdapter mAdapter;
    /**
     * The list here is the same object the adapter holds (see 150). Every change to it must be
     * followed by a notify call. page is the next page to request, and end stops further loading.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private String topicId;
    private String topicName;
    private int imgWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_topic_list);
        // If getWidth returns 1080 and dip2px returns 60, imgWidth is 1020 and the cover set at
        // 117 becomes 204 pixels square.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20.0F);
        // These extra keys are passed on unchanged to the post composer at 140–141.
        topicId = getIntent().getStringExtra("topic_Id");
        topicName = getIntent().getStringExtra("topic_Name");
        initView();
        // The first load starts before the receiver below is registered.
        viewRefresh();
        //注册评论/点赞广播
        IntentFilter filter_system = new IntentFilter();
        // Senders must use this exact action string to reach mReceiver.
        filter_system.addAction("com.synero.replyShaiBarTopicListActivity");
        registerReceiver(mReceiver, filter_system);
    }

    private void initView() {
        webDetail = findViewById(R.id.webDetail);
        webDetail.init(this);
        webDetail.clearCache(true);
        webDetail.setWebViewClient(new PalauWebViewClient(getActivity()));

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTopTitle = findViewById(R.id.tvTopTitle);
        appBarLayout = findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        head_layout = findViewById(R.id.head_layout);
        ivTopic = findViewById(R.id.ivTopic);
        tvTags = findViewById(R.id.tvTags);
        tvNum = findViewById(R.id.tvNum);
        toolbar = findViewById(R.id.toolbar);

        int w = imgWidth / 5;
        ivTopic.getLayoutParams().width = w;
        ivTopic.getLayoutParams().height = w;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //折叠超过头部一半高度时显示顶部标题
                if (verticalOffset <= -head_layout.getHeight() / 2) {
                    tvTopTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTopTitle.setVisibility(View.GONE);
                }
            }
        });

        releaseBtn = findViewById(R.id.releaseBtn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The composer opens only when isLogin returns true. fromtype "2" plus the topic
                // id and name tell it which topic to post into.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype", "2");
                    intent.putExtra("topic_Id", topicId);
                    intent.putExtra("topic_Name", topicName);
                    startActivity(intent);
                }
            }
        });

        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.topicListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter renders mPagination.list directly, so there is no copy to keep in sync.
        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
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
                // This can fire repeatedly while the last item stays visible. viewLoadMore returns
                // early once the pagination is at its end.
                viewLoadMore();
            }
        });

        // Both offset listeners run on every offset change: one toggles the title, this one
        // toggles pull-to-refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Refresh is allowed only with the header fully expanded. This way a downward drag
                // first expands the app bar instead of reloading.
                if (verticalOffset >= 0) {//未偏移时允许下拉刷新
                    mRefreshListView.setPullToRefreshEnabled(true);
                } else {//只要appBarLayout有偏移则不允许下拉刷新
                    mRefreshListView.setPullToRefreshEnabled(false);
                }
            }
        });

    }

    @Override
    public void viewRefresh() {
        // The request uses whatever page reset leaves. The success handler clears the list and
        // refills the header only when that page is 1.
        mPagination.reset();
        getShaiBarTopicList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getShaiBarTopicList(mPagination.page);
        }
    }

    /**
     * 获取话题帖子列表
     */
    private void getShaiBarTopicList(int page) {
        // The dialog is dismissed in onHandleError, or in onComplete either directly or once the
        // web page finishes.
        showDialog();
        Observable<DataResult<ShaiBarHuatiListBean>> observable;
        ShaiBarApi shaiBarApi = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class);
        observable = shaiBarApi.getCircleOrTopicList(topicId + "", page + "");

        // The request runs on the io scheduler, and callbacks return to the main thread because
        // they touch views.
        observable.subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHuatiListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHuatiListBean result) {
                        // page is the captured argument, not mPagination.page, so it still names
                        // the requested page after pageAdd below.
                        if (page == 1) {

                            // The list is cleared here rather than in viewRefresh, so old posts
                            // stay visible until new data arrives.
                            mPagination.list.clear();

                            tvTags.setText(result.getTopic().getTitle());
                            tvNum.setText("参与讨论" + result.getTopic().getJoin_people() + "人");
                            tvTopTitle.setText(result.getTopic().getTitle());

                            webDetail.loadUrl(result.getTopic().getHtml_url());

                            ImageUtil.getInstance().displayImage(getContext(), ivTopic, result.getTopic().getCover(), R.drawable.m_default_4b3);
                        }


                        // Each post is wrapped as a show_type 5 item, the type this adapter uses
                        // for post rows.
                        for (ShaiBarThreadsDetailBean bean : result.getItems()) {
                            ShaiBarHomeTypeBean dataItem = new ShaiBarHomeTypeBean();
                            dataItem.show_type = 5;
                            dataItem.setBaoliaoItem(bean);
                            mPagination.list.add(dataItem);
                        }

                        // With current_page 3 and page_count 3 the pagination ends. With 2 of 3 it
                        // advances, and the next load-more requests the following page.
                        if (result.get_meta().getCurrent_page() >= result.get_meta().getPage_count()) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }

                        // A full notify is used because page 1 replaces the whole list. Both
                        // completion calls run because this one handler serves both refresh and
                        // load-more.
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Under RxJava's contract onComplete does not follow onError, so the
                        // dialog must be closed here.
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        // On page 1 the dialog stays up until the web view reports 100 progress,
                        // so the header page and the list appear together. Later pages close it at
                        // once.
                        if (page == 1) {
                            webDetail.setWebChromeClient(new WebChromeClient(){
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    //用来判断网页是否加载完成
                                    if (newProgress == 100) {
                                        dismissDialog();
                                    }
                                }
                            });
                        } else {
                            dismissDialog();
                        }

                        super.onComplete();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the video player does not consume the back press itself.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback state is released here as in onPause, before the receiver is unregistered.
        if (MediaPlayUtil.getInstance() != null)
            MediaPlayUtil.getInstance().release();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.synero.replyShaiBarTopicListActivity")) {
                Serializable extra = intent.getSerializableExtra("ShaiBarPostsDataBean");
                // The comment extra is optional. Anything that is not a ShaiBarPostsDataBean is
                // treated as absent.
                ShaiBarPostsDataBean commentBean = extra instanceof ShaiBarPostsDataBean ? (ShaiBarPostsDataBean) extra : null;
                String thread_id = intent.getStringExtra("thread_id");
                // Without a thread id there is no post to match, so the broadcast is ignored.
                if (thread_id == null) {
                    return;
                }
                String isLike = intent.getStringExtra("isLike");//1是点赞，其他是评论

                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    // Items without a post are skipped. Matching compares the broadcast id with
                    // the post's getId.
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {

                        String like_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLike)) {
                            // The stored string count is parsed, incremented and stored back as a
                            // string, so "12" becomes "13".
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(like_ct) + 1) + "");
                            //评论点赞计数
                            mAdapter.notifyItemChanged(i);

                        } else {
                            String replies = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(replies) + 1) + "");
                            if (commentBean != null) {
                                // The new comment is inserted at index 0, so it shows first in the
                                // post's preview.
                                mPagination.list.get(i).getBaoliaoItem().getComments().add(0, commentBean);
                            }
                            mAdapter.notifyItemChanged(i);
                        }

                        // Only the first matching item is updated.
                        return;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The entry time is keyed by TAG. The dispatch string carries the topic id, and onPause
        // reads both back for the log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=topic&id=" + topicId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playing video is paused and the media player released whenever the screen leaves the
        // foreground.
        JZVideoPlayer.goOnPlayOnPause();
        if (MediaPlayUtil.getInstance() != null)
            MediaPlayUtil.getInstance().release();
        // The out time is recorded before the bean is built, because the bean reads in, out and
        // stay times from the same control.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Fields are positional. The page code "41300" matches the one in the dispatch string set
        // in onResume, and the empty strings fill unused slots.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                "" + unique_id, "41300",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "" + topicId,
                "" + topicName,
                "",
                "",
                "",
                "",
                "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded so it can travel as a single query parameter of the dispatched
        // URI.
        Dispatcher.dispatch("native://nativestat/" + "?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // The dispatch is cleared once the event is sent, and onResume sets it again on return.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

}
