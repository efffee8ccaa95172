/*
 * Shows the feedback conversation as a chat list loaded page by page from the server and lets the
 * user post new messages. Page 1 fills the list and scrolls to its bottom. Each pull-to-refresh
 * fetches the next page and puts it above the items already shown, until the server reports the
 * last page. The page counter, end flag and item list live in one Pagination, which the adapter
 * reads directly. A sent message is added locally only after the server accepts it.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FeedbackTalkBean;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personal.viewholder.FeedbackTalkViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PersonalFeedbackActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_recyclerview;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<FeedbackTalkBean> mAdapter;
    /**
     * The adapter is built over this object's list in initView, so each change to that list is
     * followed by a notify call on mAdapter.
     */
    private Pagination<FeedbackTalkBean> mPagination = new Pagination<>();

    private EditText et_feedback_content;
    private TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_feedback_activity);
        setTitleView("意见反馈");
        initView();
        // The success handler treats page 1 as the newest messages: it appends them and scrolls to
        // the bottom, while any other page is put on top.
        getChatRecordData(mPagination.page);
    }

    private void initView(){
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        // setOnClickListener also makes the view clickable, so before the first edit the empty
        // check below is what blocks sending blank text.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_feedback_content.getText().toString();
                if (!TextUtils.isEmpty(content)){
                    putChatToHttp(content);
                    // The field is cleared as soon as the request starts, without waiting for the
                    // reply.
                    et_feedback_content.setText("");
                }
            }
        });

        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        et_feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clickability and colour follow the field: any text makes the button clickable
                // and blue, and an empty field makes it unclickable and gray.
                if (s.length() > 0){
                    tv_finish.setClickable(true);
                    tv_finish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                }else{
                    tv_finish.setClickable(false);
                    tv_finish.setTextColor(getResources().getColor(R.color.AssistantGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ptr_recyclerview = (PullToRefreshRecycleView) findViewById(R.id.ptr_recyclerview);
        ptr_recyclerview.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));
        mRecyclerView = ptr_recyclerview.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares mPagination.list instead of copying it.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_feedback_talk_item, FeedbackTalkViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // Pulling the list loads the next page, which holds older messages.
        ptr_recyclerview.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // When the last page has already loaded, no request is made and only the refresh and
        // load-more indicators are stopped.
        if (!mPagination.end) {
            getChatRecordData(mPagination.page);
        } else {
            ptr_recyclerview.onRefreshComplete();
            ptr_recyclerview.onLoadingMoreComplete();
        }
    }

    /**
     * Shows a progress dialog and dismisses it on both outcomes. pageNum is captured so the
     * callback knows whether this was the first page.
     */
    private void getChatRecordData(final int pageNum){
        showDialog();
        HttpPersonalService.getFeedBackMessage(TAG, pageNum+"", new CallBack<ListData<FeedbackTalkBean>>() {
            @Override
            public void onSuccess(ListData<FeedbackTalkBean> result) {
                dismissDialog();
                // Marks the end when the reply's current_page has reached page_count, for example
                // page 3 of 3, so viewRefresh stops requesting.
                if (result.get_meta().current_page >= result.get_meta().page_count) {
                    mPagination.end();
                }
                // Page 1 holds the latest messages, in the server's order like the older pages.
                if(pageNum == 1){
                    mPagination.list.addAll(result.getList());
                    // When the first page is empty, a local greeting with type "1" and the current
                    // time is shown. It is never sent to the server, and it keeps the list
                    // non-empty for scrollToBottom.
                    if (mPagination.list.size()==0){
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        FeedbackTalkBean feedbackTalkBean = new FeedbackTalkBean();
                        feedbackTalkBean.setCreated_at(formatter.format(curDate));
                        feedbackTalkBean.setContent("您好，我是您的" + AppCenter.INSTANCE.appName() + "客服，有任何问题或意见建议都可以给我留言，我们核对后会尽快回复您！");
                        feedbackTalkBean.setType("1");
                        mPagination.list.add(feedbackTalkBean);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // Items are reversed and then each is inserted at index 0 so the page keeps
                    // the server's order above the existing rows: [a,b,c] becomes [c,b,a], and
                    // inserting c, b, a at 0 in turn gives [a,b,c,…old].
                    ArrayList<FeedbackTalkBean> tempList = new ArrayList<FeedbackTalkBean>();
                    tempList.addAll(result.getList());
                    Collections.reverse(tempList);
                    for (int i=0;i<tempList.size();i++){
                        mPagination.list.add(0, tempList.get(i));
                        mAdapter.notifyItemInserted(0);
                    }
                }
                // The page only advances on success, so after a failure the next pull asks for the
                // same page again.
                mPagination.pageAdd();
                ptr_recyclerview.onRefreshComplete();
                ptr_recyclerview.onLoadingMoreComplete();

                if (pageNum ==1){
                    scrollToBottom();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
                showToast(errorMessage.msg);
                ptr_recyclerview.onRefreshComplete();
                ptr_recyclerview.onLoadingMoreComplete();
            }
        });
    }

    /**
     * Posts the text. Only on success is it appended as the user's own message, with type "0", the
     * user's avatar and a local timestamp in the device's default time zone.
     */
    private void putChatToHttp(final String content){
        HttpPersonalService httpPersonalService = new HttpPersonalService();
        httpPersonalService.putFeedBack(TAG, "", content, new CallBack<DataResult>() {
            @Override
            public void onSuccess(DataResult dataResult) {

                FeedbackTalkBean feedbackTalkBean = new FeedbackTalkBean();
                feedbackTalkBean.setType("0");
                feedbackTalkBean.setContent(content);
                feedbackTalkBean.setAvatar(UserUtils.INSTANCE.getAvatar());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                feedbackTalkBean.setCreated_at(formatter.format(curDate));

                mPagination.list.add(feedbackTalkBean);
                // Notifies the one new row at the end instead of rebinding the whole list.
                mAdapter.notifyItemInserted(mPagination.list.size()-1);
                scrollToBottom();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                showToast(errorMessage.msg);
                // The field was cleared on sending; the message that did not go is put back.
                et_feedback_content.setText(content);
            }
        });
    }

    /**
     * Jumps to the adapter's last position; called after the first page loads and after each sent
     * message.
     */
    private void scrollToBottom(){
        mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
    }

}
