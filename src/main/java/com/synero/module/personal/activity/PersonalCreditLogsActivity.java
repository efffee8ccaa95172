/*
 * Titles the screen with PersonalConstant.CreditName plus 明细 and places one points-log fragment of
 * type all in credit_logs_content.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.fragment.PersonalCreditLogsFragment;

/**
 * 积分明细：承载全部类型的 PersonalCreditLogsFragment。
 */
public class PersonalCreditLogsActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_credit_logs_activity);
        setTitleView(PersonalConstant.CreditName + "明细");
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.credit_logs_content, PersonalCreditLogsFragment.newInstance("all")).commit();
        }
    }
}
