/*
 * Shows the user's bills one page at a time, with a title-bar popup of categories above the list.
 * onCreate builds the title and footer, findView wires the list, footer and popup, and initview
 * sets the row click and loads page 1. getBillList fetches a page from HttpPersonalService,
 * rewrites each MyBillBean's amount, time, section heading and day label, and appends it to the
 * shared Pagination that backs MyBillAdapter. mRequestSeq and mLoading let only the newest request
 * touch the screen and keep load-more from firing while a request is pending. The static helpers
 * format second-based Unix timestamps with SimpleDateFormat in the device's default time zone.
 */
package com.synero.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.MyBillAdapter;
import com.synero.module.personal.bean.MyBillBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的账单
 *
 */
public class PersonalMyBillActivity extends BaseWiseActivity {
    /**
     * Footer shown under the list while more pages may exist. It is removed once the last page
     * arrives and re-added when a category is picked.
     */
    private View mFootView;

    /**
     * Popup holding the category grid. Dismissing it sets the title's right text back to "分类".
     */
    private PopupWindow m_pwSelectors;

    /**
     * Grid inside the popup. Tapping any cell clears the list and restarts from page 1.
     */
    private GridView m_gvGridView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView mListView;
    private MyBillAdapter mAdapter;
    private HttpPersonalService service = new HttpPersonalService();
    /**
     * Holds the loaded beans in its list, the next page number to request and an end flag. The
     * adapter is built over its list.
     */
    private Pagination<MyBillBean> mPagination = new Pagination<>();
    /**
     * Number of the latest page request. Responses to older requests are ignored.
     */
    private int mRequestSeq;
    /**
     * True while the latest page request is pending.
     */
    private boolean mLoading;
    /**
     * Set to this in onCreate before findView, which inflates the popup and builds the adapter
     * with it.
     */
    private Context mContext = null;

    private CommonTitle mCommonTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.personal_mybill_activity);
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {
                // The right text reads "收起" while the popup is open. The popup's dismiss listener
                // switches it back.
                mCommonTitle.setRightText("收起");
                showPopup();
            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        mCommonTitle.setTitleText("我的账单");
        setTitleView(mCommonTitle);

        // Inflated without a parent. The ListView supplies its layout params when it is added as a
        // footer.
        mFootView = LayoutInflater.from(this).inflate(R.layout.personal_more_footer, null);

        findView();
        initview();
    }

    private void initview() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyBillBean myBillBean = (MyBillBean) parent.getItemAtPosition(position);
                // A footer added with addFooterView(view) carries null as its item, so the null
                // check makes taps on the footer do nothing.
                if (myBillBean != null) {
                    Intent it = new Intent(PersonalMyBillActivity.this, PersonalMyBillDetailActivity.class);
                    // The detail page reads this back with getSerializableExtra under the same
                    // "billBean" key.
                    it.putExtra("billBean", myBillBean);
                    startActivity(it);
                }
            }
        });
        // First load when the page opens. Later pages come from viewLoadMore.
        getBillList(1);
    }



    /**
     * 获取账单列表
     */
    private void getBillList(final int page) {
        // Each call takes a new sequence number. Both callbacks compare it with mRequestSeq, so a
        // stale reply is dropped instead of appending to a list that was just cleared. For
        // example, page 3 is in flight as seq 4 and a category tap starts seq 5. When seq 4
        // replies, 4 != 5, so it returns and leaves mLoading for seq 5 to clear.
        final int seq = ++mRequestSeq;
        mLoading = true;
        service.getorderlist(TAG, page, new CallBack<ListData<MyBillBean>>() {
            @Override
            public void onSuccess(ListData<MyBillBean> result) {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                // A total_page of 0 means there are no bills, so the empty view is shown and
                // paging ends. Otherwise paging ends once the requested page reaches total_page.
                // For example, page 3 of 3 sets end, so viewLoadMore makes no further requests.
                if(result.total_page == 0){
                    pullToRefreshListView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
                    mPagination.end();
                    mListView.removeFooterView(mFootView);
                }else if (page >= result.total_page) {
                    mPagination.end();
                    mListView.removeFooterView(mFootView);
                }
                // The current year, month, today and yesterday are computed once per response.
                // Each item's "yyyy-MM-dd" date is then compared with them.
                String year = getYear();
                String yearmonth = getYearMonth();
                String today = getToday();
                String yestory = getYestoryDate();
                if (null != result.getList()) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        MyBillBean model = result.getList().get(i);
                        // If the amount or created_at is not numeric, the exception is printed.
                        // The item is still added, with its fields changed only up to the failing
                        // step.
                        try {
                            // The amount arrives as a string in cents and is shown with two
                            // decimals and a sign. For example, "1250" becomes "12.50" and then
                            // "+12.50". "-300" becomes "-3.00" and keeps its minus sign.
                            model.total_amount = new DecimalFormat("#0.00").format(Double.parseDouble(model.total_amount) / 100);
                            if (!model.total_amount.startsWith("-") && !model.total_amount.startsWith("+")) {
                                model.total_amount = "+" + model.total_amount;
                            }
                            // HH:mm is kept only for today's and yesterday's rows. Older rows
                            // overwrite it with MM-dd below.
                            model.time = getTime(Long.parseLong(model.getCreated_at()));
                            // 当前信息的时间是否是本月
                            String date = formatDate(Long.parseLong(model.getCreated_at()));
                            // 当前的标题时间
                            if (date.contains(yearmonth)) {
                                model.headtitle = "本月账单";
                            } else {
                                // For other months, the heading is the item's "yyyy-MM" text with
                                // the current year and a following space removed, plus "账单".
                                model.headtitle = getYearMonth(Long.parseLong(model.getCreated_at())).replace(year + " ", "") + "账单";
                            }
                            // Both strings use the yyyy-MM-dd pattern, so contains matches exactly
                            // the same day.
                            if (date.contains(today)) {
                                model.day = "今天";
                            } else if (date.contains(yestory)) {
                                model.day = "昨天";
                            } else {
                                // Older rows show a weekday name from getWeek and a month-day time
                                // such as "03-07".
                                model.day = getWeek(Long.parseLong(model.getCreated_at()));
                                model.time = getMonthToday(Long.parseLong(model.getCreated_at()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPagination.add(model);
                    }
                }
                // pageAdd runs only on success, so the next viewLoadMore asks for the following
                // page. After a failure the page number is unchanged, and the same page is
                // requested again.
                mAdapter.notifyDataSetChanged();
                mPagination.pageAdd();
                pullToRefreshListView.onLoadingMoreComplete();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // Stale failures are ignored for the same reason as stale successes.
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                pullToRefreshListView.onLoadingMoreComplete();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }


    /**
     * Builds the popup from its own inflated layout and sets up the list, its load-more trigger
     * and the adapter.
     */
    private void findView() {
        // 获取PopupWindow的布局，根据相对布局适配layoutParams
        View view = LayoutInflater.from(mContext).inflate(R.layout.personal_popup, null);
        RelativeLayout popuplayout = (RelativeLayout) view
                .findViewById(R.id.popupLayout);
        m_gvGridView = (GridView) view.findViewById(R.id.popupLayout_gv);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bill_more_list);

        mListView = pullToRefreshListView.getRefreshableView();
        // Pull-down is turned off. New pages come only from the last-item-visible listener.
        pullToRefreshListView.setPullToRefreshEnabled(false); // 关闭下拉刷新
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires each time the last row shows. viewLoadMore itself skips the call when
                // paging has ended or a request is pending.
                viewLoadMore();
            }
        });

        // 分类弹窗条目点击事件，重新加载第一页
        m_gvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is emptied and the page reset before the new request. Its fresh
                // sequence number makes any older in-flight reply be ignored.
                mPagination.clear();
                mPagination.reset();
                // Removing before adding leaves exactly one footer, whether or not an earlier last
                // page had already removed it.
                mListView.removeFooterView(mFootView);
                mListView.addFooterView(mFootView);
                mListView.setEmptyView(null);
                getBillList(1);
                m_pwSelectors.dismiss();
            }
        });

        // Focusable is true, so the popup takes key events and Back closes it. Together with the
        // background set below, touches outside also dismiss it.
        m_pwSelectors = new PopupWindow(popuplayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A style of 0 shows and hides the popup with no animation.
        m_pwSelectors.setAnimationStyle(0);
        m_pwSelectors.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCommonTitle.setRightText("分类");
            }
        });

        // A non-null background lets outside touches close the popup on older Android versions.
        m_pwSelectors.setBackgroundDrawable(new BitmapDrawable());
        // 初始化适配器
        mListView.addFooterView(mFootView);
        // getBillList adds beans through mPagination and then calls notifyDataSetChanged on this
        // adapter.
        mAdapter = new MyBillAdapter(mContext, mPagination.list);
        // The footer is added before setAdapter because older Android versions reject footers
        // added after it.
        mListView.setAdapter(mAdapter);
    }


    /**
     * 在标题栏下方显示分类弹窗
     *
     */
    private void showPopup() {
        // Anchored under the title bar with no offset, matching its full width.
        m_pwSelectors.showAsDropDown(mCommonTitle, 0, 0);
    }


    @Override
    public void viewRefresh() {
        // Resets paging and requests mPagination.page. Unlike a category tap, it does not clear
        // items already shown.
        mPagination.reset();
        getBillList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // mLoading stops a second request for the same page while the first is pending. end stops
        // requests past the last page.
        if (!mPagination.end && !mLoading) {
            getBillList(mPagination.page);
        }
    }


    /**
     * 获取Unix 时间戳
     *
     * @return
     */
    public static long getUnixStamp() {
        // Integer division drops the milliseconds, giving whole seconds.
        long curTime = System.currentTimeMillis() / (long) 1000;
        return curTime;
    }

    /**
     * 获取昨天的时间
     *
     * @return
     */
    public static String getYestoryDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries. For example, the first of a month
        // yields the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yestoday = sdf.format(calendar.getTime());
        return yestoday;
    }

    /**
     * 获取前天的时间
     *
     * @return
     */
    public static String getBeforeYestoryDate() {
        Calendar calendar = Calendar.getInstance();
        // Same as getYestoryDate, but two days back.
        calendar.add(Calendar.DATE, -2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yestoday = sdf.format(calendar.getTime());
        return yestoday;
    }

    /**
     * 获取今天的时间
     *
     * @return
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new java.util.Date());
        return date;
    }

    /**
     * 将时间戳转换成准确时间
     *
     * @param timeStamp
     * @return
     */
    public static String timeStampToStr(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamps are in seconds and are multiplied by 1000 into milliseconds.
        // DateFormat.format accepts a Number as epoch milliseconds.
        String date = sdf.format(timeStamp * 1000);
        return date;
    }

    public static String formatDate(long timeStamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the day part is kept, so getBillList can compare it with today and yesterday in the
        // same pattern.
        String date = sdf.format(timeStamp * 1000);
        return date;
    }

    /**
     * 获取时分的时间
     *
     * @param timeStamp
     * @return
     */
    public static String getTime(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date(timeStamp * 1000));
        return time;
    }

    /**
     * 今天的时间
     *
     * @return
     */
    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 时间戳的月日时间
     *
     * @return
     */
    public static String getMonthToday(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        // Month and day only, for example "03-07". It is used as the time text for rows older than
        // yesterday.
        String date = sdf.format(timeStamp * 1000);
        return date;
    }

    /**
     * 当前的年
     *
     * @return
     */
    public static String getYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 今天所在的年月
     *
     * @return
     */
    public static String getYearMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * 时间戳所在的年月
     *
     * @return
     */
    public static String getYearMonth(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String time = sdf.format(new Date(timeStamp * 1000));
        return time;
    }

    /**
     * 将时间戳（秒）转化为符合大众化阅读的格式
     *
     * @param timeStamp 需要传入的时间戳.
     */
    public static String convertTimeToFormat(long timeStamp) {
        long curTime = System.currentTimeMillis() / (long) 1000;
        // The difference in seconds is bucketed with 30-day months and 360-day years. For example,
        // 7200 gives "2小时前" and 40 days gives "1个月前". A future timestamp gives a negative
        // difference and falls through to "刚刚".
        long time = curTime - timeStamp;

        if (time < 60
                && time >= 0) {
            return "刚刚";
        } else if (time >= 60
                && time < 3600) {
            return time / 60 + "分钟前";
        } else if (time >= 3600
                && time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if (time >= 3600 * 24
                && time < 3600 * 24 * 30) {
            return time / 3600 / 24 + "天前";
        } else if (time >= 3600 * 24 * 30
                && time < 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 + "个月前";
        } else if (time >= 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 / 12 + "年前";
        } else {
            return "刚刚";
        }
    }


    /**
     * 计算时间戳（秒）距今的分钟数
     *
     * @param timeStamp 需要传入的时间戳.
     */
    public static String timeStampToFormat(long timeStamp) {
        long curTime = System.currentTimeMillis() / (long) 1000;
        long time = curTime - timeStamp;
        // Integer division truncates, so a 150-second difference returns "2".
        return time / 60 + "";

    }

    /**
     * 根据星期几显示数据
     *
     * @param timeStamp
     * @return
     */
    private static String getWeek(long timeStamp) {
        String week = null;
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(timeStamp * 1000));
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, which the branches below
        // map to Chinese weekday names.
        int mydate = cd.get(Calendar.DAY_OF_WEEK);
        if (mydate == 1) {
            week = "周日";
        } else if (mydate == 2) {
            week = "周一";
        } else if (mydate == 3) {
            week = "周二";
        } else if (mydate == 4) {
            week = "周三";
        } else if (mydate == 5) {
            week = "周四";
        } else if (mydate == 6) {
            week = "周五";
        } else if (mydate == 7) {
            week = "周六";
        }
        return week;
    }

}
