/*
 * Shows a home feed in a pull-to-refresh RecyclerView whose first two rows are fixed headers: row
 * 0 gets the search-bar ad and the banner ad collection, and row 1 gets app shortcuts grouped into
 * modules. Card lists from the service are flattened into typed NewsItem rows after these headers,
 * all held in mPagination.list, which the adapter shares. A refresh resets the pagination and
 * fires the card, ad and app requests together, and reaching the last row asks for the next page
 * until an empty page ends the feed. The first page is cached as JSON in preferences and replayed
 * when a first-page request fails. Pausing and resuming stop and restart auto-scroll of a view
 * pager found in the first visible row.
 */
package com.synero.module.homepage.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.homepage.R;
import com.synero.module.homepage.adapter.MainRecycleAdapter;
import com.synero.module.homepage.http.HttpService;
import com.synero.module.homepage.model.AppBean;
import com.synero.module.homepage.model.MainItem;
import com.synero.module.homepage.model.ModuleBean;
import com.synero.module.homepage.model.ModuleCollection;
import com.synero.module.homepage.model.NewsItem;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomePageMainActivity extends BaseWiseActivity {

    /**
     * Wraps mRecyclerView; both its refresh and load-more indicators are closed after every load,
     * success or failure.
     */
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    /**
     * Its list is the adapter's backing list; indices 0 and 1 are header rows that getAds and
     * getApps write into by index.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private MainRecycleAdapter mAdapter;
    /**
     * Serves cards and apps; ads come through the static service of the ad module instead.
     */
    private HttpService service = new HttpService();
    private ImageView logo;
    private ImageButton barcode;
    private TextView search_text;
    private RelativeLayout search_button_layout;
    /**
     * Only assigned in onPause, from the first visible child, so on the first onResume it is still
     * null and no auto-scroll starts.
     */
    private AutoScrollViewPager viewPager;

    /**
     * initView must build the adapter and the two header rows before viewRefresh, because every
     * callback writes into list positions 0 and 1; the dialog shown here is dismissed by the
     * getList callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_main_activity);

        initView();
        showDialog();
        viewRefresh();
    }

    private void initView(){
        logo = (ImageView)findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        barcode = (ImageButton)findViewById(R.id.barcode);
        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });

        search_text = (TextView)findViewById(R.id.search_text);
        search_button_layout = (RelativeLayout)findViewById(R.id.search_button_layout);
        // This default search target is replaced in getAds once a search ad arrives.
        search_button_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://news?act=search", getContext());
            }
        });
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        //设置布局管理器
        initVerticalRecycleView(mRecyclerView);
        // The two header rows are added before the adapter exists; index writes for ads (0) and
        // apps (1), and the removal loop in handCardList that stops at index 2, all rely on them
        // staying first.
        NewsItem item = new NewsItem();
        item.show_type = MainRecycleAdapter.SHOW_TYPE.HEADER.value();
        mPagination.add(item);
        NewsItem item2 = new NewsItem();
        item2.show_type = MainRecycleAdapter.SHOW_TYPE.HEADER.value();
        mPagination.add(item2);
        // The adapter holds mPagination.list itself, so every direct change to that list must be
        // followed by a notify call.
        mAdapter = new MainRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem item, int position) {
                if (item != null) {
                    // Title rows open their third_url; a null url is dispatched as an empty
                    // string.
                    if(MainRecycleAdapter.SHOW_TYPE.ITEM_TITLE.value().equals(item.show_type)){
                        Dispatcher.dispatch(item.third_url == null ? "" : item.third_url, getContext());
                    }else if(MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value().equals(item.show_type)) {
                        // On the first tap the hidden cards are inserted at the row's own position
                        // from last to first, so they keep their order and the MORE row shifts
                        // down. Example: row at 7 with cards A and B: B goes in at 7, then A at 7,
                        // leaving A at 7, B at 8 and the row at 9, which is position + size and is
                        // refreshed now that it is marked shown.
                        if(!item.isMoreShow){
                            for (int i = item.moreCard.size() - 1; i >= 0; i--) {
                                mPagination.list.add(position, item.moreCard.get(i));
                            }
                            item.isMoreShow = true;
                            mAdapter.notifyItemRangeInserted(position, item.moreCard.size());
                            mAdapter.notifyItemChanged(position + item.moreCard.size());
                        }else{
                            // Reached once a row is expanded, or for rows built with isMoreShow
                            // already true; opens the news index, passing the launching intent's
                            // pid when it has one.
                            String url = "native://news?act=index";
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("pid"))){
                                url = url + "&pid="+getIntent().getStringExtra("pid");
                            }
                            Dispatcher.dispatch(url, getContext());
                        }
                    }else if(!MainRecycleAdapter.SHOW_TYPE.HEADER.value().equals(item.show_type)){
                        Dispatcher.dispatch(item.third_url == null ? "" : item.third_url, getContext());
                    }


                }

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        //下拉刷新
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                viewRefresh();
            }
        });
        // viewLoadMore checks the end flag, so after an empty page this listener no longer sends
        // requests.
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });


    }

    /**
     * The page argument decides caching and whether rows are replaced or appended, while the
     * request itself sends mPagination.page as a string; both callers pass that same value.
     */
    private void getList(final int page){
        service.getCardsList(TAG,mPagination.page + "", new CallBack<List<MainItem>>() {
            @Override
            public void onSuccess(List<MainItem> result) {
                // The first page's cards are saved as JSON so a later failure can still show them.
                if (page == 1) {
                    String listCache = new GsonBuilder().create().toJson(result);
                    PreferenceUtil.putString(getContext(), "main_list_cache", listCache);
                }
                // A page with no cards ends the feed, so load-more asks for no further page.
                if (result.isEmpty()) {
                    mPagination.end();
                }

                handCardList(result,page);

                dismissDialog();

            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Indicators are closed here because handCardList, which also closes them, only
                // runs when the cache is replayed.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

                List<MainItem> listCache = null;
                try{
                    String listCacheString = PreferenceUtil.getString(getContext(), "main_list_cache");
                    if(!TextUtils.isEmpty(listCacheString)) {
                        // A parse error is caught below, leaving listCache null so nothing is
                        // replayed.
                        listCache = new GsonBuilder().create().fromJson(listCacheString, new TypeToken<List<MainItem>>() {
                        }.getType());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(page == 1 && listCache != null && !listCache.isEmpty()){

                    // Cached cards stand in for a failed first page; a failed later page leaves
                    // the list and its page is asked again on the next scroll.
                    handCardList(listCache,1);
                }

                dismissDialog();
            }
        });

    }

    /**
     * Each MainItem becomes a title row plus content rows chosen by type: "1" shows up to three
     * items and hides the rest behind a MORE_NEWS row, "2" keeps each item's show_type with "1"
     * put in front, "3" and "4" become VIDEO rows, "5" becomes CARDADPIC rows with no title. Any
     * other type, or a null items list, adds only the title row.
     */
    private void handCardList(List<MainItem> result,int page){
        //去掉已有的数据
        if(page == 1){
            // Removing from the end down to index 2 clears the old cards while keeping both header
            // rows, and no index shifts under the loop.
            for(int i =  mPagination.list.size()-1;i >= 2;i--){
                mPagination.list.remove(i);
            }
        }
        for(int i  = 0; i < result.size();i++){
            MainItem mi = result.get(i);
            NewsItem item = new NewsItem();
            item.news_pid = mi.news_pid;
            if("5".equals(mi.type)){
                item.title = null;
            }else {
                item.title = mi.title;
            }
            item.show_type = MainRecycleAdapter.SHOW_TYPE.ITEM_TITLE.value();
            item.third_url = mi.url;

            mPagination.add(item);

            if(result.get(i).items == null){

            }else if("1".equals(mi.type)){
                // Example: five items give rows for items 0 to 2, and items 3 and 4 are kept in
                // the collapsed row's moreCard until it is tapped.
                if(mi.items.size() > 3){

                    for(int j = 0;j < 3;j++){
                        mPagination.add(mi.items.get(j));
                    }
                    NewsItem ni = new NewsItem();
                    ni.show_type = MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value();
                    List<NewsItem> moreCard = new ArrayList<>();
                    for(int j = 3;j < mi.items.size();j++){
                        moreCard.add(mi.items.get(j));
                    }
                    ni.moreCard = moreCard;
                    ni.isMoreShow = false;
                    mPagination.add(ni);

                }else if(mi.items.size() <= 3 && mi.items.size() > 0){
                    mPagination.addAll(mi.items);
                    NewsItem ni = new NewsItem();
                    ni.show_type = MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value();
                    ni.isMoreShow = true;
                    mPagination.add(ni);
                }
            }else if("2".equals(mi.type)){
                for(int j = 0;j < mi.items.size();j++){
                    NewsItem ni = mi.items.get(j);
                    // String concatenation, so a show_type of "2" becomes "12".
                    ni.show_type = "1"+ni.show_type;
                    mPagination.add(ni);
                }
            }else if("3".equals(mi.type)){
                for(int j = 0;j < mi.items.size();j++){
                    NewsItem ni = mi.items.get(j);
                    ni.show_type = MainRecycleAdapter.SHOW_TYPE.VIDEO.value();
                    mPagination.add(ni);
                }

            }else if("4".equals(mi.type)){
                for(int j = 0;j < mi.items.size();j++){
                    NewsItem ni = mi.items.get(j);
                    ni.show_type = MainRecycleAdapter.SHOW_TYPE.VIDEO.value();
                    mPagination.add(ni);
                }

            }else if("5".equals(mi.type)){
                for(int j = 0;j < mi.items.size();j++){
                    NewsItem ni = mi.items.get(j);
                    ni.show_type = MainRecycleAdapter.SHOW_TYPE.CARDADPIC.value();
                    mPagination.add(ni);
                }

            }
        }
        // A full notify covers the removals and appends done above in one call.
        mAdapter.notifyDataSetChanged();
        // The page counter moves forward after every load, a cached first page included.
        mPagination.pageAdd();
        mRefreshListView.onRefreshComplete();
        mRefreshListView.onLoadingMoreComplete();
    }

    /**
     * Asks for ad positions 1002 and 1001 and writes both into header row 0; the search box also
     * takes the 1002 ad's title.
     */
    private void getAds(){
        com.synero.module.ad.http.HttpService.getAds(TAG,"1002,1001", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(List<AdCollection> result) {
                for(int i = 0;i < result.size();i++){
                    final AdCollection adCollection = result.get(i);
                    if(adCollection.position == 1002 && adCollection.ads != null && adCollection.ads.size() > 0){
                        // Durations below 3 are raised to 3: 1 becomes 3, 5 stays 5.
                        mPagination.list.get(0).duration = adCollection.duration < 3 ? 3:adCollection.duration;
                        mPagination.list.get(0).title = adCollection.ads.get(0).title ;
                        mPagination.list.get(0).dispatch = adCollection.ads.get(0).dispatch;
                        mAdapter.notifyItemChanged(0);
                        setText(search_text,adCollection.ads.get(0).title);
                        // Replaces the default search listener; a fast double click is ignored,
                        // and the ad's dispatch and title are URL-encoded into the search route.
                        search_button_layout.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                if (!Util.isFastDoubleClick()) {
                                    String disString = "native://news?act=search&url=" + URLEncoder.encode(adCollection.ads.get(0).dispatch) + "&q=" + URLEncoder.encode(adCollection.ads.get(0).title);
                                    Dispatcher.dispatch(disString,getContext());
                                }
                            }
                        });
                    }
                    // The whole 1001 collection is handed to row 0 for the adapter to show.
                    if(adCollection.position == 1001){
                        mPagination.list.get(0).adPos = 1001;
                        mPagination.list.get(0).ads = adCollection;
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }

            // On failure row 0 and the search box keep whatever they showed before.
            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    /**
     * Maps each AppBean to a ModuleBean and groups them ten per ModuleCollection; an empty or null
     * result changes nothing.
     */
    private void getApps() {
        service.getApps(TAG,new CallBack<List<AppBean>>() {

            @Override
            public void onSuccess(List<AppBean> result) {
                if(result != null && result.size() > 0){
                    List<ModuleCollection> modules = new ArrayList<ModuleCollection>();
                    modules.clear();
                    ModuleCollection cs = null;
                    for(int i=0; i<result.size(); i++){
                        AppBean appBean = result.get(i);
                        // A new collection opens at indices 0, 10, 20 and so on, so 23 apps give
                        // three collections holding 10, 10 and 3.
                        if(i%10 == 0){
                            cs = new ModuleCollection();
                            cs.list = new ArrayList<>();
                            modules.add(cs);
                        }
                        ModuleBean bean = new ModuleBean();
                        bean.red_point = appBean.red_point;
                        bean.text_corner = appBean.text_corner;
                        bean.title = appBean.name;
                        bean.image_url = appBean.icon_url;
                        bean.dispatch = appBean.dispatch;
                        cs.list.add(bean);
                    }
                    // An existing modules list is cleared and refilled in place, so anything still
                    // holding that list sees the new apps.
                    if(mPagination.list.get(1).modules != null){
                        mPagination.list.get(1).modules.clear();
                        mPagination.list.get(1).modules.addAll(modules);
                    }else{
                        mPagination.list.get(1).modules = modules;
                    }

                    mAdapter.notifyItemChanged(1);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }

        });
    }

    /**
     * The three requests are not chained and may finish in any order; each touches its own rows
     * (cards after index 1, row 0, row 1).
     */
    @Override
    public void viewRefresh(){

        mPagination.reset();
        getList(mPagination.page);
        getAds();
        getApps();
    }
    @Override
    public void viewLoadMore() {
        // The end flag is set in getList when a page comes back empty.
        if(!mPagination.end){
            getList(mPagination.page);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto-scroll restarts only when the pager has more than one page to move between.
        if(viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1){
            viewPager.startAutoScroll();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first child is the ad header only while the list is scrolled to the top; otherwise
        // the lookup may give null, which is stored and makes the next onResume skip auto-scroll.
        View view = mRecyclerView.getChildAt(0);
        if(view != null){
            viewPager = (AutoScrollViewPager)view.findViewById(R.id.ato_vpg);
            if(viewPager != null){
                viewPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is hosted inside a parent activity, key handling is left to that
        // parent.
        if (getParent() !=null){
            return getParent().onKeyDown(keyCode,event);
        }else {
            return super.onKeyDown(keyCode,event);
        }
    }

}
