/*
 * Maps the personal-section "act" commands to screens or network calls. A missing context is
 * replaced by a wrapper of the application context that adds FLAG_ACTIVITY_NEW_TASK to every
 * started intent. Most acts just start an activity. "selectarea", "accountSafe", "setting" and
 * "personalData" also register the listener and pass its id as "callBackId". "comment" is
 * re-dispatched to the news module. "creditsevents" and "hasnewmessage" call PersonalApi and
 * answer through the listener on the main thread. Missing parameters and unknown acts return
 * without effect.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public enum  UserDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;
    private static final String TAG="UserDispatch";
    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if(params == null || !params.containsKey("act")){
            return;
        }
        String act = (String) params.get("act");

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context. The wrapper adds it once here, so no branch below needs to set it.
        if(context == null){
            context = new ContextWrapper(PalauApplication.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        if(act != null && act.equalsIgnoreCase("selectarea")){
            Intent intent = new Intent(context, PersonalSelectAreaActivity.class);
            //当前所属社区
            intent.putExtra("select_group_name", params.get("name"));
            intent.putExtra("select_group_id", params.get("id"));
            intent.putExtra("from", params.get("from"));
            if(listener!=null){
                // The activity gets only this numeric id as a string and must use it to reach the
                // listener.
                int id = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", String.valueOf(id));
            }
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("scoreInfo")){
            Intent intent = new Intent(context, PersonalMyCreditActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("myCredit")){
            //调转到积分明细活动
            Intent intent = new Intent(context,PersonalMyScoreActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("exchangeLog")){
            //调转到我的兑换
            Intent intent = new Intent(context,PersonalCreditMallOrderActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("yylDetail")){
            //调转兑换详情界面
            Intent intent = new Intent(context, PersonalCreditMallYYLOrderDetailActivity.class);
            // The incoming key "orderid" is passed on under the name "order_id".
            intent.putExtra("order_id",params.get("orderid"));
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("collect")){
            Intent intent = new Intent(context,PersonalCollectActivity.class);
            context.startActivity(intent);
        }  else if(act != null && act.equalsIgnoreCase("comment")){
            // Goes back through the dispatcher's URL routing. No listener is passed, so the caller
            // of this act gets no reply.
            Dispatcher.dispatch("native://news/?act=comment",context);
        } else if(act != null && act.equalsIgnoreCase("privilege")){
            Intent intent = new Intent(context,PersonalCardActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("recharge")){
            Intent intent = new Intent(context,PersonalMyBalanceActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("myBill")){
            Intent intent = new Intent(context,PersonalMyBillActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("accountSafe")){
            Intent intent = new Intent(context,PersonalSecurityActivity.class);
            // Same callback pattern as "selectarea"; without a listener the screen opens with no
            // "callBackId" extra.
            if(listener!=null){
                int id = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", String.valueOf(id));
            }
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("setting")){
            Intent intent = new Intent(context,PersonalMoreActivity.class);
            if(listener!=null){
                int id = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", String.valueOf(id));
            }
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("personalData")){
            Intent intent = new Intent(context,PersonalDetailDataActivity.class);
            if(listener!=null){
                int id = Dispatcher.registerCallBack(listener);
                intent.putExtra("callBackId", String.valueOf(id));
            }
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("address")){
            Intent intent = new Intent(context,PersonalAddressActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("message")){
            Intent intent = new Intent(context,PersonalMessageActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("oldmessage")){
            Intent intent = new Intent(context,PersonalMessageMainActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("feedback")){
            Intent intent = new Intent(context, PersonalFeedbackActivity.class);
            context.startActivity(intent);
        }  else if(act != null && act.equalsIgnoreCase("oldfeedback")){
                  // "oldfeedback" opens the settings feedback screen, while "feedback" opens the
                  // personal one.
                  Intent intent = new Intent(context, SettingFeedbackActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("recommendfriend")){
            Intent intent = new Intent(context, PersonalRecommendActivity.class);
            context.startActivity(intent);
        } else if(act != null && act.equalsIgnoreCase("creditsevents")){
            // Any of these may be null; postCreditsEvents turns a null into the text "null" before
            // sending.
            String app_id = params.get("app_id");
            String event_code = params.get("event_code");
            String obj_id = params.get("obj_id");
            postCreditsEvents(context, app_id, event_code, obj_id, listener);
        } else if(act != null && act.equalsIgnoreCase("hasnewmessage")){
            // Here a missing or empty app_id becomes "", unlike "creditsevents", which passes it
            // through unchanged.
            String app_id = TextUtils.isEmpty(params.get("app_id")) ? "" : params.get("app_id");
            getHasNewMessage(context, app_id, listener);
        }
    }

    /**
     * Sends the event through a Retrofit proxy on the API host. The request runs on the io
     * scheduler, and results are observed on the main thread, so onBack runs there. BaseObserver
     * is given the context.
     */
    private void postCreditsEvents(Context context, String app_id, String event_code, String obj_id, Dispatcher.OnBackListener listener){
        // Appending "" makes each argument non-null. For example, a missing obj_id is sent as
        // "null".
        Observable<DataResult<HashMap>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).postCreditsEvents(app_id+"",event_code+"",obj_id+"");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {
                    @Override
                    protected void onHandleSuccess(HashMap result) {
                        if(listener!=null){
                            HashMap<String,Object> map = new HashMap();
                            // A null result still answers the listener, but with an empty map and
                            // no "response" key.
                            if(result!=null){
                                map.put("response", result);
                            }
                            listener.onBack(map,null);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                    }
                });
    }

    /**
     * Same request pipeline as postCreditsEvents, using the new-message endpoint and a single app
     * id.
     */
    private void getHasNewMessage(Context context, String app_id, Dispatcher.OnBackListener listener){
        // app_id is never null here, because onDispatch already replaced a missing value with "".
        Observable<DataResult<HashMap>> observable = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).getHasNewMessage(app_id + "");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap>(context) {
                    @Override
                    protected void onHandleSuccess(HashMap result) {
                        if(listener!=null){
                            HashMap<String,Object> map = new HashMap();
                            if(result!=null){
                                map.put("response", result);
                            }
                            listener.onBack(map,null);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                    }
                });
    }
}
