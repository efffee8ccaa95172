// Stand-in for Umeng push's com.umeng.message.meizu.UmengMeizuPushReceiver: the receiver of the
// Meizu vendor channel, which needs a Meizu phone; it receives nothing here.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
