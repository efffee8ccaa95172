/*
 * Shows one channel as a web page in a fragment. newInstance puts the channel id, title and page
 * URL into the arguments. onCreate reads them, builds a fresh web view with its cache cleared,
 * adds it to the body layout and loads the URL. mHasLoadedOnce lets the first-visible hook call
 * viewRefresh only once. onDestroy releases the web view.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.synero.module.framework.web.PalauWebView;
import com.synero.module.framework.web.PalauWebViewClient;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.news.R;

public class ReadingWebFragment extends BaseFragment {
    private PalauWebView mWebView;

    private String mChannelid;
    private String mChannelName;

    private BaseWiseActivity mActivity;
    private String mThirdUrl;


    /**
     * Set by whichever of setUserVisibleHint and onViewCreated first sees the fragment as visible.
     * Once set, later visibility changes do not call viewRefresh.
     */
    public boolean mHasLoadedOnce;


    public static ReadingWebFragment newInstance(String channelid, String title, String third_url) {
        ReadingWebFragment fragment = new ReadingWebFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        args.putString("third_url", third_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // mActivity is set only in onCreate, so a visibility hint that arrives earlier does
        // nothing here.
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_web_fragment);
        mActivity = (BaseWiseActivity) getActivity();

        if (getArguments() != null) {
            // Keys missing from the arguments default to empty strings.
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            mThirdUrl = getArguments().getString("third_url", "");
        }
        RelativeLayout body = (RelativeLayout) this.getContentView().findViewById(R.id.body);
        mWebView = new PalauWebView(getContext());
        mWebView.init(getActivity());
        // Clearing the cache before loading makes each new fragment fetch the page fresh.
        mWebView.clearCache(true);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(mWebView);
        //设置webviewclient
        mWebView.setWebViewClient(new PalauWebViewClient(getActivity()));
        mWebView.loadUrl(mThirdUrl);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is already visible here, the flag is set without calling viewRefresh,
        // because onCreate has already started the load.
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
