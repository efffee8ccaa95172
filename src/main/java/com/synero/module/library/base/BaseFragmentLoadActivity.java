/*
 * Activity that hosts a single fragment, fetched by tag from LoadFragmentUtil into R.id.container,
 * with an optional title taken from intent extras. It also passes pause and back events to
 * JZVideoPlayer so that video playback follows the activity.
 */
package com.synero.module.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;

import com.synero.module.framework.R;
import com.synero.module.library.util.LoadFragmentUtil;

public class BaseFragmentLoadActivity extends BaseWiseActivity {
    public String FRAGMENT_FLAG = "fragmentTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra keeps the default "fragmentTAG".
        if(!TextUtils.isEmpty(getIntent().getStringExtra("fragmentTAG"))){
            FRAGMENT_FLAG = getIntent().getStringExtra("fragmentTAG");
        }

        setContentView(R.layout.activity_load_fragment);
        /*
       自定义Activity的标题
     */
        if (getIntent().getBooleanExtra("ACTIVITY_SHOW_TITLE", false)) {
            setTitleView(TextUtils.isEmpty(getIntent().getStringExtra("ACTIVITY_TITLE")) ? "" : getIntent().getStringExtra("ACTIVITY_TITLE"));
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = LoadFragmentUtil.getInstance().getFragmentByTag(FRAGMENT_FLAG);
        // An unknown tag leaves the container empty, but the transaction is still committed.
        if (fragment != null)
            ft.add(R.id.container, fragment, FRAGMENT_FLAG);
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();

    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
