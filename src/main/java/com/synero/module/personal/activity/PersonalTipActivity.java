/*
 * Shows the tip layout and finishes as soon as its image is tapped, returning to whichever screen
 * opened it.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

public class PersonalTipActivity extends BaseWiseActivity {
	public static final int PERSONAL_PAY_TIP = 6;
	public static final int PERSONAL_MYBILL_TIP = 5;
	public static final int PERSONAL_COLLECTION_TIP = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_tip_activity);
		getIntent().getIntExtra("type", 0);

		ImageView roadSettingTip = (ImageView)  findViewById(R.id.tip_image);
		roadSettingTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so a caller that started this screen for a result
				// receives RESULT_CANCELED.
				finish();
			}
		});

	}

}
