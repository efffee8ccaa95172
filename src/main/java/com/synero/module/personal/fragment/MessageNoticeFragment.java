/*
 * Shows the user's message notices in a paginated pull-to-refresh list and lets other components
 * drive a multi-select mode through broadcasts. While the fragment is started, a receiver listens
 * for show, hide and refresh actions. Show turns on checkboxes and swaps the click handler so each
 * tap broadcasts an add or delete of that message id. Hide restores normal mode and the stored
 * readOnClick handler, and refresh removes rows by id or clears the list. In normal mode a tap
 * opens the message's dispatch target and reports it as read.
 */
package com.synero.module.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.synero.module.personal.viewholder.MessageNoticeViewHolder;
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

public class MessageNoticeFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<MessageNoticeBean> mAdapter;
    /**
     * Owned by this instance; the adapter is built over its list, so list changes show only after
     * a notify call.
     */
    private Pagination<MessageNoticeBean> mPagination = new Pagination<>();
    private BaseWiseActivity mActivity;
    /** Opens a row and marks it read; hideCheck puts it back after selection mode. */
    private EfficientAdapter.OnItemClickListener<MessageNoticeBean> readOnClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_fragment);
        mActivity = (BaseWiseActivity) getActivity();
        initView();
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.messageRv);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_message_notice_item, MessageNoticeViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        // Loads the first page; it only needs the adapter created just above.
        viewRefresh();

        // Assigning inside the call keeps the normal-mode listener so hideCheck can reinstate it
        // after showCheck has replaced it.
        mAdapter.setOnItemClickListener(readOnClick = new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {

            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean item, int position) {
                String dispatch = item.getDispatch();
                // Only a non-empty dispatch string is signed; an empty or null one goes to
                // Dispatcher unchanged.
                if (!TextUtils.isEmpty(dispatch)) {
                    dispatch = UrlSignUtil.signatureQuary(dispatch);
                }
                Dispatcher.dispatch(dispatch, mActivity);
                // The read report is sent without waiting for its answer, and the row is marked
                // read locally at once, whatever the server replies.
                readMessage(item.getId());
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
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.message.hide");
        filter.addAction("com.synero.message.show");
        filter.addAction("com.synero.message.refresh");
        // Registered on the activity in onStart and removed in onStop, so broadcasts sent while
        // the fragment is stopped are not received.
        mActivity.registerReceiver(broadcastReceiver,filter);
    }

    @Override
    public void onStop() {
        // Must pair with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mActivity.unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions are checked independently, but an intent carries one action, so at
            // most one branch runs.
            if(intent.getAction().equals("com.synero.message.show")){
                showCheck();
            }
            if(intent.getAction().equals("com.synero.message.hide")){
                hideCheck();
            }
            if(intent.getAction().equals("com.synero.message.refresh")){
                // The refresh intent must carry an "ids" string-list extra, which is copied into a
                // new list before use.
                ArrayList<String> ids = new ArrayList<>();
                ids.addAll(intent.getStringArrayListExtra("ids"));
                // An empty id list clears every row, and a non-empty one removes only rows whose
                // id matches. For example, ids ["4","9"] against rows with ids 2, 4 and 9 leave
                // only row 2.
                if(ids.size()==0){
                    mPagination.list.clear();
                    mAdapter.notifyDataSetChanged();
                }else if(ids.size()>0){
                    for(String id:ids){
                        // A fresh iterator per id, with iterator.remove, lets rows be deleted
                        // while the list is walked; the work grows with ids times rows.
                        Iterator<MessageNoticeBean> iterator=mPagination.list.iterator();
                        while (iterator.hasNext()){
                            MessageNoticeBean s=iterator.next();
                            if(s.getId().equals(id)){
                                iterator.remove();
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Rewinds paging and empties the list before fetching; notifying first removes the old
        // rows from the screen right away.
        mPagination.reset();
        mPagination.list.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // The end check lives here rather than in getData, so a refresh always sends its request
        // while load-more stops after the last page.
        if (mPagination.end) {
            return;
        }
        getData();
    }

    /**
     * 分页加载
     */
    private void getData() {

        // Requests the current page as a string; the remaining arguments are fixed strings passed
        // unchanged on every call.
        Observable<DataResult<MetaData<MessageNoticeBean>>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class)
                .getMessageList(mPagination.page + "","0","0","0","1","20");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<MessageNoticeBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<MessageNoticeBean> result) {
                // Paging ends once the server's current_page reaches page_count, e.g. page 3 of 3.
                if (result.get_meta().current_page >= result.get_meta().page_count) {
                    mPagination.end();
                }
                if (result.getItems() != null) {
                    // An empty but non-null page sets the empty view; a null item list changes
                    // nothing here.
                    if (result.getItems().size() > 0) {
                        mPagination.list.addAll(result.getItems());
                    } else {
                        mAdapter.setEmptyView(R.layout.common_empty);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The page counter advances only after a successful answer, so a failed page is
                // requested again on the next load-more.
                mPagination.pageAdd();
                // Both indicators are stopped because this callback serves refresh and load-more
                // alike.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                // After BaseObserver's own error handling, shows the error text, stops both
                // indicators and falls back to the empty view.
                super.onHandleError(errorMsg);
                showToast(errorMsg.msg);
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示选择框
     */

    private void showCheck(){
        // Turns on every row's checkbox, disables pulling and replaces load-more with a no-op, so
        // the list stays fixed while rows are selected.
        for(MessageNoticeBean bean:mPagination.list){
            bean.setShowCheck(true);
        }
        mAdapter.notifyDataSetChanged();
        ptr_view.setPullToRefreshEnabled(false);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        // In selection mode a tap toggles the check flag of the row read by position and
        // broadcasts the message id. It sends "com.synero.message.add" when the row becomes
        // checked and "com.synero.message.delete" when it is unchecked.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {

            @Override
            public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean item, int position) {
                if(mPagination.list.get(position).isCheck()){
                    mPagination.list.get(position).setCheck(false);
                    Intent intent=new Intent();
                    intent.putExtra("id",item.getId());
                    intent.setAction("com.synero.message.delete");
                    mActivity.sendBroadcast(intent);
                }
                else{
                    mPagination.list.get(position).setCheck(true);
                    Intent intent=new Intent();
                    intent.putExtra("id",item.getId());
                    intent.setAction("com.synero.message.add");
                    mActivity.sendBroadcast(intent);
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 隐藏选择框
     */
    private void hideCheck(){
        // Clears both flags on every row so no selection survives leaving the mode.
        for(MessageNoticeBean bean:mPagination.list){
            bean.setCheck(false);
            bean.setShowCheck(false);
        }
        mAdapter.notifyDataSetChanged();
       //开启刷新
        ptr_view.setPullToRefreshEnabled(true);
        // Load-more goes through viewLoadMore again, which keeps its end-of-pages check.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        //重置监听
        mAdapter.setOnItemClickListener(readOnClick);

    }

    /**
     * Reports a message as read, sending the current city id from AppCenter, the message id and an
     * empty form body.
     */
    private void readMessage(String id) {
        Observable<DataResult> dataObservable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).readMessage(AppCenter.INSTANCE.appConfig().getCityId() + "",
                id, new FormBody.Builder().build());
        // Every callback is empty: the answer and any error are ignored, and the Disposable is not
        // kept.
        dataObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult headerResult) {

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
