/*
 * Launches one of two person-page activities, chosen by the "act" dispatch parameter, and starts
 * it in a new task.
 */
package com.synero.module.personpage;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personpage.activity.PersonPageSaasActivity;
import com.synero.module.personpage.activity.PersonPageWiseActivity;

import java.util.HashMap;

/**
 * Description:个人中心
 */
public enum PersonPageDispatch implements Dispatcher.OnDispatchListener {

    /**
     * The single enum constant gives the dispatcher one shared listener instance.
     */
    INSTANCE;

    private static final String TAG = PersonPageDispatch.class.getSimpleName();


    @SuppressWarnings("unchecked")
    @Override
    public void onDispatch(HashMap<String, String> dispatchParam, Context context, Dispatcher.OnBackListener onBackListener) {
        // Nothing starts for null parameters, a missing "act" key, or any act other than "saas" or
        // "wise". The match ignores case, so "SAAS" also works.
        if (dispatchParam == null) {
            return;
        }

        if (dispatchParam.containsKey("act")) {

            String action = dispatchParam.get("act");

            // Without a caller context the application context is used. Starting an activity from
            // a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so both branches below set it.
            if (context == null) {
                context = PalauApplication.getContext();
            }

            if (action != null && action.equalsIgnoreCase("saas")) {

                Intent calendar = new Intent(context, PersonPageSaasActivity.class);
                calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(calendar);
            }
            else if (action != null && action.equalsIgnoreCase("wise")) {
                Intent calendar = new Intent(context, PersonPageWiseActivity.class);
                calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(calendar);
            }
        }
    }
}
