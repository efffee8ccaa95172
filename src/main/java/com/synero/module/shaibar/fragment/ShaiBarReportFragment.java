/*
 * Shows a list of report reasons read from a bundled asset, lets the user pick one, and sends the
 * chosen reason for a post to the server. onCreate reads the id and key arguments, inflates the
 * layout and wires the list, item clicks and the submit button. The reasons load once: in
 * onViewCreated if the page is already visible, or in setUserVisibleHint when it first becomes
 * visible, with mHasLoadedOnce guarding both paths. A tap on an item stores its id in reasonId and
 * flags the matching bean as selected, and submitReason sends post_id with that reasonId.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarReportViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShaiBarReportFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<ShaiBarReportBean> mAdapter;
    /**
     * Shared with the adapter: viewRefresh appends to it and the click handler flips select flags
     * in it, and the list shows those changes after notifyDataSetChanged.
     */
    private List<ShaiBarReportBean> rebellionReportBeans = new ArrayList<>();
    /**
     * Set before viewRefresh in both entry points so the asset is parsed only once; because
     * viewRefresh appends, a second call would list every reason twice.
     */
    public boolean mHasLoadedOnce = false;
    private String post_id;//帖子ID
    private String key;//type类型
    private Button btnSubmit;
    /**
     * Starts at "1", so a submit before any item is tapped sends that id.
     */
    private String reasonId = "1";//举报原因ID

    /**
     * Stores id and key as fragment arguments so onCreate can read them back, including after the
     * system recreates the fragment.
     */
    public static ShaiBarReportFragment newInstance(String id, String key) {
        ShaiBarReportFragment fragment = new ShaiBarReportFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseWiseActivity, or this cast throws ClassCastException;
        // setUserVisibleHint also uses this field being non-null as a sign that onCreate has run.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            post_id = getArguments().getString("id");
            key = getArguments().getString("key");
        }
        setContentView(R.layout.shaibar_report_fragment);
        setTitleView("举报");
        // Must follow setContentView, because initView looks its widgets up in the content view.
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.detailRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_report_list_item, ShaiBarReportViewHolder.class, rebellionReportBeans);
        // Pull-to-refresh is off, so the refresh listener below fires only if something enables it
        // again.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });


        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarReportBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarReportBean> efficientAdapter, View parent, ShaiBarReportBean object, int position) {
                // Example: tapping the bean with id "3" sets reasonId to "3", sets select to true
                // on every bean whose id equals "3" and to false on all the others, then redraws
                // the whole list.
                reasonId = object.getId();
                for (int i = 0; i < rebellionReportBeans.size(); i++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    } else {
                        rebellionReportBeans.get(i).setSelect(false);
                    }
                }
                mAdapter.notifyDataSetChanged();

            }
        });

        btnSubmit = (Button) getContentView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReason();
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a visibility hint that arrived while mActivity was still null: that early call
        // skipped the load, so it runs here once the view exists.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint delivered before onCreate finds mActivity null and loads nothing; onViewCreated
        // then performs the first load.
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        // The superclass call comes after the load check, so getUserVisibleHint still returns the
        // old value while viewRefresh runs.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void viewRefresh() {
        try {
            // Expects a JSON object whose "items" entry holds the array, which Gson turns into
            // beans. Any exception, such as a missing file, a missing key or bad JSON, is printed
            // and leaves the list unchanged.
            String content = FileUtils.readAssetFile("reason.json");
            Type listType = new TypeToken<List<ShaiBarReportBean>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject(content);
            String reason = jsonObject.getString("items");
            Gson gson = new Gson();
            List<ShaiBarReportBean> list = gson.fromJson(reason, listType);
            rebellionReportBeans.addAll(list);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行举报操作
     */
    private void submitReason() {
        // Sends only when isLogin returns true; otherwise this method makes no request.
        if (isLogin()) {
            // The request runs on the io scheduler and its result is handled on the main thread,
            // where toasts and viewBack can touch the UI.
            Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).submitReason(post_id, reasonId);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult dataResult) {
                            // Code 0 means the report was accepted and the screen closes. Any
                            // other code shows the server's message, and an error reaching onError
                            // shows a failure message.
                            if (dataResult.getCode() == 0) {
                                showToast("举报成功");
                                viewBack();
                            } else {
                                showToast(dataResult.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("举报失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The report dispatch's form: the reported object's id is reported as the post, its name as the key.
     */
    public static ShaiBarReportFragment newInstance(String appid, String object_name, String object_entity_id) {
        return newInstance(object_entity_id, object_name);
    }
}
