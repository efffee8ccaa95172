/*
 * Shows a two-tab screen of the user's activities. Each tab hosts a MyActivityFragment, and the
 * tab type (0 or 1) is passed to it through a Bundle argument. A bottom RadioGroup switches
 * between the tabs, and the launching intent's "select" extra picks the first tab shown. The
 * activity registers itself with ActivityTaskManager in onCreate and removes itself in onDestroy,
 * using the same TAG key both times.
 */
package com.synero.module.saasactivity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.MyActivityFragment;

public class MyActivity extends BaseWiseActivity {

    /**
     * Set once in onCreate from toString(); it is the key for both putActivity and removeActivity,
     * so it must not change in between.
     */
    public String TAG;
    public Context context;

    private FragmentTabHost mTabHost;
    private ImageView iv_back;
    private RadioGroup mTabLayoutBottom;
    private RadioButton btn_1;
    private RadioButton btn_2;

    /**
     * These values are used both as the fragment argument and as the tab index, so they must match
     * the order of the addTab calls.
     */
    private final int TAB_1 = 0;// 已参与
    private final int TAB_2 = 1;//已收藏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        TAG = this.toString();
        context = this;
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // MyActivityFragment.onCreate reads these arguments to choose between the joined and
        // favorite endpoints.
        Bundle joined = new Bundle();
        joined.putInt(MyActivityFragment.MYFRAGMENT_TAB_PARAMS_TYPE, TAB_1);

        Bundle favorite = new Bundle();
        favorite.putInt(MyActivityFragment.MYFRAGMENT_TAB_PARAMS_TYPE, TAB_2);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, and fragments are placed into the
        // android.R.id.tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);


        // Indicators are empty text, so the tabs are switched only through the RadioGroup below.
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("1").setIndicator("");
        mTabHost.addTab(tabSpec1, MyActivityFragment.class, joined);

        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("2").setIndicator("");
        mTabHost.addTab(tabSpec2, MyActivityFragment.class, favorite);
        btn_1 = (RadioButton) findViewById(R.id.btn_1);
        btn_2 = (RadioButton) findViewById(R.id.btn_2);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_1) {
                    btn_1.setChecked(true);
                    mTabHost.setCurrentTab(TAB_1);
                } else if (checkedId == R.id.btn_2) {
                    btn_2.setChecked(true);
                    mTabHost.setCurrentTab(TAB_2);
                }
            }
        });

        // The extra defaults to 0. For example, "select"=1 checks btn_2 and shows the second tab.
        // Any value other than 0 or 1 only reaches setCurrentTab above, which TabHost ignores when
        // the index is out of range, and then no button is checked.
        int showWhichTab = getIntent().getIntExtra("select", 0);
        mTabHost.setCurrentTab(showWhichTab);
        if (showWhichTab == 0) {
            btn_1.setChecked(true);
            mTabHost.setCurrentTab(TAB_1);
        } else if (showWhichTab == 1) {
            btn_2.setChecked(true);
            mTabHost.setCurrentTab(TAB_2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is embedded in a parent activity, key handling is forwarded to the
        // parent instead.
        if (null != getParent()) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate registered under the same TAG.
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }
}
