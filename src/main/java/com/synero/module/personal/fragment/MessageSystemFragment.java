/*
 * Lists system messages in a pull-to-refresh list loaded page by page from the personal API. It
 * switches between a reading mode and a selection mode when the host activity sends broadcasts. In
 * reading mode a tap follows the row's signed link, reports the message read and marks it read
 * locally. In selection mode a tap toggles the row's check and broadcasts an add or delete
 * carrying its id. A refresh broadcast removes rows by id or clears them all. mPagination.list is
 * shared by the loaders, the click handlers and the receiver, and every change to it is followed
 * by an adapter notify.
 */
package com.synero.module.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.utils.UrlSignUtil;
import com.synero.module.personal.viewholder.MessageSystemViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.FormBody;

public class MessageSystemFragment extends BaseFragment{
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<MessageNoticeBean> mAdapter;
    /**
     * This is the list passed to the adapter in initView; the fragment changes it in place and
     * notifies the adapter after each change, so it is never replaced.
     */
    private Pagination<MessageNoticeBean> mPagination = new Pagination<>();
    private BaseWiseActivity mActivity;
    /** Opens a row and marks it read; hideCheck puts it back after selection mode. */
    private EfficientAdapter.OnItemClickListener<MessageNoticeBean> readOnClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_fragment);
        // The cast fails with a ClassCastException unless the host is a BaseWiseActivity; that
        // activity is used to dispatch links and to register, unregister and send broadcasts.
        mActivity = (BaseWiseActivity) getActivity();
        // Runs after setContentView because initView finds its views through getContentView.
        initView();
    }

    private void initView() {
        ptr_view=getContentView().findViewById(R.id.messageRv);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter=new LoadMoreRecycleAdapter<>(R.layout.personal_message_sys_item,MessageSystemViewHolder.class,mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // The first page is requested here, before the click and scroll listeners are attached.
        viewRefresh();
        mAdapter.setOnItemClickListener(readOnClick = new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean object, int position) {
                // Only a non-empty dispatch string is signed; a null or empty one is passed to
                // Dispatcher unchanged.
                String dispatch = object.getDispatch();
                if(!TextUtils.isEmpty(dispatch)){
                   dispatch = UrlSignUtil.signatureQuary(dispatch);
                }
                Dispatcher.dispatch(dispatch,mActivity);
                // The row is marked read locally straight away, with "1", whatever happens to the
                // readMessage request, since that request's reply is ignored.
                readMessage(object.getId());
                // position is used as an index into mPagination.list, so adapter positions must
                // match list indices.
                mPagination.list.get(position).setIs_read("1");
                mAdapter.notifyItemChanged(position);
            }
        });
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
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so show, hide and
        // refresh broadcasts sent while the fragment is stopped never reach it.
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("com.synero.message.hide");
        intentFilter.addAction("com.synero.message.show");
        intentFilter.addAction("com.synero.message.refresh");
        mActivity.registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Paging is reset and the list is cleared and redrawn empty before the fetch, so the first
        // page replaces the old rows instead of being appended to them.
        mPagination.reset();
        mPagination.list.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once end is set, reaching the last item again sends no request until a refresh resets
        // the pagination.
        if (!mPagination.end) {
            getData();
        }
    }

    private void getData() {
        // The current page number is sent first, as a string; the other arguments are fixed.
        Observable<DataResult<MetaData<MessageNoticeBean>>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host,PersonalApi.class)
                .getMessageList(mPagination.page+"","0","0","0","2","20");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<MessageNoticeBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<MessageNoticeBean> result) {
                // Paging stops when the current page reaches or passes page_count; for example,
                // current_page 3 with page_count 3 sets end, and the next last-item event does
                // nothing.
                if (result.get_meta().current_page>=result.get_meta().page_count) {
                    mPagination.end();
                }
                // A null items list changes nothing. An empty one sets the empty view, even when
                // earlier pages already added rows.
                if(result.getItems()!=null){
                    if (result.getItems().size()>0) {
                        mPagination.list.addAll(result.getItems());
                    }else {
                        mAdapter.setEmptyView(R.layout.common_empty);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The page advances after every successful reply, including the last one. After an
                // error it stays, so the next load asks for the same page again.
                mPagination.pageAdd();
                // Both completion calls are made because this one callback serves both a pull
                // refresh and a load-more.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                showToast(errorMsg.msg);
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private BroadcastReceiver broadcastReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each intent carries a single action, so at most one of these three branches runs.
            if (intent.getAction().equals("com.synero.message.show")){
                showCheck();
            }
            if (intent.getAction().equals("com.synero.message.hide")){
                hideCheck();
            }
            if (intent.getAction().equals("com.synero.message.refresh")){
                //刷新数据
                final ArrayList<String> messageList = new ArrayList<>();
                // The ids are copied into a local list that the posted runnable reads later.
                messageList.addAll(intent.getStringArrayListExtra("ids"));
                // An empty id list means every row goes; the list is cleared and redrawn at once,
                // without going through the handler.
                if (messageList.size()==0){//全部删除
                    mPagination.list.clear();
                    mAdapter.notifyDataSetChanged();
                }else if (messageList.size()>0){
                    // Every bean whose id equals any received id is removed, including duplicates,
                    // on the main thread through the handler, which then notifies the adapter.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<String> iterator = messageList.iterator();
                            while (iterator.hasNext()){
                                String s = iterator.next();
                                // The whole list is scanned again for each received id, so the
                                // work is ids times rows; for example, 3 ids over 40 rows is 120
                                // comparisons. Removing through the iterator keeps the scan from
                                // throwing ConcurrentModificationException.
                                Iterator<MessageNoticeBean> messageNoticeBeanIterator = mPagination.list.iterator();
                                while (messageNoticeBeanIterator.hasNext()){
                                  MessageNoticeBean s1  = messageNoticeBeanIterator.next();
                                  if (s1.getId().equals(s)){
                                      messageNoticeBeanIterator.remove();
                                  }
                                }
                            }
                            // what 1 is the signal handleMessage answers by redrawing the whole
                            // list.
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
            }
        }
    };

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message handled; it is sent after the refresh broadcast has removed
            // rows.
            if (msg.what==1){
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Enters selection mode: every row shows its check box, pull refresh is turned off, and the
     * last-item listener is swapped for one that does nothing, so no page loads while rows are
     * being picked.
     */
    private  void  showCheck(){
        for (MessageNoticeBean messageNoticeBean : mPagination.list) {
            messageNoticeBean.setShowCheck(true);
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(false);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean object, int position) {
                // The tap toggles the row's check. Unchecking broadcasts delete with its id and
                // checking broadcasts add, so whoever receives these can track the set of selected
                // ids.
                if (mPagination.list.get(position).isCheck()){
                    mPagination.list.get(position).setCheck(false);
                    Intent intent = new Intent();
                    intent.putExtra("id",object.getId());
                    intent.setAction("com.synero.message.delete");
                    mActivity.sendBroadcast(intent);
                }else{
                    mPagination.list.get(position).setCheck(true);
                    Intent intent = new Intent();
                    intent.putExtra("id",object.getId());
                    intent.setAction("com.synero.message.add");
                    mActivity.sendBroadcast(intent);
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }


    /**
     * Undoes showCheck: every row loses both its check and its check box, pull refresh is turned
     * back on, load-more is restored, and so is readOnClick, which initView assigned.
     */
    private  void  hideCheck(){
        for (MessageNoticeBean messageNoticeBean : mPagination.list) {
            messageNoticeBean.setCheck(false);
            messageNoticeBean.setShowCheck(false);
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(true);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        mAdapter.setOnItemClickListener(readOnClick);
    }


    //已读
    private  void  readMessage(String serviceId){
        // The city id from the app config, as a string, and the message id are sent with an empty
        // form body. The reply and any error are ignored.
        Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host,PersonalApi.class)
                .readMessage(AppCenter.INSTANCE.appConfig().getCityId()+"",serviceId, new FormBody.Builder().build());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult dataResult) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (broadcastReceiver!=null){
            // Pairs with the registration in onStart, so the receiver is registered only while the
            // fragment is started.
            mActivity.unregisterReceiver(broadcastReceiver);
        }
    }
}
