/*
 * Binds one nested reply row inside a comment floor: author, time, content, like count, and the
 * name of the person replied to when there is one. Replying and long-pressing send broadcast
 * intents with level "2", the reply's own id, its top_pid and its author. The like button posts
 * the like and, on success, stores it through ShaiBarDBUtil and raises the shown count. The stored
 * record is what later binds read to decide whether the like icon is highlighted.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 盖楼主体
 */
public class ShaiBarMultiFloorViewHolder extends EfficientViewHolder<ShaiBarPostsDataBean> {


    /**
     * Replaced on every bind; the like callback uses the helper held when its response arrives.
     */
    private ShaiBarDBUtil shaiBarDBUtil;

    public ShaiBarMultiFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarPostsDataBean itemData) {
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvRely = (TextView) findViewByIdEfficient(R.id.tvRely);
        TextView tvRelyName = (TextView) findViewByIdEfficient(R.id.tvRelyName);

        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        final TextView tvLikes = (TextView) findViewByIdEfficient(R.id.tvLikes);
        final ImageView ivLike = (ImageView) findViewByIdEfficient(R.id.ivLike);
        LinearLayout llRely = (LinearLayout) findViewByIdEfficient(R.id.llRely);//回复此条评论
        LinearLayout llMain = (LinearLayout) findViewByIdEfficient(R.id.llMain);//长按弹出操作菜单
        LinearLayout llLike = (LinearLayout) findViewByIdEfficient(R.id.llLike);//点赞此条评论

        TextView text_title_b = (TextView) findViewByIdEfficient(R.id.text_title_b);

        // A null author throws NullPointerException here, before any other field is bound.
        tvName.setText(itemData.getAuthor().toString());
        tvLikes.setText(itemData.getLike_ct());
        // Records which item this row shows, so the like callback can check that the recycled view
        // still shows the same item before changing it.
        tvLikes.setTag(R.id.tvLikes, itemData);
        tvTime.setText(itemData.getCreated_at());
        text_title_b.setText(itemData.getContent());
        // TextUtils.isEmpty treats null and "" alike: either hides both the reply label and the
        // name, and any other value shows both.
        if (!TextUtils.isEmpty(itemData.getTo_author())) {
            tvRely.setVisibility(View.VISIBLE);
            tvRelyName.setVisibility(View.VISIBLE);
            tvRelyName.setText(itemData.getTo_author());
        } else {
            tvRely.setVisibility(View.GONE);
            tvRelyName.setVisibility(View.GONE);
        }
        //点赞过，点赞按钮高亮
        if (shaiBarDBUtil.findByComent_id(itemData.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.getId());
                intent.putExtra("author", itemData.getAuthor());
                // toAuthor carries the same author as "author": the reply targets this row's
                // writer, and top_postId ties it to its floor.
                intent.putExtra("toAuthor", itemData.getAuthor());
                intent.putExtra("top_postId", itemData.getTop_pid());
                intent.putExtra("level", "2");
                intent.setAction("com.synero.reply");
                context.sendBroadcast(intent);
            }
        });
        // Same extras under the popup action; returning false leaves the long click unconsumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.getId());
                intent.putExtra("author", itemData.getAuthor());
                intent.putExtra("toAuthor", itemData.getAuthor());
                intent.putExtra("top_postId", itemData.getTop_pid());
                intent.putExtra("level", "2");
                intent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormBody.Builder builder = new FormBody.Builder();
                // Posts an empty form body; the reply's id is the only argument.
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postCommentLike(itemData.getId(), builder.build());
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    // Stores the id, top_pid, pid and content, whereas the floor
                                    // header stores the thread id and an empty string in those
                                    // places.
                                    shaiBarDBUtil.addData(itemData.getId(), itemData.getTop_pid(), itemData.getPid(), itemData.getContent());
                                    // The count is the bound value plus one, e.g. "5" becomes 6;
                                    // a non-numeric like_ct throws. The bean keeps the new count
                                    // for a rebind.
                                    int like = Integer.parseInt(itemData.getLike_ct()) + 1;
                                    itemData.setLike_ct(String.valueOf(like));
                                    // The bean always takes the new count; the widgets change only
                                    // if this holder still shows itemData.
                                    if (tvLikes.getTag(R.id.tvLikes) == itemData) {
                                        ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                        tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                        tvLikes.setText(String.valueOf(like));
                                    }
                                } else {
                                    // A non-zero code shows the server's message and leaves the
                                    // count, the icon and the stored record unchanged.
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The throwable is logged with its stack trace before its message
                                // is shown.
                                Log.e("ShaiBarMultiFloor", "comment like request failed", e);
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
