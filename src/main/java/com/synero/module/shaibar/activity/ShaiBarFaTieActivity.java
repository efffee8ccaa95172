/*
 * Lets the user compose a post from text plus at most one kind of media: up to nine photos, one
 * video or one voice recording. It then uploads that media and submits the post as a form.
 * onCreate reads the intent extras before any view setup, because the title bar and bottom bar
 * branch on fromtype and on the topic and circle values. Picker and recorder results arrive in
 * onActivityResult, which calls showMediaType to store the chosen kind in the static MediaTypeInt
 * and lock the other media buttons. Tapping finish runs uploadMedia, whose upload callbacks call
 * uploadMediaAddText once the needed URLs exist, and that method posts the form through Retrofit.
 * The text field, the finish button and the media type are static so the static helpers here can
 * reach them without an instance.
 */
package com.synero.module.shaibar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.synero.module.ffmpeg.activity.AudioRecordActivity;
import com.synero.module.ffmpeg.activity.VideoPlayerActivity;
import com.synero.module.ffmpeg.util.DeleteFileUtil;
import com.synero.module.ffmpeg.util.VideoCompressCallBack;
import com.synero.module.ffmpeg.util.VideoCompressUtil;
import com.synero.module.ffmpeg.util.VideoThumbUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.photopicker.PhotoPicker;
import com.synero.module.photopicker.PhotoPreview;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarFatieHuatiAdapter;
import com.synero.module.shaibar.adapter.ShaiBarPhotoReleaseAdapter;
import com.synero.module.shaibar.bean.ImagesBean;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;
import com.synero.module.shaibar.constant.ShaiBarConstant;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.REditText;
import com.synero.module.shaibar.widget.ShaiBarCountTime;
import com.synero.module.upload.HttpUploadService;
import com.synero.module.upload.MediaUploadBean;
import com.synero.module.videopicker.VideoPicker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Screen for writing a post. The draft lives in instance fields, except for the text field, the
 * finish button and the media type, which are static and shared with the static helper methods.
 */
public class ShaiBarFaTieActivity extends BaseWiseActivity {

    /**
     * Static so addTextContentAndId can reach it. It holds whatever initContentView last assigned,
     * so it is null until an instance has run that method.
     */
    private static REditText et_content;
    private MyGridView gv_photo;//图片选择集合

    private RelativeLayout rl_audio;//语音播放layout
    private TextView iv_audio_time;//语音时间
    private ImageView iv_audio_delete;//语音删除按钮
    private SimpleDraweeView iv_AudioPlayer;
    /**
     * Countdown shown while the recording plays. Each tap on rl_audio cancels the previous
     * countdown and replaces it.
     */
    private ShaiBarCountTime shaiBarCountTime;

    /**
     * Circle chosen for the post. It starts from the intent extras and is replaced by a selection
     * in the popup. The name decides which popup tag is highlighted, and the id is sent as cate_id
     * when fromtype is not "2".
     */
    private String nowCirlceName = "";
    private String nowCircleId = "";

    /**
     * Topic passed in when the user arrives from the topic square (fromtype "2"). Topic_Id is sent
     * as topic_ids only in that mode, and the name is shown as #name# in tv_topic.
     */
    private String Topic_Name = "";
    private String Topic_Id = "";
    /**
     * Path of the recording and its length in seconds, both returned by the recorder. audiotime is
     * multiplied by 1000 for the playback countdown and is sent unchanged as media_len.
     */
    private String audioUri = "";
    private String audiotime = "";

    /**
     * Path of the picked video. It is replaced by the path of the compressed copy once compression
     * succeeds.
     */
    private String videoUri = "";

    private RelativeLayout rl_video;//视频layout
    private ImageView iv_video, iv_audio, iv_photo;

    private TextView tv_quanzi, tv_topic, tv_no_quanzi;

    /**
     * Passed to the recorder when it starts and matched again in onActivityResult to pick out its
     * result.
     */
    private int AudioRequestCode = 99;

    /**
     * Photo paths shown in the grid. While fewer than nine are picked, the marker "add_pic_item"
     * is appended as the add tile. The marker is removed before the list goes to the picker, the
     * preview or the upload.
     */
    private ArrayList<String> picList = new ArrayList<>();

    private LinearLayout ll_media, ll_aduio;
    private LinearLayout ll_huati;
    private RelativeLayout rl_title;

    private RecyclerView rcv_huati;

    private ShaiBarPhotoReleaseAdapter mAdapter;


    private static TextView tv_finish;

    /**
     * "2" means the topic is fixed by the topic square. Any other value, "1" by default, means
     * circle mode, where topics are typed into the text.
     */
    private String fromtype;

    /**
     * Media kind: -1 none, 1 photos, 2 video, 3 voice. It is static so changeFinishUnable can read
     * it, and it outlives any single screen, which is why onCreate resets it.
     */
    private static int MediaTypeInt = -1;

    private Bitmap videoThumbBitmap;//视频的缩略图
    private ImageView iv_video_thumb;//视频播放图片control
    private ImageView iv_video_delete;//视频删除按钮

    /**
     * Thumbnail file written from videoThumbBitmap only when a video post is uploaded. It is
     * deleted when media is cleared and in onDestroy.
     */
    private String videoThumbPath = "";
    /**
     * For photos it is filled in selection order. For a video it receives the single uploaded
     * thumbnail.
     */
    private ArrayList<ImagesBean> MediaImagesList = new ArrayList<>();//照片图片集or video缩略图

    /**
     * Server URLs returned by the audio and video uploads. Both are sent in the form's videos
     * field.
     */
    private String audio_fabu_path = "";
    private String video_fabu_path = "";
    /**
     * Only such a copy is ever deleted, so the original file the user picked is left in place.
     */
    private boolean videoIsTempCopy = false;//videoUri是否为压缩生成的临时文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_fatie);
        // The field is static, so it may still hold the type left by an earlier instance of this
        // screen.
        MediaTypeInt = -1;
        // Must run before the init methods, which read fromtype, Topic_Name and nowCirlceName.
        getIntentData();
        initTitleView();
        initBottomView();
        initContentView();
        initMediaView();
    }


    /**
     * 获取Interntdata 数据
     */
    private void getIntentData() {
        //fromtype 1表示通过editext里面输入#确定的话题，2表示从话题广场过来
        fromtype = TextUtils.isEmpty(getIntent().getStringExtra("fromtype")) ? "1" : getIntent().getStringExtra("fromtype");

        // Missing or empty extras become "", so the later equals calls and string concatenation
        // never see null.
        Topic_Id = TextUtils.isEmpty(getIntent().getStringExtra("topic_Id")) ? ""
                : getIntent().getStringExtra("topic_Id");

        Topic_Name = TextUtils.isEmpty(getIntent().getStringExtra("topic_Name")) ? ""
                : getIntent().getStringExtra("topic_Name");

        nowCirlceName = TextUtils.isEmpty(getIntent().getStringExtra("CirlceName")) ? ""
                : getIntent().getStringExtra("CirlceName");

        nowCircleId = TextUtils.isEmpty(getIntent().getStringExtra("CircleId")) ? ""
                : getIntent().getStringExtra("CircleId");
    }


    /**
     * 初始化头部title布局
     */
    private void initTitleView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_media = (LinearLayout) findViewById(R.id.ll_media);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving. Both listeners clear the saved photoList
                // preference, but only the first one closes the screen through viewBack.
                DialogHelper.showAlert(getActivity(), "确定退出？", new DialogInterface.OnClickListener[]{
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        viewBack();
                                        PreferenceUtil.putString(getContext(), "photoList", "");
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PreferenceUtil.putString(getContext(), "photoList", "");
                                    }
                                }
                        }
                );
            }
        });


        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinishFaBu();
            }

        });
        // Finish stays off until text or media is present. changeFinishEnable, changeFinishUnable
        // and showMediaType switch it back on.
        tv_finish.setClickable(false);

        tv_quanzi = (TextView) findViewById(R.id.tv_quanzi);
        tv_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        tv_no_quanzi = (TextView) findViewById(R.id.tv_no_quanzi);
        //是否显示圈子以及裱框布局
        tv_topic = (TextView) findViewById(R.id.tv_topic);

        // The question mode hides the media bar and the circle picker and shows a fixed label
        // instead. The share mode shows the media bar and lets the user pick a circle, unless a
        // topic is fixed, in which case the topic label replaces the circle picker.
        if (ShaiBarConstant.showAsking_item) {//提问
            ll_media.setVisibility(View.GONE);
            tv_no_quanzi.setVisibility(View.VISIBLE);
            tv_quanzi.setVisibility(View.GONE);
            if (fromtype.equals("2")) {//从话题广场过来的
                tv_topic.setVisibility(View.VISIBLE);
                tv_topic.setText("#" + Topic_Name + "#");
            } else {//从圈子过来的
                tv_topic.setVisibility(View.GONE);
            }

        } else {//晒一晒
            ll_media.setVisibility(View.VISIBLE);
            tv_no_quanzi.setVisibility(View.GONE);
            tv_quanzi.setVisibility(View.VISIBLE);

            if (fromtype.equals("2")) {//从话题广场过来的
                tv_quanzi.setVisibility(View.GONE);
                tv_topic.setVisibility(View.VISIBLE);
                tv_topic.setText("#" + Topic_Name + "#");
            } else {//从圈子过来的
                tv_quanzi.setVisibility(View.VISIBLE);
                tv_quanzi.setText(nowCirlceName);//顶部显示当前的圈子NAME，传给接口传圈子id
                tv_topic.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the method returns true and only the dialog can close the screen.
        // Unlike the title back button, the second choice here does not clear photoList. Other
        // keys go to the default handling.
        boolean isToast = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showAlert(getActivity(), "确定退出？", new DialogInterface.OnClickListener[]{
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    viewBack();
                                    PreferenceUtil.putString(getContext(), "photoList", "");
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }
                    }
            );
        } else {
            isToast = super.onKeyDown(keyCode, event);
        }
        return isToast;
    }


    /**
     * Shows the circles cached as JSON in the shaibar_circle_categorys preference as tags below
     * the title bar, with the tag whose name equals nowCirlceName highlighted. If nothing is
     * cached, the grid gets no adapter and the popup opens empty.
     */
    private void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.shaibar_fatie_quanzi, null);
        PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mShowDialog.setOutsideTouchable(true);
        // A tap on the popup's root view, outside the tag grid's items, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        MyGridView gv_tags = (MyGridView) view.findViewById(R.id.gv_tags);

        ArrayList<ShaiBarCircleItemBean> mList = new ArrayList<>();
        mList.clear();
        String circleListStr = PreferenceUtil.getString(getContext(), "shaibar_circle_categorys");
        if (!TextUtils.isEmpty(circleListStr)) {
            ArrayList<ShaiBarCircleItemBean> mList1 = JSONUtils.fromJson(circleListStr, new TypeToken<ArrayList<ShaiBarCircleItemBean>>() {
            }.getType());
            // Tag_cirlce "1" marks the selected tag. Every item whose name equals nowCirlceName is
            // marked, and all others are cleared.
            for (ShaiBarCircleItemBean bean : mList1) {
                if (nowCirlceName.equals(bean.getName())) {
                    bean.setTag_cirlce("1");
                } else {
                    bean.setTag_cirlce("0");
                }
            }
            FaTieTagsAdapter adapter = new FaTieTagsAdapter(getActivity(), mList1, R.layout.shaibar_gv_tags_item);
            gv_tags.setAdapter(adapter);
            gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShaiBarCircleItemBean itemData = (ShaiBarCircleItemBean) parent.getAdapter().getItem(position);
                    //把字段清空，方便下次再填充（只能选中一个的时候才这么做）
                    for (ShaiBarCircleItemBean ibean : adapter.data) {
                        if ("1".equals(ibean.getTag_cirlce())) {
                            ibean.setTag_cirlce("0");//清空之上次保存的字段
                        }
                    }
                    // Marked by position in adapter.data, which is the same list the grid shows,
                    // so the tapped position maps straight onto the item.
                    adapter.data.get(position).setTag_cirlce("1");
                    adapter.notifyDataSetChanged();
                    tv_quanzi.setText(itemData.getName());
                    // The name is read back from the label. The id is kept for cate_id when the
                    // post is submitted.
                    nowCirlceName = tv_quanzi.getText().toString();
                    nowCircleId = itemData.getId();
                    mShowDialog.dismiss();
                }
            });

        }

        // From API 24 the popup is placed at the screen y just below the title bar and sized to
        // the rest of the screen. For example, a title bottom at 200 px on a 1920 px screen gives
        // a height of 1720. Older versions anchor it with showAsDropDown instead.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            rl_title.getLocationOnScreen(location);
            int offsetY = location[1] + rl_title.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                mShowDialog.setHeight(screenHeight - offsetY);
            }
            mShowDialog.showAtLocation(rl_title, Gravity.NO_GRAVITY, 0, offsetY);
        } else {
            mShowDialog.showAsDropDown(rl_title);
        }
    }


    /**
     * Turns the finish button blue and clickable through the static tv_finish. It needs an
     * instance to have run initTitleView first.
     */
    public static void changeFinishEnable(Context context) {

        tv_finish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        tv_finish.setClickable(true);

    }

    /**
     * Greys out finish only when no media is chosen. With photos, a video or a recording present,
     * media alone is enough to post, so finish stays enabled.
     */
    public static void changeFinishUnable(Context context) {
        //如果当前选择了图片或视频
        if (MediaTypeInt == -1) {
            tv_finish.setTextColor(context.getResources().getColor(R.color.CommonGray));
            tv_finish.setClickable(false);
        } else {
            tv_finish.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
            tv_finish.setClickable(true);
        }

    }

    //完成发布
    private void doFinishFaBu() {
        // Uploads only for a logged-in user. The progress dialog shown here is dismissed later by
        // the upload or post callbacks.
        if (isLogin()) {
            showDialog();
            uploadMedia();
        }
    }


    /**
     * 初始化底部工具栏布局
     */
    private void initBottomView() {
        ll_huati = (LinearLayout) findViewById(R.id.ll_huati);

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);
        rcv_huati = (RecyclerView) findViewById(R.id.rcv_huati);

        // With a fixed topic the topic bar is hidden. Otherwise topics are loaded from the
        // shaibar_topics preference, and the bar is shown only when that list is not empty.
        if (fromtype.equals("2")) {
            ll_huati.setVisibility(View.GONE);
        } else {
            String channelListStr = PreferenceUtil.getString(getContext(), "shaibar_topics");
            if (!TextUtils.isEmpty(channelListStr)) {
                ll_huati.setVisibility(View.VISIBLE);
                ArrayList<ShaiBarTopicItemBean> mList = JSONUtils.fromJson(channelListStr, new TypeToken<ArrayList<ShaiBarTopicItemBean>>() {
                }.getType());
                if (mList.size() > 0) {
                    ll_huati.setVisibility(View.VISIBLE);
                } else {
                    ll_huati.setVisibility(View.GONE);
                }
                ShaiBarFatieHuatiAdapter mAdapter = new ShaiBarFatieHuatiAdapter(getActivity(), mList);
                initHuaTiViewData(getActivity(), rcv_huati, mAdapter);
            } else {
                ll_huati.setVisibility(View.GONE);
            }

        }

        //点击事件
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                //如果包含了add_pic_item,那么就移除出来
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                openAlbum();
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                openVideoAlbum();
            }
        });
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideInputMethod(getActivity());
                // The recorder's result comes back to onActivityResult under AudioRequestCode.
                AudioRecordActivity.returnAudioFilePath(getActivity(), AudioRequestCode);
            }
        });
    }


    /**
     * 初始化RecyclerView数据
     */
    public void initHuaTiViewData(Context context, RecyclerView recy, RecyclerView.Adapter orAdapter) {
        //设置布局管理器
        LinearLayoutManager ms = new LinearLayoutManager(context);
        // Topics scroll in a single horizontal row.
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(ms);
        recy.setAdapter(orAdapter);
        orAdapter.notifyDataSetChanged();
    }

    /**
     * 图库选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //图库
        if (resultCode == Activity.RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            //图片地址
            List<String> photos = null;
            // Request codes 233 and 666 are handled as photo results. SELECTED_PHOTOS carries the
            // whole current selection, so picList is rebuilt rather than appended to.
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            picList.clear();
            if (photos != null) {
                // The selection is also saved as JSON in the photoList preference, which the exit
                // dialogs and a successful post clear.
                PreferenceUtil.putString(getContext(), "photoList", JSONUtils.toJson(photos));
                picList.addAll(photos);
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                // The add tile is added only below nine photos. For example, 4 picks give 5 tiles,
                // while 9 picks give 9 tiles with no add tile. A null result leaves only the add
                // tile.
                if (picList.size() < 9 && picList.size() >= 0) {
                    picList.add("add_pic_item");
                }
            } else {
                picList.add("add_pic_item");
            }
            // If the first item is the marker, no photo is picked. showMediaType(-1) then resets
            // the screen to no media, which also deletes leftover audio and video files.
            if (picList.size() == 0 || "add_pic_item".equals(picList.get(0))) {
                showMediaType(-1);
            } else {
                showMediaType(1);
            }

            mAdapter.notifyDataSetChanged();

            Log.d(TAG, "选中照片的队列 = " + picList.toString());
        }
        //语音路径
        if (resultCode == Activity.RESULT_OK && requestCode == AudioRequestCode) {
            if (data != null) {
                audioUri = data.getStringExtra("audiopath");
                audiotime = data.getStringExtra("audiotime");
                // The length is shown followed by two apostrophes, for example 12 becomes 12''.
                iv_audio_time.setText(audiotime + "''");
                showMediaType(3);
            }
        }

        //视频
        if (resultCode == Activity.RESULT_OK && (requestCode == 566 ||
                requestCode == 777)) {
            ArrayList<String> videos = new ArrayList<>();
            if (data != null) {
                videos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Only the first returned path is used, matching the one-video limit set in
            // openVideoAlbum.
            if (videos != null && videos.size() > 0) {
                videoUri = videos.get(0);
                videoIsTempCopy = false;
                // If onNeedCompress is "1", the file is used as it is. Any other value, including
                // a missing one, compresses the file first with the progress dialog shown. Only on
                // success does videoUri point to the temporary copy.
                String onCompress = data.getStringExtra("onNeedCompress");
                if ("1".equals(onCompress)) {//不需要压缩
                    initCallBackView();
                    showMediaType(2);
                } else {//需要压缩
                    showDialog();
                    String videoOldPath = videoUri;
                    VideoCompressUtil.startCodec(getActivity(), videoOldPath, new VideoCompressCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            dismissDialog();//转码成功
                            videoUri = t;
                            videoIsTempCopy = true;
                            initCallBackView();
                            showMediaType(2);

                        }

                        @Override
                        public void onProgress(double progress) {

                        }

                        @Override
                        public void onCancel() {
                            // On cancel or failure, videoUri still holds the original path, but
                            // the media type is not switched, so no video preview is shown.
                            dismissDialog();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            dismissDialog();
                            showToast("视频压缩失败，请重试");
                        }
                    });

                }

            }
        }

    }

    //切换当前是发哪种类型的媒体
    private void showMediaType(int type) {
        // Stores the kind in the static field that changeFinishUnable and uploadMedia read.
        MediaTypeInt = type;
        // Each media kind shows only its own preview area and leaves only its own button
        // clickable, so a post carries one kind of media.
        switch (type) {
            case 1://图片
                tv_finish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tv_finish.setClickable(true);

                gv_photo.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(true);
                iv_video.setClickable(false);
                iv_audio.setClickable(false);
                break;
            case 2://视频
                tv_finish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tv_finish.setClickable(true);

                gv_photo.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(false);
                iv_video.setClickable(true);
                iv_audio.setClickable(false);
                break;
            case 3://语音
                tv_finish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tv_finish.setClickable(true);

                gv_photo.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.VISIBLE);

                iv_photo.setClickable(false);
                iv_video.setClickable(false);
                iv_audio.setClickable(true);
                break;
            // Any value other than 1, 2 or 3 (callers pass -1) clears the media. Finish then
            // depends on whether there is text, all three media buttons become usable again, and
            // the temporary files are deleted.
            default://分段来判断当前是否可以完成发表
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    tv_finish.setTextColor(getResources().getColor(R.color.CommonGray));
                    tv_finish.setClickable(false);
                } else {
                    tv_finish.setTextColor(getResources().getColor(R.color.SpecialBlue));
                    tv_finish.setClickable(true);
                }
                gv_photo.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                ll_aduio.setVisibility(View.GONE);

                iv_photo.setClickable(true);
                iv_video.setClickable(true);
                iv_audio.setClickable(true);

                //把不用到的图片、语音、视频全部清空
                if (videoIsTempCopy) {
                    DeleteFileUtil.deleteFileOrPath(videoUri);
                }
                DeleteFileUtil.deleteFileOrPath(audioUri);
                DeleteFileUtil.deleteFileOrPath(videoThumbPath);
                break;
        }
    }


    //打开照片集合取图片
    private void openAlbum() {
        // The limit of nine matches the cap on the add tile in onActivityResult. The current
        // picList is passed so the picker opens with those photos already selected.
        PhotoPicker.builder()
                .setPhotoCount(9)//可选图片张数
                .setSelected(picList)//当前选中的图片
                .setPreviewEnabled(true)//图片长按预览
                .setGridColumnCount(3)//gridView布局个数
                .start(this);//启动当前界面
    }

    //打开视频集合取视频
    private void openVideoAlbum() {
        // Limited to one video, since onActivityResult reads only videos.get(0).
        VideoPicker.builder()
                .setPhotoCount(1)//可选视频个数
                .setPreviewEnabled(false)//图片长按预览
                .setGridColumnCount(3)
                .start(this);
    }

    private void initMediaView() {
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        // The grid starts with just the add tile.
        picList.add("add_pic_item");
        mAdapter = new ShaiBarPhotoReleaseAdapter(getContext(), picList);
        gv_photo.setAdapter(mAdapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The marker is taken out so the preview shows only real photos.
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                PhotoPreview.builder()
                        .setPhotos(picList)
                        .setCurrentItem(position)
                        .start(ShaiBarFaTieActivity.this);
            }
        });

        ll_aduio = (LinearLayout) findViewById(R.id.ll_aduio);
        rl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        iv_audio_time = (TextView) findViewById(R.id.iv_audio_time);

        iv_audio_delete = (ImageView) findViewById(R.id.iv_audio_delete);

        iv_audio_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the recording returns to the no-media state, and the reset also deletes
                // the recording file.
                showMediaType(-1);
            }
        });

        iv_AudioPlayer = (SimpleDraweeView) findViewById(R.id.iv_AudioPlayer);
        rl_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // The countdown runs for audiotime seconds plus 1050 ms and ticks every
                    // second. For example, 5 gives 6050 ms.
                    shaiBarCountTime = new ShaiBarCountTime(getContext(), (Long.valueOf(audiotime) * 1000) + 1050, 1000, iv_audio_time, audiotime + "\"", "\"", null, false, iv_AudioPlayer);
                    MediaPlayUtil mediaPlayUtil = MediaPlayUtil.getInstance();
                    // Each tap toggles playback: when nothing is playing it starts the clip and
                    // the countdown, otherwise it stops the player and ends the countdown at once.
                    if (!mediaPlayUtil.isPlaying()) {
                        mediaPlayUtil.play(audioUri);
                        shaiBarCountTime.start();
                    } else {
                        mediaPlayUtil.stop();
                        shaiBarCountTime.onFinish();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        iv_video_thumb = (ImageView) findViewById(R.id.iv_video_thumb);
        iv_video_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays whichever file videoUri holds, the compressed copy or the original.
                if (!TextUtils.isEmpty(videoUri)) {
                    startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("path", videoUri));
                }
            }
        });

        iv_video_delete = (ImageView) findViewById(R.id.iv_video_delete);
        iv_video_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaType(-1);
            }
        });
    }


    private void initContentView() {
        et_content = (REditText) findViewById(R.id.et_content);
        findViewById(R.id.view_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background focuses the text field and toggles the soft keyboard.
                et_content.requestFocus();
                Util.toggleInputMethod(getContext());
            }
        });
    }


    /**
     * 对外静态方法
     */
    public static void addTextContentAndId(String text, String id) {
        // Skips a topic whose #text# form is already in the text. Otherwise the name and id go to
        // setObject on the field, and uploadMediaAddText later reads topics back through
        // getObjects and getObjectsIDS.
        if (!et_content.getText().toString().contains("#" + text + "#")) {
            et_content.setObject(text, id);
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback whenever the screen leaves the foreground.
        MediaPlayUtil.getInstance().stop();
    }


    private void initCallBackView() {
        //获取视频的第一帧并且展示出来
        videoThumbBitmap = VideoThumbUtil.createVideoThumbnail(videoUri);
        iv_video_thumb.setImageBitmap(videoThumbBitmap);
    }


    @Override
    protected void onDestroy() {
        // Same cleanup rule as the no-media reset: the user's original video is never deleted,
        // only a compressed copy.
        if (videoIsTempCopy) {
            DeleteFileUtil.deleteFileOrPath(videoUri);
        }
        DeleteFileUtil.deleteFileOrPath(audioUri);
        DeleteFileUtil.deleteFileOrPath(videoThumbPath);
        Util.hideInputMethod(getActivity());
        super.onDestroy();
    }


    //先上传音频、图片、视频，上传好了之后再连同文字一起发表
    private void uploadMedia() {
        switch (MediaTypeInt) {
            case 1://图片
                // Cleared on every attempt so a retry after a failure does not post stale entries.
                MediaImagesList.clear();
                if (picList.contains("add_pic_item")) {
                    picList.remove("add_pic_item");
                }
                // Uploads run in parallel; each photo's bean is listed in selection order before
                // its upload and filled when it ends. The post goes out when the number of results
                // equals the number of photos. After any failure that count is never reached.
                final int[] uploaded = {0};
                for (String item : picList) {
                    final ImagesBean bean = new ImagesBean();
                    MediaImagesList.add(bean);
                    HttpUploadService.uploadImages(TAG, "41300", item, new CallBack<DataResult<MediaUploadBean>>() {
                        @Override
                        public void onSuccess(DataResult<MediaUploadBean> result) {
                            //照片上传成功，我们需要保存照片下载地址url
                            bean.setImage(result.getData().getUrl());
                            bean.setWidth(result.getData().getImage_width());
                            bean.setHeight(result.getData().getImage_height());
                            // For example, with 3 photos, the third success triggers the post,
                            // whichever photo it belongs to.
                            if (++uploaded[0] == picList.size()) {
                                uploadMediaAddText(1);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMsg errorMessage) {
                            showToast("图片上传失败，请重试");
                            dismissDialog();
                        }
                    });
                }
                break;
            case 2://视频
                MediaImagesList.clear();
                video_fabu_path = "";
                // Writes the thumbnail captured in initCallBackView to a file so it can be
                // uploaded as an image.
                videoThumbPath = VideoThumbUtil.saveBitmapVideoThumbnail(videoThumbBitmap, videoUri);
                // The video and its thumbnail upload in parallel. Each success checks that both
                // the thumbnail bean and the video URL are present, so whichever upload finishes
                // second sends the post.
                HttpUploadService.uploadVideos(TAG, "41300", videoUri, new CallBack<DataResult<MediaUploadBean>>() {
                    @Override
                    public void onSuccess(DataResult<MediaUploadBean> response) {
                        video_fabu_path = response.getData().getUrl();
                        if (MediaImagesList.size() > 0 && !TextUtils.isEmpty(video_fabu_path)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        showToast("视频上传失败，请重试");
                        dismissDialog();
                    }
                });
                HttpUploadService.uploadImages(TAG, "41300", videoThumbPath, new CallBack<DataResult<MediaUploadBean>>() {
                    @Override
                    public void onSuccess(DataResult<MediaUploadBean> result) {
                        //照片上传成功，我们需要保存照片下载地址url
                        ImagesBean bean = new ImagesBean();
                        bean.setImage(result.getData().getUrl());
                        bean.setWidth(result.getData().getImage_width());
                        bean.setHeight(result.getData().getImage_height());
                        MediaImagesList.add(bean);
                        if (MediaImagesList.size() > 0 && !TextUtils.isEmpty(video_fabu_path)) {
                            uploadMediaAddText(2);
                        }
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        showToast("图片上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
            case 3://音频
                MediaImagesList.clear();
                HttpUploadService.uploadAudios(TAG, "41300", audioUri, new CallBack<DataResult<MediaUploadBean>>() {
                    @Override
                    public void onSuccess(DataResult<MediaUploadBean> response) {
                        audio_fabu_path = response.getData().getUrl();
                        // A voice post is sent as soon as the audio URL arrives.
                        uploadMediaAddText(3);
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMessage) {
                        showToast("音频上传失败，请重试");
                        dismissDialog();
                    }
                });
                break;
            default://没有选择媒体的时候就直接发表文字，这样也要判断文字内容不能为空
                MediaImagesList.clear();
                //当前的文本内容
                String content = et_content.getText().toString();
                // With empty text and no media, the dialog from doFinishFaBu is dismissed and
                // nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    dismissDialog();
                } else {
                    uploadMediaAddText(0);
                }
                break;
        }
    }


    /**
     * @param type 0 仅文字内容
     *             1 文字 + 照片
     *             2 文字 +  视频
     *             3 文字 +  音频
     */
    private void uploadMediaAddText(int type) {
        // Builds the form for the post request. The topic fields depend on fromtype and the media
        // fields depend on type.
        String content = et_content.getText().toString();
        FormBody.Builder builder = new FormBody.Builder();

        // Topic-square mode sends cate_id 0 and the topic id that was passed in. Circle mode sends
        // the chosen circle id and the topic ids held by the text field.
        if (fromtype.equals("2")) {//从话题广场点击过来
            builder.add("cate_id", "0");
            builder.add("topic_ids", Topic_Id);

        } else {//从圈子过来
            builder.add("cate_id", nowCircleId);
            builder.add("topic_ids", et_content.getObjectsIDS());
            //先拿到文本，再去除其中的话题
            List<String> topic_nameList = et_content.getObjects();
            if (topic_nameList != null) {
                for (String item : topic_nameList) {
                    // The topic markup is removed from the text before sending. For example,
                    // "#Food# nice" with the topic Food becomes " nice", which the trim below
                    // turns into "nice".
                    content = content.replace("#" + item + "#", "");
                }
            }
        }
        // title and address are sent empty on every post.
        builder.add("title", "");
        builder.add("address", "");
        builder.add("content", content.trim());
        //添加其它
        if (type == 0) {
            builder.add("type", "1");
            builder.add("images", "");
        } else if (type == 1) {
            builder.add("type", "1");
            builder.add("images", JSONUtils.toJson(MediaImagesList));
        } else if (type == 2) {
            // A video post sends the video URL plus the thumbnail list as images. A voice post
            // reuses the videos field for the audio URL and adds media_len.
            builder.add("type", "2");
            builder.add("videos", video_fabu_path);
            builder.add("images", JSONUtils.toJson(MediaImagesList));
        } else if (type == 3) {
            builder.add("type", "3");
            builder.add("media_len", audiotime);
            builder.add("videos", audio_fabu_path);
        }

        Observable<DataResult> observable = RetrofitFactory.getRetrofitProxy(2, ShaiBarApi.class).fabuContent(builder.build());
        // The request runs on an io thread and the result is delivered on the main thread, so the
        // callbacks can update the dialog, toasts and views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        dismissDialog();
                        // Code 0 means success: the server message is shown, and confirming it
                        // clears photoList and closes the screen. Any other code only shows the
                        // message as a toast and keeps the draft for another try.
                        if (dataResult.getCode() == 0) {
                            DialogHelper.showAlertOneBtn(getActivity(), dataResult.getMessage(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PreferenceUtil.putString(getContext(), "photoList", "");
                                    viewBack();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error ends the attempt with a generic toast. The
                        // draft stays, so finish can be tapped again.
                        dismissDialog();
                        showToast("发布失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }






    /**
     * Inner class so setData can call the activity's getResources. It keeps its own reference to
     * the list so the popup's click handler can reset and set tags by position.
     */
    public class FaTieTagsAdapter extends SuperAdapter<ShaiBarCircleItemBean> {

        private Context mContext;
        private ArrayList<ShaiBarCircleItemBean> data;

        public FaTieTagsAdapter(Context context, ArrayList<ShaiBarCircleItemBean> data, int layoutRes) {
            super(context, data, layoutRes);
            mContext = context;
            this.data = data;
        }

        @Override
        protected void setData(int pos, View convertView, ShaiBarCircleItemBean itemData) {
            TextView tv_tag = (TextView) getViewFromHolder(convertView, R.id.tv_tag);
            tv_tag.setText(itemData.getName());


            // A blue outline marks the selected circle and a grey outline marks every other tag.
            if ("1".equals(itemData.getTag_cirlce())) {
                tv_tag.setTextColor(getResources().getColor(R.color.SpecialBlue));
                tv_tag.setBackgroundResource(R.drawable.shaibar_tag_stroke_blue);
            } else {
                tv_tag.setTextColor(getResources().getColor(R.color.CommonGray));
                tv_tag.setBackgroundResource(R.drawable.shaibar_tag_stroke_gray);
            }
        }
    }


}
