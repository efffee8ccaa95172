/*
 * Lets the user pick three security questions, answer them, and submit them with the two pay
 * passwords from the caller to turn on the pay password. onCreate reads the request type and
 * passwords from the intent. findView then binds the widgets, and initView fetches the question
 * list through getQuestion and wires the listeners. Each question field opens the popup from
 * showPopPicker, which writes the picked text and id into the tapped field. The confirm button
 * maps those ids to entries of the fetched list and calls setPayPasswordTask, which returns
 * RESULT_OK and closes on success.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.QuestionPicker;

import java.util.ArrayList;

/*
	支付密保问题页面
 */
public class PersonalPasswordPayQuestion extends BaseWiseActivity 
{
    /**
     * Set to this activity's toString() in onCreate and passed as the first argument of each
     * service call.
     */
    public String TAG;

    /**
     * When the "requesttype" extra equals this, onCreate reads the two passwords and the confirm
     * button submits; any other value, including the default -1, makes confirm stop after
     * validation.
     */
    public static final int REQUEST_TYPE_OPEN = 1;

    /**
     * Question ids and trimmed answers, filled only by the confirm handler just before
     * setPayPasswordTask sends them.
     */
    private String mID1, mAn1;
    private String mID2, mAn2;
    private String mID3, mAn3;
	/**
	 * Pay password and its repeat from the intent; they stay null unless the request type is
	 * REQUEST_TYPE_OPEN.
	 */
	private String mPw1, mPw2;
	
	private EditText mAnswer1, mAnswer2, mAnswer3;
	private Button mConfirm;
	private TextView mSpinner1, mSpinner2, mSpinner3;
    
	private Context mContext;
    private Animation shake;

	/**
	 * Replaced by the response bean in getQuestion; until then it is the default bean created
	 * here.
	 */
	public SecretQaData result = new SecretQaData();
	/**
	 * Static copy of the fetched items, shared across instances and overwritten by each successful
	 * getQuestion.
	 */
	public static ArrayList<SecretQaData.Secret> dataList;
	public static String[] curs;
    private int requestType = -1;

    private QuestionPicker questionPicker;
    private TextView finish, sure;
    private String question1;

    /**
     * Picker ids stored per field by the popup's confirm handler; the confirm button subtracts one
     * from each to index result's items.
     */
    private int mPosition1, mPosition2, mPosition3;
    private int questionId;

    private HttpPersonalService service = new HttpPersonalService();
    private PopupWindow mShowDialog;

    @Override
    public void onCreate (Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        TAG = this.toString();

		setContentView(R.layout.personal_pay_password_question);
        setTitleView("密保问题设置");
		// Set early so leaving by back reports RESULT_CANCELED; only a successful set call
		// replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
        mContext = this;

        // 获取操作码
        requestType = getIntent().getIntExtra("requesttype", -1);
        if (requestType == REQUEST_TYPE_OPEN) 
        {
        	// 获取支付密码
        	mPw1 = getIntent().getStringExtra("Password1");
        	mPw2 = getIntent().getStringExtra("Password2");
        }

		findView();
		initView();
    }

	private void findView() 
	{
		mAnswer1 = (EditText) findViewById(R.id.personal_pay_password_anwser1);
		mAnswer2 = (EditText) findViewById(R.id.personal_pay_password_anwser2);
		mAnswer3 = (EditText) findViewById(R.id.personal_pay_password_anwser3);
		mConfirm = (Button) findViewById(R.id.personal_pay_button);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.personal_shake);

		mSpinner1 = (TextView) findViewById(R.id.personal_pay_spinner1);
		mSpinner2 = (TextView) findViewById(R.id.personal_pay_spinner2);
		mSpinner3 = (TextView) findViewById(R.id.personal_pay_spinner3);
	}

	private void initView() 
	{
		getQuestion();

		// All three fields share showPopPicker, which tells them apart by the view passed in.
		mSpinner1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下拉框选择问题
				showPopPicker(v);
			}
		});
		mSpinner2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下拉框选择问题
				showPopPicker(v);
			}
		});
		mSpinner3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下拉框选择问题
				showPopPicker(v);
			}
		});
		// Confirm is enabled only while all three answers have text, but the check runs only when
		// the edited field is non-empty, so clearing a field leaves the button's state as it was.
		mAnswer1.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if (s.length() > 0) 
				{
					if (s.length() > 0 && mAnswer2.length() > 0 && mAnswer3.length() > 0) 
					{
						mConfirm.setEnabled(true);
					}
					else 
					{
						mConfirm.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mAnswer2.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if (s.length() > 0) 
				{
					if (s.length() > 0 && mAnswer1.length() > 0 && mAnswer3.length() > 0) 
					{
						mConfirm.setEnabled(true);
					}
					else 
					{
						mConfirm.setEnabled(false);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		mAnswer3.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if (s.length() > 0)
				{
					if (s.length() > 0 && mAnswer1.length() > 0 && mAnswer2.length() > 0) 
					{
						mConfirm.setEnabled(true);
					}
					else
					{
						mConfirm.setEnabled(false);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// 密保问题设置

				// 信息验证
				if (TextUtils.isEmpty(mSpinner1.getText()) || TextUtils.isEmpty(mSpinner2.getText()) || TextUtils.isEmpty(mSpinner3.getText())) 
				{
					showToast("请选择问题");
					return;
				}
				
				mAn1 = mAnswer1.getText().toString().trim();
				mAn2 = mAnswer2.getText().toString().trim();
				mAn3 = mAnswer3.getText().toString().trim();
				// Answers are trimmed first, so whitespace-only input counts as empty.
				if("".equals(mAn1) || "".equals(mAn2) || "".equals(mAn3))
				{
					showToast("请填写答案");
					return;
				}
				
				// The picker id minus one indexes the fetched list: picking id 2 reads
				// items.get(1) and sends that item's getId() as a string, so this relies on
				// getQuestion having succeeded and on ids matching list order.
				mID1 = result.getItems().get(mPosition1 - 1).getId() + "";
				mID2 = result.getItems().get(mPosition2 - 1).getId() + "";
				mID3 = result.getItems().get(mPosition3 - 1).getId() + "";

				// Only the open flow submits; other request types end here with nothing sent.
				if (requestType == REQUEST_TYPE_OPEN)
				{
					// 开通支付密码
					setPayPasswordTask();
				}
			}
		});
	}

    private void showPopPicker (final View spinner) {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_question_select, null);
        // Full-screen focusable popup; a tap on its root view dismisses it, as does the finish
        // button.
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        questionPicker = (QuestionPicker) view.findViewById(R.id.questionpicker);
        finish = (TextView) view.findViewById(R.id.finish);
        sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question1 = questionPicker.getQuestionString();
                // parseInt throws NumberFormatException if the picker's id is not numeric.
                questionId = Integer.parseInt(questionPicker.getQuestionId());

                // The tapped view decides which field and position receive the pick, so one popup
                // layout serves all three.
                int spinnerId = spinner.getId();
                if (spinnerId == R.id.personal_pay_spinner1) {
                    mSpinner1.setText(question1);
                    mPosition1 = questionId;
                } else if (spinnerId == R.id.personal_pay_spinner2) {
                    mSpinner2.setText(question1);
                    mPosition2 = questionId;
                } else if (spinnerId == R.id.personal_pay_spinner3) {
                    mSpinner3.setText(question1);
                    mPosition3 = questionId;
                }
                mShowDialog.dismiss();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // Shown at the bottom of the window; mSpinner1 only supplies the window, whichever field
        // was tapped.
        mShowDialog.showAtLocation(mSpinner1, Gravity.BOTTOM, 0, 0);
    }

	// 获取密保问题
	private void getQuestion() 
	{
		// The progress dialog opened here is closed in both callbacks.
		showDialog();
		service.get_Secret_Qa(TAG, "0", new CallBack<SecretQaData>() 
		{
			@Override
			public void onSuccess(SecretQaData result) 
			{
				// Stores the bean so the confirm handler can map picker ids to question ids.
				PersonalPasswordPayQuestion.this.result = result;
				dataList = PersonalPasswordPayQuestion.this.result.getItems();
				
				dismissDialog();
			}

			@Override
			public void onFailure(ErrorMsg errorMsg) 
			{
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}

	// 设置支付密码
	private void setPayPasswordTask() 
	{
		showDialog();
		// Sends both passwords, then the three id/answer pairs in order; failure only shows the
		// error text and keeps the page open for another try.
		service.set_pay_psw(TAG, mPw1, mPw2, mID1, mAn1, mID2, mAn2, mID3, mAn3, new CallBack<DataResult>() {
			@Override
			public void onSuccess(DataResult result) 
			{
				dismissDialog();
				showToast("支付密码开启成功");
				setResult(RESULT_OK);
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
