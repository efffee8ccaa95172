/*
 * Shows a full-width, content-height popup with four share targets and passes the chosen platform
 * to UMShareUtil.performShare. A tap on a target, on the root view or on the cancel view dismisses
 * the popup. The dismiss listener then sets the owning Activity's window alpha back to 1 through
 * backgroundAlpha. Because of that, the constructor needs an Activity as its context.
 */
package com.synero.module.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.R;
import com.synero.module.share.UMShareUtil;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;

    public CustomShareBoard(Context mContext) {
        super(mContext);
        // The cast throws ClassCastException for any non-Activity context. The Activity is kept so
        // that backgroundAlpha can reach its window.
        mActivity = (Activity) mContext;
        initView(mContext);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_board, null);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.sina).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        rootView.setOnClickListener(new View.OnClickListener() {//点击空白处时，隐藏掉pop窗口

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {//点击取消时，隐藏掉pop窗口

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //添加pop窗口关闭事件
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the host window's alpha, where 1f is fully opaque. The attributes object is edited
     * and then written back with setAttributes, because the edit alone does not update the window.
     * FLAG_DIM_BEHIND is added again on every call.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only these four ids trigger a share. A click from any other view still falls through to
        // dismiss.
        if (id == R.id.wechat) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.wechat_circle) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.sina) {
            UMShareUtil.performShare(SHARE_MEDIA.SINA);
        } else if (id == R.id.qq) {
            UMShareUtil.performShare(SHARE_MEDIA.QQ);
        }
        // Runs after performShare returns, and fires the dismiss listener that resets the alpha.
        dismiss();
    }
}
