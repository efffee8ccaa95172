package com.synero.module.personal.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * 常见问题解答: the question (extra "title") and its answer (extra "content") of an FAQ item
 * that has no URL.
 */
public class SettingAnswerActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_answer_activity);
        setTitleView("常见问题");
        setText((TextView) findViewById(R.id.setting_answer_title), getIntent().getStringExtra("title"));
        setText((TextView) findViewById(R.id.setting_answer_content), getIntent().getStringExtra("content"));
    }
}
