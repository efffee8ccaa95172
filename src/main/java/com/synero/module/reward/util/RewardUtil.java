/*
 * Holds one reward session in a lazily created singleton. showPop records the target's app id, id,
 * title and user and opens the gift popup. The popup's send button calls sendGift, which posts
 * those fields with the chosen gift and count, and the result goes to the back listener registered
 * through setCallback. Results carry code "200" on success, and code "0" on a failed request or a
 * non-zero server code. Paid gifts first go through the pay dispatch and report success only when
 * it answers with response 1.
 */
package com.synero.module.reward.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.reward.api.RewardApi;
import com.synero.module.reward.bean.GiftBean;
import com.synero.module.reward.bean.GiftPayBean;
import com.synero.module.reward.constant.RewardHostConstant;
import com.synero.module.reward.widget.RewardPopWindow;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.FormBody;

public class RewardUtil {

    private static RewardUtil mInstance = null;
    private String mAppId;
    private String mId;
    private String mTitle;
    private String mUser;
    private  RewardPopWindow popWindow;
    private static Context mContext;
    private Dispatcher.OnBackListener callback;

    public static synchronized RewardUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RewardUtil();
        }
        return mInstance;
    }

    public void showPop(Context context,String appId,String title,String user,String id) {

        // Null arguments are stored as empty strings, and sendGift later posts them as they are.
        mAppId = appId == null ? "" : appId;
        mUser = user == null ? "" : user;
        mId = id == null ? "" : id;

        mTitle = title == null ? "" : title;
        try {
            // The title arrives URL-encoded; for example "a%20b" becomes "a b". If decoding fails,
            // mTitle keeps the raw title, or an empty one when none is given.
            mTitle = URLDecoder.decode(mTitle, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call replaces popWindow, so the dismiss calls in sendGift close the most recently
        // opened popup.
        popWindow =new RewardPopWindow(context,appId);
        popWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Sets the activity window back to full opacity once the popup is showing.
        popWindow.backgroundAlpha(1f);

    }

    /**
     * num is the raw text of the popup's count field and is posted unchanged as prize_num.
     */
    public void sendGift(final Context context,GiftBean giftBean,String num) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("app_id",mAppId);
        builder.add("obj_id",mId);
        builder.add("prize_id",giftBean.getId());
        builder.add("prize_num",num);
        builder.add("obj_title",mTitle);
        builder.add("obj_user",mUser);

        Observable<DataResult<GiftPayBean>> observable = RetrofitFactory.getRetrofitProxy(RewardHostConstant.Reward_CREDIT_Host, RewardApi.class).sendGift(builder.build());
        // The request runs on the io scheduler and results arrive on the main thread, where
        // dismissing the popup and running the listener touch views.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult<GiftPayBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(DataResult<GiftPayBean> giftPayBeanDataResult) {
                if (giftPayBeanDataResult.getCode()==0) {
                // A need_pay of 1 hands pay_data to the pay dispatch, and a need_pay of 0 counts
                // as paid at once. Any other value neither dismisses the popup nor reports a
                // result.
                if (giftPayBeanDataResult.getData().getNeed_pay()==1) {
                    Dispatcher.dispatch("native://pay/?act=index&no="+giftPayBeanDataResult.getData().getPay_data(), context, new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> param, Context context) {
                            // String concatenation turns a missing response into "null", whose
                            // parse fails and is swallowed. So only a response of 1 dismisses the
                            // popup and reports code "200"; any other answer leaves the popup
                            // open.
                            String result = ""+param.get("response");
                            try {
                                if (Integer.parseInt(result)==1){
                                    HashMap<String,Object> paramBack = new HashMap<>();
                                    paramBack.put("code","200");
                                    popWindow.dismiss();
                                    if (callback!=null)callback.onBack(paramBack,null);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                  }else if(giftPayBeanDataResult.getData().getNeed_pay()==0){
                    HashMap<String,Object> param = new HashMap<>();
                    param.put("code","200");
                    popWindow.dismiss();
                    if (callback!=null)callback.onBack(param,null);
                   }
                }else{
                    HashMap<String,Object> param = new HashMap<>();
                    param.put("code","0");
                    popWindow.dismiss();
                    if (callback!=null)callback.onBack(param,null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is reported the same way as a non-zero server code, with code
                // "0".
                HashMap<String,Object> param = new HashMap<>();
                param.put("code","0");
                popWindow.dismiss();
                if (callback!=null)callback.onBack(param,null);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }


}
