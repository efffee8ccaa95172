/*
 * Runs a news search screen. onCreate reads an optional preset keyword and dispatch target, wires
 * the views in findViews and loads the hot-word grid. A search can start from the hot-word grid,
 * the history list, the button or the keyboard's search key. Each of these saves the query to a
 * history list in preferences, resets the pagination and calls searchNews. searchNews adds each
 * page of results to the pagination that backs the adapter. The last-item-visible callback reaches
 * viewLoadMore, which fetches the next page until the pagination is marked ended.
 */
package com.synero.module.news.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.news.R;
import com.synero.module.news.adapter.HotSearchAdapter;
import com.synero.module.news.adapter.NewsRecycleAdapter;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.http.ReadingListData;
import com.synero.module.news.model.HotWordBean;
import com.synero.module.news.model.NewsItem;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class ReadingSearchActivity extends BaseWiseActivity {

    /**
     * Preference key for the history, stored as a JSON array of strings with the newest entry
     * first; an empty string means there is no history.
     */
    private static String SEARCH_HISTORY = "reading_search_histroy";  //搜索历史记录key

    /**
     * Cap applied in saveSearchHistroy, which drops at most one entry per save.
     */
    private static int MAX_SEARCH_HISTROY_NUM = 6;
    /**
     * Preset keyword from the intent. While it is non-empty, the button and the search key open
     * dispatchUrl instead of searching. The text watcher sets it to null on the first edit, so any
     * typed query runs a real search.
     */
    private String keyword;
    private String dispatchUrl;
    private LinearLayout errorresult_LL;
    private android.widget.TextView tvError;
    private ImageButton clearEdittext_IB;
    private Button search_BT;
    private Button clearHistroy_BT;
    private ListView searchHistoryList_LV;
    private EditText search_text;
    /**
     * Hot words in the order the grid shows them. The grid click handler indexes into this list,
     * so it must stay the same list the adapter was given.
     */
    private List<HotWordBean> hotsearch = new ArrayList<>();
    private GridView gv_hotsearch;

    private LinearLayout histroy_LL;
    private LinearLayout hotSearch_LL;
    private LinearLayout noresult_LL;
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private NewsRecycleAdapter mAdapter;
    private HttpService service = new HttpService();
    private Pagination<NewsItem> mPagination = new Pagination<NewsItem>();
    private int maxLen = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_search_activity);
        keyword = getIntent().getStringExtra("keyword");
        dispatchUrl = getIntent().getStringExtra("dispatch");
        findViews();
        getHotSearchTag();
    }

    /**
     * Moves the current query to the front of the stored history and removes any older copy of it.
     * For example, [a,b,c,d,e,f] plus "c" gives [c,a,b,d,e,f] with no trim. [a,b,c,d,e,f] plus "g"
     * gives 7 entries, and removing index 6 drops f. An empty query changes nothing.
     */
    private void saveSearchHistroy() {
        String searchContent = search_text.getText().toString();
        if (!TextUtils.isEmpty(searchContent)) {
            String histroy = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
            Gson gson = new Gson();
            List<String> tempList = new ArrayList<String>();
            // With no stored history, the query is saved as a one-element list and needs no dedupe
            // or trim.
            if (histroy != null && !"".equals(histroy)) {
                for (String temp : gson.fromJson(histroy, String[].class)) {
                    tempList.add(temp);
                }
                if (tempList.contains(searchContent)) {
                    tempList.remove(searchContent);
                }
                tempList.add(0, searchContent);
                if (tempList.size() > MAX_SEARCH_HISTROY_NUM) {
                    tempList.remove(MAX_SEARCH_HISTROY_NUM);
                }
            } else {
                tempList.add(searchContent);
            }
            // Rewrites the whole array and refreshes the list view so the new order shows at once.
            PreferenceUtil.putString(getContext(), SEARCH_HISTORY, gson.toJson(tempList));
            setSearchHistoryList();
        }
    }

    /**
     * Splits the returned words into a first half and a second half, then interleaves them. With 5
     * words, the split point is (5+1)/2=3, so left=[0,1,2], right=[3,4] and the result is
     * [0,3,1,4,2]. The first half takes the extra word when the count is odd, which is why the
     * loop runs over left and checks j against right.size(). An empty or null reply, or a failure,
     * leaves the grid without an adapter.
     */
    private void getHotSearchTag() {
        service.getHotSearchTag(TAG, new CallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                if (strings == null || strings.size() == 0)
                    return;
                List<HotWordBean> all = new ArrayList<>();
                List<HotWordBean> left = new ArrayList<>();
                List<HotWordBean> right = new ArrayList<>();
                List<HotWordBean> result = new ArrayList<>();

                for (int i = 0; i < strings.size(); i++) {
                    HotWordBean hwb = new HotWordBean();
                    // pos keeps the word's index in the server's order, because the list position
                    // changes after interleaving.
                    hwb.pos = i;
                    hwb.title = strings.get(i);
                    all.add(hwb);
                }
                left.addAll(all.subList(0, (all.size() + 1) / 2));
                right.addAll(all.subList((all.size() + 1) / 2, all.size()));

                for (int j = 0; j < left.size(); j++) {
                    result.add(left.get(j));
                    if (j < right.size())
                        result.add(right.get(j));
                }

                hotsearch = result;
                HotSearchAdapter searchAdapter = new HotSearchAdapter(getContext(), hotsearch);
                gv_hotsearch.setAdapter(searchAdapter);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
            }
        });
    }

    /**
     * Switches the screen between two states. Empty text shows history and hot words, hides
     * results and error panels, and turns the button into cancel. Non-empty text turns it into
     * search and shows the clear icon. The text is trimmed first, so whitespace-only input counts
     * as empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            keyword = null;
            search_text.getText();
            String text = search_text.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                search_BT.setText("取消");
                errorresult_LL.setVisibility(View.GONE);
                histroy_LL.setVisibility(View.VISIBLE);
                hotSearch_LL.setVisibility(View.VISIBLE);
                noresult_LL.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.GONE);
                clearEdittext_IB.setVisibility(View.GONE);
            } else {
                search_BT.setText("搜索");
                errorresult_LL.setVisibility(View.GONE);
                clearEdittext_IB.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Looks up and wires all views. The preset keyword is applied before the text watcher is
     * registered, so filling it in does not pass through onTextChanged and does not clear keyword.
     */
    private void findViews() {
        errorresult_LL = (LinearLayout) findViewById(R.id.errorresult_LL);
        tvError = (TextView) findViewById(R.id.tvError);
        clearEdittext_IB = (ImageButton) findViewById(R.id.clearEdittext_IB);
        clearEdittext_IB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
            }
        });
        search_BT = (Button) findViewById(R.id.search_BT);

        clearHistroy_BT = (Button) findViewById(R.id.clearHistroy_BT);
        searchHistoryList_LV = (ListView) findViewById(R.id.searchHistoryList_LV);
        search_text = (EditText) findViewById(R.id.search_text);

        if (!TextUtils.isEmpty(keyword)) {
            search_BT.setText("搜索");
            setText(search_text, keyword);
            clearEdittext_IB.setVisibility(View.VISIBLE);
        } else {
            search_BT.setText("取消");
            clearEdittext_IB.setVisibility(View.GONE);
        }

        search_text.addTextChangedListener(textWatcher);
        gv_hotsearch = (GridView) findViewById(R.id.gv_hotsearch);
        // Picking a hot word fills the box and runs the same hide-keyboard, save, reset, search
        // sequence as the other entry points. Saving reads the box, so the text must be set first.
        gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hotsearch.get(position);
                search_text.setText(hotsearch.get(position).title);
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                //搜索
                mPagination.reset();
                searchNews(mPagination.page);
            }
        });
        // The button's label decides its action. "搜索" searches, or dispatches when a preset
        // keyword is still set; any other label closes the screen.
        search_BT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPagination.reset();
                if ("搜索".equals(search_BT.getText().toString())) {
                    if (TextUtils.isEmpty(keyword)) {
                        // Disabling the button blocks repeat taps while a request runs; both
                        // searchNews callbacks enable it again.
                        search_BT.setEnabled(false);
                        if (!TextUtils.isEmpty(search_text.getText().toString())) {
                            Util.hideInputMethod(getContext(), search_text.getWindowToken());
                            saveSearchHistroy();
                            //搜索
                            mPagination.reset();
                            searchNews(mPagination.page);
                        } else {
                            showToast("请先输入搜索内容");
                        }
                    } else {
                        // With an untouched preset keyword, the button opens the dispatch target
                        // and then acts as cancel.
                        Dispatcher.dispatch(dispatchUrl, getContext());
                        search_BT.setText("取消");
                    }
                } else {
                    finish();
                }
            }
        });
        clearHistroy_BT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearHistroy();
            }
        });
        // Reads the tapped row's text1 view, which the history ArrayAdapter fills, and searches
        // for that text.
        searchHistoryList_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search_text.setText(((TextView) view.findViewById(R.id.text1)).getText().toString());
                Util.hideInputMethod(getContext(), search_text.getWindowToken());
                saveSearchHistroy();
                //搜索
                mPagination.reset();
                searchNews(mPagination.page);
            }
        });
        // Called here because it needs searchHistoryList_LV and clearHistroy_BT, which are looked
        // up above.
        setSearchHistoryList();

        histroy_LL = (LinearLayout) findViewById(R.id.histroy_LL);
        hotSearch_LL = (LinearLayout) findViewById(R.id.hotSearch_LL);
        noresult_LL = (LinearLayout) findViewById(R.id.noresult_LL);

        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.search_result_LV);
        // Pull-to-refresh is off; only loading more at the list's end is used.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list, and searchNews calls notifyDataSetChanged after
        // it changes the pagination.
        mAdapter = new NewsRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> efficientAdapter, View itemView, NewsItem newsItem, int position) {
                if (newsItem != null) {
                    Dispatcher.dispatch(newsItem.dispatch, getContext());
                }
            }
        });
        mAdapter.setFootView(R.layout.common_more_footer);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // Handles the keyboard search key with the same logic as the button. This path enables the
        // button again when the box is empty. Returning true consumes the search action; other
        // actions return false and go to the default handling.
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPagination.reset();
                    if (TextUtils.isEmpty(keyword)) {
                        search_BT.setEnabled(false);
                        if (!TextUtils.isEmpty(search_text.getText().toString())) {
                            Util.hideInputMethod(getContext(), search_text.getWindowToken());
                            saveSearchHistroy();
                            //搜索
                            mPagination.reset();
                            searchNews(mPagination.page);
                        } else {
                            showToast("请先输入搜索内容");
                            search_BT.setEnabled(true);
                        }
                    } else {
                        Dispatcher.dispatch(dispatchUrl, getContext());
                        search_BT.setText("取消");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reloads the history from preferences into a new ArrayAdapter. Empty stored history hides
     * both the list and the clear button.
     */
    private void setSearchHistoryList() {
        String histroy = PreferenceUtil.getString(getContext(), SEARCH_HISTORY);
        if (TextUtils.isEmpty(histroy)) {
            searchHistoryList_LV.setVisibility(View.GONE);
            clearHistroy_BT.setVisibility(View.GONE);
        } else {
            searchHistoryList_LV.setVisibility(View.VISIBLE);
            clearHistroy_BT.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.reading_search_histroy_item, R.id.text1, new Gson().fromJson(histroy, String[].class));
            searchHistoryList_LV.setAdapter(adapter);
        }
    }

    /**
     * Called when the last item is visible. After the final page has ended the pagination, nothing
     * more is requested.
     */
    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            searchNews(mPagination.page);
        }
    }

    /**
     * Requests one page for the current box text, with the page number sent as a string.
     * searchNews treats page 1 as a fresh search and clears earlier results before adding the new
     * ones.
     */
    private void searchNews(final int page) {
        service.getNewsSearch(TAG, search_text.getText().toString(), page + "", new CallBack<ReadingListData<NewsItem>>() {
            @Override
            public void onSuccess(ReadingListData<NewsItem> result) {
                if (page == 1) {
                    mPagination.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Reaching total_page ends the pagination and removes the footer, so viewLoadMore
                // stops sending requests.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }
                if (result.getList() != null && result.getList().size() > 0) {
                    mPagination.addAll(result.getList());

                    //进行数据显示
                    errorresult_LL.setVisibility(View.GONE);
                    histroy_LL.setVisibility(View.GONE);
                    hotSearch_LL.setVisibility(View.GONE);
                    noresult_LL.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.VISIBLE);
                    // The page number advances only when results arrived, so an empty later page
                    // does not skip ahead.
                    mPagination.page++;
                    mAdapter.notifyDataSetChanged();
                    search_BT.setText("取消");
                } else if (page == 1) {
                    //搜索无结果
                    errorresult_LL.setVisibility(View.GONE);
                    noresult_LL.setVisibility(View.VISIBLE);
                    histroy_LL.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.GONE);
                    search_BT.setText("取消");
                }
                // Runs on every successful reply so the load-more state is always cleared.
                mRefreshListView.onLoadingMoreComplete();
                search_BT.setEnabled(true);
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

                // Only code "403" shows its message in the error panel. Other failures just end
                // loading and re-enable the button.
                if ("403".equals(errorMessage.code)) {
                    errorresult_LL.setVisibility(View.VISIBLE);
                    tvError.setText(errorMessage.msg.toString());
                }

                mRefreshListView.onLoadingMoreComplete();
                search_BT.setEnabled(true);
            }
        });
    }

    /**
     * Writes an empty string rather than removing the key; setSearchHistoryList treats that as no
     * history.
     */
    private void clearHistroy() {
        PreferenceUtil.putString(this, SEARCH_HISTORY, "");
        setSearchHistoryList();
    }

}
