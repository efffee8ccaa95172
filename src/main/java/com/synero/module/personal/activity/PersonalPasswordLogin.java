/*
 * Checks the three password fields locally, in order, and only then calls change_psw. On success
 * the screen closes; on failure it stays open and shows the server's message. The shared progress
 * dialog covers the request.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 修改登录密码: the old password and the new one twice, sent to v4/users/changepassword.
 */
public class PersonalPasswordLogin extends BaseWiseActivity {
    private EditText mOldPassword, mNewPassword, mPasswordSure;
    /**
     * One service instance is reused for every submit.
     */
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_password_login);
        setTitleView("修改登录密码");
        mOldPassword = (EditText) findViewById(R.id.personal_password_login_old);
        mNewPassword = (EditText) findViewById(R.id.personal_pay_password_change_new);
        mPasswordSure = (EditText) findViewById(R.id.personal_pay_password_change_new_again);
        Button confirm = (Button) findViewById(R.id.personal_pay_password_change_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading or trailing spaces are never part of a password.
                String old = mOldPassword.getText().toString().trim();
                String pw1 = mNewPassword.getText().toString().trim();
                String pw2 = mPasswordSure.getText().toString().trim();
                // The first failing rule wins: an empty old password, then the new one's format
                // per Util.isPassword, then a mismatch with the confirmation; each tap shows at
                // most one toast.
                if (old.isEmpty()) {
                    showToast("请输入原密码");
                } else if (!Util.isPassword(pw1)) {
                    showToast("6-16位字符,必须包含数字和字母(区分大小写)");
                } else if (!pw1.equals(pw2)) {
                    showToast("两次输入的密码不一致，请重新输入");
                } else {
                    // Both copies of the new password go to the server.
                    changePassword(old, pw1, pw2);
                }
            }
        });
    }

    /**
     * Called only after validation passes.
     */
    private void changePassword(String old, String pw1, String pw2) {
        showDialog();
        service.change_psw(TAG, old, pw1, pw2, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("登录密码修改成功");
                // Closing here returns to the previous screen without setting a result.
                finish();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
