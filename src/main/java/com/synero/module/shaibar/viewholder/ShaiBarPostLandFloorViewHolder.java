/*
 * Binds one post "floor" (a ShaiBarItem wrapping shaiBarDetailListItemBean) into a square-list
 * row. It fills in the header, the text and the counts, then picks one of four media layouts from
 * the string type: images, video, audio, or none. It wires the click routes, and when the
 * fragment-wide REWARD_CONFIG is 1 it starts getRewardList. That call fetches the rewarders off
 * the main thread and refills rewardPersonBeans, the list behind shaiBarRewardAdapter. The fields
 * mContext, ivMore, shaiBarCountTime and rewardDisposable outlive a single bind, so asynchronous
 * callbacks act on whatever the latest bind stored.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarRewardDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.adapter.ShaiBarRewardAdapter;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.fragment.ShaiBarNobbsMainFragment;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.widget.GlideCircleTransform;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子楼层（广场）
 */
public class ShaiBarPostLandFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {

    /**
     * Base width for sizing the single image, set once per holder: screen width minus 20dp. For
     * example, on a 1080px screen at density 3, 20dp is 60px, so imgWidth is 1020.
     */
    private int imgWidth;

    /**
     * Reassigned on every bind. The reward result toasts read it later, from inside the dispatcher
     * callback.
     */
    private Context mContext;
    /**
     * Kept across taps so a new tap on the audio row can cancel the countdown still running from
     * the last one.
     */
    private ShaiBarCountTime shaiBarCountTime;
    private ShaiBarRewardAdapter shaiBarRewardAdapter;
    /**
     * The one list shared by every adapter this holder creates. getRewardList clears it and
     * refills it in place, so the adapter never needs to be replaced.
     */
    private ArrayList<RewardPersonBean> rewardPersonBeans = new ArrayList<>();
    /**
     * Held as a field because getRewardList's onNext toggles it after updateView has already
     * returned.
     */
    private ImageView ivMore;
    /**
     * The in-flight reward request. It is disposed before a new request starts, so a stale
     * response cannot overwrite a newer one.
     */
    private Disposable rewardDisposable;

    public ShaiBarPostLandFloorViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {
        mContext = context;
        LinearLayout llAdminRely = (LinearLayout) findViewByIdEfficient(R.id.llAdminRely);           //运营回复：
        TextView tvDealTime = (TextView) findViewByIdEfficient(R.id.tvDealTime);           //运营回复时间
        TextView tvDealContent = (TextView) findViewByIdEfficient(R.id.tvDealContent);           //运营回复内容

        LinearLayout llOneImage = (LinearLayout) findViewByIdEfficient(R.id.llOneImage);          //一张大图
        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);        //帖子标题图片
        ImageView personla_pic_head = (ImageView) findViewByIdEfficient(R.id.personla_pic_head);   //头像
        LinearLayout llImage = (LinearLayout) findViewByIdEfficient(R.id.llImage);              //多张图的容器
        LinearLayout llAudio = (LinearLayout) findViewByIdEfficient(R.id.llAudio);
        RelativeLayout rlPlay = (RelativeLayout) findViewByIdEfficient(R.id.rlPlay);                //视频容器
        TextView tvRadioLength = (TextView) findViewByIdEfficient(R.id.tvRadioLength);    //音频的时间
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);                       //昵称
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);                       //时间
        TextView textTitleA = (TextView) findViewByIdEfficient(R.id.text_title_a);                       //话题
        TextView textTitleB = (TextView) findViewByIdEfficient(R.id.text_title_b);                       //评论title
        TextView text_title_c = (TextView) findViewByIdEfficient(R.id.text_title_c);                       //评论title
        TextView tvReplyNum = (TextView) findViewByIdEfficient(R.id.tvReplyNum);              //评论量
        TextView tvLike = (TextView) findViewByIdEfficient(R.id.tvLike);                                       //点赞量
        JZVideoPlayerStandard mPlayer = (JZVideoPlayerStandard) findViewByIdEfficient(R.id.player);    //视频播放器
        RelativeLayout llPlayAudio = (RelativeLayout) findViewByIdEfficient(R.id.rlaudio);
        SimpleDraweeView ivAudioPlayer = (SimpleDraweeView) findViewByIdEfficient(R.id.ivAudioPlayer);
        JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewByIdEfficient(R.id.jz_audio);
        MyGridView ivGridView = (MyGridView) findViewByIdEfficient(R.id.ivGridView);                    //多张图片的GridView

        // text_title_c is hidden only when topic tags exist. Otherwise its visibility is left as
        // the layout or the previous bind set it.
        if (!TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getTopic_tags())) {
            text_title_c.setVisibility(View.GONE);
            textTitleA.setText(itemData.shaiBarDetailListItemBean.getTopic_tags());
            textTitleA.setVisibility(View.VISIBLE);
        } else {
            textTitleA.setVisibility(View.GONE);
        }
        // getViews must be a numeric string. Integer.parseInt throws NumberFormatException on
        // anything else, including null, and that ends the bind here.
        if (Integer.parseInt(itemData.shaiBarDetailListItemBean.getViews()) >= 10100) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.format((float) Float.valueOf(itemData.shaiBarDetailListItemBean.getViews()) / (float) 10000);
        } else if (Integer.parseInt(itemData.shaiBarDetailListItemBean.getViews()) < 0) {

        }

        tvName.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getCreated_at());
        // A post with no text content hides the comment-title view entirely instead of showing it
        // empty.
        if (TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getContent())) {
            textTitleB.setVisibility(View.GONE);
        } else {
            textTitleB.setVisibility(View.VISIBLE);
            textTitleB.setText(itemData.shaiBarDetailListItemBean.getContent());
        }
        tvReplyNum.setText(itemData.shaiBarDetailListItemBean.getReplies());
        tvLike.setText(itemData.shaiBarDetailListItemBean.getLike_ct());
        Glide.with(context).load(itemData.shaiBarDetailListItemBean.getAvatar())
                .error(R.drawable.m_default_avatar)
                .transform(new GlideCircleTransform(context))
                .dontAnimate()
                .into(personla_pic_head);
        // Type is compared as a string. Any value other than "1", "2" or "3" hides the media
        // containers.
        if ("1".equals(itemData.shaiBarDetailListItemBean.getType())) {
            //图文
            if (itemData.shaiBarDetailListItemBean.getImages().size() == 1) {   //如果image长度为1
                // Each type branch sets all four media containers. This way a recycled row never
                // keeps the container from a different post type.
                llOneImage.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                //计算iv的高度（竖图尺寸为：gv宽/2、高为4/3倍的宽， 横图尺寸为：gv的2/3、高为3/4倍的宽）
                if (itemData.shaiBarDetailListItemBean.getImage_data().get(0).getHeight() <= itemData.shaiBarDetailListItemBean.getImage_data().get(0).getWidth()) {
                    int w = imgWidth * 2 / 3;
                    iv_newsbigpic.getLayoutParams().height = w * 3 / 4;
                    iv_newsbigpic.getLayoutParams().width = w;
                } else {
                    int w = imgWidth / 2;
                    iv_newsbigpic.getLayoutParams().height = w * 4 / 3;
                    iv_newsbigpic.getLayoutParams().width = w;
                }

                // The list shows the thumbnail URL, with m_default_3b1 as the placeholder. The
                // click handler below opens the full-size getImage URL instead.
                String url = itemData.shaiBarDetailListItemBean.getImage_data().get(0).getImage_thumb();
                ImageUtil.getInstance().displayImage(context, iv_newsbigpic, url, R.drawable.m_default_3b1);
                iv_newsbigpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single-argument URLEncoder.encode uses the platform default charset.
                        // The viewer route always opens at index 0, because there is only one
                        // image.
                        String url = itemData.shaiBarDetailListItemBean.getImage_data().get(0).getImage();
                        //应该调大图预览
                        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(url) + "&index=0", getContext());
                    }
                });
            } else {
                // This branch covers every image count other than one, including zero. A new
                // ShaiBarMultiImageAdapter over getImage_data is built on each bind, and the grid
                // is made non-focusable.
                llOneImage.setVisibility(View.GONE);     //一张图片的区域隐藏
                llImage.setVisibility(View.VISIBLE);

                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                ShaiBarMultiImageAdapter mAdapter = new ShaiBarMultiImageAdapter(context, itemData.shaiBarDetailListItemBean.getImage_data());
                ivGridView.setAdapter(mAdapter);
                ivGridView.setFocusable(false);
            }
        } else if ("2".equals(itemData.shaiBarDetailListItemBean.getType())) {
            //视频
            llOneImage.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            rlPlay.setVisibility(View.VISIBLE);
            // Stops every JZ player before this row's player is set up, so a recycled row does not
            // keep playing another post's video. The saved position for this URL is then cleared,
            // so playback starts from the beginning. getVideo() must hold at least one URL.
            JZVideoPlayer.releaseAllVideos();
            JZVideoPlayer.clearSavedProgress(context, itemData.shaiBarDetailListItemBean.getVideo().get(0));
            mPlayer.setUp(itemData.shaiBarDetailListItemBean.getVideo().get(0), JZVideoPlayerStandard.SCREEN_WINDOW_LIST, "");   //重点 设置播放地址
            // The cover is set only when the post has at least one image. Otherwise the player
            // shows the default cover.
            if (itemData.shaiBarDetailListItemBean.getImages().size()>0){
                ImageUtil.getInstance().displayImage(context, mPlayer.thumbImageView, itemData.shaiBarDetailListItemBean.getImages().get(0).getImage(), R.drawable.m_default_3b1);
            } else {
                ImageUtil.getInstance().displayImage(context, mPlayer.thumbImageView, null, R.drawable.m_default_3b1);
            }
        } else if ("3".equals(itemData.shaiBarDetailListItemBean.getType())) {

            //语音
            llOneImage.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            rlPlay.setVisibility(View.GONE);
            // media_len is taken as seconds and shown with a '' suffix, for example "15''".
            tvRadioLength.setText(itemData.shaiBarDetailListItemBean.getMedia_len() + "''");
            // Audio plays through a second JZ player (jz_audio) loaded with the first getVideo()
            // entry. The visible row only drives that player.
            jzVideoPlayerStandard.setUp(itemData.shaiBarDetailListItemBean.getVideo().get(0), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            llPlayAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap cancels the previous countdown and builds a new one lasting
                    // media_len·1000 + 1050 ms, ticking every 1000 ms. For "15" that is 16050 ms.
                    // Long.valueOf throws on a non-numeric length, and that exception is not
                    // caught.
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    shaiBarCountTime = new ShaiBarCountTime(context, (Long.valueOf(itemData.shaiBarDetailListItemBean.getMedia_len()) * 1000 + 1050), 1000, tvRadioLength,
                            itemData.shaiBarDetailListItemBean.getMedia_len() + "\"", "\"", null, false, ivAudioPlayer);
                    try {
                        // After onFinish is called, the player state decides the toggle. An idle
                        // or completed player is started by clicking its start button, and the
                        // countdown starts with it. Any other state releases the player and calls
                        // onFinish again. An IllegalStateException from the player is only
                        // printed.
                        shaiBarCountTime.onFinish();
                        if (jzVideoPlayerStandard.currentState == JZVideoPlayerStandard.CURRENT_STATE_NORMAL || jzVideoPlayerStandard.currentState == JZVideoPlayerStandard.CURRENT_STATE_AUTO_COMPLETE) {
                            jzVideoPlayerStandard.startButton.performClick();
                            shaiBarCountTime.start();
                        } else {
                            jzVideoPlayerStandard.release();
                            shaiBarCountTime.onFinish();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Any type other than "1", "2" or "3" leaves the row with text only.
            llOneImage.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);
        }

        LinearLayout llReward = (LinearLayout) findViewByIdEfficient(R.id.llReward);
        TextView tvReward = (TextView) findViewByIdEfficient(R.id.tvReward);                   //~打赏数字
        RecyclerView rewardRecyclerView = (RecyclerView) findViewByIdEfficient(R.id.rewardRecyclerView);               //打赏recyclerView
        ivMore = (ImageView) findViewByIdEfficient(R.id.ivMore);                                          //查看更多
        // The layout manager and the adapter are recreated on every bind. Both are bound to the
        // shared rewardPersonBeans, so a later getRewardList refresh still reaches the adapter
        // that is showing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        shaiBarRewardAdapter = new ShaiBarRewardAdapter(context, rewardPersonBeans);
        rewardRecyclerView.setLayoutManager(linearLayoutManager);
        rewardRecyclerView.setAdapter(shaiBarRewardAdapter);
        // The "more" icon and every reward avatar open ShaiBarRewardDetailActivity with the thread
        // id under the extra key "id".
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShaiBarRewardDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarDetailListItemBean.getThread_id());
                context.startActivity(intent);
            }
        });
        shaiBarRewardAdapter.setmOnItemClickListener(new ShaiBarRewardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), ShaiBarRewardDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarDetailListItemBean.getThread_id());
                context.startActivity(intent);
            }
        });
        tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user is sent to the reward route with a fixed app id, the
                // UTF-8-encoded nickname, the thread id and a title. The title is the encoded post
                // title, or "爆料id" plus the thread id when the title is empty. Any exception while
                // building the route is printed, and nothing is dispatched.
                if (UserUtils.INSTANCE.isLogin()) {
                    try {

                        String title = "";
                        if (TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getTitle())) {
                            title = "爆料id" + itemData.shaiBarDetailListItemBean.getThread_id();
                        } else {
                            title = URLEncoder.encode(itemData.shaiBarDetailListItemBean.getTitle(), "utf-8");
                        }
                        Dispatcher.dispatch("native://reward/?act=index" +
                                "&appId=" + "41300" +
                                "&user=" + URLEncoder.encode(itemData.shaiBarDetailListItemBean.getNickname(), "utf-8") +
                                "&id=" + itemData.shaiBarDetailListItemBean.getThread_id() +
                                "&title=" + title, getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {
                                // Only a returned code of "200" counts as success. Success reloads
                                // the reward strip and shows a toast; any other code shows the
                                // failure toast.
                                String code = param.get("code").toString();
                                if ("200".equals(code)) {
                                    getRewardList(itemData.shaiBarDetailListItemBean.getThread_id());
                                    Toast.makeText(mContext, "赠送成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(mContext, "赠送失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A guest gets an alert. The first listener dispatches to the login route, and
                    // the second does nothing.
                    DialogHelper.showAlert(context, "您还没有登录，请登录后继续", new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Dispatcher.dispatch("native://login/?act=index", context);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }});

                }
            }
        });
        // REWARD_CONFIG is a static field on ShaiBarNobbsMainFragment. Only the value 1 shows the
        // strip and starts a fetch; every other value hides it without any request.
        if (ShaiBarNobbsMainFragment.REWARD_CONFIG == 1) {
            llReward.setVisibility(View.VISIBLE);
            getRewardList(itemData.shaiBarDetailListItemBean.getThread_id());
        } else {
            llReward.setVisibility(View.GONE);
        }

        // The operator-reply block is shown only when the reply bean is non-null and its content
        // is non-empty. Both other cases hide it.
        if (itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean() != null ) {
            if (!TextUtils.isEmpty(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getContent())) {
                llAdminRely.setVisibility(View.VISIBLE);
                tvDealTime.setText(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getReply_at());
                tvDealContent.setText(itemData.shaiBarDetailListItemBean.getShaiBarAdminReplyBean().getContent());
            } else {
                llAdminRely.setVisibility(View.GONE);
            }
        } else {
            llAdminRely.setVisibility(View.GONE);
        }


    }

    /**
     * Disposes the previous request, then asks the credit host through ShaiBarApi with the fixed
     * arguments "41300", id, "1" and "20". The network call runs on the io scheduler, and results
     * arrive on the main thread. onSubscribe stores the new disposable for the next call to
     * cancel.
     */
    private void getRewardList(String id) {
        if (rewardDisposable != null) {
            rewardDisposable.dispose();
        }
        Observable<DataResult<MetaData<RewardPersonBean>>> observable = RetrofitFactory.getRetrofitProxy(ShaiBarConstant.SHAIBAR_CREDIT_HOST, ShaiBarApi.class, false).getRewardList("41300", id, "1", "20");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<MetaData<RewardPersonBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        rewardDisposable = d;
                    }

                    @Override
                    public void onNext(DataResult<MetaData<RewardPersonBean>> metaDataDataResult) {
                        // A response with null data changes nothing. Otherwise the list is cleared
                        // and refilled with at most six items, and ivMore is shown only when there
                        // are six or more. For example, 9 items gives 6 shown plus the icon, and 4
                        // items gives 4 shown with no icon. An exception inside the refill is
                        // printed and can leave the list cleared.
                        if (metaDataDataResult.getData() != null) {
                            rewardPersonBeans.clear();
                            try {
                                if (metaDataDataResult.getData().getItems().size() >= 6) {
                                    ivMore.setVisibility(View.VISIBLE);
                                    rewardPersonBeans.addAll(metaDataDataResult.getData().getItems().subList(0, 6));
                                } else {
                                    ivMore.setVisibility(View.GONE);
                                    rewardPersonBeans.addAll(metaDataDataResult.getData().getItems());
                                }
                                shaiBarRewardAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // onError is empty, so a failed request leaves the strip showing whatever it
                    // last held.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
