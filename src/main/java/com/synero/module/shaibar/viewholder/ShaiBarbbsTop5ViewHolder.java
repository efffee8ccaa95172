/*
 * Binds one post from a feed list into a row: author header, text with an optional pinned icon,
 * one media area picked by the post's type code, share, like and comment actions, and up to three
 * comment previews. updateView runs on each bind and sets the visibility of the sections again, so
 * a recycled row does not keep the previous item's layout, and each click listener captures the
 * bean being bound. Like state is read from a local store keyed by thread id and is written only
 * after a successful like request, which also broadcasts the new count. Inline icons in HTML text
 * are loaded by an image getter that parses resource ids and sizes the icon from a font-height
 * helper.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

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
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;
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
 * Holds no per-item state besides the store helper rebuilt in updateView; all item data comes from
 * the bean passed to each bind.
 */
public class ShaiBarbbsTop5ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    private ShaiBarCountTime timer;
    /**
     * Replaced on every bind and read later by the like click listener, so a listener always
     * queries the store created for the current bind.
     */
    private ShaiBarDBUtil shaiBarDBUtil;
    /**
     * Computed once when the holder is constructed: screen width minus 20dp of margin. For
     * example, a 1080px screen with dip2px giving 60px yields 1020px, which the single-image
     * sizing below is based on.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public ShaiBarbbsTop5ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Reads every value from the thread bean inside object, so getBaoliaoItem must be non-null.
     * The steps are: header, text, media by type, action listeners, like icon, then comment
     * previews. The listeners are closures over this bind's bean and views.
     */
    protected void updateView(Context context, final ShaiBarHomeTypeBean object) {
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        final ShaiBarThreadsDetailBean baoLiaoBean = object.getBaoliaoItem();

        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);

        ImageView iv_avatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tv_name = findViewByIdEfficient(R.id.tv_name);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_huati = findViewByIdEfficient(R.id.tv_huati);
        TextView tv_content = findViewByIdEfficient(R.id.tv_content);

        LinearLayout ll_content_pic = findViewByIdEfficient(R.id.ll_content_pic);
        MyNewGridView gv_pic = findViewByIdEfficient(R.id.gv_pic);
        ImageView iv_big_pic = findViewByIdEfficient(R.id.iv_big_pic);

        LinearLayout ll_share = findViewByIdEfficient(R.id.ll_share);
        LinearLayout ll_comment = findViewByIdEfficient(R.id.ll_comment);
        LinearLayout ll_like = findViewByIdEfficient(R.id.ll_like);

        LinearLayout ll_comment_detail = findViewByIdEfficient(R.id.ll_comment_detail);
        TextView tv_comment_num = findViewByIdEfficient(R.id.tv_comment_num);
        ImageView iv_like = findViewByIdEfficient(R.id.iv_like);
        TextView tv_like_num = findViewByIdEfficient(R.id.tv_like_num);

        TextView tv_comment_1 = findViewByIdEfficient(R.id.tv_comment_1);
        TextView tv_comment_2 = findViewByIdEfficient(R.id.tv_comment_2);
        TextView tv_comment_3 = findViewByIdEfficient(R.id.tv_comment_3);

        LinearLayout ll_Audio = findViewByIdEfficient(R.id.ll_Audio);
        SimpleDraweeView iv_AudioPlayer = findViewByIdEfficient(R.id.iv_AudioPlayer);
        TextView tv_audio_len = findViewByIdEfficient(R.id.tv_audio_len);
        JZVideoPlayerStandard jz_player = findViewByIdEfficient(R.id.jz_player);
        JZRadioPlayer jzRadioPlayer = findViewByIdEfficient(R.id.jz_audio);
        MediaPlayUtil.getInstance();
        // Avatar is drawn as a circle, with the default avatar as placeholder.
        ImageUtil.getInstance().displayImageCircle(context, iv_avatar, baoLiaoBean.getAvatar(), R.drawable.m_default_avatar);
        tv_name.setText(baoLiaoBean.getAuthor());
        tv_time.setText(baoLiaoBean.getReleased_at());

        // Topic line is hidden when there are no tags, so a recycled row never shows an older tag.
        if (!TextUtils.isEmpty(baoLiaoBean.getTopic_tags())) {
            tv_huati.setVisibility(View.VISIBLE);
            tv_huati.setText(baoLiaoBean.getTopic_tags());
        } else {
            tv_huati.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(baoLiaoBean.getContent())) {
            tv_content.setVisibility(View.VISIBLE);
            // A pinned post gets an img tag whose src is the drawable's resource id in decimal;
            // getImageGetterInstance parses that number back into a drawable. The content is
            // HTML-encoded first, so characters such as < or & in user text show as typed instead
            // of being read as markup.
            if ("1".equals(baoLiaoBean.getIs_top())) {
                tv_content.setText(Html.fromHtml("<img src='" + R.drawable.shaibar_icon_tag_top + "'/> " + escapeHtml(baoLiaoBean.getContent()), getImageGetterInstance(), null));
            } else {
                tv_content.setText(baoLiaoBean.getContent());
            }
        } else {
            tv_content.setVisibility(View.GONE);
            // Empty content on a pinned post still shows the text view, holding only the pinned
            // icon.
            if ("1".equals(baoLiaoBean.getIs_top())) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(Html.fromHtml("<img src='" + R.drawable.shaibar_icon_tag_top + "'/> ", getImageGetterInstance(), null));
            }
        }
        //图片
        if ("1".equals(baoLiaoBean.getType())) {
            ll_content_pic.setVisibility(View.VISIBLE);
            ll_Audio.setVisibility(View.GONE);
            jz_player.setVisibility(View.GONE);

            // A null or empty image list hides the whole picture area, even for type "1".
            if (baoLiaoBean.getImage_data() == null || baoLiaoBean.getImage_data().isEmpty()) {//无图
                ll_content_pic.setVisibility(View.GONE);
            } else if (baoLiaoBean.getImage_data().size() == 1) {//1张图片
                //图片大小
                iv_big_pic.setVisibility(View.VISIBLE);
                gv_pic.setVisibility(View.GONE);

                //按图片宽高比例缩放
                if (baoLiaoBean.getImage_data().get(0).getHeight() <= baoLiaoBean.getImage_data().get(0).getWidth()) {
                    //缩放在图片框的 2/3
                    int w = imgWidth * 2 / 3;
                    // Wide or square images use a 4:3 box two thirds of imgWidth wide. With
                    // imgWidth 1020: w = 680, height = 680 * 3 / 4 = 510.
                    iv_big_pic.getLayoutParams().height = w * 3 / 4;
                    iv_big_pic.getLayoutParams().width = w;
                } else {//如果图片是长图，显示在1/2框内
                    // Tall images use a 3:4 box half of imgWidth wide. With imgWidth 1020: w =
                    // 510, height = 510 * 4 / 3 = 680.
                    int w = imgWidth / 2;
                    iv_big_pic.getLayoutParams().height = w * 4 / 3;
                    iv_big_pic.getLayoutParams().width = w;
                }
                // The row shows the thumbnail URL; the click handler below opens the full image
                // URL instead.
                ImageUtil.getInstance().displayImage(context, iv_big_pic, baoLiaoBean.getImage_data().get(0).getImage_thumb(), R.drawable.m_default_square);

                iv_big_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = baoLiaoBean.getImage_data().get(0).getImage();
                        // Opens the viewer through the dispatcher with the full-size URL encoded
                        // as a query value and index 0, the only image.
                        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(url) + "&index=0", getContext());
                    }
                });
            } else {//多张图片
                iv_big_pic.setVisibility(View.GONE);
                gv_pic.setVisibility(View.VISIBLE);

                gv_pic.setFocusable(false);//不获取焦点，以免抢占列表点击事件

                // Two or more images go to the grid adapter as the whole list.
                final ShaiBarMultiImageAdapter mAdapter = new ShaiBarMultiImageAdapter(context, baoLiaoBean.getImage_data());
                gv_pic.setAdapter(mAdapter);
                gv_pic.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                    @Override
                    public void onTouchBlank(MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                        }
                    }
                });
            }
        } else if ("2".equals(baoLiaoBean.getType())) {//视频
            ll_content_pic.setVisibility(View.GONE);
            ll_Audio.setVisibility(View.GONE);
            jz_player.setVisibility(View.VISIBLE);
            // Stops any running player before this row's player is set up again for the new video
            // URL.
            JZVideoPlayer.releaseAllVideos();
            jz_player.setUp(baoLiaoBean.getMedia(),
                    JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
            // The cover image of the video goes into the player's own thumbnail view.
            ImageUtil.getInstance().displayImage(context, jz_player.thumbImageView, baoLiaoBean.getMedia_thumb(), R.drawable.m_default_16b7);

        } else if ("3".equals(baoLiaoBean.getType())) {//音频

            ll_content_pic.setVisibility(View.GONE);
            ll_Audio.setVisibility(View.VISIBLE);
            jz_player.setVisibility(View.GONE);
            // Shows the length followed by a double-quote mark, e.g. "15\"" for a media_len of 15.
            tv_audio_len.setText(baoLiaoBean.getMedia_len() + "\"");
            jzRadioPlayer.setUp(baoLiaoBean.getMedia(),
                    JZVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
            // media_len must parse as a whole number, or Long.valueOf throws. For media_len 15 the
            // first argument is 15 * 1000 + 50 + 1000 = 16050. The visible label passed here is
            // the same "15\"" text set just above.
            jzRadioPlayer.setImageView(context, (Long.valueOf(baoLiaoBean.getMedia_len())) * 1000 + 50 + 1000,
                    1000, tv_audio_len, baoLiaoBean.getMedia_len() + "\"", "\"", null, false, iv_AudioPlayer);
            ll_Audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 播放中则停止，空闲或播放完毕则重新开始播放
                        if ((6 != jzRadioPlayer.currentState
                                && 0 != jzRadioPlayer.currentState)) {
                            // In any state other than the two tested values, a click stops and
                            // releases this player.
                            jzRadioPlayer.release();
                        } else {
                            // Before restarting, every player is stopped and the saved position
                            // for this URL is cleared, so a click from either of the two tested
                            // states plays from the start through the player's own start button.
                            JZVideoPlayer.releaseAllVideos();
                            JZVideoPlayer.clearSavedProgress(context, baoLiaoBean.getMedia());
                            jzRadioPlayer.startButton.performClick();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ll_content_pic.setVisibility(View.GONE);
            ll_Audio.setVisibility(View.GONE);
            jz_player.setVisibility(View.GONE);
        }
        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share parameters: title is the post text, url falls back to empty when there is
                // no share link, and ct is always empty.
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", baoLiaoBean.getContent());
                params.put("ct", "");
                params.put("url", TextUtils.isEmpty(baoLiaoBean.getShare_link()) ? "" : baoLiaoBean.getShare_link());
                // The first image thumbnail becomes the share image; a post with no images shares
                // with an empty img value.
                if (baoLiaoBean.getImage_data() != null && baoLiaoBean.getImage_data().size() > 0) {
                    params.put("img", baoLiaoBean.getImage_data().get(0).getImage_thumb());
                } else {
                    params.put("img", "");
                }
                // Parameters are appended to the share route and handled by the dispatcher.
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params),
                        getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> param, Context context) {

                            }
                        });
            }
        });

        // Counts are shown as given by the bean, prefixed with the comment and like labels.
        tv_comment_num.setText("评论" + baoLiaoBean.getComments_ct());
        tv_like_num.setText("赞" + baoLiaoBean.getLikes_ct());

        //是否点过赞
        if (shaiBarDBUtil.findByThread_id(baoLiaoBean.getId())) {
            // A thread id found in the local store counts as already liked, so the filled icon is
            // shown; otherwise the empty icon is shown.
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like));
        } else {
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like_un));
        }

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Already-liked threads do nothing on click, so the request is sent at most once
                // per stored id.
                if (!shaiBarDBUtil.findByThread_id(baoLiaoBean.getId())) {
                    // Clicks stay disabled until onNext, onError or onComplete runs, which blocks
                    // a second request while one is still pending.
                    ll_like.setClickable(false);
                    FormBody.Builder builder = new FormBody.Builder();
                    // Posts an empty form to the like endpoint for this thread id. The request
                    // runs on the io scheduler and the result is delivered on the main thread, so
                    // the view updates below run on the UI thread.
                    Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class, true).postLike(baoLiaoBean.getId(),
                            builder.build());
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DataResult dataResult) {
                                    // Code 0 means success; any other code shows the server
                                    // message and leaves the like state as it was.
                                    if (dataResult.getCode() == 0) {
                                        iv_like.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like));
                                        // likes_ct must parse as an int. For "7" the new count is
                                        // 8, which is broadcast but not written into tv_like_num
                                        // here.
                                        int num = Integer.parseInt(baoLiaoBean.getLikes_ct()) + 1;

                                        // Recording the id makes the next bind show the liked
                                        // icon, and makes later clicks skip the request.
                                        shaiBarDBUtil.addListData(baoLiaoBean.getId());
                                        Intent intent = new Intent();
                                        intent.putExtra("thread_id", baoLiaoBean.getId());
                                        intent.putExtra("likes", String.valueOf(num));
                                        // Broadcast carries thread_id and the new like count as a
                                        // string under this action name.
                                        intent.setAction("com.synero.datarefresh");
                                        context.sendBroadcast(intent);
                                    } else {
                                        Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    ll_like.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Network or parsing failures show the exception message and
                                    // only re-enable the button.
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    ll_like.setClickable(true);
                                }

                                @Override
                                public void onComplete() {
                                    // Runs after onNext on a normal finish, so the button is
                                    // enabled again either way.
                                    ll_like.setClickable(true);
                                }
                            });
                }
            }
        });
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every player is stopped before leaving the list so playback does not continue
                // behind the detail screen.
                JZVideoPlayer.releaseAllVideos();
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", baoLiaoBean.getId());
                // Same detail screen as a tap on the row, plus the slide flag set to true, which
                // the row tap does not set.
                intent.putExtra("slide", true);
                context.startActivity(intent);
            }
        });
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JZVideoPlayer.releaseAllVideos();
                // A tap anywhere else on the row opens the detail screen with only the thread id.
                Intent intent = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intent.putExtra("id", baoLiaoBean.getId());
                context.startActivity(intent);
            }
        });

        // A null or empty comment list hides the whole preview block; the three text views are
        // left as they were, since their container is hidden.
        if (baoLiaoBean.getComments() == null || baoLiaoBean.getComments().isEmpty()) {
            ll_comment_detail.setVisibility(View.GONE);
        } else if (baoLiaoBean.getComments().size() >= 3) {
            // With three or more comments only the first three are shown. Each line is the author
            // in blue, then either a gray reply marker plus the reply target in blue, or nothing,
            // then a gray colon and the content. Every part is HTML-encoded before it goes into
            // the markup.
            ll_comment_detail.setVisibility(View.VISIBLE);
            tv_comment_1.setVisibility(View.VISIBLE);
            tv_comment_2.setVisibility(View.VISIBLE);
            tv_comment_3.setVisibility(View.VISIBLE);

            // A non-empty to_author selects the reply form, for example "A 回复 B : text"; otherwise
            // the line reads "A : text".
            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(0).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            } else {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            }

            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())) {
                tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(1).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(1).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(1).getContent()) + "</font>"));
            } else {
                tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(1).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(1).getContent()) + "</font>"));
            }

            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(2).getTo_author())) {
                tv_comment_3.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(2).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(2).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(2).getContent()) + "</font>"));
            } else {
                tv_comment_3.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(2).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(2).getContent()) + "</font>"));
            }

        } else if (baoLiaoBean.getComments().size() == 2) {

            // Two comments fill the first two lines and hide the third, with the same
            // reply-or-plain format.
            ll_comment_detail.setVisibility(View.VISIBLE);
            tv_comment_1.setVisibility(View.VISIBLE);
            tv_comment_2.setVisibility(View.VISIBLE);
            tv_comment_3.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(0).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            } else {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            }

            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())) {
                tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(1).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(1).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(1).getContent()) + "</font>"));
            } else {
                tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(1).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(1).getContent()) + "</font>"));
            }
        } else if (baoLiaoBean.getComments().size() == 1) {
            // One comment fills the first line and hides the other two.
            ll_comment_detail.setVisibility(View.VISIBLE);
            tv_comment_1.setVisibility(View.VISIBLE);
            tv_comment_2.setVisibility(View.GONE);
            tv_comment_3.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> 回复 </font><font color='#0099ff';font-size: 24px;>" +
                        escapeHtml(baoLiaoBean.getComments().get(0).getTo_author()) + "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            } else {
                tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + escapeHtml(baoLiaoBean.getComments().get(0).getAuthor()) +
                        "</font><font color='#999999';font-size: 24px;> : " +
                        escapeHtml(baoLiaoBean.getComments().get(0).getContent()) + "</font>"));
            }
        }
    }

    /**
     * Null passes through as null and is not turned into an empty string; other text is
     * HTML-encoded so it shows literally inside the generated markup.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * ImageGetter用于解析Span中的Drawable对象
     */
    private Html.ImageGetter getImageGetterInstance() {
        // Html.fromHtml calls getDrawable once for each img tag, and the source is the tag's src
        // text. This getter expects that text to be a decimal resource id and throws
        // NumberFormatException for anything else.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            Drawable drawable = null;

            @Override
            public Drawable getDrawable(String source) {
                // Reverses the id-to-text conversion done when the pinned tag markup is built.
                int id = Integer.parseInt(source);

                //根据id从资源文件中获取图片对象
                drawable = getContext().getResources().getDrawable(id);
                // The icon height is matched to 16sp text so it sits inline with the post text.
                int fontH = getFontHeight(16);

                // Width keeps the drawable's aspect ratio at the chosen height. For fontH 40 and a
                // 60 x 30 drawable: 40 * 60 / 30 = 80.
                int width = (int) ((float) fontH * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
                // When the scaled width comes out as 0, for example from an intrinsic width of 0,
                // the intrinsic width is used instead.
                if (width == 0) width = drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, width, fontH);
                return drawable;
            }
        };
        return imgGetter;
    }

    /**
     * 根据文字的size返回文字的高度
     *
     * @param fontSize 字体大小
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // Converts the sp size to pixels with the current display metrics before measuring, so the
        // result follows the user's font scale.
        float size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize,
                getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height runs from the font's top line to its descent, rounded up, minus 2dp. For example,
        // 58.3px rounds to 59; at a density where 2dp is 6px, that gives 53.
        int ret = (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
        return ret;
    }
}
