/*
 * Lets the user rearrange channel subscriptions across two three-column grids: "My" channels and
 * recommended channels, both passed in through the launching intent. Tapping a recommended channel
 * moves it into the "My" list. In edit mode, tapping a "My" channel moves it back to the top of
 * the recommended list; outside edit mode, a tap closes the screen and reports the tapped
 * position. Channels whose tj is "1" can't be moved and are left out of what gets saved. Every way
 * out (title back button, system back, tap outside edit mode) saves both lists as JSON under keys
 * suffixed with pid when isChange is set, then returns ORDER_CODE.
 */
package com.synero.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.DragItemHelper;
import com.synero.module.library.widget.RecyclerItemTouchListener;
import com.synero.module.news.R;
import com.synero.module.news.adapter.CloumAdapter;
import com.synero.module.news.model.Channel;
import com.synero.module.news.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReadingChannelActivity extends BaseWiseActivity {

    private CommonTitle commonTitle;
    private RecyclerView myResyclerView;
    private RecyclerView sysRecyclerView;
    private CloumAdapter myAdapter;
    private CloumAdapter sysAdapter;
    /**
     * Channels shown in the "My" grid; they are handed to myAdapter with setData and read by index
     * when a "My" channel is tapped in edit mode.
     */
    private ArrayList<Channel> channelList = new ArrayList<>();
    /**
     * Recommended channels shown in the lower grid, handed to sysAdapter.
     */
    private ArrayList<Channel> orderchannelList = new ArrayList<>();
    /**
     * Number of channels with tj "1" counted in onCreate; recommended channels tapped by the user
     * are inserted into the "My" list at this index, which isn't updated afterwards.
     */
    private int addposion = 0;
    private ImageView tv_complete;
    private DragItemHelper dragHelper;
    /**
     * Suffix for the three preference keys, so each pid keeps its own saved lists and sort flag;
     * it is replaced by the intent's "pid" extra in onCreate.
     */
    private String pid = "1";
    /**
     * Set by the edit button and by any move between grids; while it is false, leaving the screen
     * writes nothing to preferences.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_cloum_activity);
        pid = getActivity().getIntent().getStringExtra("pid");
        commonTitle = (CommonTitle) findViewById(R.id.cloumTitle);
        commonTitle.setTitleText("频道订阅");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                // The result always carries isorder "yes", whether or not anything was saved.
                Intent mIntent = new Intent();
                mIntent.putExtra("isorder", "yes");
                if (isChange) {
                    //记录用户已选择排序
                    PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);

                    // 保存用户频道到本地
                    ArrayList<Channel> canDragList = new ArrayList<Channel>();
                    ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
                    Gson gson = new GsonBuilder().create();
                    if (myAdapter.getData().size() > 0) {
                        for (int i = 0; i < myAdapter.getData().size(); i++) {
                            // Fixed channels (tj "1") are skipped, so the saved JSON holds only
                            // movable ones; a list of [A with tj "1", B, C] is stored as [B, C].
                            if (!"1".equals(myAdapter.getData().get(i).tj)) {
                                canDragList.add(myAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, gson.toJson(canDragList));

                    // 保存推荐频道到本地
                    if (sysAdapter.getData().size() >= 0) {
                        for (int i = 0; i < sysAdapter.getData().size(); i++) {
                            if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                                orderChannelList.add(sysAdapter.getData().get(i));
                            }
                        }
                    }
                    PreferenceUtil.putString(getContext(), "Append_Channel" + pid, gson.toJson(orderChannelList));
                }
                setResult(ReadingListActivity.ORDER_CODE, mIntent);
                finish();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }

        });
        // The caller must put a Serializable ArrayList of Channel under "channelList", since the
        // loop reads its size straight away.
        channelList = (ArrayList<Channel>) getActivity().getIntent().getSerializableExtra("channelList");
        for (int i = 0; i < channelList.size(); i++) {
            // Clears isnewadd on every channel, so only channels moved in during this visit carry
            // the flag set when a recommended channel is tapped.
            channelList.get(i).isnewadd = false;//启动时先全部进行初始化
            // With tj values "1", "1", "0", addposion ends at 2, so tapped recommended channels
            // are inserted at index 2.
            if ("1".equals(channelList.get(i).tj)) {
                addposion++;
            }
        }
        orderchannelList = (ArrayList<Channel>) getActivity().getIntent().getSerializableExtra("orderchannelList");
        pid = getActivity().getIntent().getStringExtra("pid");
        initView();
        setClickView();
    }


    private void initView() {
        myResyclerView = (RecyclerView) findViewById(R.id.myTab_recyclerView);
        myResyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myAdapter = new CloumAdapter(this, "My");
        myAdapter.setData(channelList);
        myResyclerView.setAdapter(myAdapter);
        myResyclerView.addItemDecoration(new SpaceItemDecoration(20));

        sysRecyclerView = (RecyclerView) findViewById(R.id.system_recyClerView);
        sysRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        sysAdapter = new CloumAdapter(this, "System");
        sysAdapter.setData(orderchannelList);
        sysRecyclerView.setAdapter(sysAdapter);
        sysRecyclerView.addItemDecoration(new SpaceItemDecoration(20));

        // 完成按钮
        tv_complete = (ImageView) findViewById(R.id.main_tv_complete);

        // The drag helper works on the "My" grid only; each index holding a tj "1" channel at
        // startup is passed to addInvalidPos, and these indexes aren't recomputed after later
        // moves.
        dragHelper = new DragItemHelper(myResyclerView, myAdapter);
        for (int k = 0; k < channelList.size(); k++) {
            if (channelList.get(k).tj.equals("1")) {
                dragHelper.addInvalidPos(k);
            }
        }
    }

    private void setClickView() {
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any press of the edit button counts as a change, so leaving after only toggling
                // still saves both lists.
                isChange = true;
                // Toggles edit mode. Leaving it switches the icon back to the edit drawable;
                // entering it shows the button and switches to the finish drawable.
                // notifyDataSetChanged rebinds the cells for the new mode.
                if (myAdapter.isEdit()) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter.setEdit(false);
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit);
                } else {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit_finish);
                }
            }
        });

        // 我的频道点击事件
        myResyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(myResyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position) {
                if (myAdapter.isEdit()) {
                    isChange = true;
                    List<String> myDatas = myAdapter.getDatas();
                    // A channel moves only when the position is in range and the channel isn't
                    // fixed; it goes to index 0 of the recommended list and loses its isnewadd
                    // flag.
                    if (position < myDatas.size() && !myAdapter.getData().get(position).tj.equals("1")) {
                        sysAdapter.getData().add(0, channelList.get(position));
                        channelList.get(position).isnewadd = false;
                        myAdapter.getData().remove(position);
                        myAdapter.notifyDataSetChanged();
                        sysAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Same saving steps as the title's back button and onBackPressed; the key
                    // names must stay identical in all three places.
                    if (isChange) {
                        //记录用户已选择排序
                        PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);

                        // 保存用户频道到本地
                        ArrayList<Channel> canDragList = new ArrayList<Channel>();
                        ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
                        Gson gson = new GsonBuilder().create();
                        if (myAdapter.getData().size() > 0) {
                            for (int i = 0; i < myAdapter.getData().size(); i++) {
                                if (!"1".equals(myAdapter.getData().get(i).tj)) {
                                    canDragList.add(myAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, gson.toJson(canDragList));

                        // 保存推荐频道到本地
                        if (sysAdapter.getData().size() >= 0) {
                            for (int i = 0; i < sysAdapter.getData().size(); i++) {
                                if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                                    orderChannelList.add(sysAdapter.getData().get(i));
                                }
                            }
                        }
                        PreferenceUtil.putString(getContext(), "Append_Channel" + pid, gson.toJson(orderChannelList));
                    }

                    // Besides isorder, a tap outside edit mode reports the tapped position under
                    // "clickpositon" and sets "isclick" to "yes".
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isorder", "yes");
                    mIntent.putExtra("clickpositon", position);
                    mIntent.putExtra("isclick", "yes");
                    setResult(ReadingListActivity.ORDER_CODE, mIntent);
                    finish();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position) {
                // Long press only enters edit mode; leaving it goes through the edit button.
                if (!myAdapter.isEdit()) {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit_finish);
                }
            }
        });

        // 推荐频道点击事件
        sysRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(sysRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position) {
                // Taps past the end of the recommended data are ignored.
                if (sysAdapter.getData().size() > position) {
                    isChange = true;
                    Channel newData = sysAdapter.getData().get(position);
                    // Flags the channel as newly added, inserts it after the fixed channels
                    // counted in addposion (index 2 when two were counted), then removes it from
                    // the recommended list.
                    sysAdapter.getData().get(position).isnewadd = true;
                    myAdapter.getData().add(addposion, newData);
                    sysAdapter.getData().remove(position);
                    myAdapter.notifyDataSetChanged();
                    sysAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, MotionEvent e, int position) {

            }
        });
    }

    /**
     * System back behaves like the title's back button: it saves when isChange is set and returns
     * ORDER_CODE with isorder "yes".
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        mIntent.putExtra("isorder", "yes");
        if (isChange) {
            //记录用户已选择排序
            PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);

            // 保存用户频道到本地
            ArrayList<Channel> canDragList = new ArrayList<Channel>();
            ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
            Gson gson = new GsonBuilder().create();
            if (myAdapter.getData().size() > 0) {
                for (int i = 0; i < myAdapter.getData().size(); i++) {
                    if (!"1".equals(myAdapter.getData().get(i).tj)) {
                        canDragList.add(myAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, gson.toJson(canDragList));

            // 保存推荐频道到本地
            if (sysAdapter.getData().size() >= 0) {
                for (int i = 0; i < sysAdapter.getData().size(); i++) {
                    if (!"1".equals(sysAdapter.getData().get(i).tj)) {
                        orderChannelList.add(sysAdapter.getData().get(i));
                    }
                }
            }
            PreferenceUtil.putString(getContext(), "Append_Channel" + pid, gson.toJson(orderChannelList));
        }
        setResult(ReadingListActivity.ORDER_CODE, mIntent);
        finish();
    }
}
