// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController (Fresco needs native code,
// see libs.md): what a SimpleDraweeView is to show, as Fresco.newDraweeControllerBuilder() built it.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface DraweeController {
    /** The image's uri (http(s), file, or res://package/resourceId). */
    Uri getUri();

    /** Whether an animated image starts playing once shown. */
    boolean isAutoPlayAnimations();
}
