/*
 * Shows a paged list of notice messages with pull-to-refresh and load-more when the last item
 * becomes visible. The sys_msg value from the intent is passed to every page request. Tapping a
 * message sends a read request and opens its URL through Dispatcher. A long press asks for
 * confirmation, deletes the message, and reloads the list from the first page. The adapter
 * displays mPagination.list directly, so getData changes that list and then notifies the adapter.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MessageItemBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.PersonalMessageViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * 消息列表
 */

public class PersonalNoticeMessageActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<MessageItemBean> mAdapter;

    private Pagination<MessageItemBean> mPagination = new Pagination<>();
    private String sys_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_notice_message);
        // Intent.getStringExtra returns null when the extra is absent; the value is passed to
        // getMessageList unchanged.
        sys_msg = getIntent().getStringExtra("sys_msg");
        findView();
    }

    private void findView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.messageRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built over mPagination.list, the same list that getData clears and fills.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_message_tab_item, PersonalMessageViewHolder.class, mPagination.list);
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
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageItemBean> efficientAdapter, View view, final MessageItemBean itemBean, int i) {
                // The read request's result is ignored both ways, and navigation below does not
                // wait for it.
                HttpPersonalService.getReadMessage(TAG, itemBean.getId() + "", new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {

                    }
                });

                Dispatcher.dispatch(itemBean.getUrl(), getContext());
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageItemBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageItemBean> efficientAdapter, View view, final MessageItemBean itemBean, int i) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此信息？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On success the list is reloaded from page 1. On failure a message is shown
                        // and the list stays as it is.
                        HttpPersonalService.deleteMessage(TAG, itemBean.getId() + "", new CallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                showToast("删除成功！");
                                viewRefresh();
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg) {
                                showToast("删除失败！");
                            }
                        });


                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

        // The first load runs only after the adapter and all listeners are in place.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // reset comes before the request, and getData clears the old rows only when the page it
        // requested is 1.
        mPagination.reset();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has arrived, end is set and further load-more events do nothing.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }

    /**
     * page is captured as a final parameter, so the callback tests the page that was requested,
     * not mPagination.page, which pageAdd changes.
     */
    private void getData(final int page) {
        showDialog();
        HttpPersonalService.getMessageList(TAG, page, sys_msg, new CallBack<ListData<MessageItemBean>>() {
            @Override
            public void onSuccess(ListData<MessageItemBean> result) {
                dismissDialog();
                if (page == 1) {
                    mPagination.clear();
                }
                //分页判断
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                //判断是否有数据
                if (result.getList() != null) {
                    // A null list adds nothing and keeps the rows already shown.
                    mPagination.addAll(result.getList());
                }

                mAdapter.notifyDataSetChanged();
                mPagination.pageAdd();
                // Both completion calls run whichever gesture started the load, so neither
                // indicator stays spinning.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the page counter is not advanced, so the next load-more retries the
                // same page.
                dismissDialog();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }
}
