package com.synero.module.shareandreport.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.shareandreport.bean.ReportBean;
import com.synero.module.shareandreport.bean.ShareAndReportBean;
import com.synero.module.shareandreport.util.ShareAndReportCallBack;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the deprecated no-argument BitmapDrawable constructor used in initView.
 */
@SuppressWarnings("deprecation")
public class ShareAndReportPop extends PopupWindow implements View.OnClickListener {

    /**
     * Cast from the constructor's Context; supplies the window whose alpha is changed, the target
     * of Dispatcher calls, and the sender of broadcasts.
     */
    private Activity mActivity;
    /**
     * Only copied into ShareAndReportBean.share_platform; the platform code sent to the share URI
     * is fixed per button instead.
     */
    private String platform;
    private String image;
    private String title;
    /**
     * Goes only into the bean's share_content; the share URI always sends an empty "ct".
     */
    private String content;
    private String url;
    /**
     * Never invoked here: being non-null only selects the broadcast path in onClick.
     */
    private ShareAndReportCallBack callback;

    /**
     * Both flags are fixed at construction and never changed, so icons and bean values always
     * reflect the starting state.
     */
    private boolean isCollect = false;
    private boolean isReport = false;

    /**
     * Kept only so initView can set the two state icons.
     */
    private ImageView collect;
    private ImageView report;

    /**
     * These three identify the object being collected or reported and are copied into every bean
     * and into the ReportBean.
     */
    private String appId;
    private String object_name;
    private String object_entity_id;

    /**
     * Broadcast actions that receivers must match exactly; used only on the ShareAndReportCallBack
     * path.
     */
    public static String SHARE_COLLECT = "com.synero.sharecollect";
    public static String SHARE_REPORT = "com.synero.sharereport";
    public static String SHARE = "com.synero.share";

    /**
     * Receives the serialized bean with a null Context; set only by the constructor that takes a
     * Dispatcher.OnBackListener.
     */
    private Dispatcher.OnBackListener dispatchCallback;

    /**
     * Leaves both callbacks null and both flags false, so share buttons still dispatch but nobody
     * is told the result, and collect and report clicks only reach the Dispatcher-based report
     * screen.
     */
    public ShareAndReportPop(Context mContext) {
        super(mContext);
        // The Context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) mContext;
        initView(mContext);
    }

    /**
     * Flags arrive as strings; only the exact value "1" means true.
     */
    public ShareAndReportPop(Context mContext, String platform,
                             String title, String ct, String url, String imgUrl, String appId, String object_name, String object_entity_id,
                             String isCollect, String isReport,
                             Dispatcher.OnBackListener callback) {
        super(mContext);
        mActivity = (Activity) mContext;
        this.platform = platform;
        this.title = title;
        this.content = ct;
        this.url = url;
        this.image = imgUrl;
        this.appId = appId;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;
        this.dispatchCallback = callback;

        // Calling equals on the literal means a null argument gives false instead of throwing; for
        // example "0", "true" or null all leave isCollect false.
        if ("1".equals(isCollect)) {
            this.isCollect = true;
        } else {
            this.isCollect = false;
        }

        if ("1".equals(isReport)) {
            this.isReport = true;
        } else {
            this.isReport = false;
        }

        // Must stay last: initView reads isCollect and isReport to choose the icons.
        initView(mContext);
    }


    /**
     * Boolean flag variant whose callback leads to broadcasts rather than JSON results.
     */
    public ShareAndReportPop(Context mContext, String platform, String title, String ct, String url, String imageUrl,

                             String appId, String object_name, String object_entity_id,
                             boolean isCollect, boolean isReport,
                             ShareAndReportCallBack callback) {
        super(mContext);
        mActivity = (Activity) mContext;
        this.platform = platform;
        this.title = title;
        this.content = ct;
        this.url = url;
        this.image = imageUrl;
        this.appId = appId;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;

        this.isCollect = isCollect;
        this.isReport = isReport;

        this.callback = callback;
        // Called after every field is set, for the same icon reason as in the other constructors.
        initView(mContext);
    }

    /**
     * Inflating with a null parent is intended here, since the view becomes the popup's content
     * rather than a child of an existing layout.
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.share_report_custom_board, null);
        // All six buttons share this class's onClick, which tells them apart by view id.
        convertView.findViewById(R.id.wechat).setOnClickListener(this);
        convertView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        convertView.findViewById(R.id.sina).setOnClickListener(this);
        convertView.findViewById(R.id.qq).setOnClickListener(this);
        convertView.findViewById(R.id.report).setOnClickListener(this);
        convertView.findViewById(R.id.collect).setOnClickListener(this);

        // Looked up again after the listeners are attached, to keep typed references for setting
        // icons.
        report = (ImageView) convertView.findViewById(R.id.report);
        collect = (ImageView) convertView.findViewById(R.id.collect);

        // A reported item shows the report icon and an unreported one the unreport icon; the
        // collect icon follows the same pattern.
        if (isReport) {
            report.setImageResource(R.drawable.report);
        } else {
            report.setImageResource(R.drawable.unreport);
        }

        if (isCollect) {
            collect.setImageResource(R.drawable.collect);
        } else {
            collect.setImageResource(R.drawable.uncollect);
        }

        // Full width and content height make the board span the screen horizontally.
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a non-null background is the usual PopupWindow setup for outside
        // taps and the back key to dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);

        // Taps on the root's empty area dismiss the board; taps on the clickable buttons are
        // handled by the buttons themselves.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        convertView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each dismissal, whatever its cause, restores full window opacity, undoing any dimming
        // done through backgroundAlpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }


    /**
     * Sets the host window's alpha; values run from 0 (transparent) to 1 (opaque), and 1f is the
     * value restored on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Adds the dim-behind flag on every call, including the restoring call with 1f.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        // Writing the attributes back is what applies the new alpha; changing lp alone has no
        // effect.
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Library R.id values are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.wechat) {
                // The four share branches differ only in the platform code sent to the share URI
                // and the action name put in the bean.
                MyParams params = new MyParams();
                params.put("platform", "wxsession");
                params.put("title", title);
                // The description is sent as an empty string; the stored content reaches only the
                // dispatchCallback bean.
                params.put("ct", "");
                params.put("url", url);
                params.put("img", image);
                // The query string is built by Util.appendParams from these five entries and
                // appended after act=share.
                final String scheme = "native://share/?act=share" + Util.appendParams(params);
                // The listener ignores the returned parameters, so the host is told "1" status
                // whatever the share screen reports.
                Dispatcher.dispatch(scheme, mActivity, new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> param, Context context) {
                            // Constructors set only one of the two callbacks, so only one of these
                            // two blocks runs for any instance.
                            if (callback != null) {
                                Intent intent = new Intent();
                                intent.setAction(SHARE);
                                mActivity.sendBroadcast(intent);

                            }
                            if (dispatchCallback != null) {
                                // The bean combines the share fields, the object identity and both
                                // flags as "1" or "0", then goes to the host as JSON under
                                // "response".
                                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                                shareAndReportBean.setShare_platform(platform);
                                shareAndReportBean.setShare_content(content);
                                shareAndReportBean.setShare_title(title);
                                shareAndReportBean.setShare_url(url);
                                shareAndReportBean.setShare_img(image);
                                shareAndReportBean.setAction("share_wechat");
                                shareAndReportBean.setStatus("1");
                                shareAndReportBean.setReport_appId(appId);
                                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                                shareAndReportBean.setReport_object_name(object_name);
                                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                                Gson gson = new Gson();
                                String response = gson.toJson(shareAndReportBean);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("response", response);
                                dispatchCallback.onBack(hashMap, null);
                            }
                        }
                });
        } else if (id == R.id.wechat_circle) {
                MyParams params = new MyParams();
                // Same flow as the WeChat branch, with "wxtimeline" as platform and
                // "share_wechat_circle" as action.
                params.put("platform", "wxtimeline");
                params.put("title", title);
                params.put("ct", "");
                params.put("url", url);
                params.put("img", image);
                final String scheme = "native://share/?act=share" + Util.appendParams(params);
                Dispatcher.dispatch(scheme, mActivity, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (callback != null) {
                            Intent intent = new Intent();
                            intent.setAction(SHARE);
                            mActivity.sendBroadcast(intent);
                        }
                        if (dispatchCallback != null) {
                            ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                            shareAndReportBean.setShare_platform(platform);
                            shareAndReportBean.setShare_content(content);
                            shareAndReportBean.setShare_title(title);
                            shareAndReportBean.setShare_url(url);
                            shareAndReportBean.setShare_img(image);
                            shareAndReportBean.setAction("share_wechat_circle");
                            shareAndReportBean.setStatus("1");
                            shareAndReportBean.setReport_appId(appId);
                            shareAndReportBean.setReport_object_entity_id(object_entity_id);
                            shareAndReportBean.setReport_object_name(object_name);
                            shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                            shareAndReportBean.setIsReport(isReport ? "1" : "0");
                            Gson gson = new Gson();
                            String response = gson.toJson(shareAndReportBean);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("response", response);
                            dispatchCallback.onBack(hashMap, null);
                        }

                    }
                });
        } else if (id == R.id.sina) {
                MyParams params = new MyParams();
                // Same flow as the WeChat branch, with "sina" as platform and "share_sina" as
                // action.
                params.put("platform", "sina");
                params.put("title", title);
                params.put("ct", "");
                params.put("url", url);
                params.put("img", image);
                final String scheme = "native://share/?act=share" + Util.appendParams(params);
                Dispatcher.dispatch(scheme, mActivity, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (callback != null) {
                            Intent intent = new Intent();
                            intent.setAction(SHARE);
                            mActivity.sendBroadcast(intent);

                        }
                        if (dispatchCallback != null) {
                            ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                            shareAndReportBean.setShare_platform(platform);
                            shareAndReportBean.setShare_content(content);
                            shareAndReportBean.setShare_title(title);
                            shareAndReportBean.setShare_url(url);
                            shareAndReportBean.setShare_img(image);
                            shareAndReportBean.setAction("share_sina");
                            shareAndReportBean.setStatus("1");
                            shareAndReportBean.setReport_appId(appId);
                            shareAndReportBean.setReport_object_entity_id(object_entity_id);
                            shareAndReportBean.setReport_object_name(object_name);
                            shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                            shareAndReportBean.setIsReport(isReport ? "1" : "0");
                            Gson gson = new Gson();
                            String response = gson.toJson(shareAndReportBean);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("response", response);
                            dispatchCallback.onBack(hashMap, null);
                        }
                    }
                });
        } else if (id == R.id.qq) {
                MyParams params = new MyParams();
                // Same flow as the WeChat branch, with "qq" as platform and "share_qq" as action.
                params.put("platform", "qq");
                params.put("title", title);
                params.put("ct", "");
                params.put("url", url);
                params.put("img", image);
                final String scheme = "native://share/?act=share" + Util.appendParams(params);
                Dispatcher.dispatch(scheme, mActivity, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> param, Context context) {
                        if (callback != null) {
                            Intent intent = new Intent();
                            intent.setAction(SHARE);
                            mActivity.sendBroadcast(intent);

                        }
                        if (dispatchCallback != null) {
                            ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                            shareAndReportBean.setShare_platform(platform);
                            shareAndReportBean.setShare_content(content);
                            shareAndReportBean.setShare_title(title);
                            shareAndReportBean.setShare_url(url);
                            shareAndReportBean.setShare_img(image);
                            shareAndReportBean.setAction("share_qq");
                            shareAndReportBean.setStatus("1");
                            shareAndReportBean.setReport_appId(appId);
                            shareAndReportBean.setReport_object_entity_id(object_entity_id);
                            shareAndReportBean.setReport_object_name(object_name);
                            shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                            shareAndReportBean.setIsReport(isReport ? "1" : "0");
                            Gson gson = new Gson();
                            String response = gson.toJson(shareAndReportBean);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("response", response);
                            dispatchCallback.onBack(hashMap, null);
                        }
                    }
                });
        } else if (id == R.id.collect) {
                // The broadcast path checks login first; the JSON path below skips the login check
                // and leaves it to the host.
                if (callback != null) {
                    if (!UserUtils.INSTANCE.isLogin()) {
                        // Confirming opens the login screen through Dispatcher; nothing is
                        // collected at this point.
                        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String schemeLogin = "native://login/?act=index";
                                Dispatcher.dispatch(schemeLogin, mActivity);
                            }
                        };

                        // Empty on purpose: cancelling only closes the alert.
                        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };

                        // The two listeners are passed as an array in the order confirm, then
                        // cancel.
                        DialogHelper.showAlert(mActivity, ("您还没有登录，请登录后继续"), new DialogInterface.OnClickListener[]{ok, cancel});
                    } else {
                        Intent intent = new Intent();
                        // Sent without extras, so receivers must keep track of the collect state
                        // themselves.
                        intent.setAction(SHARE_COLLECT);
                        mActivity.sendBroadcast(intent);
                    }
                }else {
                    // When neither callback exists, clicking collect only dismisses the board.
                    if (dispatchCallback != null) {
                        ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                        shareAndReportBean.setShare_platform(platform);
                        shareAndReportBean.setShare_content(content);
                        shareAndReportBean.setShare_title(title);
                        shareAndReportBean.setShare_url(url);
                        shareAndReportBean.setShare_img(image);
                        // isCollect is never changed in this class, so the action follows the
                        // state given at construction: "unfav" when it is true, "fav" when it is
                        // false.
                        shareAndReportBean.setAction(isCollect ? "unfav" : "fav");
                        // Status is always "1" here; the JSON path never reports a failed collect.
                        shareAndReportBean.setStatus("1");
                        shareAndReportBean.setReport_appId(appId);
                        shareAndReportBean.setReport_object_entity_id(object_entity_id);
                        shareAndReportBean.setReport_object_name(object_name);
                        shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                        shareAndReportBean.setIsReport(isReport ? "1" : "0");
                        Gson gson = new Gson();
                        String response = gson.toJson(shareAndReportBean);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("response", response);
                        dispatchCallback.onBack(hashMap, null);
                    }
                }
        } else if (id == R.id.report) {

                // An already-reported item returns before the final dismiss(), so the board stays
                // open and nothing is sent.
                if (isReport) {
                    return;
                }
                // With a dispatchCallback, the host gets a "report" action and opens no report
                // screen here.
                if (dispatchCallback != null ) {
                    ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                    shareAndReportBean.setShare_platform(platform);
                    shareAndReportBean.setShare_content(content);
                    shareAndReportBean.setShare_title(title);
                    shareAndReportBean.setShare_url(url);
                    shareAndReportBean.setShare_img(image);
                    shareAndReportBean.setAction("report");
                    shareAndReportBean.setStatus("1");
                    shareAndReportBean.setReport_appId(appId);
                    shareAndReportBean.setReport_object_entity_id(object_entity_id);
                    shareAndReportBean.setReport_object_name(object_name);
                    shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                    shareAndReportBean.setIsReport(isReport ? "1" : "0");
                    Gson gson = new Gson();
                    String response = gson.toJson(shareAndReportBean);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("response", response);
                    dispatchCallback.onBack(hashMap, null);
                } else {
                    // Used when no dispatchCallback is set, which covers both the
                    // ShareAndReportCallBack constructor and the context-only one.
                    try {
                        // The ReportBean carries only the object identity; title, url and image
                        // are not sent to the report screen.
                        ReportBean reportBean = new ReportBean();
                        reportBean.appid = appId;
                        reportBean.object_name = object_name;
                        reportBean.object_entity_id = object_entity_id;
                        Gson gson = new Gson();
                        String detail = gson.toJson(reportBean);

                        // The JSON is URL-encoded as UTF-8 so its braces, quotes and colons
                        // survive as one "detail" query value.
                        final String scheme = "native://report?act=index&detail=" + URLEncoder.encode(detail, "UTF-8");
                        Dispatcher.dispatch(scheme, mActivity, new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {
                                if (param != null) {
                                    // The report screen is expected to return its result as a JSON
                                    // string under "response".
                                    String responseData = (String) param.get("response");
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        // getString throws JSONException when "status" is missing;
                                        // that exception is caught below and only printed.
                                        String status = jsonObject.getString("status");
                                        // Only the exact string "1" counts as success; any other
                                        // status, such as "0", broadcasts isReport=false.
                                        if (status != null && status.equals("1")) {
                                            // Under the context-only constructor callback is null,
                                            // so the report result is parsed but not broadcast.
                                            if (callback != null) {
                                                Intent intent = new Intent();
                                                intent.setAction(SHARE_REPORT);
                                                // The extra lets receivers update their report
                                                // state; isReport in this popup itself stays
                                                // unchanged.
                                                intent.putExtra("isReport", true);
                                                mActivity.sendBroadcast(intent);
                                            }
                                        } else {
                                            if (callback != null) {

                                                Intent intent = new Intent();
                                                intent.setAction(SHARE_REPORT);
                                                intent.putExtra("isReport", false);
                                                mActivity.sendBroadcast(intent);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response only prints a stack trace; no
                                        // broadcast is sent in that case.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
        }

        // Reached by every branch except the early return for an already-reported item; Dispatcher
        // listeners set up above keep mActivity and may still run after the board has closed.
        dismiss();
    }
}
