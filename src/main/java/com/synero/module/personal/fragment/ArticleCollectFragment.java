/*
 * Shows the user's collected articles in a pull-to-refresh list that loads page by page from the
 * Node host, and offers a selection mode for deleting several entries at once. All state sits in
 * static fields, so the static methods showCanCheck, showCanCheckAll, showNoCheck and
 * deleteHttpData act on whichever instance last ran initFragmentView. They need that instance to
 * exist and not yet be destroyed. A request generation counter lets viewRefresh and onDestroy make
 * any page request still in flight ignore its answer, while edit mode swaps the click and
 * last-item listeners and showNoCheck swaps them back.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.PersonalCollectArticleViewHolder;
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

/**
 * 文章收藏
 */
public class ArticleCollectFragment extends BaseFragment {

    /**
     * Static, so each new instance overwrites these references, and the paginated list outlives
     * any single fragment.
     */
    private static PullToRefreshRecycleView ptr_view;
    private static RecyclerView mRecyclerView;//RecyclerView控件
    private static LoadMoreRecycleAdapter<CollectArticleBean> mAdapter;
    /**
     * Created once for the class and never replaced; the adapter is built over its list, so list
     * changes show only after a notify call.
     */
    private static Pagination<CollectArticleBean> mPagination = new Pagination<>();
    private static BaseWiseActivity activity;
    /**
     * Each page request copies this value when it starts and drops its callback if the value has
     * changed by the time the answer arrives.
     */
    private static int mRequestGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically for the static request and click code; the cast requires the host
        // activity to be a BaseWiseActivity.
        activity=(BaseWiseActivity)getActivity();
        setContentView(R.layout.personal_collect_fragment);
        initFragmentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance whose list view is the one currently held clears the shared fields, so
        // destroying an older instance after a newer one has taken over leaves the newer one
        // working. Bumping the generation first makes in-flight page answers return before they
        // touch the nulled views.
        if (getContentView() != null && getContentView().findViewById(R.id.ptr_view) == ptr_view) {
            mRequestGeneration++;
            activity = null;
            ptr_view = null;
            mRecyclerView = null;
            mAdapter = null;
        }
    }

    private void initFragmentView(){
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter shares mPagination.list instead of copying it, so every add or remove on
        // that list must be followed by a notify call.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_item, PersonalCollectArticleViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        viewRefresh();

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View view, CollectArticleBean item, int position) {
                // In normal mode a tap hands the item's dispatch value to Dispatcher together with
                // the held activity.
                Dispatcher.dispatch(item.getDispatch(),activity);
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

    /**
     * 下拉
     */
    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Bumped before the list is cleared so an older request cannot append into the fresh list.
        // For example, with a page-3 load in flight at generation 5, a refresh moves to 6, and the
        // page-3 answer sees 5 != 6 and returns.
        mRequestGeneration++;
        mPagination.clear();
        mPagination.reset();
        // Notifying before the fetch removes the old rows from the screen at once instead of after
        // the first page arrives.
        mAdapter.notifyDataSetChanged();
        getHttpData();
    }

    /**
     * 加载更多
     */
    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Does not bump the generation, so a load-more answer is discarded only by a later refresh
        // or by onDestroy.
        getHttpData();
    }

    /**
     * 获取收藏文章列表数据
     */
    private static void getHttpData() {
        // Once the last page has been marked, calls return without sending a request.
        if (mPagination.end) {
            return;
        }
        final int generation = mRequestGeneration;
        // The page number goes to the server as a string; the same call serves the first load and
        // every further page.
        Observable<DataResult<MetaData<CollectArticleBean>>> observable = RetrofitFactory.getRetrofitProxy(PersonalHostConstant.Node_Host, PersonalApi.class).getNewsCollectData(mPagination.page+"");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CollectArticleBean>>(activity) {
            @Override
            protected void onHandleSuccess(MetaData<CollectArticleBean> result) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // Marks the end when the server reports the current page as the last or beyond.
                // For example, current_page 2 with page_count 2 ends paging, so the next last-item
                // event sends nothing.
                if (result.get_meta().current_page >= result.get_meta().page_count) {
                    mPagination.end();
                }
                // A null item list adds nothing, but the page counter below still advances.
                if(result.getItems()!=null){
                    mPagination.list.addAll(result.getItems());
                }
                mAdapter.notifyDataSetChanged();
                // The page advances only on success; after an error it is unchanged, so the next
                // load-more asks for the same page again.
                mPagination.pageAdd();
                // Both indicators are completed because this one callback answers both refresh and
                // load-more requests.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                if (generation != mRequestGeneration) {
                    return;
                }
                super.onHandleError(errorMsg);
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 编辑删除状态显示
     */
    public static void showCanCheck() {
        // Sets checkStat on every loaded row to enter edit mode; it dereferences the adapter and
        // list view, so initFragmentView must have run.
        for (CollectArticleBean article : mPagination.list) {
            article.checkStat = true;
        }
        mAdapter.notifyDataSetChanged();
        //禁止刷新
        ptr_view.setPullToRefreshEnabled(false);
        // Replaces the load-more listener with a no-op so the list cannot grow while rows are
        // being selected.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //编辑状态下不加载更多
            }

        });

        // While editing, a tap flips the isCheck flag of the row read by position from the shared
        // list, and redraws only that row.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View view, CollectArticleBean item, int position) {
            if(mPagination.list.get(position).isCheck){
                mPagination.list.get(position).isCheck=false;
            }
            else{
                mPagination.list.get(position).isCheck=true;
            }
            mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 完全选中状态
     */
    public static void showCanCheckAll(){
        // Sets isCheck on every loaded row but leaves checkStat as it is; deleteHttpData then
        // picks all of them up.
        for (CollectArticleBean article : mPagination.list) {
            article.isCheck=true;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 非编辑删除状态
     */
    public static void showNoCheck(){
        // Clears both flags on every row, so leaving edit mode also drops any selection.
        for (CollectArticleBean article : mPagination.list) {
            article.checkStat=false;
            article.isCheck=false;
        }
        mAdapter.notifyDataSetChanged();
        //开启刷新功能
        ptr_view.setPullToRefreshEnabled(true);
        // Load-more is restored by calling getHttpData directly, so BaseFragment.viewLoadMore does
        // not run on this path as it does from initFragmentView's listener.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getHttpData();
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectArticleBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CollectArticleBean> adapter, View view, CollectArticleBean item, int position) {
                Dispatcher.dispatch(item.getDispatch(),activity);
            }
        });
    }

    /**
     * 删除接口
     */
    public static void deleteHttpData(){
        // Joins the ids of checked rows into a comma-separated string. For example, checked ids 7
        // and 9 give "7,9,", and the trailing comma is cut below to give "7,9".
        String check_id="";
        final ArrayList<CollectArticleBean> checklist=new ArrayList<>();
        for(CollectArticleBean article:mPagination.list){
            if(article.isCheck){
                checklist.add(article);
                check_id=check_id+article.id+",";
            }
        }
        // With no checked rows the string stays empty and no request is sent.
        if(check_id.length()==0){
            return;
        }
        check_id=check_id.substring(0,check_id.length()-1);
        final ArrayList< CollectArticleBean> removelist=checklist;
        Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(PersonalHostConstant.Node_Host, PersonalApi.class).deleteNewsCollectData(check_id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            // The Disposable is not stored; the callbacks below guard against onDestroy having
            // cleared mAdapter and activity.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult dataResult) {
                // Rows are removed locally only when the server answers with code 0. On any other
                // code, or on error, the list stays as it was and a message is shown.
                if(dataResult.getCode()==0){
                    // Removes the selected rows from the shared list by the list's equals
                    // matching; unlike page loads, this callback does not check the request
                    // generation.
                    mPagination.list.removeAll(removelist);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (activity != null) {
                    activity.showToast(dataResult.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows a fixed failure message, and the selection flags
                // stay as they were.
                if (activity != null) {
                    activity.showToast("删除失败");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
