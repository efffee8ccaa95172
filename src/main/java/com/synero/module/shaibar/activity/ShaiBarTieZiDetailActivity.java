/*
 * Shows one post and its replies in a pull-to-refresh list, and lets the user like, collect, share
 * and reply to the post, and reply to or report single replies. viewRefresh clears the shared
 * pagination list and fetches the detail: the first returned item becomes the show_type "4" header
 * row and the rest become show_type "5" reply rows, while a local record decides whether the like
 * button starts disabled. Broadcasts RELY_MESSAGE and SHOWPOPWINDOW set postId, level and
 * top_postId, which sendMessage and dealData later read to choose the reply's parent and where to
 * insert it. A successful like or reply is rebroadcast under three actions, and onResume and
 * onPause record visit timing and dispatch a visit log.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

/**
 * 帖子详情
 */


public class ShaiBarTieZiDetailActivity extends BaseWiseActivity {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    /**
     * Thread id from the "id" extra; it is the key for the detail fetch, like, collect, reply
     * submission, the local like record and the visit log.
     */
    private String id_2;
    private LinearLayout llShare;
    private LinearLayout llLike;
    private LinearLayout llRely;
    private ImageView ivLike;
    private TextView tvLike;
    private LinearLayout llCollect;
    private LinearLayout llSendMessage;
    private ImageView ivCollect;
    private TextView tvCollect;
    /**
     * Local store of liked thread ids: getIsLike reads it and a successful like writes to it.
     */
    private ShaiBarDBUtil shaiBarDBUtil;
    private TextView tvSend;
    private EditText et_feedback_content;
    private LinearLayout llBottom;
    /**
     * Reply id from the last RELY_MESSAGE or SHOWPOPWINDOW broadcast; it is the parent id for
     * submissions when level is not "0", the row to match for level "1", and the target of a
     * report.
     */
    private String postId;
    /**
     * Only assigned when a broadcast carries level "2"; dealData then inserts the new reply under
     * the row with this id instead of under postId.
     */
    private String top_postId;

    /**
     * Row list for the adapter; after a load, index 0 is the post header, which the collect
     * handler and dealData's insert at index 1 depend on.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination<>();
    private ShaiBarListAdapter mAdapter;
    private PopupWindow mShowDialog;
    /**
     * Set when the intent merely has a "slide" extra, whatever its value; after the detail loads
     * it scrolls to the first reply and opens the reply box.
     */
    private boolean isNeedSlide = false;
    /**
     * "0" means a reply to the post itself; "1" and "2" come from broadcasts, and handler message
     * 1 puts it back to "0" after a reply is inserted.
     */
    private String level = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_tiezi_detail);

        shaiBarDBUtil = new ShaiBarDBUtil(getContext());
        id_2 = getIntent().getStringExtra("id");
        // Only the extra's presence is tested, so any value, even false, turns the slide on.
        if (getIntent().hasExtra("slide")) {
            isNeedSlide = true;
        }
        setTitleView("帖子详情");
        initView();
        // Starts the first load before the receiver exists; rows can only raise reply broadcasts
        // once they are shown.
        viewRefresh();
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction(RELY_MESSAGE);
        filter_system.addAction(SHOWPOPWINDOW);
        // Stays registered until onDestroy unregisters it.
        registerReceiver(mReceiver, filter_system);
    }

    private void initView() {
        tvSend = (TextView) findViewById(R.id.tvSend);
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llLike = (LinearLayout) findViewById(R.id.llLike);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llSendMessage = (LinearLayout) findViewById(R.id.llSendMessage);
        llRely = (LinearLayout) findViewById(R.id.llRely);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLike = (TextView) findViewById(R.id.tvLike);
        ivCollect = (ImageView) findViewById(R.id.ivCollect);
        tvCollect = (TextView) findViewById(R.id.tvCollect);

        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.detailListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // Later code edits mPagination.list and then calls notifyDataSetChanged, so the adapter's
        // rows are expected to follow that list.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {

            @Override
            public void onItemClick(EfficientAdapter<ShaiBarItem> adapter, View view, ShaiBarItem object, int position) {
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> adapter, View view, ShaiBarItem object, int position) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Pulling is off, so the first load comes from the viewRefresh call in onCreate.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        // Opens the reply input for the post; level is not reset here, so it keeps whatever the
        // last broadcast or handler message left.
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    llBottom.setVisibility(View.GONE);
                    llSendMessage.setVisibility(View.VISIBLE);

                    // Making the field focusable in touch mode before requestFocus lets it take
                    // focus, so showSoftInput has a focused view to attach the keyboard to.
                    et_feedback_content.setFocusable(true);
                    et_feedback_content.setFocusableInTouchMode(true);
                    et_feedback_content.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_feedback_content, 0);
                }
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                FormBody.Builder builder = new FormBody.Builder();
                // The form body is empty; the thread id travels as a call argument.
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class,true).postLike(id_2, builder.build());
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    showToast("点赞成功");
                                    // Stores the thread id so getIsLike disables the button on
                                    // later visits to this post.
                                    shaiBarDBUtil.addListData(id_2);
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLike.setTextColor(getResources().getColor(R.color.colorLike));
                                    // Other screens receive isLike "1" with this thread_id so
                                    // their own rows can update.
                                    postSendBroadcastIslike();
                                    // Disables further taps for the rest of this session; there is
                                    // no unlike path here.
                                    llLike.setClickable(false);
                                } else {
                                    showToast(dataResult.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        // Toggles collection; the server call is the same for both directions, and the new state
        // is taken from the header row, not from the response.
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //收藏
                    FormBody.Builder builder = new FormBody.Builder();
                    Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).collect(id_2, builder.build());
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(DataResult dataResult) {
                                    if (dataResult.getCode() == 0) {
                                        showToast(dataResult.getMessage());
                                        // Reads the flag from row 0, the header, so it needs a
                                        // finished detail load. Example: "1" becomes "0" with the
                                        // grey icon; any other value, such as "0" or null, becomes
                                        // "1" with the pressed icon.
                                        if ("1".equals(mPagination.list.get(0).shaiBarDetailListItemBean.getIs_collected())) {
                                            mPagination.list.get(0).shaiBarDetailListItemBean.setIs_collected("0");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect));
                                            tvCollect.setTextColor(getResources().getColor(R.color.AssistantGray));
                                        } else {
                                            mPagination.list.get(0).shaiBarDetailListItemBean.setIs_collected("1");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect_pressing));
                                            tvCollect.setTextColor(getResources().getColor(R.color.colorLike));
                                        }
                                    } else {
                                        showToast(dataResult.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });

                }

            }
        });
        // The keyboard is hidden before the login check, so it closes even when isLogin fails.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (isLogin()) {
                    if (!TextUtils.isEmpty(et_feedback_content.getText().toString())) {
                        // sendMessage reads the field's text while building the request, before
                        // the setText("") below clears it; reversing that order would submit an
                        // empty reply.
                        sendMessage();
                        llBottom.setVisibility(View.VISIBLE);
                        llSendMessage.setVisibility(View.GONE);
                        et_feedback_content.setText("");
                    } else {
                        showToast("输入内容不能为空");
                    }
                }
            }
        });

    }

    @Override
    public void viewRefresh() {
        // Clears the rows first so the fetched header lands at index 0.
        mPagination.reset();
        getTieZiDetail();
        // Only ever switches the like button to its liked state; it never resets it.
        getIsLike();

    }

    /**
     * 发送评论
     */
    private void sendMessage() {
        // Picks the parent id: level "0" submits with "0", so the reply goes to the post; any
        // other level submits with postId. Example: after a level "2" broadcast with post_id "x",
        // the parent sent is "x".
        Observable<DataResult<ShaiBarPostsDataBean>> observable;
        if ("0".equals(level)) {
            observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).submitContext(id_2, "0", et_feedback_content.getText().toString());
        } else {
            observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).submitContext(id_2, postId, et_feedback_content.getText().toString());
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ShaiBarPostsDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<ShaiBarPostsDataBean> result) {
                        // Code 0 is success; the data, when present, is inserted locally, and the
                        // server message is shown only when it is not empty.
                        if (result != null) {
                            if (result.getCode() == 0) {
                                if (result.getData() != null) {
                                    dealData(result.getData());
                                }
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    showToast(result.getMessage());
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * 监听消息
     */
    public static final String RELY_MESSAGE = "com.synero.reply";
    public static final String SHOWPOPWINDOW = "com.synero.showPopwindow";
    /**
     * 监听消息
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RELY_MESSAGE)) {
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                if ("2".equals(level)) {
                    top_postId = intent.getStringExtra("top_postId");
                }
                // Swaps the bottom bar for the input row, as the llRely click does, but targeted
                // at the broadcast reply.
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);

                et_feedback_content.setFocusable(true);
                et_feedback_content.setFocusableInTouchMode(true);
                et_feedback_content.requestFocus();

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_feedback_content, 0);
            }
            if (intent.getAction().equals(SHOWPOPWINDOW)) {
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                if ("2".equals(level)) {
                    top_postId = intent.getStringExtra("top_postId");
                }
                showPop();
            }
        }
    };

    /**
     * Message 1 follows each local insertion: it sets level back to "0" so the next reply goes to
     * the post unless a new broadcast arrives, and redraws the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    level = "0";
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Runs on the handler's thread through post. Level "0" makes a new show_type "5" row from the
     * response, using the current user's avatar and a like count of "0"; levels "1" and "2"
     * prepend the response to the others list of the row whose id matches postId or top_postId.
     */
    private void dealData(ShaiBarPostsDataBean shaiBarPostsDataBean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same object as the parameter, not a copy, so the setTo_author("") below also
                // changes what postSendBroadcast sends.
                final ShaiBarPostsDataBean broadcastBean = shaiBarPostsDataBean;
                if ("0".equals(level)) {
                    ShaiBarDetailListItemBean shaiBarListItemBean = new ShaiBarDetailListItemBean();
                    shaiBarListItemBean.setId(shaiBarPostsDataBean.getId());
                    shaiBarListItemBean.setNickname(shaiBarPostsDataBean.getAuthor());
                    shaiBarListItemBean.setAvatar(UserUtils.INSTANCE.getAvatar());
                    shaiBarListItemBean.setReleased_at(shaiBarPostsDataBean.getReleased_at());
                    shaiBarListItemBean.setLike_ct("0");
                    shaiBarListItemBean.setContent(shaiBarPostsDataBean.getContent());
                    ShaiBarItem shaiBarItem = new ShaiBarItem();
                    shaiBarItem.show_type = "5";
                    shaiBarItem.shaiBarDetailListItemBean = shaiBarListItemBean;
                    // Skipped on an empty list. Example: [header, r1, r2] becomes [header, new,
                    // r1, r2]; with only [header], index 1 simply appends.
                    if (!mPagination.list.isEmpty()) {
                        mPagination.list.add(1, shaiBarItem);
                    }
                    Message message = new Message();
                    message.what = 1;
                    // Only what is sent; the queued message runs after this runnable returns.
                    mHandler.sendEmptyMessage(message.what);
                    broadcastBean.setTo_author("");
                } else {
                    // The loop does not stop at the first match, so each row with a matching id
                    // gets the reply and its own message 1.
                    for (int i = 0; i < mPagination.list.size(); i++) {
                        if ("1".equals(level)) {
                            if (postId.equals(mPagination.list.get(i).shaiBarDetailListItemBean.getId())) {
                                mPagination.list.get(i).shaiBarDetailListItemBean.getOthers().add(0, shaiBarPostsDataBean);
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendEmptyMessage(message.what);
                            }
                        } else {
                            if ("2".equals(level)) {
                                if (top_postId.equals(mPagination.list.get(i).shaiBarDetailListItemBean.getId())) {
                                    mPagination.list.get(i).shaiBarDetailListItemBean.getOthers().add(0, shaiBarPostsDataBean);
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendEmptyMessage(message.what);
                                }
                            }
                        }
                    }
                }
                postSendBroadcast(broadcastBean);
            }
        });
    }

    /**
     * One intent carries the bean and its thread_id; only the action changes between the three
     * sends, so every receiver gets the same extras.
     */
    private void postSendBroadcast(ShaiBarPostsDataBean commentBean) {
        Intent intent = new Intent();
        intent.putExtra("ShaiBarPostsDataBean", commentBean);
        intent.putExtra("thread_id", commentBean.getThread_id());
        intent.setAction("com.synero.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    /**
     * Uses the same three actions as reply broadcasts; receivers tell the two apart by the isLike
     * extra.
     */
    private void postSendBroadcastIslike() {
        Intent intent = new Intent();
        intent.putExtra("isLike", "1");
        intent.putExtra("thread_id", id_2);
        intent.setAction("com.synero.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    private void getIsLike() {
        boolean findByThread_id = shaiBarDBUtil.findByThread_id(id_2);
        if (findByThread_id) {
            llLike.setClickable(false);
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
        }
    }

    /**
     * The first item of the response is the post itself and every further item is a reply.
     */
    private void getTieZiDetail() {
        Observable<DataResult<ShaiBarMetaData<ShaiBarDetailListItemBean>>> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).getTieZiDetail(id_2);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarMetaData<ShaiBarDetailListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarMetaData<ShaiBarDetailListItemBean> result) {
                        ShaiBarItem shaiBarItem = new ShaiBarItem();
                        shaiBarItem.show_type = "4";
                        shaiBarItem.shaiBarDetailListItemBean = result.getItems().get(0);

                        // A failure while attaching the admin reply data is printed and ignored,
                        // so the header row is still added.
                        try {
                            shaiBarItem.shaiBarDetailListItemBean.setShaiBarAdminReplyBean(result.getAdmin_reply_data());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Added right after the reset in viewRefresh, so the header sits at index
                        // 0.
                        mPagination.list.add(shaiBarItem);
                        if ("1".equals(result.getItems().get(0).getIs_collected())) {
                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect_pressing));
                            tvCollect.setTextColor(getResources().getColor(R.color.colorLike));
                        }
                        // Starts at 1 to skip the post item already used as the header.
                        for (int i = 1; i < result.getItems().size(); i++) {
                            ShaiBarItem shaiBarItem2 = new ShaiBarItem();
                            shaiBarItem2.show_type = "5";
                            shaiBarItem2.shaiBarDetailListItemBean = result.getItems().get(i);
                            mPagination.list.add(shaiBarItem2);
                        }

                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();

                        // Sharing has a listener only after a successful load; the closure keeps
                        // this result, so later taps share this fetch's content.
                        llShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyParams params = new MyParams();
                                params.put("platform", "all");
                                params.put("title", result.getItems().get(0).getContent());
                                params.put("ct", result.getItems().get(0).getContent());
                                params.put("url", result.getItems().get(0).getShare_link());
                                // Uses the first image's thumbnail when image data is present,
                                // otherwise an empty img value.
                                if (result.getItems().get(0).getImage_data() != null && result.getItems().get(0).getImage_data().size() > 0) {
                                    params.put("img", ((ImagesBean) result.getItems().get(0).getImages().get(0)).getImage_thumb());

                                } else {
                                    params.put("img", "");
                                }


                                // The share parameters are appended to the dispatch URI; the back
                                // callback does nothing.
                                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> param, Context context) {
                                    }
                                });
                            }
                        });

                        // Scrolls so row 1, the first reply, is near the top, moves 40dp back so
                        // the header edge stays visible, then opens the reply input through the
                        // same click handler, login check included.
                        if (isNeedSlide) {
                            mRecyclerView.scrollToPosition(1);
                            mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), -40));
                            llRely.performClick();
                        }
                    }

                    // The base observer's error handling runs first; the refresh indicators stop
                    // here either way.
                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Releases the shared media player once this screen is gone.
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
    }

    /**
     * The video player gets the first chance to consume back; next, an open reply input is closed
     * instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }

        if (llSendMessage.getVisibility() == View.VISIBLE) {
            llBottom.setVisibility(View.VISIBLE);
            llSendMessage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示举报的弹框
     */
    private void showPop() {
        final View view = LayoutInflater.from(this).inflate(R.layout.shaibar_data_show_pop, null);
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.shaibar_data_pop_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A key from the class name and current time names a fragment that is stored in
                // LoadFragmentUtil, and BaseFragmentLoadActivity is started with that key as
                // fragmentTAG.
                String key = getClass().getSimpleName() + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(key, ShaiBarReportFragment.newInstance(postId, key));
                Intent intent = new Intent(getContext(), BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", key);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mShowDialog.dismiss();
            }
        });
        // Opens the reply input; level and postId were already set by the broadcast that showed
        // this popup.
        view.findViewById(R.id.shaibar_data_pop_rely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);

                et_feedback_content.setFocusable(true);
                et_feedback_content.setFocusableInTouchMode(true);
                et_feedback_content.requestFocus();

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_feedback_content, 0);
                mShowDialog.dismiss();
            }
        });
        view.findViewById(R.id.shaibar_data_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown explicitly rather than implicitly.
     */
    private void hide() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_feedback_content.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks entry time and the current dispatch for this screen's TAG; onPause reads both
        // back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=detail&id=" + id_2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing video when the screen leaves the foreground.
        JZVideoPlayer.goOnPlayOnPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // Bundles the in, out and stay times for TAG, the referring and current dispatch and id_2
        // into one log bean.
        NativeStatVisitLogBean eventLogBean = new NativeStatVisitLogBean(
                "" + unique_id, "41300",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "" + id_2, "帖子详情", "", "", "", "", "");
        String detailString = JSONUtils.toJson(eventLogBean);
        // The JSON is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
        // default charset, so it fits as a query value.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(detailString));
        // Clears the current dispatch once it has been logged.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

}
