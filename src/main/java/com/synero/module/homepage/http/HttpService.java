/*
 * Fetches the home page's card list and its recommended apps through signed GET requests, and
 * reports each result to a CallBack supplied by the caller. Both methods follow the same steps:
 * build the parameters, add the access token only when a user is logged in, then turn the network
 * layer's reply into a single onSuccess or onFailure call. A reply with code 0 and a non-null list
 * succeeds. Any other code becomes a failure carrying the server's code and message. A null or
 * unreadable reply becomes a data error, and transport failures become parse or network errors
 * with code "-1".
 */
package com.synero.module.homepage.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.homepage.constant.HPHostConstant;
import com.synero.module.homepage.model.AppBean;
import com.synero.module.homepage.model.MainItem;
import com.synero.module.library.base.MyParams;

import java.util.List;

public class HttpService {
    /**
     * Base address for both endpoints, copied from HPHostConstant when this class loads; each
     * request URL below appends a path to it.
     */
    public static final String HOME_PAGE_IP = HPHostConstant.HomePage_Host;

    private final String GET_CARDS_LIST = HOME_PAGE_IP + "v4/kapians/home";
    private final String GET_APPS = HOME_PAGE_IP + "v4/client/apps";

    /**
     * 获取首页卡片列表信息
     *
     * @param TAG         标记
     * @param page        页数
     * @param callBack    回调
     */

    public void getCardsList(String TAG, String page, final CallBack<List<MainItem>> callBack) {
        MyParams params = new MyParams();
        params.put("page", page);
        // A logged-out user sends only the page number, so the request carries no token key at
        // all.
        if (UserUtils.INSTANCE.isLogin())
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, GET_CARDS_LIST, params, new PalauCallback<DataResult<ListData<MainItem>>>() {
            @Override
            public void onSuccess(DataResult<ListData<MainItem>> response) {
                if (response != null) {
                    // Set just before the callback runs, so if that callback throws, the catch
                    // knows a result has already gone out and skips the data-error fallback below.
                    boolean delivered = false;
                    try {
                        if (response.getCode() == 0 && response.getData() != null && response.getData().getList() != null) {
                            delivered = true;
                            callBack.onSuccess(response.getData().getList());
                        } else {
                            delivered = true;
                            // For example, code 3 with message m becomes ErrorMsg("3", m); code 0
                            // with a null data or list also lands here, as ErrorMsg("0", message).
                            callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
                        }
                        // Ends the normal path. Code below runs only for a null response, or when
                        // reading the response threw before any callback was called.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (delivered)
                            return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // A JsonSyntaxException means the body failed Gson parsing, which is reported as a
                // parse error instead of a network error; both carry code "-1".
                if (respond.getE() instanceof JsonSyntaxException)
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                else
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
            }
        });
    }


    /**
     * 获取App推荐应用
     *
     * @param TAG         标记
     * @param callBack    回调
     */

    public void getApps(String TAG, final CallBack<List<AppBean>> callBack) {
        //应用分类ID
        final String categoryid = "10";
        
        // Same flow as getCardsList but without paging; the category id is always sent as the same
        // fixed value.
        MyParams params = new MyParams();
        params.put("categoryid", categoryid);
        if (UserUtils.INSTANCE.isLogin())
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        NetworkUtils.GETSignature(TAG, GET_APPS, params, new PalauCallback<DataResult<ListData<AppBean>>>() {
            @Override
            public void onSuccess(DataResult<ListData<AppBean>> response) {
                if (response != null) {
                    // Same guard as in getCardsList: it stops a throwing callback from being
                    // followed by a second, data-error failure.
                    boolean delivered = false;
                    try {
                        if (response.getCode() == 0 && response.getData() != null && response.getData().getList() != null) {
                            delivered = true;
                            callBack.onSuccess(response.getData().getList());
                        } else {
                            delivered = true;
                            callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (delivered)
                            return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException)
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                else
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
            }
        });
    }

}
