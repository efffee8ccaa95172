// Stand-in for Fresco's com.facebook.imagepipeline.common.ResizeOptions (native code, see
// libs.md): the size an image is decoded at.
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
