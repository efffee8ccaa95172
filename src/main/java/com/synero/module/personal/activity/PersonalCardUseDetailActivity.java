/*
 * Shows one text view filled from the starting intent's CardUseDetail extra, under the title 使用说明;
 * it makes no request and keeps no state.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * 卡券使用说明：显示卡券详情传来的 "CardUseDetail" 文本。
 */
public class PersonalCardUseDetailActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_use_detail);
        setTitleView("使用说明");
        setText((TextView) findViewById(R.id.tv_card_use_detail), getIntent().getStringExtra("CardUseDetail"));
    }
}
