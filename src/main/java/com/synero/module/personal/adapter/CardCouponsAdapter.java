/*
 * Binds coupon records to list rows and offers static helpers that turn epoch-second strings into
 * dates, count days between two "yyyyMMdd" dates and turn a decimal string into an int. The
 * adapter's type string, fixed at construction, picks the card background rule, and each CardBean
 * field is copied into its row view. The static helpers don't use any adapter state.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CardCouponsAdapter extends SuperAdapter<CardBean> {
	/**
	 * List-level mode tested in setData: "1" colours each card by its card_type, "4" makes every
	 * card gray, and any other value makes every card blue. It must not be null, because setData
	 * calls type.equals on it.
	 */
	public String type;
	public CardCouponsAdapter(Context context,String type,  List<CardBean> data) {
		super(context, data, R.layout.personal_card_item);
		this.type = type;
	}
	
	@Override
	protected void setData(int position, View view, CardBean cardBean) {
		RelativeLayout rl_card_bg = getViewFromHolder(view, R.id.rl_card_bg);
		// Every branch sets a background, so a reused row never keeps the colour of an earlier
		// coupon. Inside mode "1", card types 1 to 4 map to blue, red, green and orange, and a
		// missing or unknown card_type falls back to gray.
		if (type.equals("1")) {
			if (!TextUtils.isEmpty(cardBean.card_type)) {
				if (cardBean.card_type.equals("1")) {
					rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_blue);
				} else if (cardBean.card_type.equals("2")) {
					rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_red);
				} else if (cardBean.card_type.equals("3")) {
					rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_green);
				} else if (cardBean.card_type.equals("4")) {
					rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_orange);
				} else {
					rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_gray);
				}
			} else {
				rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_gray);
			}
		} else if (type.equals("4")) {
			rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_gray);
		} else {
			rl_card_bg.setBackgroundResource(R.drawable.personal_bg_card_blue);
		}
		TextView discounttitle =  getViewFromHolder(view, R.id.discounttitle);//卡券标题
		TextView discountcontent =  getViewFromHolder(view, R.id.discountcontent);//卡券内容
		TextView discounttime =  getViewFromHolder(view, R.id.discounttime);//卡券有效期
		TextView discountsize =  getViewFromHolder(view, R.id.discountsize);//卡券减免金额
		TextView discountType =  getViewFromHolder(view, R.id.tv_card_type);//卡券类型
		ImageView iv_expire=getViewFromHolder(view, R.id.iv_expire);
		TextView tv_sign=getViewFromHolder(view, R.id.tv_sign);
		// The constant goes first, so a null is_to_expire simply hides the expiry badge.
		if ("1".equals(cardBean.is_to_expire)){
			iv_expire.setVisibility(View.VISIBLE);
		}else{
			iv_expire.setVisibility(View.GONE);
		}
		discountsize.setText(cardBean.reduce_cost);
		// The validity text joins the raw begin and end strings with no formatting, so a null end
		// reads as "null".
		discounttime.setText(cardBean.begin_time+" 至 "+cardBean.end_time);
		//1、抵扣券2、现金券3、礼品券4、电子券
		if(!TextUtils.isEmpty(cardBean.card_type)){
			if(cardBean.card_type.equals("1")){
				discountType.setText("抵扣券");
			}else if(cardBean.card_type.equals("2")){
				discountType.setText("现金券");
			}else if(cardBean.card_type.equals("3")){
				discountType.setText("礼品券");
			}else  if (cardBean.card_type.equals("4")){
				discountType.setText("电子券");
			}else{
				discountType.setText(" ");
			}
		}else{
			discountType.setText(" ");
		}
		if (!TextUtils.isEmpty(cardBean.title)) {
			discounttitle.setText(cardBean.title);
		} else {
			discounttitle.setText(" ");
		}
		if (!TextUtils.isEmpty(cardBean.description)) {
			discountcontent.setText(cardBean.description);
		} else {
			discountcontent.setText(" ");
		}
	}

	/**
	 * Reads the input as seconds since the epoch and multiplies by 1000 to get the milliseconds
	 * Date expects, then formats it in the default time zone. A non-numeric string throws
	 * NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}
	public static String getStrTime2(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long lcc_time = Long.valueOf(cc_time);
		String re_StrTime = sdf.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}


	/**
	 * Gives the signed number of days from time1 to time2, which is negative when time2 is
	 * earlier.
	 */
	public static int days(String time1, String time2) {
		int days = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(time1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		// Rounding rather than truncating absorbs daylight-saving shifts. A 23-hour span gives
		// 0.958, which rounds to 1 day.
		double dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 86400000.0;

		days = (int) Math.round(dayCount);
		return days;
	}


	/**
	 * Removes the first dot and parses the rest, so "12.50" becomes "12" + "50" = 1250. The input
	 * needs a dot, and the digits after it are kept as they are, so "12.5" gives 125.
	 */
	public static int stringToInt(String string){
		String temp = string.substring(0, string.indexOf("."));
		String endtemp = string.substring(string.indexOf(".")+1);
		String result = temp+ endtemp;
		int res = Integer.parseInt(result);
		return res;

	}
}
