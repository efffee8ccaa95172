/*
 * Adapts an RxJava Observer of DataResult<T> to two callbacks. Code 0 unwraps the data and passes
 * it to the subclass's onHandleSuccess, while a non-zero code or a stream error becomes an
 * ErrorMsg for onHandleError, whose default toasts the message. onSubscribe stores the Disposable
 * that onComplete disposes, so that order of calls is required. The spinner is only shown or
 * dismissed when the caller asks, and one HUD instance is created and reused per observer.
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
 * @Description 自定义BaseObserver
 */

public abstract class BaseObserver<T> implements io.reactivex.Observer<DataResult<T>> {

    private static final String TAG = "BaseObserver";
    private Context mContext;
    private Disposable mDisposable;

    private KProgressHUD mProgressHUD;

    /**
     * 由子类重写以处理数据结果
     * @param t
     */
    protected abstract void onHandleSuccess(T t);

    protected BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> value) {
        if (value.getCode() == 0) {
            // getData() is passed on as is, so onHandleSuccess can receive null when a successful
            // response carries no data.
            T t = value.getData();
            this.onHandleSuccess(t);
        } else {
            this.onHandleError(new ErrorMsg("" + value.getCode(), value.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError:" + e.toString());
        if (e.toString().contains("java.io.IOException") && e.toString().toLowerCase().contains("Failed to".toLowerCase())) {
            // An error whose toString includes both "java.io.IOException" and, ignoring case,
            // "failed to" is reported with an empty message, which onHandleError's emptiness check
            // turns into no toast.
            this.onHandleError(new ErrorMsg("-1", ""));
        } else {
            this.onHandleError(new ErrorMsg("-1", e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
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
    public void showObserverDialog() {

        if (mContext == null) {
            return;
        }

        if (mProgressHUD == null) {
            // Built on the first show and kept, so repeated show and dismiss calls reuse one HUD
            // bound to the constructor's context; a null context skips both.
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
    public void dismissObserverDialog() {
        if (mContext == null) {
            return;
        }

        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
