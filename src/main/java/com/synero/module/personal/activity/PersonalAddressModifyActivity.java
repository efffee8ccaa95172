/*
 * Runs the screen for editing or deleting an existing delivery address, identified by the "id"
 * intent extra. onCreate builds a title bar whose right button asks for confirmation and then
 * deletes the address. It then binds the views, which starts loadData so that the form is filled
 * from the server's detail response. The region fields (areastr and the three codes) are shared
 * state: loadData sets them first, and the CityPicker popup may replace them later. Saving checks
 * the inputs in order and then sends the whole address, with its id, through
 * HttpPersonalService.changeAddress.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.GetAddressDetailBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.widget.CityPicker;

/**
 * 地址修改界面
 *
 */
public class PersonalAddressModifyActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Set to "1" or "0" from the checkbox, but only after every check has passed and just before
     * requestServer reads it.
     */
    private String isComme;
    private PopupWindow mShowDialog;
    private CommonTitle mCommonTitle;
    private Context context;
    private Animation shake;
    /**
     * Read once from the "id" extra. The same value identifies the address for the detail load,
     * the change request and the delete request.
     */
    private String AreaId;
    private EditText receiveredit;
    private TextView areaedit;
    private EditText phonenumedit;
    private EditText areaeddetailit;
    private EditText postalcodeedit;
    private CheckBox bind_checkbox;
    private LinearLayout add_adrass_layout;
    private CityPicker cityPicker;
    private TextView finish;
    private TextView sure;
    private String receiveredittxt;
    private String phonenumedittxt;
    private String areaeddetailittxt;
    private String postalcodeedittxt;

    private String areastr;// 地区地址
    private HttpPersonalService service;

    private String province_id;
    private String city_id;
    private String country_id;

    private int clientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_address_activity);
        context = this;
        mCommonTitle = new CommonTitle(getContext());
        // The left button leaves the screen and the right button asks before deleting. The second
        // right button does nothing.
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View v) {
                viewBack();

            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您确定要删除此地址？");
                // The delete runs only from the positive button. The negative button just closes
                // the dialog and leaves the address unchanged.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteUCentrtOrderStr(AreaId);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View v) {

            }
        });
        mCommonTitle.setTitleText("编辑收货地址");
        mCommonTitle.setRightText("删除");
        setTitleView(mCommonTitle);
        service = new HttpPersonalService();
        findviews();
        setclick();

    }

    /**
     * Shows a progress dialog, then asks the server to delete the address with this id. On success
     * it shows a toast and leaves the screen. On failure it shows the server message and stays
     * open.
     */
    private void deleteUCentrtOrderStr(String id) {
        showDialog();
        service.deleteAddress(TAG,id, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                dismissDialog();
                showToast("删除成功!");
                viewBack();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.toString());
            }
        });
    }

    private void setclick() {
        areaedit.setOnClickListener(this);
        add_adrass_layout.setOnClickListener(this);
    }

    private void findviews() {
        shake = AnimationUtils.loadAnimation(this, R.anim.personal_shake);
        receiveredit = (EditText) findViewById(R.id.receiveredit);
        phonenumedit = (EditText) findViewById(R.id.phonenumedit);
        areaeddetailit = (EditText) findViewById(R.id.areaeddetailit);
        postalcodeedit = (EditText) findViewById(R.id.postalcodeedit);
        areaedit = (TextView) findViewById(R.id.areaedit);

        add_adrass_layout = (LinearLayout) findViewById(R.id.add_adrass_layout);
        bind_checkbox = (CheckBox) findViewById(R.id.bind_checkbox);
        // Loading starts here rather than in onCreate, after the findViewById lines above, because
        // the load callback writes straight into these view fields.
        AreaId = getIntent().getStringExtra("id");
         loadData(AreaId);

    }

    // 请求数据
    public void loadData(String id) {
        showDialog();
        service.getAddressDetail(TAG,id, new CallBack<GetAddressDetailBean>() {
            @Override
            public void onSuccess(GetAddressDetailBean bean) {
                // The three region names are joined with single spaces so that requestServer can
                // split them again. For example, "Guangdong", "Shenzhen" and "Nanshan" give
                // areastr "Guangdong Shenzhen Nanshan", shown on the label as
                // "GuangdongShenzhenNanshan".
                areastr = bean.getProvince_name() + " " + bean.getCity_name() + " " + bean.getCountry_name();
                // The numeric ids from the response become strings, the same form the picker's
                // code getters supply, so both sources fill the same fields.
                province_id = String.valueOf(bean.getProvince_id());
                city_id = String.valueOf(bean.getCity_id());
                country_id = String.valueOf(bean.getCountry_id());
                receiveredit.setText(bean.getName());
                phonenumedit.setText(bean.getPhone());
                areaeddetailit.setText(bean.getAddress());
                areaedit.setText(areastr.replace(" ", ""));
                postalcodeedit.setText(bean.getZip());// 邮编
                clientId = bean.getClient_id();
                // An is_default of 0 unchecks the box, and any other value checks it.
                if (bean.getIs_default() == 0) {// 勾选框判断
                    bind_checkbox.setChecked(false);
                } else {
                    bind_checkbox.setChecked(true);
                }
                dismissDialog();
            }

            // If the load fails, only the progress dialog is closed. The form stays empty and the
            // region fields stay null.
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
            }
        });
    }

    private void showPopPicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_key_value_select, null);
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();

            }
        });
        cityPicker = (CityPicker) view.findViewById(R.id.citypicker);
        finish = (TextView) view.findViewById(R.id.finish);
        sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming the picker replaces the values that loadData stored. Here the label
                // shows areastr with its spaces kept.
                areastr = cityPicker.getCity_string();
                province_id = cityPicker.getprovince_code_string();
                city_id = cityPicker.getCity_code_string();
                country_id = cityPicker.getCouny_code_string();
                areaedit.setText(areastr);
                mShowDialog.dismiss();
            }
        });
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(receiveredit, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.areaedit) {
            showPopPicker();
        } else if (v.getId() == R.id.add_adrass_layout) {

            receiveredittxt = receiveredit.getText().toString();
            phonenumedittxt = phonenumedit.getText().toString();
            areaeddetailittxt = areaeddetailit.getText().toString();
            postalcodeedittxt = postalcodeedit.getText().toString();

            // The checks run in order and stop at the first empty field, with a toast, focus and
            // the shake animation. Unlike the add screen, the phone number is only checked for
            // being empty, not for its format.
            if (receiveredittxt.equals("")) {
                showToast("收货人不能为空");
                receiveredit.requestFocus();
                receiveredit.startAnimation(shake);
            } else if (phonenumedittxt.equals("")) {
                showToast("手机号码不能为空");
                phonenumedit.requestFocus();
                phonenumedit.startAnimation(shake);
            } else if (areaedit.getText().equals("")) {

                showToast("所在地区不能为空");
                areaedit.requestFocus();
                areaedit.startAnimation(shake);
            } else if (postalcodeedittxt.equals("")) {
                showToast("邮政编码不能为空");
                postalcodeedit.requestFocus();
                postalcodeedit.startAnimation(shake);
            } else if (areaeddetailittxt.equals("")) {
                showToast("详细地址不能为空");
                areaeddetailit.requestFocus();
                areaeddetailit.startAnimation(shake);
            } else {
                if (bind_checkbox.isChecked()) {// 勾选状态放值
                    isComme = "1";
                } else {
                    isComme = "0";
                }
                requestServer();
            }

        }
    }

    private void requestServer() {
        showDialog("正在保存，请稍候...");
        // The split expects three space-separated names, as built by loadData or returned by the
        // picker. Index 0 is the province, 1 the city and 2 the county name.
        String arrary[] = areastr.split(" ");

        // Sends AreaId together with every form field and the default flag. A successful change
        // closes the screen, and a failure shows the server's message and keeps the form.
        service.changeAddress(TAG,AreaId, receiveredittxt, phonenumedittxt, postalcodeedittxt, province_id, city_id,
                country_id, arrary[0], arrary[1], arrary[2], areaeddetailittxt, isComme, new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        showToast("修改成功！");
                        viewBack();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        dismissDialog();
                        showToast(errorMsg.toString());
                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
