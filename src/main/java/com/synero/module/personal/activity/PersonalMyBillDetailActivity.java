/*
 * Shows one bill's details from the MyBillBean passed under the "billBean" extra. onCreate reads
 * the bean, binds the views, then fills them in ReflashView. The order matters because ReflashView
 * uses both the bean and the views. The order module code picks a category label and decides
 * whether the status row is shown. The amount is displayed as the list page already formatted it.
 */
package com.synero.module.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.MyBillBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述 账单明细详情
 */
public class PersonalMyBillDetailActivity extends BaseWiseActivity {
    private TextView bill_sum;
    private TextView order_title;
    private TextView order_num;
    private TextView order_time_time;
    private ImageView bill_type_img;
    private TextView personal_next;
    private TextView bill_type_txt;
    private TextView order_pay;
    private TextView order_pay_pay;
    private TextView bill_tv_success_buy;
    private TextView billstate;
    private String orderstate;
    private String billtype;
    private String paytype;
    private MyBillBean billBean;
    private RelativeLayout state_function_layout;
    private ImageView line4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mybill_detail);
        setTitleView("账单详情");
        getIntentDate();
        findView();
        ReflashView();
    }

    private void getIntentDate() {
        // The activity must be started with a MyBillBean under this key. Without it, billBean
        // stays null and ReflashView throws.
        billBean = (MyBillBean) getIntent().getSerializableExtra("billBean");
    }

    private void findView() {
        bill_sum = (TextView) findViewById(R.id.bill_sum);
        order_title = (TextView) findViewById(R.id.order_title_title);
        order_num = (TextView) findViewById(R.id.order_num_num);
        order_time_time = (TextView) findViewById(R.id.order_time_time);
        bill_type_img = (ImageView) findViewById(R.id.bill_type_img);
        personal_next = (TextView) findViewById(R.id.personal_next);
        bill_type_txt = (TextView) findViewById(R.id.bill_type_txt);
        order_pay = (TextView) findViewById(R.id.order_pay);
        order_pay_pay = (TextView) findViewById(R.id.order_pay_pay);
        billstate = (TextView) findViewById(R.id.billstate);
        state_function_layout = (RelativeLayout) findViewById(R.id.state_function_layout);
        bill_tv_success_buy = (TextView) findViewById(R.id.bill_tv_success_buy);
        line4 = (ImageView) findViewById(R.id.line4);
    }

    private void ReflashView() {
        orderstate = billBean.getOrder_status();
        billtype = billBean.getOrder_module();
        paytype = billBean.getPay_source();
        // total_amount is shown as is: a signed yuan string such as "+12.50" that the list page
        // already built from cents.
        bill_sum.setText(billBean.total_amount);
        order_title.setText(billBean.getOrder_title());
        bill_tv_success_buy.setText(billBean.getCom_name());
        order_num.setText(billBean.getOrder_sn());
        // created_at is a string of seconds, shown as "yyyy MM-dd HH:mm" by getStrTime.
        order_time_time.setText(getStrTime(billBean.getCreated_at()));
        ImageUtil.getInstance()
                .displayImage(this, bill_type_img, billBean.getCom_ico(),
                        R.drawable.m_default_circle);

        // Only module "3" shows the divider and the state row. Any other code hides both.
        if ("3".equals(billtype)) {
            line4.setVisibility(View.VISIBLE);
            state_function_layout.setVisibility(View.VISIBLE);
        } else {
            line4.setVisibility(View.GONE);
            state_function_layout.setVisibility(View.GONE);
        }

        if ("1".equals(billtype)) {
            bill_type_txt.setText("普通商品");
        } else if ("2".equals(billtype)) {
            bill_type_txt.setText("电影票");
        } else if ("3".equals(billtype)) {
            bill_type_txt.setText("汽车票");
        } else if ("4".equals(billtype)) {
            bill_type_txt.setText("充值");
        } else if ("5".equals(billtype)) {
            bill_type_txt.setText("生活缴费");
        } else {
            bill_type_txt.setText("");
        }
        // Color.parseColor throws IllegalArgumentException for an unrecognised color string, for
        // example an empty one. A value such as "#FF0000" works.
        personal_next.setTextColor(Color.parseColor(billBean.getStatus_color()));
        personal_next.setText(billBean.getStatus_txt());
        order_pay_pay.setText(billBean.getPay_source_txt());
    }

    /**
     * 转换成正常时间
     *
     * @param cc_time
     * @return
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm");
        // Long.valueOf throws NumberFormatException for a non-numeric string. The 1000l literal
        // keeps the multiplication in long arithmetic.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000l));
        return re_StrTime;
    }

    /**
     * Same output pattern as getStrTime, but takes the seconds as a long.
     */
    public static String getTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM-dd HH:mm");
        String time = sdf.format(new Date(timeStamp * 1000));
        return time;
    }

    /**
     * The detail page has nothing to reload, so refresh and load-more do nothing.
     */
    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }
}
