// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image to share, from a URL or
// a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
