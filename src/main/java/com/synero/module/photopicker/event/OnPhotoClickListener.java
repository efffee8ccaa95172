/*
 * Photo click callback that passes the view, the position and a camera-shown flag.
 */
package com.synero.module.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
