/*
 * Subscriber form of DialogObserver: the constructor shows a spinner HUD, onSubscribe requests
 * unbounded demand, codes 200 and 0 pass the unwrapped data to onHandleSuccess, and other codes
 * and all errors go to onHandleError, which toasts a non-empty message. Each of onNext, onError
 * and onComplete ends by dismissing the HUD, and onComplete also cancels the stored Subscription.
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
 */

public abstract class DialogSubsciber<T> implements Subscriber<DataResult<T>> {

   private static final String TAG = "BaseObserver";
   private Context mContext;
   private Subscription mSubscription;

   private KProgressHUD mProgressHUD;

   /**
    * 由子类重写以处理数据结果
    * @param t
    */
   protected abstract void onHandleSuccess(T t);

   protected DialogSubsciber(Context context) {
      this.mContext = context;
      // Shown before subscription, so the spinner covers the wait until the first item or error;
      // the context must be able to show a dialog at construction time.
      showDialog();
   }

   @Override
   public void onSubscribe(Subscription s) {
      mSubscription = s;
      // Without this request a Reactive Streams publisher sends no items; Long.MAX_VALUE removes
      // any limit.
      s.request(Long.MAX_VALUE);
   }

   @Override
   public void onNext(DataResult<T> value) {
      // Example: code 200 or 0 reaches onHandleSuccess with getData(), which may be null; code 500
      // becomes ErrorMsg("500", message).
      if (value.getCode() == 200|| value.getCode() ==0) {
         T t = value.getData();
         this.onHandleSuccess(t);
      } else {
         this.onHandleError(new ErrorMsg("" + value.getCode(), value.getMessage()));
      }
      // With several onNext calls the first already hides the spinner, so later items arrive with
      // no spinner.
      dismissDialog();
   }

   @Override
   public void onError(Throwable e) {
      Log.e(TAG, "onError:"+e.toString());
      this.onHandleError(new ErrorMsg("-1", e.getMessage()));
      dismissDialog();
   }

   @Override
   public void onComplete() {
      Log.d(TAG, "onComplete");
      dismissDialog();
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
