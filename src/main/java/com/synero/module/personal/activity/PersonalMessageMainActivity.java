/*
 * Hosts two tabs in a TabHost, switched by a bottom RadioGroup instead of tab indicators. Both
 * tabs launch PersonalNoticeMessageActivity, and a "sys_msg" extra of "0" or "1" tells them apart.
 * The starting tab comes from the "select" intent extra. The activity is added to
 * ActivityTaskManager under its TAG on create and removed on destroy.
 */
package com.synero.module.personal.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.personal.R;

public class PersonalMessageMainActivity extends TabActivity {
	
	/**
	 * Set from toString, so each instance has its own key in ActivityTaskManager.
	 */
	public String TAG;
	/** 上下文 **/
	public Context context;
	private ImageView iv_back;
	private RadioButton btn_1,btn_2;
	private TabHost mTabHost;
	private RadioGroup mTabLayoutBottom;

    private final int TAB_1 = 0;
    private final int TAB_2 = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message_tab);

		TAG = this.toString();
		context = this;
		ActivityTaskManager.getInstance().putActivity(TAG, this);
		findView();
		initView();
	}
	
	private void findView(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTabHost = getTabHost();
        addTabSpec("1", PersonalNoticeMessageActivity.class, "0");
        addTabSpec("2", PersonalNoticeMessageActivity.class, "1");
        btn_1 = (RadioButton) findViewById(R.id.btn_1);
        btn_2 = (RadioButton) findViewById(R.id.btn_2);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);
        // Defaults to 0. Only 0 and 1 also check the matching radio button.
        int select = getIntent().getIntExtra("select", 0);
		mTabHost.setCurrentTab(select);
		if (select == 0){
			btn_1.setChecked(true);
			mTabHost.setCurrentTab(TAB_1);
		}else if (select == 1){
			btn_2.setChecked(true);
			mTabHost.setCurrentTab(TAB_2);
		}
	}
	
	private void initView(){
		mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Keeps the shown tab in step with the checked radio button.
				if(checkedId == R.id.btn_1){
                    btn_1.setChecked(true);
					mTabHost.setCurrentTab(TAB_1);
				}else if(checkedId == R.id.btn_2){
		            btn_2.setChecked(true);
					mTabHost.setCurrentTab(TAB_2);
				}

			}
		});
	}

    /**
     * The indicator is left empty because the radio buttons act as the visible tabs.
     */
    private void addTabSpec(String tagString, Class<?> classes, String pid) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        intent.putExtra("sys_msg",pid);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is embedded in a parent, key handling goes to the parent.
		if (getParent() != null){
			return getParent().onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry under the same TAG that onCreate stored.
		ActivityTaskManager.getInstance().removeActivity(TAG);
	}

}
