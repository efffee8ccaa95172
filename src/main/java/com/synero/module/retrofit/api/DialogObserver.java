/*
 * Observer of DataResult<T> that keeps a spinner on screen for the request: the constructor shows
 * the HUD, and onNext, onError and onComplete each dismiss it after their own work. A code of 0
 * unwraps the data for onHandleSuccess; other codes and errors become an ErrorMsg for
 * onHandleError, which toasts any non-empty message. The Disposable stored in onSubscribe is
 * disposed in onComplete.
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

import io.reactivex.disposables.Disposable;

/**
 * @Description 自定义DialogObserver
 */

public abstract class DialogObserver<T> implements io.reactivex.Observer<DataResult<T>> {

   private static final String TAG = "BaseObserver";
   private Context mContext;
   private Disposable mDisposable;

   private KProgressHUD mProgressHUD;

   /**
    * 由子类重写以处理数据结果
    * @param t
    */
   protected abstract void onHandleSuccess(T t);

   protected DialogObserver(Context context) {
      this.mContext = context;
      // Showing from the constructor means the observer must be created with a context able to
      // host a dialog at that moment; a null context just skips the spinner.
      showDialog();
   }

   @Override
   public void onSubscribe(Disposable d) {
      mDisposable = d;
   }

   @Override
   public void onNext(DataResult<T> value) {
      if (value.getCode() == 0) {
         T t = value.getData();
         this.onHandleSuccess(t);
      } else {
         this.onHandleError(new ErrorMsg("" + value.getCode(), value.getMessage()));
      }
      // Dismissed after the handler runs, so the spinner stays up while onHandleSuccess or
      // onHandleError works.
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
      // Dismissed again here in case no onNext came, e.g. an empty stream completing at once.
      dismissDialog();
      mDisposable.dispose();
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
         // The cancel listener casts the stored context to Activity and finishes it; a
         // non-Activity context throws ClassCastException, which is caught and only logged.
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
