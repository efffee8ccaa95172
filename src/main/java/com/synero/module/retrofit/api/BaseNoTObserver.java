/*
 * Consumes one DataResult from an RxJava Observable and splits it into success or error for a
 * subclass. A result code of 0 passes the whole result to onHandleSuccess, while any other code
 * and any stream error go to onHandleError, which toasts a non-empty message. The Disposable kept
 * from onSubscribe is disposed in onComplete, so onSubscribe must arrive first. An optional
 * spinner dialog, built lazily on the stored context, is shown and hidden only when the caller
 * asks.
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

public abstract class BaseNoTObserver implements io.reactivex.Observer<DataResult> {

    private static final String TAG = "BaseNoTObserver";
    private Context mContext;
    private Disposable mDisposable;

    private KProgressHUD mProgressHUD;

    /**
     * 由子类重写以处理数据结果
     *
     * @param result
     */
    protected abstract void onHandleSuccess(DataResult result);

    protected BaseNoTObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult value) {
        // Unlike BaseObserver, success hands over the whole DataResult rather than its data, so
        // the subclass reads code, message or data itself.
        if (value.getCode() == 0) {
            this.onHandleSuccess(value);
        } else {
            this.onHandleError(new ErrorMsg("" + value.getCode(), value.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError:" + e.toString());

        // Matching is on the text of toString: an IOException whose message contains "Failed to"
        // in any case, e.g. "java.io.IOException: Failed to connect", gets an empty message and so
        // no toast; every other error is shown with its own message.
        if (e.toString().contains("java.io.IOException") && e.toString().toLowerCase().contains("Failed to".toLowerCase())) {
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
     *
     * @param errorMsg
     */
    protected void onHandleError(ErrorMsg errorMsg) {
        // A null or empty message, as from a null getMessage(), shows nothing.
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
                                Log.d(TAG, "((Activity)mContext).finish() " + e.toString());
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
