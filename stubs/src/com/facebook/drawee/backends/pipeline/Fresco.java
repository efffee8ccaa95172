// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (native code, see libs.md):
// hands out controller builders; SimpleDraweeView loads the controller's uri through Glide.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class Fresco {

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    /** Fresco's controller builder, with the members the app calls. */
    public static class PipelineDraweeControllerBuilder {
        private Uri uri;
        private boolean autoPlay;

        public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public PipelineDraweeControllerBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Only the request's uri is kept, so its resize options have no effect, unlike Fresco. A
         * null request throws here, while Fresco accepts one.
         */
        public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
            this.uri = request.getSourceUri();
            return this;
        }

        public DraweeController build() {
            final Uri u = uri;
            final boolean play = autoPlay;
            return new DraweeController() {
                @Override
                public Uri getUri() {
                    return u;
                }

                @Override
                public boolean isAutoPlayAnimations() {
                    return play;
                }
            };
        }
    }
}
