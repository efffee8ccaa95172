/*
 * Hosts four tabs, each an embedded Activity started from an Intent. It registers itself in
 * ActivityTaskManager under TAG for its lifetime and calls updataBackground on a new UpdateService
 * at creation. The shown tab comes from the EXTRA_TAB extra, both at creation and when a new
 * Intent arrives. Results for activities started by a tab arrive here and are passed to the
 * current tab if it implements OnTabActivityResultListener.
 */
package com.synero.module.mainapp.mainPage;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.synero.module.citycenter.activity.CCMainActivity;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.homepage.activity.HomePageMainActivity;
import com.synero.module.news.activity.ReadingListActivity;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.mainapp.R;
import com.synero.module.mainapp.util.ExitAppUtil;
import com.synero.module.personpage.activity.PersonPageWiseActivity;
import com.synero.module.update.http.UpdateService;

/**
 * 主页面: 底部 tab, 每个 tab 是一个嵌在其中的 Activity. 子页面经 getParent() 弹对话框、
 * 请求结果 (结果经 OnTabActivityResultListener 转回当前 tab) 和处理按键.
 */
public class MainTabActivity extends TabActivity {
    private static final String TAG = "MainTabActivity";
    public static final String EXTRA_TAB = "tab";
    /**
     * Index of the home tab, the first one added in onCreate.
     */
    public static final int TAB_HOME = 0;

    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        tabHost = getTabHost();
        // The order of these calls fixes the indexes EXTRA_TAB refers to: home 0, news 1,
        // citycenter 2, person 3.
        addTab("home", R.string.main_tab_home, HomePageMainActivity.class);
        addTab("news", R.string.main_tab_news, ReadingListActivity.class);
        addTab("citycenter", R.string.main_tab_citycenter, CCMainActivity.class);
        addTab("person", R.string.main_tab_person, PersonPageWiseActivity.class);
        // Without the extra, setCurrentTab keeps the current tab, which is 0 right after the first
        // tab is added.
        showTab(getIntent());
        new UpdateService().updataBackground(this);
    }

    private void addTab(String tag, int label, Class<? extends Activity> activity) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, activity)));
    }

    private void showTab(Intent intent) {
        tabHost.setCurrentTab(intent.getIntExtra(EXTRA_TAB, tabHost.getCurrentTab()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this Intent rather than the first one.
        setIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TabActivity is an ActivityGroup, so this returns the embedded Activity of the selected
        // tab.
        Activity current = getCurrentActivity();
        if (current instanceof OnTabActivityResultListener) {
            ((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back hands off to ExitAppUtil and returns true, so the default back handling does
            // not run.
            ExitAppUtil.exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes the putActivity made in onCreate under the same TAG.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        super.onDestroy();
    }
}
