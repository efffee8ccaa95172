// Stand-in for Umeng push's com.umeng.message.UmengNotifyClickActivity: the screen a vendor
// channel (Xiaomi, Huawei, Meizu) opens when its notification is tapped; the message comes in
// the intent (extra "body") and is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
