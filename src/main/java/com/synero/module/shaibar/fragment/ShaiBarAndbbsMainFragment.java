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

import com.synero.module.framework.bean.DataResult;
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
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.bean.bbsAskingBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import okhttp3.FormBody;

public class ShaiBarAndbbsMainFragment extends BaseFragment {
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView recyclerView;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    private BaseWiseActivity mActivity;
    private boolean showBack = true;
    private boolean showTitle = true;
    private String title = "";
    private Button releaseBtn;
    private SimpleDialog simpleDialog;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("change_bbs_tab")){
                if(bbsorder.equals("new")){
                    bbsorder = "reply";
                }else {
                    bbsorder ="new";
                }
                changeBBSTabHttpData();
            }
            if(intent.getAction().equals("com.synero.replyShaiBarMainFragment")){
                Serializable extra = intent.getSerializableExtra("ShaiBarPostsDataBean");
                ShaiBarPostsDataBean commentBean = extra instanceof ShaiBarPostsDataBean ? (ShaiBarPostsDataBean) extra : null;
                String thread_id = intent.getStringExtra("thread_id");
                if (thread_id == null) {
                    return;
                }
                String isLike = intent.getStringExtra("isLike");
                for (int i = 0; i <=mPagination.list.size()-1; i++) {
                    if(mPagination.list.get(i).getBaoliaoItem()!=null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String like_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if("1".equals(isLike)){//点赞
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(like_ct) + 1) + "");
                            bbsTypeAdapter.notifyItemChanged(i);
                            break;
                        }else{//回复
                            String replies = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(replies) + 1) + "");
                            if (commentBean != null) {
                                mPagination.list.get(i).getBaoliaoItem().getComments().add(0, commentBean);
                            }
                            bbsTypeAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
            if(intent.getAction().equals("com.synero.datarefresh")) {
                String thread_id = intent.getStringExtra("thread_id");
                if (thread_id == null) {
                    return;
                }
                String like_ct = intent.getStringExtra("likes");
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem()!=null&&thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + like_ct);
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private String bbsorder = "reply";
    private String top_id;
    public static int change_bbs_tab_index = 0;
    public static ShaiBarAndbbsMainFragment newInstance(String top_id,boolean showTitle, String title ,boolean showBack) {
        ShaiBarAndbbsMainFragment fragment = new ShaiBarAndbbsMainFragment();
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
        setContentView(R.layout.shaibar_bbs_fragment_main);
        if(getArguments()!=null){
            top_id = getArguments().getString("top_id");
            showTitle = getArguments().getBoolean("showTitle",true);
            showBack = getArguments().getBoolean("showBack",true);
            if(!TextUtils.isEmpty(getArguments().getString("title"))){
                title = getArguments().getString("title");
            }
            if(showTitle){
                setTitleView(title).getLeftImage().setVisibility(showBack?View.VISIBLE:View.GONE);
            }
        }
        initView();
        //手动设置头部显示
        ShaiBarHomeTypeBean top1Bean = new ShaiBarHomeTypeBean();
        top1Bean.setShow_type(1);
        mPagination.add(top1Bean);
        ShaiBarHomeTypeBean top2Bean = new ShaiBarHomeTypeBean();
        top2Bean.setShow_type(2);
        mPagination.add(top2Bean);
        viewRefresh();
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction("change_bbs_tab");
        filter_system.addAction("com.synero.datarefresh");
        filter_system.addAction("com.synero.replyShaiBarMainFragment");
        mActivity.registerReceiver(mReceiver,filter_system);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver!=null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && (UserUtils.INSTANCE.isLogin())) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(UserUtils.INSTANCE.isLogin()){
            getNotice();
        }
    }

    private void initView() {
        releaseBtn = (Button) getContentView().findViewById(R.id.release_Btn);
        releaseBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype", "1");
                    startActivity(intent);
                }
            }
        });
        simpleDialog = new SimpleDialog(getActivity());
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        recyclerView.setAdapter(bbsTypeAdapter);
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

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.reset();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if(!mPagination.end) {
            getHttpData();
        }
    }

    /**
     * 获取首页数据
     */
    private void getHttpData() {
        showDialog();
        if(mPagination.page==1) {//json请求获取问吧参数
            Observable<DataResult<bbsAskingBean>> obasking = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_asking_host, ShaiBarApi.class).getBBSAsking();
            obasking.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<bbsAskingBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(bbsAskingBean result) {
                            mPagination.list.get(0).setWenba(result);
                            bbsTypeAdapter.notifyItemChanged(0);
                            dismissDialog();

                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            dismissDialog();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissDialog();
                        }
                    });

            //获取圈子信息
            Observable<DataResult<ShaiBarHomeTypeBean>> obquanzi = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getBBSQuanzi();
            obquanzi.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(ShaiBarHomeTypeBean result) {
                            PreferenceUtil.putString(getContext(),"shaibar_circle", JSONUtils.toJson(result.getQuanzi().getItems()));
                            mPagination.list.get(1).setQuanzi(result.getQuanzi());
                            bbsTypeAdapter.notifyItemChanged(1);
                            dismissDialog();
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            dismissDialog();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissDialog();
                        }
                    });
        }
        //请求bbs帖子列表
        Observable<DataResult<ShaiBarHomeTypeBean>> obbbs = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getBBSHomeData(""+mPagination.page,""+bbsorder,""+top_id);
            obbbs.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(ShaiBarHomeTypeBean result) {
                            if (result.getBaoliao().get_meta().current_page >= result.getBaoliao().get_meta().page_count) {
                                mPagination.end();
                            }
                            if(mPagination.page==1){//第一页时显示话题，全部本站，热点吧友切换
                                for (int i = mPagination.list.size()-1; i >=2; i--) {
                                    mPagination.list.remove(i);
                                }
                                if(result.getTopics()!=null){
                                    PreferenceUtil.putString(getContext(),"shaibar_topics", JSONUtils.toJson(result.getTopics().getItems()));
                                    ShaiBarHomeTypeBean top3Bean = new ShaiBarHomeTypeBean();
                                    top3Bean.setShow_type(3);//主题
                                    top3Bean.setTopics(result.getTopics());
                                    mPagination.add(top3Bean);
                                    if(result.getTopics().getItems()!=null) {
                                        for (ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean bean : result.getTopics().getItems()) {
                                            ShaiBarHomeTypeBean top6Bean = new ShaiBarHomeTypeBean();
                                            top6Bean.setShow_type(6);//主题item
                                            top6Bean.setHuatiItemsBean(bean);
                                            mPagination.add(top6Bean);
                                        }
                                    }
                                }
                                ShaiBarHomeTypeBean top4Bean = new ShaiBarHomeTypeBean();
                                top4Bean.setShow_type(4);//全部本站，热点吧友切换
                                top4Bean.setOrder(bbsorder);
                                mPagination.add(top4Bean);
                                change_bbs_tab_index = mPagination.list.size();
                            }
                            //展示bbs列表
                            for (ShaiBarThreadsDetailBean baoLiaoBean : result.getBaoliao().getItems()) {
                                ShaiBarHomeTypeBean top5Bean = new ShaiBarHomeTypeBean();
                                top5Bean.setShow_type(5);//帖子item
                                top5Bean.setBaoliaoItem(baoLiaoBean);
                                mPagination.add(top5Bean);
                            }
                            ptr_view.onRefreshComplete();
                            ptr_view.onLoadingMoreComplete();
                            mPagination.pageAdd();
                            bbsTypeAdapter.notifyDataSetChanged();
                            dismissDialog();
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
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
     * 切换bbstab
     */
    public void changeBBSTabHttpData(){
        showDialog();
        mPagination.reset();
        for (int i = mPagination.list.size()-1; i >=change_bbs_tab_index; i--) {
            mPagination.list.remove(i);
        }
        Observable<DataResult<ShaiBarHomeTypeBean>> obbbs = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getBBSHomeData(""+mPagination.page,""+bbsorder,""+top_id);
        obbbs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHomeTypeBean result) {
                        if (result.getBaoliao().get_meta().current_page >= result.getBaoliao().get_meta().page_count) {
                            mPagination.end();
                        }
                        mPagination.list.get(change_bbs_tab_index-1).setOrder(bbsorder);
                        //展示bbs列表
                        for (ShaiBarThreadsDetailBean baoLiaoBean : result.getBaoliao().getItems()) {
                            ShaiBarHomeTypeBean top5Bean = new ShaiBarHomeTypeBean();
                            top5Bean.setShow_type(5);//帖子item
                            top5Bean.setBaoliaoItem(baoLiaoBean);
                            mPagination.add(top5Bean);
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mPagination.pageAdd();
                        bbsTypeAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        bbsTypeAdapter.notifyDataSetChanged();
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
    /**暂停时*/
    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
    /**
     * 查询未读提醒
     */
    private void getNotice() {
        Observable<DataResult<NoticeBean>> observable = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.shaibar_host, ShaiBarApi.class).getNotice();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NoticeBean>(mActivity) {
            @Override
            protected void onHandleSuccess(NoticeBean noticeBean) {
                if(noticeBean.getNew_replies()!=null&&Integer.parseInt(noticeBean.getNew_replies())>0){
                    showNoticeDialog(noticeBean.getNew_replies());
                }

            }
        });
    }
    //通知弹框
    private void showNoticeDialog(String num) {
        simpleDialog.setMybtnLeftText("忽略");
        simpleDialog.setMyRightText("查看");
        simpleDialog.setMyTitle("你收到了"+num+"条新评论");
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() { //忽略
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
                FormBody.Builder builder = new FormBody.Builder();
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2,ShaiBarApi.class).cancelNotice(builder.build());
                observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(DataResult dataResult) {
                        if(dataResult.getCode() == 0){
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
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() { //跳转到回复列表
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://41300/?act=replies", getContext());
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();
    }
}
