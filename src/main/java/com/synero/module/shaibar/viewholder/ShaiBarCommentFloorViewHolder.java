/*
 * Binds the header row of a comment floor: the top comment's avatar, name, time, content and like
 * count, plus a nested list of its replies drawn by ShaiBarMultiFloorViewHolder. Replying and
 * long-pressing are not handled here. Instead they send broadcast intents carrying the comment id,
 * author and a level, and whatever receiver is registered picks them up. The like button posts to
 * the server and, on success, records the like through ShaiBarDBUtil. The next bind reads that
 * record back to show the liked state. Each bind creates a new DB helper, layout manager and
 * nested adapter.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.GlideCircleTransform;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 评论楼层头部
 */
public class ShaiBarCommentFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {
    private LoadMoreRecycleAdapter<ShaiBarPostsDataBean> mAdapter;

    /**
     * Screen width from DensityUtil.getWidth minus DensityUtil.dip2px of 20, worked out once when
     * the holder is constructed, not on each bind.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    private LinearLayoutManager mLayoutManager;
    /**
     * Kept across binds so the divider is added to the RecyclerView only once; without the null
     * check each rebind would stack one more decoration on the same list.
     */
    private DividerItemDecoration mDivider;
    private ShaiBarDBUtil shaiBarDBUtil;

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;

    public ShaiBarCommentFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {
        // A new helper on every bind; the like callback reads this field when the response
        // arrives, so it uses whichever helper the holder holds at that moment.
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        ImageView personla_pic_head = (ImageView) findViewByIdEfficient(R.id.personla_pic_head);
        final TextView tvLikes = (TextView) findViewByIdEfficient(R.id.tvLikes);

        LinearLayout llRely = (LinearLayout) findViewByIdEfficient(R.id.llRely);//回复楼主
        LinearLayout llMain = (LinearLayout) findViewByIdEfficient(R.id.llMain);//举报整个帖子
        LinearLayout llLike = (LinearLayout) findViewByIdEfficient(R.id.llLike);//点赞此条帖子
        final ImageView ivLike = (ImageView) findViewByIdEfficient(R.id.ivLike);

        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        TextView textTitleB = (TextView) findViewByIdEfficient(R.id.text_title_b);
        // Loads the avatar cropped by GlideCircleTransform, shows the default avatar if the load
        // fails, and skips Glide's animation.
        Glide.with(context).load(itemData.shaiBarDetailListItemBean.getAvatar()).error(R.drawable.m_default_avatar).
                transform(new GlideCircleTransform(context)).
                dontAnimate().into(personla_pic_head);

        tvName.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getReleased_at());
        textTitleB.setText(itemData.shaiBarDetailListItemBean.getContent());
        tvLikes.setText(itemData.shaiBarDetailListItemBean.getLike_ct());
        // Records which item this row shows, so the like callback can check that the recycled view
        // still shows the same item before changing it.
        tvLikes.setTag(R.id.tvLikes, itemData);


        //评论列表
        mRefreshListView = (PullToRefreshRecycleView) findViewByIdEfficient(R.id.replyListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        mRefreshListView.setPullToRefreshEnabled(false);
        // 使用RecyclerView
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mDivider == null) {
            mDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray));
            mRecyclerView.addItemDecoration(mDivider);
        }

        // The nested adapter wraps the bean's others list, so the replies shown are exactly what
        // that list holds at bind time.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_list_multi_floor_item, ShaiBarMultiFloorViewHolder.class, itemData.shaiBarDetailListItemBean.getOthers());
        mRecyclerView.setAdapter(mAdapter);

        // Clears any refresh listener on the nested view; the nested list is never refreshed from
        // here.
        mRefreshListView.setOnRefreshListener(null);
        //触摸时不获取焦点
        mRecyclerView.setFocusableInTouchMode(false);


        //点赞过，点赞按钮高亮 按下去的icon和文字颜色显示不同
        if (shaiBarDBUtil.findByComent_id(itemData.shaiBarDetailListItemBean.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // Receivers of "com.synero.reply" tell replies apart by level: "1" comes from this floor
        // header, "2" from a nested reply row.
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.reply");
                context.sendBroadcast(intent);
            }
        });
        // Sends the same extras with level "1" under the popup action; returning false reports the
        // long click as not consumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormBody.Builder builder = new FormBody.Builder();
                // Posts an empty form body, so the comment id passed to postCommentLike is the
                // only data sent.
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postCommentLike(itemData.shaiBarDetailListItemBean.getId(), builder.build());
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    // Stores the comment id, an empty string, the thread id and
                                    // the content; findByComent_id checks this record when rows
                                    // are bound later.
                                    shaiBarDBUtil.addData(itemData.shaiBarDetailListItemBean.getId(), "", itemData.shaiBarDetailListItemBean.getThread_id(), itemData.shaiBarDetailListItemBean.getContent());
                                    // The count is the bound value plus one, e.g. "12" becomes
                                    // 13; a non-numeric like_ct throws NumberFormatException. The
                                    // bean keeps it, so a later rebind shows the new count.
                                    int like = Integer.parseInt(itemData.shaiBarDetailListItemBean.getLike_ct()) + 1;
                                    itemData.shaiBarDetailListItemBean.setLike_ct(String.valueOf(like));
                                    // Identity check on the tag: the shared bean is always
                                    // updated, but the widgets change only if this holder still
                                    // shows itemData.
                                    if (tvLikes.getTag(R.id.tvLikes) == itemData) {
                                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                        tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                        tvLikes.setText(String.valueOf(like));
                                    }
                                } else {
                                    // On a non-zero code the server's message is shown and the
                                    // count, the icon and the stored record stay as they were.
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request shows the throwable's own message and changes
                                // nothing else.
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
}
