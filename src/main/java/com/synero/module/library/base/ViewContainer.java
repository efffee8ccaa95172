/*
 * Inflates a shared container layout and places a body layout below its R.id.vc_layout_head
 * header, stretched to the bottom. The header is filled later through setTitleView. build hands
 * back the root, and for an Activity it also sets that root as the content view.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.synero.module.framework.R;

public class ViewContainer {
    private RelativeLayout rootView;
    private View bodyView;
    private Context context;

    public ViewContainer(Context mContext, int layout1) {

        this.context = mContext;

        this.rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_view_container_layout, null);
        bodyView = View.inflate(context, layout1, null);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.vc_layout_head);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bodyView.setLayoutParams(rlp);
        // Inserted at index 0, so the body draws beneath the header and any later children.
        rootView.addView(bodyView, 0);


    }

    public View getContentView() {
        return this.rootView;
    }

    public View getBodyView() {
        return this.bodyView;
    }

    protected void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    /**
     * For any object other than an Activity, the root is only returned and is not attached
     * anywhere.
     */
    public View build(Object o) {
        if (o instanceof Activity) {
            Activity a = (Activity) o;
            a.setContentView(rootView);

            return rootView;

        }

        return rootView;
    }


    public void setTitleView(View view) {
        RelativeLayout layout_head = ((RelativeLayout) rootView.findViewById(R.id.vc_layout_head));
        // Each call adds another view to the header without removing the old one, so two calls
        // stack both.
        layout_head.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getTitleView() {

        return rootView.findViewById(R.id.vc_layout_head);
    }

    public void setTitleView2(View view) {


        // Adds the view to the root with default params, not to the header, so it draws over the
        // body.
        rootView.addView(view);
    }

}
