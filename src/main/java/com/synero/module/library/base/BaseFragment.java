/*
 * Base fragment that wraps a subclass layout in a ViewContainer with a header slot. It reports
 * page start and end to the Umeng and Baidu analytics SDKs under the class simple name, optionally
 * joins the event bus, and offers toast, loading HUD, ProgressDialog and login-gated dispatch
 * helpers. A subclass must call setContentView before onCreateView runs and before any
 * setTitleView, since both read the container it builds. Back presses, cancelled dialogs and the
 * title's left button all end in viewBack, which defers to a BaseWiseActivity host or finishes the
 * activity.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.EventBusUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;

import java.util.HashMap;

public class BaseFragment extends Fragment implements IView, FragmentBackHandler {
    /**
     * 提示信息,土丝
     */
    private Toast toast;


    private KProgressHUD mProgressHUD;


    public String TAG;

    public String getTAG() {
        return TAG;
    }

    private FragmentActivity mActivity;

    /**
     * Static, so it is shared by every fragment, and each onCreate writes it again.
     */
    public static String unique_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unique_id = DeviceUtils.getUUID();

        if (isRegisterEventBus())
            EventBusUtil.register(this);
        // The page name that onResume and onPause report. It is set here because onCreate always
        // runs before those two.
        SIMPLENAME = this.getClass().getSimpleName();
        // Taken from the instance's toString rather than its class, so two fragments of the same
        // class get different TAGs.
        TAG = this.toString();

        // Cached so that getContext keeps returning this activity even after getActivity would
        // return null. Before onCreate it is null.
        mActivity = getActivity();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }


    private View mRootView;
    private ViewContainer vc;
    private String SIMPLENAME;

    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面打点
        MobclickAgent.onPageStart(SIMPLENAME);
        //百度页面打点
        StatService.onPageStart(getContext(), SIMPLENAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面打点
        MobclickAgent.onPageEnd(SIMPLENAME);
        //百度页面打点
        StatService.onPageEnd(getContext(), SIMPLENAME);
    }

    /**
     * Subclasses return true to be registered in onCreate and unregistered in onDestroy. The
     * answer must stay the same between those calls or the two will not pair up.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus())
            EventBusUtil.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the view built by setContentView. When none was built, it falls back to the
        // default Fragment behaviour.
        return mRootView != null ? mRootView : super.onCreateView(inflater, container, savedInstanceState);


    }


    /**
     * Builds the container from getContext, so it works only after onCreate has cached the
     * activity.
     */
    public View setContentView(int layoutResID) {
        vc = new ViewContainer(getContext(), layoutResID);
        mRootView = vc.build(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitleView(int resID) {
        // Inflated without a parent, so the resource's root layout params are dropped.
        // ViewContainer then applies match_parent width and wrap_content height.
        View view = LayoutInflater.from(getContext()).inflate(resID, null);
        vc.setTitleView(view);
    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    /**
     * Only the left button is wired, to viewBack. The right buttons do nothing unless the caller
     * changes the returned title.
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


    /**
     * Null or empty input becomes "", so the TextView never receives null.
     */
    protected void setText(TextView textview, String title) {
        String s;
        if (TextUtils.isEmpty(title)) {
            s = "";
        } else {
            s = title;

        }
        textview.setText(s);
    }

    public ViewContainer getVc() {
        return vc;
    }

    @Override
    public void viewBack() {
        // A BaseWiseActivity host handles going back itself; any other host activity is finished.
        if (getActivity() instanceof BaseWiseActivity) {
            ((BaseWiseActivity) getActivity()).viewBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void viewRefresh() {
    }

    @Override
    public void viewLoadMore() {
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    public void makeText(Context context, CharSequence text) {
        if (context != null && text != null) {
            try {
                // One Toast is created on first use with LENGTH_LONG and bound to that first
                // context. Later calls only replace its text and show it again.
                if (toast == null) {
                    toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String error) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(error)) {
            makeText(getContext(), error);
        }
    }

    public void showDialog() {
        // The chain runs showDialog() to showDialog(null) to showDialog(getActivity(), null).
        this.showDialog(null);
    }

    public void showDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.showDialog(getActivity(), message);
    }


    /**
     * 显示loading动画
     *
     * @param context
     * @param message 加载提示文字
     */
    public void showDialog(Context context, String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The HUD is created once and then reused. The details label is only set for a non-empty
        // message, so showDialog("A") followed by showDialog() shows "A" again.
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // When the user cancels the spinner, the page is left through
                            // viewBack.
                            viewBack();
                        }
                    });
        }

        if (TextUtils.isEmpty(message) || message == null) {
        } else {
            mProgressHUD.setDetailsLabel(message);
        }

        mProgressHUD.show();
    }


    /**
     * Does nothing if the HUD was never created or the fragment has no host.
     */
    public void dismissDialog() {
        if (getActivity() == null || mProgressHUD == null) {
            return;
        }
        // Only dismissed, not released, so the next showDialog reuses the same HUD.
        mProgressHUD.dismiss();
    }

    /**
     * 创建一个dialog
     *
     * @param context
     * @param message
     * @return
     */
    public Dialog makeDialog(final Context context, String message) {
        // Cancelable, with no custom listener, so cancelling runs viewBack.
        return makeDialog(context, message, true, null);
    }

    /**
     * 创建一个dialog
     *
     * @param context
     * @param message
     * @param cancelable      是否可以关闭
     * @param CancelListeners 取消弹窗监听
     * @return
     */
    public Dialog makeDialog(final Context context, String message, boolean cancelable, DialogInterface.OnCancelListener CancelListeners) {
        // ProgressDialog.show displays the dialog immediately, so the returned dialog is already
        // visible. An empty message falls back to the built-in loading text.
        final Dialog loadingDialog = ProgressDialog.show(context, "",
                TextUtils.isEmpty(message) ? "正在加载，请稍候..." : message);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    // The context is cast to Activity. A non-Activity context throws here, the
                    // catch swallows it, and viewBack is skipped.
                    if (loadingDialog != null && !((Activity) context).isFinishing()) {
                        viewBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    if (loadingDialog != null && !((Activity) context).isFinishing()) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A dialog keeps a single cancel listener, so a supplied listener replaces the viewBack
        // one set above.
        if (CancelListeners != null)
            loadingDialog.setOnCancelListener(CancelListeners);
        return loadingDialog;
    }

    protected void initVerticalRecycleView(RecyclerView rv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setBackgroundColor(Color.WHITE);
        // Adds a divider drawn in the StandardGray_ee color resource.
        rv.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));

    }

    /**
     * Returns at once without waiting for the user. When logged out it also shows an alert whose
     * first listener opens the login route and whose second does nothing.
     */
    protected boolean isLogin() {
        boolean islogin = true;
        if (!UserUtils.INSTANCE.isLogin()) {
            islogin = false;
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }});
        }
        return islogin;

    }


    /**
     * When logged in, the url is dispatched straight away. Otherwise login opens with a back
     * listener that dispatches the url only if the result's "response" value, turned into a
     * string, equals "1". For example, an Integer 1 passes, while a missing key does nothing.
     */
    protected void DispatchNeedLogin(final String url) {
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Dispatcher.dispatch("native://login/?act=index", getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> param, Context context) {
                            if (param.containsKey("response")) {
                                if (TextUtils.equals("1", param.get("response") + ""))
                                    Dispatcher.dispatch(url, getContext());
                            }
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }});
        } else {
            Dispatcher.dispatch(url, getContext());
        }
    }

}
