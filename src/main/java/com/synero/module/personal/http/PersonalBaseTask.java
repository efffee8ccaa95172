/*
 * Runs a subclass's getData off the main thread while a spinning progress dialog is shown, then
 * reports back on the main thread. The returned string is the whole protocol: null or empty means
 * success and calls doSucess. Anything else is passed to onStateError and then doFail. Cancelling,
 * including by dismissing the dialog, hides it and calls doCancel instead.
 */
package com.synero.module.personal.http;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

public abstract class PersonalBaseTask extends AsyncTask<Void, Void, String> {

    private String preDialogMessage = "";
    protected Context mContext = null;
    private KProgressHUD mProgressHUD;

    /**
     * Runs on a background thread and returns null or an empty string on success, or an error
     * message; a thrown exception is turned into a fixed error message.
     */
    public abstract String getData() throws Exception;

    public abstract void doSucess();

    public abstract void doFail();

    public abstract void onStateError(String pErrorMsg);

    public void doCancel() {
    }

    public PersonalBaseTask(int preDialogMessageId, Context context) {
        mContext = context;
        // Needs mContext already set, since getString reads resources through it.
        preDialogMessage = getString(preDialogMessageId);
    }

    public PersonalBaseTask(Context context) {
        mContext = context;
    }

    public PersonalBaseTask(String userMessage, Context context) {
        preDialogMessage = userMessage;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        showLoading(preDialogMessage);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String result;
        try {
            result = getData();
        } catch (Exception e) {
            result = "调用数据出错，请稍后重试";
            e.printStackTrace();

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!isCancelled()) {
            hideLoading();
            if (TextUtils.isEmpty(result)) {
                doSucess();
            } else {
                onStateError(result);
                doFail();
            }
        } else {
            doCancel();
        }
    }

    @Override
    protected void onCancelled(String result) {
        hideLoading();
        doCancel();
    }

    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    public void showLoading(String msg) {
        // The dialog is created once and reused, so a later call with an empty msg keeps the
        // earlier details label.
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            // A user cancel interrupts the task and leads to onCancelled rather
                            // than onPostExecute.
                            PersonalBaseTask.this.cancel(true);
                        }
                    });
        }
        if (msg != null && !msg.isEmpty()) {
            mProgressHUD.setDetailsLabel(msg);
        }
        mProgressHUD.show();
    }

    public void hideLoading() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
