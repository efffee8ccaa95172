/*
 * Shows one credit-mall goods item with an image carousel and its rule, pickup and disclaimer
 * texts. onCreate sets an immersive status bar from the main tab colour, reads the goods id from
 * the intent and binds the views. It then requests the item for that id and the current city id. A
 * successful response rebuilds the carousel adapter, sets up the page counter and auto-scroll, and
 * fills the texts. The credit price, credit label and stock views are hidden during binding and
 * stay hidden, although resetView still sets their text.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.statusbar.base.CompatStatusBarActivity;
import com.synero.module.statusbar.util.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 物品兑换详情
 */

public class PersonalCreditMallYYLGoodsDetailActivity extends CompatStatusBarActivity {
    /**
     * Gets a new CreditMallGoodsAdapter each time a response is applied.
     */
    private AutoScrollViewPager atoVpg;
    private TextView tv_num_pic;
    private CreditMallGoodsAdapter imagePagerAdapter;
    private ImageView iv_back;
    private TextView tv_title, tv_1_1, tv_1_2, tv_1_3, tv_1_4, tv_1_5, tv_goods_note, tv_duihuan_note, tv_mianze;
    /**
     * credit_price and goods_name are copied from the latest response in resetView. goods_ID comes
     * from the "goods_id" intent extra.
     */
    private String credit_price = "", goods_name = "", goods_ID = "";
    /**
     * The number of images in the latest response. The page listener uses it to turn adapter
     * positions into a 1-based counter.
     */
    private int picSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_yyl_goods_detail);
        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        getIntentData();
        initView();
        getHttpData();
    }

    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        // The immersive status bar lets content draw under it, so a top margin of the status bar
        // height moves the back button below it. The button's parent must give it
        // RelativeLayout.LayoutParams, or this cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        params.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        atoVpg = findViewById(R.id.ato_vpg);
        tv_num_pic = findViewById(R.id.tv_num_pic);

        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_3 = findViewById(R.id.tv_1_3);
        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_1_5 = findViewById(R.id.tv_1_5);

        // These three views are not made visible again anywhere in this class.
        tv_1_1.setVisibility(View.GONE);
        tv_1_2.setVisibility(View.GONE);
        tv_1_5.setVisibility(View.GONE);

        tv_goods_note = findViewById(R.id.tv_goods_note);
        tv_duihuan_note = findViewById(R.id.tv_duihuan_note);

        tv_mianze = findViewById(R.id.tv_mianze);
    }

    private void resetView(final CreditMallGoodsDetailBean result) {
        //所需积分
        credit_price = result.getCredit_price();
        //商品名称
        goods_name = result.getGoods_name();

        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(), result.getImgs());
        picSize = result.getImgs().size();

        // With exactly one image, looping is turned off and the counter is hidden. Otherwise
        // looping is on and the counter starts at "1/N", for example "1/4" for four images.
        if (result.getImgs().size() == 1) {
            imagePagerAdapter.setInfiniteLoop(false);
            tv_num_pic.setVisibility(View.GONE);
        } else {
            imagePagerAdapter.setInfiniteLoop(true);
            tv_num_pic.setVisibility(View.VISIBLE);
            tv_num_pic.setText("1/" + picSize);
        }

        atoVpg.setAdapter(imagePagerAdapter);

        atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // With infinite looping, the adapter position can go past the image count, so the
            // modulo maps it back. For example, with picSize 3 and position 7, 7 % 3 = 1, plus 1
            // gives "2/3". The picSize > 0 check keeps the modulo from dividing by zero.
            @Override
            public void onPageSelected(int position) {
                if (picSize > 0) {
                    int p = (position % picSize) + 1;
                    tv_num_pic.setText(p + "/" + picSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pages advance every 5000 ms, but auto-scroll is started only when there is more than one
        // image.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);

        if (result.getImgs().size() > 1) {
            atoVpg.startAutoScroll();
        }

        tv_title.setText(result.getGoods_name());
        tv_1_1.setText(result.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        // Prefixing an empty string makes the value a String, so the CharSequence overload of
        // setText is used.
        tv_1_4.setText("" + result.getMarket_price());
        tv_1_5.setText("库存" + result.getStock());
        tv_goods_note.setText(result.getRule());
        tv_duihuan_note.setText(result.getLingqu_note());
        tv_mianze.setText(result.getMianze_note());

    }

    private void getHttpData() {
        showDialog();
        // The goods id and the city id from AppCenter's app config are both passed as strings
        // built by concatenation.
        Observable<DataResult<CreditMallGoodsDetailBean>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getCreditMallYYLGoodsDetail("" + goods_ID, AppCenter.INSTANCE.appConfig().getCityId() + "");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
            @Override
            protected void onHandleSuccess(CreditMallGoodsDetailBean result) {
                dismissDialog();
                resetView(result);
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                super.onHandleError(errorMsg);
                dismissDialog();
            }
        });
    }


}
