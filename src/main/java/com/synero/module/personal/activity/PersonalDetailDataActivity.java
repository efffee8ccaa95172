package com.synero.module.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * 个人资料: the stored nickname and mobile of the logged-in user.
 */
public class PersonalDetailDataActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_data);
        setTitleView("个人资料");
        setText((TextView) findViewById(R.id.personal_detail_nickname), UserUtils.INSTANCE.getNickName());
        setText((TextView) findViewById(R.id.personal_detail_mobile), UserUtils.INSTANCE.getPhoneNumber());
    }
}
