/*
 * Displays a photo album article as a swipeable pager, with a caption overlay, a collect toggle,
 * sharing and a comment popup. onCreate reads the "id", "title" and "comment_num" extras, builds
 * the views and the comment popup, shows a loading dialog and requests the article detail. The
 * success callback sets up the comment controls and the share button, then builds one image page
 * per content entry plus a final related-albums page. pageSelected rebuilds the caption overlay on
 * every page change from the newsDetail and contents fields that this callback fills, so it relies
 * on the detail having arrived. onResume asks for the collect state when the user is logged in.
 * Collect clicks flip that state only through server callbacks that succeed.
 */
package com.synero.module.news.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.Util;
import com.synero.module.news.R;
import com.synero.module.news.constant.ReadingHostConstant;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.model.NewsDetail;
import com.synero.module.news.model.NewsDetail.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图志详情
 *
 */
public class ReadingAlbumDetailActivity extends BaseWiseActivity implements OnClickListener {

    /**
     * One service instance makes every request, each tagged with this activity's TAG.
     */
    private HttpService service = new HttpService();

    private String id_2;
    private String title;
    private String comment_num;
    private List<Content> contents;
    private ViewPager mViewPager;

    private RelativeLayout mBody;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPos1;
    private TextView mPos2;
    private ImageView mShare;
    private ImageView mCollect;
    private ImageView mCommentImage;
    private TextView mCommentNum;
    private Button mContent;
    /**
     * Number of children mBody has in its layout. Any child at this index or beyond is the caption
     * overlay added by pageSelected.
     */
    private int childCount;

    private PopupWindow mCommentPop;

    /**
     * Holds the image fragments in content order, followed by one related-albums fragment, so the
     * last index is always the related page.
     */
    private List<BaseFragment> fragmentsList = new ArrayList();
    private TabFragmentPagerAdapter mTabPagerAdapter;

    private NewsDetail newsDetail;

    /**
     * Follows the server's collect state. It changes only in the success callbacks, and the
     * collect button uses it to choose between adding and cancelling.
     */
    private boolean iscollect = false;
    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout2;
    // toggles the soft keyboard once the comment popup is shown
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Util.toggleInputMethod(getContext());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_album_detail_activity);
        id_2 = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        comment_num = getIntent().getStringExtra("comment_num");
        initView();
        // The loading dialog is dismissed in both the success and the failure callback of the
        // detail request.
        showDialog();
        getNewsDetail(id_2);
    }

    private void initView() {
        mBody = findViewById(R.id.image_detail_body);
        // Counted before any overlay is added, so it reflects only the children from the layout.
        childCount = mBody.getChildCount();
        mViewPager = findViewById(R.id.viewPager);
        ImageView mBack = findViewById(R.id.image_back);
        mShare = findViewById(R.id.image_share);
        mCollect = findViewById(R.id.image_collect);
        mCommentNum = findViewById(R.id.text_comment_num);
        mCommentImage = findViewById(R.id.image_comment);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout2 = findViewById(R.id.layout_2);

        mContent = findViewById(R.id.content_edt);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built in initPopupWindow at the end of initView. The handler
                // toggles the soft keyboard 400 ms after the popup is shown.
                if (mCommentPop != null) {
                    mCommentPop.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    handler.sendEmptyMessageDelayed(0, 400);
                }
            }
        });


        mCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add or cancel request is sent only when isLogin() returns true, and
                // iscollect picks which one.
                if (isLogin()) {
                    if (iscollect) {
                        cancleCollectto(id_2);
                    } else {
                        addCollectto(id_2);
                    }
                }
            }
        });

        // The count passed in the intent is shown at once and may be replaced when the detail
        // arrives.
        if (!TextUtils.isEmpty(comment_num)) {
            setText(mCommentNum, comment_num);
        }

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        initPopupWindow();
    }

    private void initViewPager(ArrayList<String> list, String id) {
        // Keeps up to four pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(4);
        fragmentsList.clear();
        for (int i = 0; i < list.size(); i++) {
            BaseFragment fragment = ReadingImageFragment.newInstance(list.get(i), "");
            fragmentsList.add(fragment);
        }

        // The related page goes last, so fragmentsList.size() - 1 is its index. pageSelected hides
        // the caption there.
        fragmentsList.add(ReadingRelationAlbumFragment.newInstance(id, ""));
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext(), fragmentsList);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // Called directly for page 0 because the page-change listener is attached only after
        // setCurrentItem.
        pageSelected(0, "");
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                pageSelected(index, "");
            }

        });
    }

    /**
     * 获取新闻详情
     */
    private void getNewsDetail(String id) {
        service.getNewsDetail(TAG, id, new CallBack<NewsDetail>() {
            @Override
            public void onSuccess(final NewsDetail result) {
                if (result != null) {
                    newsDetail = result;
                    contents = result.content;
                    // When can_reply is "1", the comment box and icon appear. The count and its
                    // click handlers are set only if the count is non-empty and not "0"; otherwise
                    // the count is hidden. Any other can_reply value hides all three controls.
                    if ("1".equals(result.can_reply)) {
                        mContent.setVisibility(View.VISIBLE);
                        mCommentNum.setVisibility(View.VISIBLE);
                        mCommentImage.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(result.comment_num) && !"0".equals(result.comment_num)) {
                            setText(mCommentNum, result.comment_num);
                            mCommentNum.setVisibility(View.VISIBLE);
                            mCommentImage.setOnClickListener(ReadingAlbumDetailActivity.this);
                            mCommentNum.setOnClickListener(ReadingAlbumDetailActivity.this);
                        } else {
                            mCommentNum.setVisibility(View.GONE);
                        }
                    } else {
                        mContent.setVisibility(View.INVISIBLE);
                        mCommentNum.setVisibility(View.GONE);
                        mCommentImage.setVisibility(View.GONE);
                    }

                    // The share listener is attached only once the detail has loaded, because it
                    // sends the result's title, share link and share image.
                    mShare.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyParams params = new MyParams();
                            params.put("platform", "all");
                            params.put("title", result.title);
                            params.put("ct", "");
                            params.put("url", result.sharelink);
                            params.put("img", result.shareimg);
                            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params),
                                    getContext(), new Dispatcher.OnBackListener() {
                                        @Override
                                        public void onBack(HashMap<String, Object> stringObjectHashMap, Context context) {
                                            shareCallBackTask();
                                        }
                                    });
                        }
                    });

                    // Image paths are kept in content order, so pager index i matches
                    // contents.get(i), which pageSelected uses for the description.
                    ArrayList<String> map = new ArrayList<String>();
                    for (int i = 0; i < result.content.size(); i++) {
                        map.add(result.content.get(i).path);
                    }
                    initViewPager(map, result.id);
                }
                // The dialog is dismissed even when the result is null, in which case the pager is
                // never built.
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
            }
        });
    }

    /**
     * 收藏
     */
    private void addCollectto(String mTid) {
        service.addCollectTo(TAG, mTid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("收藏成功");
                mCollect.setImageResource(R.drawable.reading_btn_collect);
                iscollect = true;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("收藏失败");
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancleCollectto(String mTid) {
        service.cancleCollectTo(TAG, mTid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast("取消收藏成功");
                mCollect.setImageResource(R.drawable.reading_btn_collect_cancel);
                iscollect = false;
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast("取消收藏失败");
            }
        });
    }

    private void checkCollect(String tid) {
        service.checkCollect(TAG, tid, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Only "1" marks the album as collected. Any other value leaves iscollect and the
                // icon as they were.
                if (result.equals("1")) {
                    mCollect.setImageResource(R.drawable.reading_btn_collect);
                    iscollect = true;
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
            }
        });
    }

    private void shareCallBackTask() {

    }

    /**
     * 发送评论
     */
    private void comment(String type, String content, final ImageView send) {
        // A blank comment gets a prompt and no request. Without a login, the code dispatches to
        // the login screen instead.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入评论内容");
        } else if (UserUtils.INSTANCE.isLogin()) {
            // The send button stays unclickable until either callback runs, which blocks duplicate
            // submissions while a request is pending.
            send.setClickable(false);
            showDialog("提交中...");
            // The caller passes the album id as type. It is sent with "0" and the text.
            service.comment(TAG, type, "0", content, new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    if (mCommentPop != null && mCommentPop.isShowing()) {
                        mCommentPop.dismiss();
                    }
                    showToast(result.getMessage());
                    // The count is raised locally from the displayed text. For example, "12"
                    // becomes "13". If the text is not an integer, parsing fails, comm stays 0 and
                    // the view shows "1".
                    int comm = 0;
                    try {
                        comm = Integer.parseInt(mCommentNum.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    comm++;
                    setText(mCommentNum, comm + "");
                    mCommentNum.setVisibility(View.VISIBLE);
                    mCommentNum.setOnClickListener(ReadingAlbumDetailActivity.this);
                    mCommentImage.setOnClickListener(ReadingAlbumDetailActivity.this);
                    dismissDialog();
                    send.setClickable(true);
                }

                @Override
                public void onFailure(ErrorMsg errorMessage) {
                    showToast("评论失败");
                    dismissDialog();
                    send.setClickable(true);
                }
            });
        } else {
            Dispatcher.dispatch("native://login/?act=index", getContext());
        }
    }


    public void pageSelected(int position, String arg0) {
        // At most one overlay exists at a time. For example, if the layout has 3 children,
        // childCount is 3; once an overlay is added there are 4, and the next call removes index 3
        // before adding a new one.
        if (mBody.getChildCount() > childCount) {
            mBody.removeViewAt(childCount);
        }

        // Every page except the last is an image page and gets an overlay with title, description
        // and position.
        if (position != fragmentsList.size() - 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.reading_album_detail_drawer, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            mBody.addView(view, lp);

            // These lookups go through the whole activity. Because the old overlay was removed
            // first, the IDs resolve to the overlay just added.
            mTitle = findViewById(R.id.text_title);
            mDesc = findViewById(R.id.text_desc);
            mPos1 = findViewById(R.id.text_pos1);
            mPos2 = findViewById(R.id.text_pos2);

            setText(mTitle, newsDetail != null ? newsDetail.title : "");
            setText(mDesc, contents.get(position).miaoshu);
            // With 5 images, fragmentsList has 6 entries, so on the first page this shows "1/" and
            // "5". The related page is left out of the total.
            setText(mPos1, (position + 1) + "/");
            setText(mPos2, ((fragmentsList.size() - 1)) + "");
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;

        /**
         * Fixed from the list size at construction. initViewPager creates a new adapter each time,
         * so the count matches the list it was given.
         */
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;
        private String tabTitles[] = new String[]{"加油站", "验车点", "事故处理点"};
        private Context context;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
            super(fm);

            this.fm = fm;
            this.fragmentsList = fragments;
            this.context = context;
            this.PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the comment icon and the count open the comment list. Its address is built from the
        // news host, the configured city id and the album id.
        if (v.getId() == R.id.image_comment || v.getId() == R.id.text_comment_num) {
            Dispatcher.dispatch(ReadingHostConstant.News_Host + "web/comment/common_list/" + AppCenter.INSTANCE.appConfig().getCityId() + "/" + id_2, getContext());
        }
    }

    /**
     * The popup is built once and reused. It is focusable so its text field can take input. The
     * send button submits the trimmed text along with the album id.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reading_comment_layout, null);
        ImageView orderImage = view.findViewById(R.id.close_btn);
        orderImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null && mCommentPop.isShowing()) {
                    mCommentPop.dismiss();
                }
            }
        });
        final EditText content_edt = view.findViewById(R.id.content_edt);
        final ImageView send = view.findViewById(R.id.send_btn);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(id_2, content_edt.getText().toString().trim(), send);
            }
        });
        mCommentPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With the adjust-resize mode, the window resizes when the keyboard opens, which keeps the
        // input row visible.
        mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentPop.setBackgroundDrawable(new BitmapDrawable());
        mCommentPop.setAnimationStyle(R.style.ReadingCommentPopupAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate and whenever the user comes back from another screen,
        // such as login, so the collect icon is refreshed then.
        if (UserUtils.INSTANCE.isLogin() && id_2 != null) {
            checkCollect(id_2);
        }
    }

}
