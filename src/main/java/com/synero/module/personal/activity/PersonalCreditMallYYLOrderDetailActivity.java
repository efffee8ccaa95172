/*
 * Shows one exchange order from the YYL credit mall, using the same layout resource as
 * PersonalCreditMallOrderDetailActivity. The request also carries the current city id. The
 * quantity row is hidden, the credit price and its label appear only when a price is returned, and
 * tapping the goods row opens PersonalCreditMallYYLGoodsDetailActivity. Views are bound before the
 * request is sent, and the response fills them on the main thread.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 兑换记录详情
 */

public class PersonalCreditMallYYLOrderDetailActivity extends BaseWiseActivity {
    /**
     * There is no field for the quantity view, because the row holding it is hidden in initView.
     */
    private TextView tv_get, tv_get_shuoming, tv_title, tv_1_1, tv_1_2, tv_1_4, tv_duihuanma, tv_2_1, tv_2_3, tv_mianze;
    private ImageView iv_1;
    private LinearLayout ll_goods, ll_duihuanNum;
    private String order_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_orders_detail);
        setTitleView("兑换订单");
        // order_ID must be read before getHttpOrdersDetail builds the request, and the views must
        // be bound before resetView can write to them.
        getIntentData();
        initView();
        getHttpOrdersDetail();
    }

    private void getIntentData() {
        order_ID = getIntent().getStringExtra("order_id");
    }

    private void initView() {
        tv_get = findViewById(R.id.tv_get);
        tv_get_shuoming = findViewById(R.id.tv_get_shuoming);

        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_duihuanma = findViewById(R.id.tv_duihuanma);

        tv_2_1 = findViewById(R.id.tv_2_1);
        tv_2_3 = findViewById(R.id.tv_2_3);

        tv_mianze = findViewById(R.id.tv_mianze);
        iv_1 = findViewById(R.id.iv_1);
        ll_goods = findViewById(R.id.ll_goods);
        ll_duihuanNum = findViewById(R.id.ll_duihuanNum);

        // The quantity row is hidden for these orders and is not shown again.
        ll_duihuanNum.setVisibility(View.GONE);
    }

    private void resetView(final CreditMallOrdersDetailBean result) {
        //1是已领取,否则未领取
        tv_get.setText(("1").equals(result.getIs_get()) ? "已领取" : "未领取");
        tv_get_shuoming.setText(result.getLingqu_note());
        tv_title.setText(result.getGoods_name());
        ImageUtil.getInstance().displayImage(getContext(), iv_1, result.getGoods_pic(), R.drawable.m_default_4b3);

        // An empty or null credit price hides both the number and the credit label. Otherwise both
        // are made visible before their text is set, so the pair is always shown or hidden
        // together.
        if (!TextUtils.isEmpty(result.getCredit_price())) {
            tv_1_1.setVisibility(View.VISIBLE);
            tv_1_2.setVisibility(View.VISIBLE);

            tv_1_1.setText(result.getCredit_price());
            tv_1_2.setText(PersonalConstant.CreditName);
        } else {
            tv_1_1.setVisibility(View.GONE);
            tv_1_2.setVisibility(View.GONE);
        }
        // String concatenation makes setText use the CharSequence overload for the market price.
        tv_1_4.setText(result.getMarket_price() + "");
        tv_duihuanma.setText(result.getConvert_code());

        tv_2_1.setText(result.getOrder_sn());
        tv_2_3.setText(result.getCreated_at());

        tv_mianze.setText(result.getMianze_note());

        // A tap opens the YYL goods detail screen with this response's goods_id, and is ignored
        // when that id is null or empty.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(result.getGoods_id())) {
                    Intent intent = new Intent(getActivity(), PersonalCreditMallYYLGoodsDetailActivity.class);
                    intent.putExtra("goods_id", result.getGoods_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void getHttpOrdersDetail() {
        showDialog();
        // The city id from AppCenter's app config is passed next to the order id. Both callbacks
        // below run on the main thread and close the loading dialog.
        Observable<DataResult<CreditMallOrdersDetailBean>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getCreditMallYYLOrdersDetail(order_ID, AppCenter.INSTANCE.appConfig().getCityId());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CreditMallOrdersDetailBean>(getContext()) {
            @Override
            protected void onHandleSuccess(CreditMallOrdersDetailBean result) {
                dismissDialog();
                resetView(result);
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                // BaseObserver's default error handling runs first, then the dialog is dismissed.
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }


}
