/*
 * Asks the API host for the app's update settings and shows UpdateTipsDialog when an update is
 * needed. The request runs on the RxJava io scheduler, and results come back on the Android main
 * thread, where the dialog's views must be created and shown.
 */
package com.synero.module.update.http;

import android.content.Context;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.update.UpdateTipsDialog;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateService {

    public void updataBackground(final Context context) {

        String url = "" + HostConstant.Api_Host;
        RetrofitFactory.getRetrofitProxy(url, UpdateApi.class, false)
                .getAppUpdateConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateResult>(context) {
                    @Override
                    protected void onHandleSuccess(final UpdateResult result) {

                        // Only need_update equal to 1 shows the dialog; a null result or any other
                        // value does nothing.
                        if (result != null && result.getNeed_update() == 1) {
                            String downUrl = result.getUrl();
                            String intro = result.getDescription();
                            // forced_update is passed through unchanged as update_level, so 1
                            // makes the dialog non-cancelable with no ignore button.
                            int update_level = result.getForced_update();

                            // The same context given to the observer is used to build the dialog,
                            // so it must be able to host a window.
                            UpdateTipsDialog dialog = new UpdateTipsDialog(context, intro, update_level, downUrl);
                            dialog.show();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // Errors get only BaseObserver's default handling; no dialog is shown.
                        super.onHandleError(errorMsg);
                    }
                });
    }
}
