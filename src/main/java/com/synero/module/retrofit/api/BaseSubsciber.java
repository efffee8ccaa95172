/*
 * Reactive Streams Subscriber counterpart of BaseObserver. It requests unbounded demand on
 * subscribe, treats codes 200 and 0 as success and unwraps the data for onHandleSuccess. Other
 * codes and any error go to onHandleError, which toasts a non-empty message. The Subscription
 * saved in onSubscribe is cancelled in onComplete, and the spinner HUD is created lazily and shown
 * or hidden only through showDialog and dismissDialog.
 */
package com.synero.module.retrofit.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * @Description 自定义Subsciber
 *
 */

public abstract class BaseSubsciber<T> implements Subscriber<DataResult<T>> {

     /**
      * Logs under the BaseObserver tag, so its output mixes with that class's in Logcat.
      */
     private static final String TAG = "BaseObserver";
     private Context mContext;
     private Subscription mSubscription;

     private KProgressHUD mProgressHUD;

     /**
      * 由子类重写以处理数据结果
      * @param t
      */
     protected abstract void onHandleSuccess(T t);

     protected BaseSubsciber(Context context) {
          this.mContext = context;
     }

     @Override
     public void onSubscribe(Subscription s) {
          mSubscription = s;
          // Long.MAX_VALUE asks for every item at once, turning off backpressure; without a
          // request the publisher would send nothing.
          s.request(Long.MAX_VALUE);
     }

     @Override
     public void onNext(DataResult<T> value) {
          // Accepts 200 as well as 0; a code such as 201 or -1 is an error and reaches
          // onHandleError with its message.
          if (value.getCode() == 200|| value.getCode() ==0) {
              T t = value.getData();
              this.onHandleSuccess(t);
          } else {
              this.onHandleError(new ErrorMsg("" + value.getCode(), value.getMessage()));
          }
     }

     @Override
     public void onError(Throwable e) {
          Log.e(TAG, "onError:"+e.toString());

          // No IOException filtering here: every stream error is toasted with getMessage(), unless
          // that is null or empty.
          this.onHandleError(new ErrorMsg("-1", e.getMessage()));
     }

     @Override
     public void onComplete() {
          Log.d(TAG, "onComplete");
          mSubscription.cancel();
     }

     /**
      * 处理异常情况，可以根据ErrorMsg重写
      * @param errorMsg
      */
     protected void onHandleError(ErrorMsg errorMsg) {
          if (!TextUtils.isEmpty(errorMsg.msg)) {
               Toast.makeText(mContext, errorMsg.msg, Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * 显示dialog
      */
     public void showDialog() {

          if (mContext == null) {
              return;
          }

          if (mProgressHUD == null) {
               mProgressHUD = KProgressHUD.create(mContext)
                       .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                       .setCancellable(false)
                       .setAnimationSpeed(2)
                       .setDimAmount(0.5f)
                       .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                 try {
                                      ((Activity) mContext).finish();
                                 } catch (Exception e) {
                                      Log.d(TAG, "((Activity)mContext).finish() "+e.toString());
                                 }
                            }
                       });
          }

          mProgressHUD.show();
     }

     /**
      * dismiss
      */
     public void dismissDialog() {
          if (mContext == null) {
              return;
          }

          if (mProgressHUD != null) {
               mProgressHUD.dismiss();
          }
     }
}
