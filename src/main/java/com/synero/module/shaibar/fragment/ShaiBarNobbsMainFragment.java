/*
 * A fragment that shows a pull-to-refresh feed whose rows are an ad header, a circle-category row,
 * topic rows and thread rows, all fetched from the server through Retrofit and RxJava. onCreate
 * reads the arguments and puts a placeholder row at index 0. It then builds the list, starts the
 * first load, registers a broadcast receiver and fetches reward config. Every row lives in
 * mPagination.list, which the adapter shares: getHttpData replaces or appends rows, the receiver
 * patches counts in place, and the ad request fills the index 0 row. A request sequence number and
 * a loading flag keep responses and page loads in order, and onResume/onPause record visit-log
 * stay time.
 */
package com.synero.module.shaibar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 首页晒吧页面
 */
public class ShaiBarNobbsMainFragment extends BaseFragment {
    /**
     * Cast from getActivity in onCreate; the same activity registers and unregisters the receiver,
     * so both calls must go through this reference.
     */
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView recyclerView;
    private Button releaseBtn;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    /**
     * Both flags default to true and are only overridden when arguments are present.
     */
    private boolean showBack = true;
    private boolean showTitle = true;
    private String title = "";
    /**
     * Sent as a query parameter on every feed request; because it is concatenated with "", a null
     * value goes out as the text "null".
     */
    private String top_id;
    /**
     * Filled on the first page from the category list and handed to the posting screen; stays null
     * until a first page with categories has loaded.
     */
    private String default_CircleId;
    private String default_CircleName;

    /**
     * Static, so every instance sees the value last written by getConfig; it keeps 0 until a
     * config response parses.
     */
    public static int REWARD_CONFIG = 0;// 晒客奖励

    /**
     * Patches rows in place from two broadcasts, so counts on the list change without reloading
     * the page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Finds the thread row with the broadcast id. If isLike is "1" its like count goes up
            // by one; otherwise its comment count goes up and the comment is put first, e.g.
            // comments_ct "7" becomes "8". Integer.valueOf throws NumberFormatException if the
            // stored count is null or not numeric.
            if (intent.getAction().equals("com.synero.replyShaiBarMainFragment")) {// 广播回复
                int i;
                Serializable extra = intent.getSerializableExtra("ShaiBarPostsDataBean");
                // Any extra of another type counts as no comment, so the counter still goes up but
                // no comment row is inserted.
                ShaiBarPostsDataBean commentBean = extra instanceof ShaiBarPostsDataBean ? (ShaiBarPostsDataBean) extra : null;
                String thread_id = intent.getStringExtra("thread_id");
                if (thread_id == null) {
                    return;
                }
                String isLike = intent.getStringExtra("isLike");
                // 找到贴子id 回复数
                for (i = 0; i <= mPagination.list.size() - 1; i++) {
                    // Header, category and topic rows have no thread item and are skipped by the
                    // null check.
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String like_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + (Integer.valueOf(like_ct) + 1));
                            bbsTypeAdapter.notifyItemChanged(i);
                        } else {
                            String replies = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct("" + (Integer.valueOf(replies) + 1));
                            if (commentBean != null) {
                                mPagination.list.get(i).getBaoliaoItem().getComments().add(0, commentBean);
                            }
                            bbsTypeAdapter.notifyItemChanged(i);
                        }
                        // Stops at the first match, so only one row is patched even if the thread
                        // appears twice.
                        break;
                    }
                }
            }

            // Replaces the like count with the broadcast value instead of adding one, and unlike
            // the reply branch it updates every matching row; a missing "likes" extra is stored as
            // "null".
            if (intent.getAction().equals("com.synero.datarefresh")) {
                String threadId = intent.getStringExtra("thread_id");
                if (threadId == null) {
                    return;
                }
                String likes = intent.getStringExtra("likes");// 晒吧列表用的是likes_ct
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && threadId.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + likes);
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }

            }
        }
    };

    /***********************
     * 晒吧Fragment start
     ***********************/
    private SimpleDialog simpleDialog;

    /**
     * Packs the options into the argument bundle so they survive fragment re-creation; onCreate
     * reads them back under the same keys.
     */
    public static ShaiBarNobbsMainFragment newInstance(String top_id, boolean showTitle, String title, boolean showBack) {
        ShaiBarNobbsMainFragment fragment = new ShaiBarNobbsMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle", showTitle);
        args.putString("title", title);
        args.putBoolean("showBack", showBack);
        args.putString("top_id", top_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        // Must run before initView, which looks up its views in this content view.
        setContentView(R.layout.shaibar_bbs_fragment_main);

        if (getArguments() != null) {
            top_id = getArguments().getString("top_id");
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            // A null or empty title leaves the field as "", which is what the title bar and visit
            // log then show.
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title = getArguments().getString("title");
            }

            if (showTitle) {
                setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
            }
        }

        // Index 0 is reserved for the ad header: the page-1 clear keeps index 0, and getAdsAll
        // writes its ad onto mPagination.list.get(0).
        ShaiBarHomeTypeBean topAdBean = new ShaiBarHomeTypeBean();
        topAdBean.setShow_type(7);
        mPagination.add(topAdBean);

        // initView creates ptr_view and bbsTypeAdapter, which the load started by viewRefresh uses
        // when its response arrives, so this order is required.
        initView();
        viewRefresh();

        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction("change_bbs_tab");
        filter_system.addAction("com.synero.datarefresh");//广播刷新
        filter_system.addAction("com.synero.replyShaiBarMainFragment");//评论广播
        // Registered on the activity and undone in onDestroy; the filter also lists
        // "change_bbs_tab", which onReceive does not branch on.
        mActivity.registerReceiver(mReceiver, filter_system);

        getConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide fragment transactions onResume is not called again, so new-comment
        // notices are checked here when the fragment is shown.
        if (!hidden && UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
        //统计停留时长(访问日志)
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses video playback from the list player when the fragment leaves the screen.
        JZVideoPlayer.goOnPlayOnPause();
        //统计停留时长(访问日志)
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The out-time is set before this bean is built, so get_stay_time covers this visit; the
        // bean is sent as URL-encoded JSON through the dispatcher, and the current dispatch is
        // removed afterwards.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                unique_id + "",// 事件唯一标识
                "41300",// dom_id
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",//进入时间戳
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",//离开时间戳
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",// 停留时长
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",// 入口dispatch
                "",// 出口dispatch
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",// 本次请求dispatch
                "0",// block_id
                title + "",
                "",// 所属渠道
                "",
                "",
                "",
                ""// 事件扩展信息
        );
        String detailString = JSONUtils.toJson(eventLogBean);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }


    private void initView() {
        releaseBtn = (Button) getContentView().findViewById(R.id.release_Btn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user opens the posting screen; the default circle passed along
                // may be null if no first page has loaded.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype", "1");
                    intent.putExtra("CircleId", default_CircleId);//圈子默认
                    intent.putExtra("CirlceName", default_CircleName);//圈子默认
                    startActivity(intent);
                }
            }
        });
        simpleDialog = new SimpleDialog(getActivity());

        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter holds the same list object as mPagination, so every change to the list must
        // be followed by a notify call for the view to stay in step.
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);

        recyclerView.setAdapter(bbsTypeAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        // Load-more fires when the last item becomes visible; viewLoadMore filters out repeats.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Resets paging state before the request; the success handler treats page 1 as a full
        // reload and clears old rows then.
        mPagination.reset();
        getHttpData();

        //广告
        getAdsAll();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Skips the request when the last page was reached or a load is in flight, so scrolling
        // cannot fire duplicate page requests.
        if (!mPagination.end && !loading) {
            getHttpData();
        }
    }

    /**
     * Sort order sent with every feed request; nothing in this class changes it.
     */
    private String bbsorder = "reply";

    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();

    /**
     * Incremented for each feed request; a response is only applied when its captured number still
     * equals this field. E.g. load-more gets 3, a pull-to-refresh gets 4, and the late page-3
     * result is dropped.
     */
    private int requestSeq = 0;
    private boolean loading = false;

    /**
     * 无用户信息接口
     */
    private void getHttpData() {
        // Captured here so the callbacks below can tell whether a newer request has started since
        // this one.
        final int seq = ++requestSeq;
        loading = true;
        showDialog();
        Observable<DataResult<ShaiBarHomeTypeBean>> obbbs = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getNoBBSHomeData("" + mPagination.page, "" + bbsorder, "" + top_id);
        obbbs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
            @Override
            protected void onHandleSuccess(ShaiBarHomeTypeBean result) {
                // Stale responses are dropped before touching the list, so a refresh cannot get
                // old-page rows mixed in.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // E.g. current_page 3 of page_count 3 marks the end, and viewLoadMore then makes
                // no more requests.
                if (result.getBaoliao().get_meta().current_page >= result.getBaoliao().get_meta().page_count) {
                    mPagination.end();
                }

                //加载全部数据
                if (mPagination.page == 1) {
                    //清除除首项广告位外的旧数据
                    for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                        // Removes from the end down to index 1, keeping the ad row at index 0;
                        // going backwards keeps the remaining indices valid while removing.
                        mPagination.list.remove(i);
                    }

                    //分类(选择圈子)
                    if (result.getCategorys() != null) {
                        // The category items are also stored as JSON in preferences under this key
                        // on each full reload.
                        PreferenceUtil.putString(getContext(), "shaibar_circle_categorys", JSONUtils.toJson(result.getCategorys().getItems()));

                        // A second type-7 row, this one holding the categories rather than an ad.
                        ShaiBarHomeTypeBean top7Bean = new ShaiBarHomeTypeBean();
                        top7Bean.setShow_type(7);
                        top7Bean.setCategorys(result.getCategorys());
                        mPagination.add(top7Bean);

                        //默认圈子
                        if (result.getCategorys().getItems() != null && !result.getCategorys().getItems().isEmpty()) {
                            // The loop does not break, so if several items are flagged "1" the
                            // last one wins; values from an earlier load stay unless overwritten.
                            for (ShaiBarCircleItemBean bean : result.getCategorys().getItems()) {
                                if ("1".equals(bean.getDefault_choose())) {
                                    default_CircleId = bean.getId();
                                    default_CircleName = bean.getName();
                                }
                            }

                            // With no flagged item the first category becomes the default, e.g.
                            // items [A, B] with no flag gives A.
                            if (TextUtils.isEmpty(default_CircleId) || TextUtils.isEmpty(default_CircleName)) {
                                default_CircleId = result.getCategorys().getItems().get(0).getId();
                                default_CircleName = result.getCategorys().getItems().get(0).getName();
                            }
                        }
                    }


                    //话题
                    if (result.getTopics() != null) {
                        PreferenceUtil.putString(getContext(), "shaibar_topics", JSONUtils.toJson(result.getTopics().getItems()));

                        if (result.getTopics().getItems() != null) {
                            for (int i = 0; i < result.getTopics().getItems().size(); i++) {
                                ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean bean = result.getTopics().getItems().get(i);
                                // Each topic row carries its position among the topics, set in
                                // list order.
                                bean.setHuatiIndex(i);
                                ShaiBarHomeTypeBean top6Bean = new ShaiBarHomeTypeBean();
                                top6Bean.setShow_type(6);
                                top6Bean.setHuatiItemsBean(bean);
                                mPagination.add(top6Bean);
                            }
                        }
                    }
                }

                // Thread rows are appended on every page, after the header, category and topic
                // rows on page 1.
                for (ShaiBarThreadsDetailBean baoLiaoBean : result.getBaoliao().getItems()) {
                    ShaiBarHomeTypeBean top5Bean = new ShaiBarHomeTypeBean();
                    top5Bean.setShow_type(5);// type
                    top5Bean.setBaoliaoItem(baoLiaoBean);
                    mPagination.add(top5Bean);
                }

                // Both refresh and load-more indicators are closed because this handler serves
                // both paths; the page advances only after a successful response.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                mPagination.pageAdd();
                bbsTypeAdapter.notifyDataSetChanged();
                dismissDialog();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                // BaseObserver's error handling runs first; only the current request clears the
                // loading flag and the indicators.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                dismissDialog();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissDialog();
            }
        });
    }

    /**
     * 评论
     */
    private void getNotice() {
        Observable<DataResult<NoticeBean>> observable = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getNotice();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NoticeBean>(mActivity) {
            @Override
            protected void onHandleSuccess(NoticeBean noticeBean) {
                // Only a positive count opens the dialog; Integer.parseInt throws
                // NumberFormatException if the value is not numeric.
                if (noticeBean.getNew_replies() != null && Integer.parseInt(noticeBean.getNew_replies()) > 0) {
                    showNoticeDialog(noticeBean.getNew_replies());
                }
            }
        });
    }

    /**
     * 通知窗
     */
    private void showNoticeDialog(String num) {
        simpleDialog.setMybtnLeftText("忽略");
        simpleDialog.setMyRightText("查看");
        simpleDialog.setMyTitle("你收到了" + num + "条新评论");
        // The back key is consumed, so the dialog can only be closed with one of its two buttons.
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略
                simpleDialog.dismiss();
                FormBody.Builder builder = new FormBody.Builder();
                // Sends an empty form body; the dialog is already dismissed, so the result only
                // decides whether a toast appears.
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).cancelNotice(builder.build());
                observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        // A toast shows only for code 0; errors and other codes are silently
                        // ignored.
                        if (dataResult.getCode() == 0) {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the replies page through the dispatcher, then closes the dialog.
                Dispatcher.dispatch("native://41300/?act=replies", getContext());
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();
    }


    // 获取广告
    private void getAdsAll() {
        // Builds a comma-separated list of ad slots; with one slot it is "41301".
        String adBatchs = "";
        //晒吧主页广告位
        adBatchs = addAdBatchs(adBatchs, "41301");

        if (TextUtils.isEmpty(adBatchs))
            return;
        RetrofitFactory.getRetrofitProxy(HostConstant.Ads_Host, AdApi.class, false).getAdsData(adBatchs).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
            @Override
            protected void onHandleSuccess(MetaData<AdCollection> result) {
                if (result.getItems() != null) {
                    for (int i = 0; i < result.getItems().size(); i++) {
                        AdCollection adCollection = result.getItems().get(i);
                        // Only the slot 41301 result is stored, on the index 0 placeholder row;
                        // row 0 is redrawn once per returned item, whether or not it matched.
                        if (adCollection.position == 41301) {
                            mPagination.list.get(0).adsTopApp = adCollection;
                        }
                        bbsTypeAdapter.notifyItemChanged(0);
                    }
                }
            }
        });
    }

    /**
     * Appends a slot to the list, skipping empty or "0" slots: "" plus "41301" gives "41301", and
     * then adding "41302" gives "41301,41302".
     */
    private String addAdBatchs(String adBatchs, String adPos) {
        if (!TextUtils.isEmpty(adPos) && !"0".equals(adPos)) {
            if (adBatchs.length() > 0) {
                adBatchs += "," + adPos;
            } else {
                adBatchs += adPos;
            }
        }
        return adBatchs;
    }


    //获取基础配置
    private void getConfig() {
        ShaiBarApi api = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class, false);
        Observable<DataResult> observable = api.getConfig();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult dataResult) {
                if (dataResult.getCode() == 0) {
                    try {
                        // The data payload is turned back into text and parsed again, so it must
                        // serialize to a JSON object.
                        JSONObject jsonObject = new JSONObject(dataResult.getData().toString());
                        // getString throws when the key is absent; the catch below leaves
                        // REWARD_CONFIG unchanged.
                        String config = jsonObject.getString("baoliao_reward");
                        // The value is read again as a double and rounded by DecimalFormat "0",
                        // which rounds half to even: 3.6 gives 4 and 2.5 gives 2.
                        if (!TextUtils.isEmpty(config))
                            REWARD_CONFIG = Integer.parseInt(new DecimalFormat("0").format(jsonObject.getDouble("baoliao_reward")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


}
