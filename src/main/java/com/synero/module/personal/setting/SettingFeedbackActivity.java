/*
 * Collects a feedback text and an 11-digit phone number, validates them when send is tapped, and
 * submits them through HttpPersonalService while a progress dialog shows. Success pops a
 * confirmation dialog whose button clears both fields; failure shows the returned message as a
 * toast.
 */
package com.synero.module.personal.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingFeedbackActivity extends BaseWiseActivity{
    private EditText mFeedback,mPhone;
    private Button mSend;
    /**
     * Filled with the trimmed inputs by getUserFeedbackContext each time send is tapped.
     */
    private String content = "";
    private String phoneNum = "";
    private HttpPersonalService service;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback_activity);
        setTitleView("意见反馈");
        service = new HttpPersonalService();
        init();
    }

    private void init(){
        mFeedback = (EditText)findViewById(R.id.setting_feedback_text);
        mPhone = (EditText)findViewById(R.id.setting_feedback_phone);
        mSend = (Button)findViewById(R.id.send);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = getUserFeedbackContext();
                if (valid && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(phoneNum)) {
                    submitFeedback(phoneNum,content);
                }

            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: with empty feedback and an
     * empty phone, only the feedback message appears. Returns true only when every check passes.
     */
    private boolean getUserFeedbackContext() {
        mFeedback = (EditText) findViewById(R.id.setting_feedback_text);
        content = mFeedback.getText().toString().trim();
        mPhone = (EditText) findViewById(R.id.setting_feedback_phone);
        phoneNum = mPhone.getText().toString().trim();

        // The number must be exactly eleven ASCII digits and nothing else, so an 11-digit string
        // passes while a country prefix, spaces or dashes fail.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phoneNum);

        if (content.equals("")) {

            showToast("请填写您的反馈意见");
        } else if (content.length() > 500) {
            showToast("反馈意见最多输入500字");
        } else if (phoneNum.equals("")) {
            showToast("请填写您的手机号，便于我们与您联系");
        } else if (!m.matches()) {
            showToast("请正确填写您的手机号，便于我们与您联系");
        } else {
            return true;
        }
        return false;
    }

    /**
     * submit feedback
     */
    private void submitFeedback(String phone, String text) {

        showDialog();
        service.putFeedBack(TAG, phone, text, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {
                // The dialog opened in submitFeedback is dismissed in both callbacks.
                dismissDialog();

                AlertDialog.Builder alert = new AlertDialog.Builder(SettingFeedbackActivity.this);
                alert.setTitle("反馈成功");
                alert.setMessage("我们已收到您的反馈信息，感谢您的支持");
                alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs only on the confirm button; dismissing the dialog any other way
                        // leaves the text in place.
                        mFeedback.setText("");
                        mPhone.setText("");
                    }
                });
                alert.show();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
