/*
 * Report screen that lists reasons from the bundled reason.json asset, lets the user pick one, and
 * posts the pick as a form to ReportApi.submitReasonNew. The form sends appid, object_name and
 * object_entity_id from the arguments set by the three-argument newInstance, with the chosen
 * reason as tag_id. The reason list loads once, on whichever of onViewCreated or
 * setUserVisibleHint first finds the fragment visible, guarded by mHasLoadedOnce. On destroy, the
 * callback from setCallback gets a JSON string whose status is 1 after a successful report and 0
 * otherwise.
 */
package com.synero.module.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.report.api.ReportApi;
import com.synero.module.report.bean.ReportItemBean;
import com.synero.module.report.viewholder.ReportReasonViewHolder;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ReportMainFragment extends BaseFragment {

    private String object_entity_id;
    private String appid;
    private String object_name;

    private BaseWiseActivity mActivity;

    /**
     * 下拉刷新
     */
    private PullToRefreshRecycleView mRefreshListView;
    /**
     * Set by whichever hook loads first, so the asset is read and appended only once per fragment
     * instance.
     */
    public boolean mHasLoadedOnce;

    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<ReportItemBean> mAdapter;

    private Button btnSubmit;
    /**
     * mAdapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    private List<ReportItemBean> rebellionReportBeans = new ArrayList<>();

    /**
     * Sent as tag_id and starts at "1", so submitting before tapping any reason sends "1".
     */
    private String reasonId = "1";
    /**
     * Set only after the server answers with code 0; onDestroy turns it into status 1.
     */
    private boolean isReport = false;

    public static ReportMainFragment newInstance(String id) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReportMainFragment newInstance(String appid, String object_name,
            String object_entity_id) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle args = new Bundle();
        args.putString("appid", appid);
        args.putString("object_name", object_name);
        args.putString("object_entity_id", object_entity_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseWiseActivity or this cast throws. setUserVisibleHint also needs
        // mActivity to be non-null before it will load.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            object_entity_id = getArguments().getString("object_entity_id");
            appid = getArguments().getString("appid");
            object_name = getArguments().getString("object_name");
        }

        // setContentView and setTitleView come from BaseFragment and must run before initView,
        // which finds views through getContentView().
        setContentView(R.layout.report_main_fragment);
        setTitleView("举报");
        initView();
    }

    private void initView() {
        mRefreshListView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new LoadMoreRecycleAdapter<ReportItemBean>(R.layout.report_list_item, ReportReasonViewHolder.class,
                rebellionReportBeans);
        // Pull-to-refresh is turned off, but the listener below would still route any refresh to
        // viewRefresh.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReportItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ReportItemBean> adapter, View view, ReportItemBean object, int position) {
                reasonId = object.getId();

                // Marks only the tapped reason as selected and clears the rest by comparing ids,
                // so the list acts as a single choice.
                for (int i = 0; i < rebellionReportBeans.size(); i ++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    } else
                        rebellionReportBeans.get(i).setSelect(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btnSubmit = (Button) getContentView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReason();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The visibility hint defaults to true outside a pager, so a fragment shown on its own
        // loads here. Inside a pager, setUserVisibleHint may load first.
        if (this.getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    /**
     * 判断是否可见
     *
     * @param isVisibleToUser true 可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // A pager can call this before onCreate, while mActivity is still null; then nothing loads
        // here, and onViewCreated picks it up.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void viewRefresh() {
        try {
            // reason.json must hold an object whose "items" member is an array of ReportItemBean;
            // org.json extracts the array text, and Gson maps it. Each call appends to the list,
            // and a failure is only printed.
            String content = FileUtils.readAssetFile("reason.json");
            Type listType = new TypeToken<List<ReportItemBean>>() {
            }.getType();
            String reasons = new JSONObject(content).getString("items");
            List<ReportItemBean> list = new Gson().fromJson(reasons, listType);
            rebellionReportBeans.addAll(list);
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReason() {
        // Nothing is sent unless the base class's isLogin() is true.
        if (isLogin()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", appid);
            builder.add("object_entity_id", object_entity_id);
            builder.add("object_name", object_name);
            builder.add("tag_id", reasonId);
            Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(1, ReportApi.class)
                    .submitReasonNew(builder.build());
            // The request runs on the io scheduler, and results arrive on the main thread, where
            // toasts and viewBack can touch the UI.
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult dataResult) {
                            // A non-zero code shows the server's message and keeps the screen open
                            // for another try; code 0 closes it and marks the report done.
                            if (dataResult.getCode() != 0) {
                                showToast(dataResult.getMessage());
                                return;
                            }
                            showToast("举报成功");
                            viewBack();
                            isReport = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error closes the screen with isReport still false, so the
                            // callback receives status 0.
                            showToast("举报失败");
                            viewBack();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private Dispatcher.OnBackListener callback;

    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reporting from onDestroy means the caller hears back however the screen closes,
        // including back navigation. The context passed is null.
        if (callback != null) {
            String result;
            // After a successful submit, the response is {"status": "1"} with newlines; in every
            // other case the status is "0".
            if (isReport) {
                result = "{\n" +
                        "\"status\": \"1\"\n" +
                        "}";

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("response", result);
                callback.onBack(map, null);
            } else {
                result = "{\n" +
                        "\"status\": \"0\"\n" +
                        "}";

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("response", result);
                callback.onBack(map, null);
            }


        }
    }
}
