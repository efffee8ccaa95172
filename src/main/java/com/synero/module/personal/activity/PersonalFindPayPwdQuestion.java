/*
 * Security-question step of resetting the payment password. It fetches three questions, lets the
 * user answer them, and has the server check the answers. It must run in order: findView binds the
 * views, getQuestion loads the questions, and its callback fills them in and wires the watchers
 * and the confirm button through initView. When the check passes, the mobile number, verification
 * code, question ids and answers are passed on to the reset screen. That screen returning
 * RESULT_OK makes this one report RESULT_OK to its caller and close.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;

/**
 * 密保问题
 */
public class PersonalFindPayPwdQuestion extends BaseWiseActivity {

    /**
     * Set to this instance's string form in onCreate and passed with every request.
     */
    public String TAG;
    private Context mContext;

    private TextView questionView1;
    private TextView questionView2;
    private TextView questionView3;

    private EditText mAnswer1;
    private EditText mAnswer2;
    private EditText mAnswer3;

    private Button mConfirm;

    /**
     * Trimmed answers, read at confirm time and then sent both to the check and to the reset
     * screen.
     */
    private String mAn1;
    private String mAn2;
    private String mAn3;
    /**
     * Received from the launching intent and only passed on unchanged to the reset screen.
     */
    private String mMobile;
    private String verifycode;
    private String mQuestion1;
    private String mQuestion2;
    private String mQuestion3;
    /**
     * Question ids as strings, paired with mAn1..mAn3 in the verify call and the extras.
     */
    private String mID1;
    private String mID2;
    private String mID3;

    public SecretQaData result = new SecretQaData();

    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_find_pay_pwd_question);
        setTitleView("密保问题");
        // The default result is cancel, so the caller sees success only when the reset step
        // succeeds.
        setResult(RESULT_CANCELED);
        mContext = this;
        mMobile = getIntent().getStringExtra("mobile");
        verifycode = getIntent().getStringExtra("verifycode");

        findView();
        // The question texts and the listeners are set up only once this request succeeds; if it
        // fails, a toast is shown and no listeners are attached.
        getQuestion();

    }

    private void findView() {
        mAnswer1 = (EditText) findViewById(R.id.personal_pay_password_anwser1);
        mAnswer2 = (EditText) findViewById(R.id.personal_pay_password_anwser2);
        mAnswer3 = (EditText) findViewById(R.id.personal_pay_password_anwser3);
        mConfirm = (Button) findViewById(R.id.personal_pay_button);
        questionView1 = (TextView) findViewById(R.id.personal_securityquestion_question1);
        questionView2 = (TextView) findViewById(R.id.personal_securityquestion_question2);
        questionView3 = (TextView) findViewById(R.id.personal_securityquestion_question3);
    }

    /**
     * Runs from the getQuestion success callback, after mQuestion1..3 and mID1..3 have been
     * filled.
     */
    private void initView() {
        questionView1.setText(mQuestion1);
        questionView2.setText(mQuestion2);
        questionView3.setText(mQuestion3);

        mAnswer1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The button is enabled only while all three answer fields hold text. Each
                    // watcher checks its own text together with the other two fields.
                    if (s.length() > 0 && mAnswer2.length() > 0 && mAnswer3.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mAnswer2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() > 0 && mAnswer1.length() > 0 && mAnswer3.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAnswer3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (s.length() > 0 && mAnswer2.length() > 0 && mAnswer1.length() > 0) {
                        mConfirm.setEnabled(true);
                    } else {
                        mConfirm.setEnabled(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard before validating, using the first answer field's window
                // token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mAnswer1.getWindowToken(), 0);
                }
                // Answers are trimmed, so an answer of only spaces, such as "  ", becomes "" and
                // is rejected below.
                mAn1 = mAnswer1.getText().toString().trim();
                mAn2 = mAnswer2.getText().toString().trim();
                mAn3 = mAnswer3.getText().toString().trim();
                String q1 = questionView1.getText().toString().trim();
                String q2 = questionView2.getText().toString().trim();
                String q3 = questionView3.getText().toString().trim();
                if ("".equals(mAn1) || "".equals(mAn2) ||
                        "".equals(mAn3)) {
                    showToast("请填写答案");
                } else {
                    // Only reached when all three trimmed answers are non-empty.
                    checkSecretQuestionTask();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reset screen is handled. It is passed up and this screen
        // finishes; any other result keeps the user here.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    private void getQuestion() {
        showDialog();
        service
                .get_Secret_Qa(TAG, "1", new CallBack<SecretQaData>() {
                    @Override
                    public void onSuccess(SecretQaData secretQaData) {
                        dismissDialog();
                        PersonalFindPayPwdQuestion.this.result = secretQaData;
                        // Expects at least three items, taken by position 0, 1 and 2. With fewer
                        // items, get throws IndexOutOfBoundsException.
                        mQuestion1 = result.getItems().get(0).getValue();
                        mQuestion2 = result.getItems().get(1).getValue();
                        mQuestion3 = result.getItems().get(2).getValue();
                        mID1 = result.getItems().get(0).getId() + "";
                        mID2 = result.getItems().get(1).getId() + "";
                        mID3 = result.getItems().get(2).getId() + "";
                        initView();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        dismissDialog();
                        showToast(errorMsg.msg);
                    }
                });
    }

    /**
     * Empty: this screen has no refresh or paging.
     */
    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }


    /**
     * 校验密保答案，失败时弹出提示对话框
     */
    private void checkSecretQuestionTask() {
        showDialog();
        service
                .verify_Secret_Qa(TAG, mID1, mAn1, mID2, mAn2, mID3, mAn3, new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult dataResult) {
                        dismissDialog();
                        // The check counts as passed only when the code is 0 and the message is
                        // the empty string. Any other reply shows its message in an alert.
                        if (dataResult.getCode() == 0 && "".equals(dataResult.getMessage())) {
                            Intent intent = new Intent(PersonalFindPayPwdQuestion.this,
                                    PersonalPasswordPayReset.class);
                            intent.putExtra("mobile", mMobile);
                            intent.putExtra("verifycode", verifycode);
                            intent.putExtra("question1", mID1);
                            intent.putExtra("question2", mID2);
                            intent.putExtra("question3", mID3);
                            intent.putExtra("answer1", mAn1);
                            intent.putExtra("answer2", mAn2);
                            intent.putExtra("answer3", mAn3);
                            // The reset screen's result returns through onActivityResult.
                            startActivityForResult(intent, 0);
                        } else {
                            // The alert's button does nothing more than close it, so the user can
                            // correct the answers and confirm again.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            };
                            DialogHelper.showAlert(mContext, false, false, "提示", dataResult.getMessage(), "确定", null, clickListener);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        dismissDialog();
                        showToast(errorMsg.msg);
                    }
                });
    }
}
