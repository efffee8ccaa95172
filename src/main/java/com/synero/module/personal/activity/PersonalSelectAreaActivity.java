/*
 * Lets the user pick one or more group tags from a list fetched from the server and hands the
 * choice back as comma-joined id and name strings. Preselected ids and names arrive as
 * comma-separated intent extras. They fill groupsId and groupsName and mark the matching items
 * when the list loads. Tapping an item toggles its flag and adds it to, or removes it from, both
 * lists. The title's right button posts the ids to the server when the "from" extra is
 * "MainActivity"; otherwise it passes the ids and names to a Dispatcher listener looked up by
 * "callBackId" and closes.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GroupSelectBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.SelectAreaViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PersonalSelectAreaActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<GroupSelectBean> mAdapter;
    /**
     * The adapter is built on mPagination.list, so the list is filled through mPagination and then
     * the adapter is notified.
     */
    private Pagination<GroupSelectBean> mPagination = new Pagination();
    /**
     * Kept in step with groupsName: each toggle adds or removes one id and one name, and removal
     * is by value.
     */
    private ArrayList<String> groupsId = new ArrayList();//已选中的id
    private ArrayList<String> groupsName = new ArrayList();//已选中的name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_select_area);
        CommonTitle commonTitle = setTitleView("选择标签");
        commonTitle.setRightText("完成");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // ArrayList.toString gives for example "[3, 7]"; stripping spaces and brackets
                // yields "3,7". Any spaces inside ids or names are removed too.
                String gid = groupsId.toString().replace(" ", "").replace("[", "").replace("]", "");
                String gNames = groupsName.toString().replace(" ", "").replace("[", "").replace("]", "");
                // An empty list prints as "[]" and ends up as "", which is treated as no
                // selection.
                if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(gNames)) {
                    showToast("请选择标签");
                } else {
                    if ("MainActivity".equals(getIntent().getStringExtra("from"))) {
                        doGroupFinish(gid);//从 MainActivity 进入时直接提交关联
                    } else {//否则把选中的标签回调给调用方
                        onSelectGroupCallBack(gid, gNames);
                        viewBack();
                    }
                }
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        getIntentData();
        findView();
        getHttpData();
    }

    /**
     * 回调出去  选中的标签
     */
    private void onSelectGroupCallBack(String id, String name) {
        // Without a non-empty callBackId or a registered listener the selection is dropped, yet
        // the caller still closes the screen afterwards.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (callBackId != null && !callBackId.equals("")) {
            Dispatcher.OnBackListener listener = Dispatcher.getCallBack(callBackId);
            if (listener != null) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("id", id);
                param.put("name", name);
                // The listener receives a map with the keys "id" and "name", holding the
                // comma-joined strings, together with this activity.
                listener.onBack(param, this);
            }
        }
    }

    private void getIntentData() {
        groupsId.clear();
        groupsName.clear();

        String id, name;
        // A missing extra becomes "", so the split below has a defined input.
        if (getIntent().getStringExtra("select_group_id") == null) {
            id = "";
        } else {
            id = getIntent().getStringExtra("select_group_id");
        }
        if (getIntent().getStringExtra("select_group_name") == null) {
            name = "";
        } else {
            name = getIntent().getStringExtra("select_group_name");
        }

        // For example "3,7" splits into ["3","7"], while "" splits into [""]. Trailing empty parts
        // are dropped by split.
        String[] aaid = id.split(",");
        groupsId.addAll(Arrays.asList(aaid));
        String[] aaname = name.split(",");
        groupsName.addAll(Arrays.asList(aaname));

        // List.remove(Object) drops only the first empty string, such as the single entry produced
        // from an absent extra.
        groupsId.remove("");
        groupsName.remove("");
    }

    private void findView() {
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        // Pull-to-refresh is disabled; the list is loaded once by getHttpData.
        mRefreshListView.setPullToRefreshEnabled(false);

        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<GroupSelectBean>(R.layout.personal_selact_area_item, SelectAreaViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupSelectBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupSelectBean> efficientAdapter, View view, GroupSelectBean bean, int position) {
                if (bean.isSeclect) {//选中了,然后取消
                    bean.isSeclect = false;
                    // Removal is by value, so an id that came in through the extras is deselected
                    // here once its item is loaded and marked.
                    groupsId.remove(bean.getId());
                    groupsName.remove(bean.getName());
                } else {
                    bean.isSeclect = true;
                    groupsId.add(bean.getId());
                    groupsName.add(bean.getName());
                }
                // Only the tapped row is rebound so that it shows its new flag.
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void getHttpData() {
        showDialog();
        HttpPersonalService.getGroups(TAG, "1", new CallBack<List<GroupSelectBean>>() {
            @Override
            public void onSuccess(List<GroupSelectBean> result) {
                dismissDialog();

                // The list is cleared before filling so that a repeated load does not duplicate
                // items.
                mPagination.clear();
                if (result != null) {
                    for (GroupSelectBean bean : result) {
                        // Marking checks ids only. A preselected id that is missing from the
                        // result stays in groupsId and is still sent back.
                        if (groupsId.contains(bean.getId())) {
                            bean.isSeclect = true;
                        } else {
                            bean.isSeclect = false;
                        }
                    }
                    mPagination.addAll(result);
                }
                // The adapter is notified even when the result is null, which leaves an empty list
                // on screen.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.code + "  " + errorMsg.msg);
            }
        });
    }

    private void doGroupFinish(String gid) {
        showDialog();
        HttpPersonalService.postGroupsRelation(TAG, gid, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // The screen closes only on success; after a failure it stays open so the user can
                // press the button again.
                dismissDialog();
                showToast("修改成功");
                viewBack();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast("修改失败: " + errorMsg.code + "  " + errorMsg.msg);
            }
        });
    }


}
