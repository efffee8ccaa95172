/*
 * Binds one ShaiBarItem, a feed post, into a list row. updateView looks up every child view on
 * each bind and shows or hides sections by the item's isFromPerson flag and by the post type
 * string: "1" for images, "2" for video, "3" for audio, anything else for no media. It fills the
 * author, time, text, tags and counts, then wires click handlers for the detail screen, sharing,
 * liking over the network, the full-screen image viewer and audio playback. At most three reply
 * previews from posts_data are rendered as escaped HTML. The only state kept across binds is
 * imgWidth, which is computed once per holder.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.GlideCircleTransform;
import com.synero.module.shaibar.widget.JZRadioPlayer;
import com.synero.module.shaibar.widget.MyNewGridView;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

/**
 * A recycled row is passed a new item through updateView on every bind. Each section therefore has
 * its visibility set explicitly in each branch, so that state left over from the previous item
 * does not show through.
 */
public class ShaiBarMainTopicViewHolder extends EfficientViewHolder<ShaiBarItem> {
    private ShaiBarCountTime shaiBarCountTime;
    /**
     * This is the usable image width in pixels: the screen width minus 20dp. For example, a 1080
     * px screen at density 3 gives 1080 − 60 = 1020. It is computed once, when the holder is
     * built, and used only to size the single-image view.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    /**
     * Java runs super(itemView) before field initializers, so getContext() already has the item
     * view when imgWidth is initialized.
     */
    public ShaiBarMainTopicViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * View lookups go through findViewByIdEfficient. After the lookups, the method sets every
     * section that varies by item, in this order: the header, counts and like state; the media
     * block chosen by type; the pinned tag; and the reply previews. The reply-preview step comes
     * last and can override the llRely visibility set near the top.
     */
    @Override
    protected void updateView(final Context context,final ShaiBarItem itemData) {
        LinearLayout llMain = (LinearLayout) findViewByIdEfficient(R.id.llMain);
        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);
        LinearLayout middle_layout = (LinearLayout) findViewByIdEfficient(R.id.middle_layout);
        ImageView v_dividerLine_1 = (ImageView) findViewByIdEfficient(R.id.v_dividerLine_1);
        LinearLayout llRely = (LinearLayout) findViewByIdEfficient(R.id.llRely);
        ImageView personla_pic_head = (ImageView) findViewByIdEfficient(R.id.personla_pic_head);
        LinearLayout llAudio = (LinearLayout) findViewByIdEfficient(R.id.llAudio);
        LinearLayout llShare = (LinearLayout) findViewByIdEfficient(R.id.llShare);
        LinearLayout llRelyNum = (LinearLayout) findViewByIdEfficient(R.id.llRelyNum);
        LinearLayout llLike = (LinearLayout) findViewByIdEfficient(R.id.llLike);
        TextView tvRadioLength = (TextView) findViewByIdEfficient(R.id.tvRadioLength);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        TextView textTitleA = (TextView) findViewByIdEfficient(R.id.text_title_a);
        TextView textTitleB = (TextView) findViewByIdEfficient(R.id.text_title_b);
        RelativeLayout llPlayAudio = (RelativeLayout) findViewByIdEfficient(R.id.rlaudio);
        ImageView view = (ImageView) findViewByIdEfficient(R.id.iv_newsthreepic_1);
        SimpleDraweeView ivAudioPlayer = (SimpleDraweeView) findViewByIdEfficient(R.id.ivAudioPlayer);
        TextView tvReply = (TextView) findViewByIdEfficient(R.id.tvReply);
        final TextView tvLike = (TextView) findViewByIdEfficient(R.id.tvLike);
        TextView tvAuthor1 = (TextView) findViewByIdEfficient(R.id.tvAuthor_1);
        TextView tvAuthor2 = (TextView) findViewByIdEfficient(R.id.tvAuthor_2);
        TextView tvAuthor3 = (TextView) findViewByIdEfficient(R.id.tvAuthor_3);
        final ImageView ivLike = (ImageView) findViewByIdEfficient(R.id.ivLike);
        TextView text_tag_b_left = (TextView) findViewByIdEfficient(R.id.text_tag_b_left);
        JZVideoPlayerStandard mPlayer = (JZVideoPlayerStandard) findViewByIdEfficient(R.id.player);
        MyNewGridView ivGridView = (MyNewGridView) findViewByIdEfficient(R.id.ivGridView);

        // This view is final because the audio click listener below reads its currentState and
        // calls release and startButton on it.
        final JZRadioPlayer jzVideoPlayerStandard = (JZRadioPlayer) findViewByIdEfficient(R.id.jz_audio);
        MediaPlayUtil.getInstance();
        // For a "1" item, the reply block, middle layout and divider are hidden and no row click
        // listener is attached. The reply-preview block near the end sets llRely visible again if
        // posts_data has any entries.
        if ("1".equals(itemData.isFromPerson)) {
            llRely.setVisibility(View.GONE);
            middle_layout.setVisibility(View.GONE);
            v_dividerLine_1.setVisibility(View.GONE);
        } else {
            llRely.setVisibility(View.VISIBLE);
            middle_layout.setVisibility(View.VISIBLE);
            v_dividerLine_1.setVisibility(View.VISIBLE);
            // A tap on the whole row opens the post detail screen, passing the post id under the
            // "id" extra.
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                    intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                    context.startActivity(intent);
                }
            });
        }
        tvName.setText(itemData.shaiBarListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarListItemBean.getReleased_at());
        // An empty or null content string hides the body text view completely, so it takes no
        // space.
        if (TextUtils.isEmpty(itemData.shaiBarListItemBean.getContent())) {
            textTitleB.setVisibility(View.GONE);
        } else {
            textTitleB.setVisibility(View.VISIBLE);
            textTitleB.setText(itemData.shaiBarListItemBean.getContent());
        }
        tvReply.setText(itemData.shaiBarListItemBean.getReplies());
        tvLike.setText(itemData.shaiBarListItemBean.getLike_ct());

        // The avatar is loaded with Glide and cropped to a circle by GlideCircleTransform. The
        // default avatar is shown when loading fails, with animation off and the memory cache left
        // on.
        Glide.with(context).load(itemData.shaiBarListItemBean.getAvatar()).error(R.drawable.m_default_avatar).transform
                (new GlideCircleTransform(context)).dontAnimate().skipMemoryCache(false).into(personla_pic_head);

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", itemData.shaiBarListItemBean.getContent());
                params.put("ct", "");
                params.put("url", itemData.shaiBarListItemBean.getShare_link());
                // A null or empty image_data list sends an empty img parameter. Otherwise the
                // full-size image of the first entry is sent, not its thumbnail.
                if (itemData.shaiBarListItemBean.getImage_data() != null && itemData.shaiBarListItemBean
                        .getImage_data().size() > 0) {//大图
                    params.put("img", itemData.shaiBarListItemBean.getImage_data().get(0).getImage());
                } else {
                    params.put("img", "");
                }
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new
                        Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {

                            }
                        });
            }
        });
        // This opens the same detail screen as a row tap, but also sets "slide" to true.
        llRelyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                intent.putExtra("slide", true);
                context.startActivity(intent);
            }
        });
        // Liking posts an empty form body to postLike with the post id. The request runs on the IO
        // scheduler and the result is delivered on the main thread so the views can be updated.
        // Failures reach onError, which does nothing, so the user sees no feedback in that case.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormBody.Builder builder = new FormBody.Builder();
                Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postLike
                        (itemData.shaiBarListItemBean.getId(), builder.build());
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                        Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        // A code of 0 means the like succeeded. The pressed icon and like colour
                        // are applied, and the count is shown as the stored like_ct plus one; for
                        // example, "12" becomes 13. The bean's like_ct is not changed, so the
                        // number shown is always derived from the stored value. Any other code
                        // shows the server message as a toast.
                        if (dataResult.getCode() == 0) {
                            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
                            int num = Integer.parseInt(itemData.shaiBarListItemBean.getLike_ct()) + 1;
                            tvLike.setText(String.valueOf(num));
                        } else {
                            Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        });
        // Topic tags are shown above the body only when the tag string is non-empty.
        if (TextUtils.isEmpty(itemData.shaiBarListItemBean.getTopic_tags())) {
            textTitleA.setVisibility(View.GONE);
        } else {
            textTitleA.setVisibility(View.VISIBLE);
            textTitleA.setText(itemData.shaiBarListItemBean.getTopic_tags());
        }
        // The like icon and text colour are set in both branches, because a recycled row may still
        // show the pressed state from another post.
        if ("1".equals(itemData.shaiBarListItemBean.getIs_liked())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLike.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // The choice between one large image and a grid depends on the size of the images list.
        // The single-image branch reads its size and URLs from the first entry of image_data, so
        // both lists are expected to have that entry.
        if ("1".equals(itemData.shaiBarListItemBean.getType())) {
            //判断是不是图集
            if (itemData.shaiBarListItemBean.getImages().size() == 1) {
                iv_newsbigpic.setVisibility(View.VISIBLE);
                ivGridView.setVisibility(View.GONE);
                // A landscape or square image (height ≤ width) gets two thirds of imgWidth at a
                // 4:3 ratio; a portrait image gets half of imgWidth at a 3:4 ratio. Integer
                // division truncates left to right. With imgWidth 1020, landscape is 680 wide by
                // 1020*2/3*3/4 = 510 high, and portrait is 510 wide by 1020/2*4/3 = 680 high.
                if (itemData.shaiBarListItemBean.getImage_data().get(0).getHeight() <= itemData.shaiBarListItemBean
                        .getImage_data().get(0).getWidth()) {//横图
                    iv_newsbigpic.getLayoutParams().height = imgWidth * 2 / 3 * 3 / 4;
                    iv_newsbigpic.getLayoutParams().width = imgWidth * 2 / 3;
                } else {//竖图
                    iv_newsbigpic.getLayoutParams().height = imgWidth / 2 * 4 / 3;
                    iv_newsbigpic.getLayoutParams().width = imgWidth / 2;
                }
                // The row shows the thumbnail URL, but a tap opens the full-size image. That URL
                // is encoded with the one-argument URLEncoder.encode, which uses the platform
                // default charset, and the viewer is opened at index 0.
                final String imgUrl = itemData.shaiBarListItemBean.getImage_data().get(0).getImage_thumb();
                ImageUtil.getInstance().displayImage(context, iv_newsbigpic, imgUrl, R.drawable.m_default_3b1);
                iv_newsbigpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = itemData.shaiBarListItemBean.getImage_data().get(0).getImage();
                        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(url) + "&index=0",
                                getContext());
                    }
                });
            } else {
                // For several images, a new ShaiBarMultiImageAdapter over image_data is created on
                // every bind.
                iv_newsbigpic.setVisibility(View.GONE);
                ivGridView.setVisibility(View.VISIBLE);
                ivGridView.setFocusable(false);
                ShaiBarMultiImageAdapter mAdapter = new ShaiBarMultiImageAdapter(context, itemData.shaiBarListItemBean
                        .getImage_data());
                ivGridView.setAdapter(mAdapter);
                // A touch on grid space that holds no image opens the detail screen only on
                // ACTION_UP. That way, one tap opens the screen once instead of on each event of
                // the gesture.
                ivGridView.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                            intent.putExtra("id", itemData.shaiBarListItemBean.getId());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // An image post hides the audio row and the video player so that neither remains from
            // a recycled row.
            llAudio.setVisibility(View.GONE);
            mPlayer.setVisibility(View.GONE);
        } else if ("2".equals(itemData.shaiBarListItemBean.getType())) {
            //判断是不是视频
            iv_newsbigpic.setVisibility(View.GONE);
            ivGridView.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            mPlayer.setVisibility(View.VISIBLE);
            // Any video currently held by the JZ player library is released before this player is
            // given the post's first video URL. The videos list must have at least one entry, or
            // get(0) throws.
            JZVideoPlayer.releaseAllVideos();
            mPlayer.setUp(itemData.shaiBarListItemBean.getVideos().get(0), 1, "");
            // The cover image is set only when the post has at least one image. Otherwise the
            // player shows the default thumbnail.
            if (itemData.shaiBarListItemBean.getImages().size() > 0) {
                ImageUtil.getInstance().displayImage(context, mPlayer.thumbImageView,
                        itemData.shaiBarListItemBean.getImages().get(0), R.drawable.m_default_3b1);
            } else {
                ImageUtil.getInstance().displayImage(context, mPlayer.thumbImageView, null, R.drawable.m_default_3b1);
            }
        } else if ("3".equals(itemData.shaiBarListItemBean.getType())) {
            //判断是否是音频
            iv_newsbigpic.setVisibility(View.GONE);
            ivGridView.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            mPlayer.setVisibility(View.GONE);
            //音频播放总时长
            tvRadioLength.setText(itemData.shaiBarListItemBean.getMedia_len() + "\"");
            jzVideoPlayerStandard.setUp(itemData.shaiBarListItemBean.getVideos().get(0), 1, "");
            // The first time value is media_len in seconds converted to milliseconds plus 1050;
            // for example, "15" gives 16050. Long.valueOf throws NumberFormatException if
            // media_len is not numeric.
            jzVideoPlayerStandard.setImageView(context, (1050 + Long.valueOf(itemData.shaiBarListItemBean
                    .getMedia_len()) * 1000), 1000, tvRadioLength, itemData.shaiBarListItemBean.getMedia_len
                    () + "\"", "\"", null, false, ivAudioPlayer);
            // This listener is created per bind and captures this item's URL and the row's audio
            // player.
            llPlayAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //状态为0或6时重新开始播放，否则停止
                    try {
                        // From the idle or finished state, all JZ playback is released first so
                        // that only this clip plays. The saved progress for this URL is cleared so
                        // the clip starts from the beginning instead of a stored position.
                        // Playback is then started by clicking the player's own start button.
                        if (jzVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL ||
                                jzVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                            JZVideoPlayer.releaseAllVideos();
                            JZVideoPlayer.clearSavedProgress(context, itemData.shaiBarListItemBean.getVideos().get(0));
                            jzVideoPlayerStandard.startButton.performClick();
                        } else {
                            // In any other state, such as playing or preparing, the tap stops and
                            // releases this player.
                            jzVideoPlayerStandard.release();
                        }
                    } catch (IllegalStateException e) {
                        // Exceptions from the player are caught and printed, so a failed tap
                        // leaves the row as it is instead of crashing the list.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // An unknown or missing type hides every media section, so that a recycled row shows
            // no leftover image, grid, player or audio row.
            iv_newsbigpic.setVisibility(View.GONE);
            ivGridView.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            mPlayer.setVisibility(View.GONE);
        }
        //置顶
        if ("1".equals(itemData.shaiBarListItemBean.getIs_top())) {
            text_tag_b_left.setVisibility(View.VISIBLE);
        } else {
            text_tag_b_left.setVisibility(View.GONE);
        }
        // Reply previews fill the slots from the bottom. With three or more entries, the first
        // three go to tvAuthor1, tvAuthor2 and tvAuthor3, and further entries are ignored. With
        // two entries, they go to tvAuthor1 and tvAuthor3. With one entry, it goes to tvAuthor3.
        // With none, or a null list, the whole reply block is hidden.
        if (itemData.shaiBarListItemBean.getPosts_data() != null) {
            if (itemData.shaiBarListItemBean.getPosts_data().size() >= 3) {
                llRely.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.VISIBLE);
                tvAuthor1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    // Each preview is one Html.fromHtml string built from coloured font spans: the
                    // author, then " 回复 " and the to_author when to_author is non-empty, then " :
                    // " and the content. Every user value passes through escapeHtml, so markup in
                    // names or content is shown as literal text.
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                } else {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                }
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author())) {
                    tvAuthor2.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(1).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getContent()) + "</font>"));
                } else {
                    tvAuthor2.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(1).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getContent()) + "</font>"));
                }
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(2).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(2).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(2).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(2).getContent()) + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(2).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(2).getContent()) + "</font>"));

                }
            } else if (itemData.shaiBarListItemBean.getPosts_data().size() == 2) {
                // With two replies, the middle slot is hidden so that the second reply sits in the
                // last slot, as with three.
                llRely.setVisibility(View.VISIBLE);
                tvAuthor1.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                } else {
                    tvAuthor1.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                }
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(1).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getContent()) + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(1).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(1).getContent()) + "</font>"));
                }
            } else if (itemData.shaiBarListItemBean.getPosts_data().size() == 1) {
                // A single reply is placed in the last slot, and the other two slots are hidden.
                llRely.setVisibility(View.VISIBLE);
                tvAuthor3.setVisibility(View.VISIBLE);
                tvAuthor2.setVisibility(View.GONE);
                tvAuthor1.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author())) {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#555555';font-size: 28px;>" + " 回复 " + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getTo_author()) + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                } else {
                    tvAuthor3.setText(Html.fromHtml("<font color='#ACACAC';font-size: 28px;>" + escapeHtml(itemData
                            .shaiBarListItemBean.getPosts_data().get(0).getAuthor()) + "</font>" + "<font color='#ACACAC';font-size: 28px;>" + " : " + "</font>" + "<font color='#1A1A1A';font-size: 28px;>" + escapeHtml(itemData.shaiBarListItemBean.getPosts_data().get(0).getContent()) + "</font>"));
                }
            } else {
                llRely.setVisibility(View.GONE);
                tvAuthor3.setVisibility(View.GONE);
                tvAuthor2.setVisibility(View.GONE);
                tvAuthor1.setVisibility(View.GONE);
            }
        } else {
            llRely.setVisibility(View.GONE);
            tvAuthor3.setVisibility(View.GONE);
            tvAuthor2.setVisibility(View.GONE);
            tvAuthor1.setVisibility(View.GONE);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding. TextUtils.htmlEncode
     * then replaces characters such as <, >, & and quotes with entities; for example, a<b becomes
     * a&lt;b.
     */
    private static String escapeHtml(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }
}
