package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.framework.dispatcher.Dispatcher;

/**
 * Base activity of the app's screens: a title-over-body container, toast and loading helpers.
 * Every instance is kept in ActivityTaskManager under TAG from onCreate until onDestroy.
 * A screen may run as a tab inside the main TabActivity, so getParent() may be non-null.
 */
public class BaseWiseActivity extends AppCompatActivity implements IView {
    /**
     * 提示信息,土丝
     */
    private Toast toast;

    private KProgressHUD mProgressHUD;

    /**
     * toString() of the instance, set in onCreate; the key in ActivityTaskManager and the request tag.
     */
    public String TAG;

    private ViewContainer vc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        ActivityTaskManager.getInstance().putActivity(TAG, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    /**
     * This activity itself, also when it runs as a tab; use getParent() for a window-owning context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * The layout becomes the body of a ViewContainer, so setTitleView can put a title above it.
     */
    @Override
    public void setContentView(int layoutResID) {
        vc = new ViewContainer(this, layoutResID);
        vc.build(this);
    }

    /**
     * The root built by setContentView(int), or null before it.
     */
    public View getContentView() {
        return vc == null ? null : vc.getContentView();
    }

    public ViewContainer getVc() {
        return vc;
    }

    /**
     * Needs setContentView(int) first. The left button calls viewBack() and the right buttons do
     * nothing. The title is returned so callers can change it.
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {
            }
        });
        mCommonTitle.setTitleText(title);
        vc.setTitleView(mCommonTitle);
        return mCommonTitle;
    }

    @Override
    public void viewBack() {
        finish();
    }

    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    /**
     * Fragments implementing FragmentBackHandler get the back press first.
     */
    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * One Toast is reused, so a new message replaces the shown text. Null or empty messages are
     * ignored.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * Inside a TabActivity the dialog is shown on the parent, which owns the window.
     */
    public void showDialog(String message) {
        showDialog(getParent() != null ? getParent() : getContext(), message);
    }

    /**
     * 显示loading动画
     *
     * @param context
     * @param message 加载提示文字
     */
    public void showDialog(Context context, String message) {
        if (isFinishing()) {
            return;
        }
        // The HUD is built once and reused with the first context. Cancelling it calls viewBack().
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            viewBack();
                        }
                    });
        }
        // An empty message keeps the earlier label.
        if (!TextUtils.isEmpty(message)) {
            mProgressHUD.setDetailsLabel(message);
        }
        mProgressHUD.show();
    }

    /**
     * Does nothing if the HUD was never shown.
     */
    public void dismissDialog() {
        if (mProgressHUD == null) {
            return;
        }
        mProgressHUD.dismiss();
    }

    protected LinearLayoutManager initVerticalRecycleView(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setBackgroundColor(Color.WHITE);
        rv.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        return layoutManager;
    }

    /**
     * 是否已登录
     */
    public boolean checkLogin() {
        return UserUtils.INSTANCE.isLogin();
    }

    /**
     * 访问统计的事件标识 (同 BaseFragment.unique_id).
     */
    public static String unique_id = com.synero.module.framework.utils.DeviceUtils.getUUID();

    public BaseWiseActivity getActivity() {
        return this;
    }

    /**
     * Returns false at once when logged out, without waiting for the user's answer. The confirm
     * button opens the login page.
     */
    protected boolean isLogin() {
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        }
        DialogHelper.showAlert(getParent() != null ? getParent() : getContext(), "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Dispatcher.dispatch("native://login/?act=index", getContext());
            }
        }});
        return false;
    }

    /**
     * A null or empty text shows as an empty string.
     */
    protected void setText(TextView textview, CharSequence text) {
        textview.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    /**
     * Puts a title bar the caller has set up (text, clicks) on top of the content; needs
     * setContentView(int) first.
     */
    public void setTitleView(CommonTitle title) {
        vc.setTitleView(title);
    }
}
