/*
 * Collects a new pay password and hands it on; nothing is sent to the server from here. Input is
 * checked locally, then PersonalPasswordPayQuestion is started for a result with the open request
 * type and both copies. This screen finishes only when that one returns RESULT_OK.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;

/**
 * 设置支付密码: the new pay password twice, then the security questions
 * (PersonalPasswordPayQuestion, which sends both to the server); closes when that succeeds.
 */
public class PersonalPasswordPay extends BaseWiseActivity {
    private EditText mNewPassword, mPasswordSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_pay_password_reset);
        setTitleView("设置支付密码");
        mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
        // Final so the watcher below can reach it.
        final Button confirm = (Button) findViewById(R.id.personal_pay_password_change_button);
        // Confirm is enabled once both fields hold at least 8 characters, as in PersonalPasswordPayReset.
        TextWatcher enable = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so every change in either rechecks both: lengths
                // 8 and 7 leave the button disabled, and 8 and 8 enable it.
                confirm.setEnabled(mNewPassword.length() >= 8 && mPasswordSure.length() >= 8);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mNewPassword.addTextChangedListener(enable);
        mPasswordSure.addTextChangedListener(enable);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button gate counts raw characters, while these checks see the trimmed text.
                String pw1 = mNewPassword.getText().toString().trim();
                String pw2 = mPasswordSure.getText().toString().trim();
                // Format is checked first, then equality; the first failure shows its toast and
                // nothing is started.
                if (!Util.isPayPassword(pw1)) {
                    showToast("新密码不符合规范，请重新输入");
                } else if (!pw1.equals(pw2)) {
                    showToast("两次密码输入不一致，请重新输入");
                } else {
                    Intent intent = new Intent(getContext(), PersonalPasswordPayQuestion.class);
                    intent.putExtra("requesttype", PersonalPasswordPayQuestion.REQUEST_TYPE_OPEN);
                    intent.putExtra("Password1", pw1);
                    intent.putExtra("Password2", pw2);
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure on the question screen leaves this screen open with its fields
        // intact.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
