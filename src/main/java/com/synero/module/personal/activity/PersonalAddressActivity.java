/*
 * Lists the user's saved shipping addresses in a pull-to-refresh list that loads more pages as the
 * user scrolls. Tapping an address opens it for editing, a long press offers to delete it, and the
 * add row opens the add screen. mPagination holds the page counter, the end flag and the list the
 * adapter draws. viewRefresh restarts from a reset pagination and viewLoadMore fetches the next
 * page until the end flag is set. The list is reloaded in every onResume, so edits and additions
 * made in the other screens appear on return.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.NewAddressBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.MyAddressViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

/**
 * 管理收货地址
 */
public class PersonalAddressActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Built over mPagination.list; getList changes that list and then calls notifyDataSetChanged.
     */
    private LoadMoreRecycleAdapter<NewAddressBean> mAdapter;
    /**
     * Shared paging state: page is the next page to request, end stops further loads, and list
     * backs the adapter.
     */
    private Pagination<NewAddressBean> mPagination = new Pagination<>();
    private LinearLayout add_adrass_layout;
    private HttpPersonalService service = new HttpPersonalService();
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_address_activity);
        setTitleView("管理收货地址");
        // findviews must run first because it assigns add_adrass_layout, which setclick uses.
        findviews();
        setclick();
    }

    private void setclick() {
        add_adrass_layout.setOnClickListener(this);
    }

    private void findviews() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.my_adrass_listview);
        // Shown by the pull-to-refresh view when the list has no items.
        mRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<NewAddressBean>(R.layout.personal_address_list_item, MyAddressViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewAddressBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewAddressBean> adapter, View view, NewAddressBean item, int position) {
                // The address id is passed as a String extra named "id".
                if (item != null) {
                    Intent it = new Intent(PersonalAddressActivity.this, PersonalAddressModifyActivity.class);
                    it.putExtra("id", String.valueOf(item.getId()));
                    startActivity(it);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<NewAddressBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<NewAddressBean> efficientAdapter, View view, final NewAddressBean newAddressBean, int i) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此地址？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success or failure, message 2 to mHandler triggers a full refresh. A
                        // failed delete also shows a message.
                        service.deleteAddress(TAG, String.valueOf(newAddressBean.getId()), new CallBack<DataResult>() {
                            @Override
                            public void onSuccess(DataResult dataResult) {
                                showToast("删除成功！");
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onFailure(ErrorMsg errorMsg) {
                                Log.e(TAG, "" + errorMsg.toString());
                                showToast("删除失败！");
                                mHandler.sendEmptyMessage(2);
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
        // The loading footer stays until getList finds the last page.
        mAdapter.setFootView(R.layout.common_more_footer);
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
        // The add row is assigned last; setclick depends on this assignment.
        add_adrass_layout = (LinearLayout) findViewById(R.id.add_adrass_layout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also provides the first load, since onCreate never calls getList.
        viewRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The request sends mPagination.page, not the page argument, which only decides whether to
     * clear. Every caller passes mPagination.page, so the two agree.
     */
    private void getList(final int page) {
        service.getAddress(TAG, "" + mPagination.page, new CallBack<ListData<NewAddressBean>>() {
            @Override
            public void onSuccess(ListData<NewAddressBean> result) {
                if (page == 1) {
                    mPagination.clear();
                }
                // For example, cur_page 2 of total_page 2 sets end and drops the footer, so
                // viewLoadMore stops; cur_page 1 of 3 leaves more to load.
                if (result.cur_page >= result.total_page) {
                    //已加载完
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                // After every load, the first address in the combined list is marked "top".
                if (mPagination.list != null && mPagination.list.size() > 0) {
                    mPagination.list.get(0).setIsTop("top");
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success, so a failed load is retried with the same
                // page number.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                Log.e(TAG, "" + errorMessage.toString());

                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // On failure, the adapter switches to the empty layout. The page counter and list
                // are left as they were.
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Reset runs before the request, so getList uses whatever page value reset leaves. The old
        // items are cleared only if that value is 1.
        mPagination.reset();
        getList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once getList has set end, further scrolling sends no requests until a refresh resets it.
        if (!mPagination.end) {
            getList(mPagination.page);
        }
    }

    /**
     * Only what == 2 is handled, by a full refresh; all other messages are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    viewRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_adrass_layout) {
            Intent intent = new Intent(PersonalAddressActivity.this,
                    PersonalAddressAddActivity.class);
            // Based on the addresses loaded so far. An empty list sends "1", meaning this will be
            // the user's first address; otherwise "0".
            if (mPagination.list != null && mPagination.list.size() > 0) {
                intent.putExtra("needDefault", "0");
            } else {
                intent.putExtra("needDefault", "1");
            }
            startActivity(intent);
            overridePendingTransition(R.anim.personal_enter_left_in,
                    R.anim.personal_enter_out);
        }
    }

}
