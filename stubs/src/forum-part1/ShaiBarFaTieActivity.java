// Build bridge, not a library stand-in: takes the place of the app's own
// shaibar/activity/ShaiBarFaTieActivity.java (create a post) while that file stays out of the build
// until the forum part 2 issue brings it in with photopicker, videopicker, ffmpeg and upload. The
// home, circle and topic screens start it from their post buttons; it says posting is not open yet
// and closes. Delete this file when the real activity joins the build. (It lives outside the
// package folders so that the pom's exclude of the real file does not drop it too.)
package com.synero.module.shaibar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class ShaiBarFaTieActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "发帖暂未开放", Toast.LENGTH_SHORT).show();
        finish();
    }
}
