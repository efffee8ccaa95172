/*
 * Shows one credit-mall item and lets the user exchange credits for it. onCreate reads the item id
 * from the intent, binds the views, then requests the item detail. On success, resetView fills the
 * image carousel and text fields and stores the parsed stock and unit price. The quantity popup
 * later uses those two values to limit the count and compute the total. Confirming in the popup
 * opens a second alert, and only that confirmation sends the exchange request; a successful
 * exchange offers a jump to the order detail screen with the returned order id.
 */
package com.synero.module.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallExchangeBean;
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
 * 积分商城详情
 */
public class PersonalCreditMallGoodsDetailActivity extends CompatStatusBarActivity {
    /**
     * Set from the detail response and used as the title of the success alert after an exchange.
     */
    private String goods_name = "";
    /**
     * Filled from the "goods_id" intent extra and sent with both the detail request and the
     * exchange request.
     */
    private String goods_ID = "";
    //主界面
    private ImageView iv_back;
    private Button btn_exchange;
    //图片
    private AutoScrollViewPager atoVpg;
    private CreditMallGoodsAdapter imagePagerAdapter;
    /**
     * Image count, used as the modulus that turns a carousel page position into a 1-based counter.
     */
    private int picSize = 0;
    private TextView tv_num_pic;
    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;
    private TextView tv_1_5;
    private TextView tv_goods_note;
    private TextView tv_duihuan_note;
    private TextView tv_mianze;
    //弹出界面
    private TextView tv_pop_1_2;
    private TextView tv_pop_21;
    private TextView tv_pop_22;
    /**
     * Upper bound for the quantity popup's plus button; stays 0 until a detail loads, and becomes
     * 0 if the stock or price text fails to parse.
     */
    private int stockNumber = 0;
    /**
     * Credits per unit; the popup total is this value times the chosen quantity.
     */
    private int credit_price = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_goods_detail);
        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        // The id must be read before getHttpData, and the views bound before it, because the
        // request uses goods_ID and its callbacks touch btn_exchange and the text views.
        getIntentData();
        initView();

        getHttpData();
    }

    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Moves the back button down by the status bar height so it sits below the status bar
        // under the immersive style set in onCreate.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        params.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        iv_back.setLayoutParams(params);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup relies on stockNumber and credit_price, which stay 0 until a detail
                // response has been applied.
                showNumberPop();
            }
        });

        atoVpg = (AutoScrollViewPager) findViewById(R.id.ato_vpg);
        tv_num_pic = (TextView) findViewById(R.id.tv_num_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        tv_1_2 = (TextView) findViewById(R.id.tv_1_2);
        tv_1_4 = (TextView) findViewById(R.id.tv_1_4);
        tv_1_5 = (TextView) findViewById(R.id.tv_1_5);
        tv_goods_note = (TextView) findViewById(R.id.tv_goods_note);
        tv_duihuan_note = (TextView) findViewById(R.id.tv_duihuan_note);
        tv_mianze = (TextView) findViewById(R.id.tv_mianze);
    }

    /**
     * Applies a detail response to the screen; it is called only from the success callback of
     * getHttpData.
     */
    private void resetView(CreditMallGoodsDetailBean result) {
        goods_name = result.getGoods_name();
        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(), result.getImgs());
        picSize = result.getImgs().size();

        // With exactly one image the carousel does not loop and the counter is hidden. Otherwise
        // looping is turned on and the counter starts at "1/n", for example "1/4".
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
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The guard keeps the modulo below from dividing by zero. With looping, positions
                // run past the image count, so with 3 images page 7 gives 7 % 3 = 1 and the
                // counter reads "2/3".
                if (picSize > 0) {
                    int realPosition = (i) % picSize;//实际位置
                    int nowNumber = realPosition + 1;//实际页数
                    tv_num_pic.setText(nowNumber + "/" + picSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Pages every 5000 ms, and auto-scroll starts only when there is more than one image.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);
        if (result.getImgs().size() > 1)
            atoVpg.startAutoScroll();
        tv_title.setText(result.getGoods_name());
        tv_1_1.setText(result.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText("" + result.getMarket_price());
        tv_1_5.setText("库存" + result.getStock());

        // Stock and price arrive as text. If either fails to parse, both fall back to 0, which
        // keeps the popup count at 0 and stops the plus button from counting up.
        try {
            stockNumber = Integer.valueOf(result.getStock());
            credit_price = Integer.valueOf(result.getCredit_price());
        } catch (Exception e) {
            stockNumber = 0;
            credit_price = 0;
        }
        tv_goods_note.setText(result.getDescription());
        tv_duihuan_note.setText(result.getLingqu_note());
        tv_mianze.setText(result.getMianze_note());
    }

    private void getHttpData() {
        showDialog();
        Observable<DataResult<CreditMallGoodsDetailBean>> observable =
                RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).getCreditMallGoodsDetail(goods_ID);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {

                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean result) {
                        dismissDialog();
                        // The exchange button is enabled here after a successful load and disabled
                        // on error, so it follows the outcome of the last detail request.
                        btn_exchange.setEnabled(true);

                        resetView(result);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        btn_exchange.setEnabled(false);
                    }
                });
    }

    //兑换数量弹出框
    private void showNumberPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.personal_credit_goods_detail_show_pop, null);
        // A full-screen, focusable popup is inflated afresh on each tap of the exchange button.
        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);

        tv_pop_1_2 = (TextView) view.findViewById(R.id.tv_pop_1_2);
        // The count starts at 1 when there is stock and at 0 otherwise, and the total is seeded
        // from it, for example 1 × 50 = 50 credits.
        if (stockNumber > 0)
            tv_pop_1_2.setText("1");
        else
            tv_pop_1_2.setText("0");

        tv_pop_21 = (TextView) view.findViewById(R.id.tv_pop_21);
        tv_pop_21.setText("花费" + PersonalConstant.CreditName);
        tv_pop_22 = (TextView) view.findViewById(R.id.tv_pop_22);
        int nowNumber = Integer.valueOf(tv_pop_1_2.getText().toString());
        tv_pop_22.setText("" + credit_price * nowNumber);

        view.findViewById(R.id.iv_pop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus button: the count never drops below 0, and the total is recomputed from
                // the new count, for example 2 × 50 = 100.
                int num = Integer.valueOf(tv_pop_1_2.getText().toString());
                if (num > 0) {
                    tv_pop_1_2.setText("" + (num - 1));
                    tv_pop_22.setText("" + (num - 1) * credit_price);
                }
            }
        });
        view.findViewById(R.id.iv_pop_1_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.valueOf(tv_pop_1_2.getText().toString());
                // Plus button: the count stops at stockNumber. With stock 3 it goes 1, 2, 3 and
                // stays at 3, giving a total of 150 at 50 credits each.
                if (num < stockNumber) {
                    tv_pop_1_2.setText("" + (num + 1));
                    tv_pop_22.setText("" + (num + 1) * credit_price);
                }
            }
        });
        view.findViewById(R.id.tv_pop_31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_pop_32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero count is refused with a toast, and the popup stays open.
                if ("0".equals(tv_pop_1_2.getText().toString())) {
                    showToast("请选择数量");
                    return;
                }
                mShowDialog.dismiss();
                // The total is read back from the popup text, so the confirmation alert shows the
                // same figure the user saw.
                final String allCreditPice = tv_pop_22.getText().toString();
                DialogHelper.showAlert(getActivity(), "确认使用" + allCreditPice + PersonalConstant.CreditName + "兑换商品",
                        new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The quantity is read from the popup's text view at confirmation
                                // time and sent as a string; the popup is already dismissed, but
                                // its views still hold the chosen value.
                                postHttpExchangeData(tv_pop_1_2.getText().toString());
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }});
            }
        });
        // Anchored to the bottom of the activity's content view.
        mShowDialog.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Sends the exchange for goods_ID with the chosen count while a progress dialog shows. On
     * success, an alert titled with the item name offers to open the order detail for the returned
     * order id. On error, the progress dialog is closed after the base handler runs.
     */
    private void postHttpExchangeData(String goods_num) {
        showDialog();
        Observable<DataResult<CreditMallExchangeBean>> observable =
                RetrofitFactory.getRetrofitProxy(HostConstant.App_Host, PersonalApi.class).postCreditMallExchange(goods_ID, goods_num);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallExchangeBean>(getContext()) {
                               @Override
                               protected void onHandleSuccess(final CreditMallExchangeBean result) {
                                   dismissDialog();
                                   DialogHelper.showAlert(getActivity(), true, true, goods_name, "兑换成功", "查看订单", "取消",
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                   dialogInterface.dismiss();
                                                   Intent intent = new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                                                   intent.putExtra("order_id", result.getOrder_id());
                                                   startActivity(intent);
                                               }
                                           }, new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                   dialogInterface.dismiss();
                                               }
                                           });
                               }

                               @Override
                               protected void onHandleError(ErrorMsg errorMsg) {
                                   super.onHandleError(errorMsg);
                                   dismissDialog();
                               }
                           }
                );
    }

}
