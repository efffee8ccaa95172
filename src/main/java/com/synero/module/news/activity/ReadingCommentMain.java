/*
 * Hosts two comment tabs, each a child activity launched with the caller's "id" extra:
 * ReadingCommentRecieve under tag "news" and ReadingCommentMine under tag "live". A bottom radio
 * group switches tabs, and the "select" extra picks the starting one. A banner ad is requested at
 * creation unless the user closed it before, which is remembered in preferences. Results received
 * here go to the visible child, and key presses go up to an enclosing parent when there is one.
 */
package com.synero.module.news.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.news.R;

import java.util.List;

//评论
public class ReadingCommentMain extends TabActivity implements View.OnClickListener {
    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
    /**
     * Set to this instance's toString() in onCreate. It is the key registered with
     * ActivityTaskManager, the key removed in onDestroy, and the tag sent with the ad request.
     */
    public String TAG;
    private TabHost mTabHost;
    private RadioGroup mTabLayoutBottom;
    private RelativeLayout mTitleLayout;
    private RadioButton rbtn_1;
    private RadioButton rbtn_2;
    private HttpService adservice;
    private ImageView iv_adv, iv_adv_xx;
    private RelativeLayout ad_layout;
    private Context context;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_comment_main);
        TAG = this.toString();
        context = ReadingCommentMain.this;
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        // Order matters: findView assigns the views and tabs that initView and GetAd use, so
        // calling either one first would dereference null fields.
        findView();
        initView();
        GetAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    private void findView() {
        iv_adv = (ImageView) findViewById(R.id.iv_adv);
        iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
        ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);

        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadingCommentMain.this.finish();
            }
        });

        mTabHost = this.getTabHost();
        // Both tabs get the same "id" from the launching intent; when it is absent, each child
        // receives null under "id".
        addTabSpec("news", ReadingCommentRecieve.class, getIntent().getStringExtra("id"));
        addTabSpec("live", ReadingCommentMine.class, getIntent().getStringExtra("id"));

        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        rbtn_1 = (RadioButton) findViewById(R.id.rbtn_1);
        rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);

        // A missing "select" means tab 0. The radio button is checked here, before initView
        // registers the change listener, so the listener does not fire and the tab is set
        // directly. Any value other than 0 or 1 leaves both radio buttons unchecked.
        int select = getIntent().getIntExtra("select", 0);
        mTabHost.setCurrentTab(select);
        if (select == TAB_1) {
            rbtn_1.setChecked(true);
            mTabHost.setCurrentTab(0);
        } else if (select == TAB_2) {
            rbtn_2.setChecked(true);
            mTabHost.setCurrentTab(1);
        }
    }

    /**
     * The indicator is empty; tabs change only through the radio group and the "select" extra. The
     * content is an intent for the given activity class that carries id.
     */
    private void addTabSpec(String tagString, Class<?> classes, String id) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        intent.putExtra("id", id);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    public void showTitleView() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to a tab index: rbtn_1 to 0, the ReadingCommentRecieve
                // tab added first, and rbtn_2 to 1, the ReadingCommentMine tab. Other ids are
                // ignored.
                if (i == R.id.rbtn_1) {
                    rbtn_1.setChecked(true);
                    mTabHost.setCurrentTab(TAB_1);
                } else if (i == R.id.rbtn_2) {
                    rbtn_2.setChecked(true);
                    mTabHost.setCurrentTab(TAB_2);
                }
            }
        });
    }

    private void GetAd() {
        // The close button is wired before the preference check. Tapping it hides the banner and
        // stores true under "news_comment_ad" in the app-key store; after that, each onCreate
        // hides the banner at once and sends no ad request.
        iv_adv_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad_layout.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(context, AppCenter.INSTANCE.appkey(), "news_comment_ad", true);

            }
        });

        if (PreferenceUtil.getBoolean(context, AppCenter.INSTANCE.appkey(), "news_comment_ad")) {
            ad_layout.setVisibility(View.GONE);
        } else {
            if (adservice == null)
                adservice = new HttpService();
            adservice.getAds(TAG, "1151", new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(final List<AdCollection> adCollections) {
                    // Only the first ad of the first collection is used. An empty collection list,
                    // or a null or empty ads list, leaves the banner unchanged.
                    if (adCollections.size() > 0 && adCollections.get(0).ads != null && adCollections.get(0).ads.size() > 0) {
                        List<AdBean.AdImage> images = adCollections.get(0).ads.get(0).images;
                        if (images.size() > 0) {
                            AdBean.AdImage image = images.get(0);
                            // The height is one fifth of the screen width from DensityUtil; for
                            // example, a width of 1080 gives 216.
                            iv_adv.getLayoutParams().height = (DensityUtil.getWidth(context) * 1) / 5;
                            ImageUtil.getInstance().displayImage(context, iv_adv,
                                    images.get(0).url,
                                    R.drawable.m_default_3b1);
                        }
                        // The click handler and the visibility change run for any first ad,
                        // including one whose image list is empty.
                        iv_adv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dispatch value is read from the captured list at click time
                                // and handed to Dispatcher with this activity as context.
                                Dispatcher.dispatch(adCollections.get(0).ads.get(0).dispatch, context);
                            }
                        });
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMessage) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getParent() != null) {
            // When this activity is embedded in a parent, the parent handles the key and its
            // result is returned; otherwise default handling applies.
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a result to the currently shown child only when it implements
        // OnTabActivityResultListener, as both list activities do; the hidden tab gets nothing.
        // super still runs afterwards.
        Activity subActivity = getLocalActivityManager().getCurrentActivity();
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigurationChanged", "onConfigurationChanged");
        // Landscape hides the bottom tab bar; any other orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayoutBottom.setVisibility(View.GONE);
        } else {
            mTabLayoutBottom.setVisibility(View.VISIBLE);
        }
    }
}
