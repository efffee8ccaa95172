/*
 * Test screen that shows the RNCodePushKey meta-data value and offers buttons that each send one
 * fixed route to Dispatcher.
 */
package com.synero.module.mainapp.mainPage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.mainapp.R;

public class TestActivity extends BaseWiseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        TextView tv_sys_out = (TextView) findViewById(R.id.tv_sys_out);

        tv_sys_out.setText(Util.getMetaValue(getContext(),"RNCodePushKey"));
    }


    /**
     * Each public method taking a View matches the signature that a layout onClick attribute
     * needs, and hands its fixed route to Dispatcher.
     */
    public void pay(View view) {
        Dispatcher.dispatch("native://pay/?act=index&no=170803443764937", getContext());
    }

    public void mobile_edit(View view) {
        Dispatcher.dispatch("http://192.168.1.183/activity/v4#/index/25", getContext());
    }

    public void dongyun_tv(View view) {
        Dispatcher.dispatch("native://arenacloud_share/?act=index", getContext());
    }
    public void activity_tv(View view) {
        Dispatcher.dispatch("native://metro/?act=index", getContext());
    }
}
