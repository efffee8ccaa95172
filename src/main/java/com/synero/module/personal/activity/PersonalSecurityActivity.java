/*
 * Shows the account-and-security screen. Each row opens a password, profile or binding screen, and
 * the logout button clears the stored user and revokes the SINA, QQ and WEIXIN authorisations
 * before closing with result code 10. onCreate wires the views once, while onResume re-queries the
 * user status on every return. That lets the pay-password rows switch between the set-up state and
 * the change/find state after a password screen finishes. The pay section is shown only if the
 * bundled person.json enables the pay function. A RESULT_OK return from the profile screen
 * re-fetches the user data and writes it back into the stored user info.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PersonConfig;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserInfo;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.Map;

public class PersonalSecurityActivity extends BaseWiseActivity {

	private RelativeLayout mLoginPassword;
	private RelativeLayout mPayPassword;
	private RelativeLayout mPayPasswordChange;
	private RelativeLayout  mPayPasswordFind;
	private RelativeLayout  mPersonalInfo;
	private RelativeLayout  mPersonalBund;
	private LinearLayout ll_pay_function;
	/**
	 * Holds the pay-password "has" value from the last status response. It is 1 when a password
	 * exists and stays 2 until the first response arrives.
	 */
	private int mSwitchState = 2;

	/**
	 * Instance used only for the status request; the user-info call below goes through a static
	 * method instead.
	 */
	public HttpPersonalService service = new HttpPersonalService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives each instance its own tag, which is passed to the HTTP calls and used in the log.
		TAG = toString();
		setContentView(R.layout.personal_security);
		setTitleView("账户与安全");
		findView();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so the pay-password rows reflect anything
		// changed in the password screens opened from here.
		getUserStatus();
	}

	private void findView() {
		mLoginPassword = (RelativeLayout) findViewById(R.id.security_flow_control);
		mPayPasswordChange = (RelativeLayout) findViewById(R.id.security_change_password);
		mPayPassword = (RelativeLayout) findViewById(R.id.security_push_control);
		mPayPasswordFind = (RelativeLayout) findViewById(R.id.security_find_password);
		mPersonalInfo = (RelativeLayout) findViewById(R.id.personal_info);
		mPersonalBund = (RelativeLayout) findViewById(R.id.personal_bund);
		Button outBtn = (Button) findViewById(R.id.setting_out_login);
		ImageView line1 = (ImageView) findViewById(R.id.logout_line1);
		ImageView line2 = (ImageView) findViewById(R.id.logout_line2);

		// Logged-out users get no logout button and none of its two divider lines.
		if(!UserUtils.INSTANCE.isLogin()){
			outBtn.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		ll_pay_function = (LinearLayout) findViewById(R.id.ll_pay_function);

		// Any failure reading or parsing the asset hides the pay section instead of crashing,
		// including a null config that throws on isPayFunction().
		try {
			String content = FileUtils.readAssetFile("person.json");
			PersonConfig personConfig = JSONUtils.fromJson(content, PersonConfig.class);

			ll_pay_function.setVisibility(personConfig.isPayFunction() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			ll_pay_function.setVisibility(View.GONE);
			e.printStackTrace();
		}
		outBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showAlert(getContext(), "确定退出登录吗？", new DialogInterface.OnClickListener[]{
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The login type is reset to -1 and the stored user is cleared
								// before the third-party authorisations are revoked.
								Constant.loginType = -1;
								UserUtils.INSTANCE.clearInfo();
								// Each revocation reports through a listener, and finish() below
								// runs without waiting for any of those callbacks.
								deleteOauth(SHARE_MEDIA.SINA);
								deleteOauth(SHARE_MEDIA.QQ);
								deleteOauth(SHARE_MEDIA.WEIXIN);
								// Result code 10 is what the screen that opened this one receives
								// after a logout.
								setResult(10);
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}
				});
			}
		});

	}

	//解除第三方授权
	private void deleteOauth(SHARE_MEDIA testMedia){
		// Only a completed revocation is logged; start, error and cancel callbacks do nothing, so
		// a failed revocation leaves no log entry.
		UMShareAPI.get(this).deleteOauth(this, testMedia, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				Log.i(TAG, "onComplete: 取消第三方授权完成" + share_media);
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	/**
	 * The profile row checks the base-class isLogin() and the login-password row checks UserUtils
	 * directly. The binding row and the three pay-password rows open without any login check.
	 */
	private void initView() {
		mPersonalInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLogin()) {
					Intent intent = new Intent(getContext(), PersonalDetailDataActivity.class);
					// Request code 13 is matched in onActivityResult to reload the profile after
					// editing.
					startActivityForResult(intent, 13);
				}
			}
		});
		mPersonalBund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),PersonalUserBundActivity.class);
				startActivity(intent);
			}
		});

		mLoginPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UserUtils.INSTANCE.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(PersonalSecurityActivity.this,PersonalPasswordLogin.class);
					startActivity(intent);
				}
			}
		});
		mPayPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalSecurityActivity.this,PersonalPasswordPay.class);
				startActivity(intent);
			}
		});
		mPayPasswordChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalSecurityActivity.this,PersonalPasswordPayChange.class);
				startActivity(intent);
			}
		});
		mPayPasswordFind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalSecurityActivity.this,PersonalPasswordPayFind.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the profile screen triggers a refresh; any other result
		// leaves the stored user info as it was.
		if (requestCode == 13 && resultCode == RESULT_OK) {
			getUserData();
		}
	}

	private void getUserData() {
		showDialog();
		HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
			@Override
			public void onSuccess(UserData userData) {
				// Builds a fresh UserInfo from the server fields; vocation_id is turned into a
				// string by concatenating it with "".
				UserInfo linshi = new UserInfo();
				linshi.setNickName(userData.getNick_name());
				linshi.setAvatar(userData.getAvatar());
				linshi.setBirthday(userData.getBirthday());
				linshi.setGender(userData.getGender());
				linshi.setVocation_id(userData.getVocation_id()+"");
				linshi.setRealname(userData.getReal_name());
				linshi.setIdcard(userData.getIdcard());
				linshi.setInvite_code(userData.getInvite_code());
				linshi.setFrom_invite_code(userData.getFrom_invite_code());
				linshi.setHas_group(userData.has_group);
				linshi.setGroups(userData.groups);
				// The serialised JSON replaces the stored user info, and the dialog is closed only
				// after that update.
				UserUtils.INSTANCE.updateInfo(JSONUtils.toJson(linshi));
				dismissDialog();
			}

			@Override
			public void onFailure(ErrorMsg errorMsg) {
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}

	private void getUserStatus() {
		showDialog();
		service.getUserStatus(TAG, new CallBack<UserStatus>() {
			@Override
			public void onSuccess(UserStatus userStatus) {
				dismissDialog();
				mSwitchState = userStatus.paypassword.getHas();
				// A value of 1 means a pay password exists, so set-up is hidden and change and
				// find are shown. Any other value, such as 0, shows only set-up.
				if(mSwitchState == 1){
					mPayPassword.setVisibility(View.GONE);
					mPayPasswordFind.setVisibility(View.VISIBLE);
					mPayPasswordChange.setVisibility(View.VISIBLE);
				}else{
					mPayPassword.setVisibility(View.VISIBLE);
					mPayPasswordFind.setVisibility(View.GONE);
					mPayPasswordChange.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(ErrorMsg errorMsg) {
				// On failure the three rows keep whatever visibility they had before.
				dismissDialog();
				showToast(errorMsg.msg);
			}
		});
	}
}
