// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (native code, see libs.md): an
// ImageView that shows its controller's uri, res:// resources directly (animations started when
// the controller says so) and other uris through Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(DraweeController controller) {
        Uri uri = controller == null ? null : controller.getUri();
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            if (controller.isAutoPlayAnimations() && getDrawable() instanceof Animatable) {
                ((Animatable) getDrawable()).start();
            }
        } else {
            Glide.with(getContext()).load(uri).dontAnimate().into(this);
        }
    }

    public void setActualImageResource(int resId) {
        Glide.clear(this);
        setImageResource(resId);
    }
}
