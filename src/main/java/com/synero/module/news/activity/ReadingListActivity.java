/*
 * Shows a tabbed news reader for one parent id (pid). It fetches the channel list, splits it into
 * recommended, subscribed and extra groups, and merges these with the order stored in preferences.
 * It then builds one fragment per displayed channel in a ViewPager that is bound to a TabLayout.
 * One district tab can be swapped for a child district saved under "areaJson"+pid and
 * "areapos"+pid, and a confirm dialog offers this when the requested channel id names a child
 * district. Results from the order and area screens arrive through onActivityResult, directly or
 * via onTabActivityResult when the activity is hosted in a parent, and then initChannelList,
 * initViewPager and initTabLayout run again in that order.
 */
package com.synero.module.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.Interface.OnTabActivityResultListener;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.library.widget.iOSAlertDialog;
import com.synero.module.news.R;
import com.synero.module.news.http.HttpService;
import com.synero.module.news.model.Channel;
import com.synero.module.news.model.ChannelData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReadingListActivity extends BaseWiseActivity implements OnTabActivityResultListener {

    /**
     * Bundle key under which showareapop passes districtDragList to the area screen.
     */
    public static final String LIST_KEY = "com.cn.area.ArrayList";
    /**
     * Request code for the area screen. onActivityResult matches it by the literal 1001, so
     * changing this field alone would leave the switch out of step.
     */
    public static int REQUST_CODE = 1001;
    /**
     * Request code for the order screen, matched in onActivityResult by the literal 1002.
     */
    public static int ORDER_CODE = 1002;

    private CommonTitle commonTitle;
    private TabLayout tabLayout;
    private ViewPager vPager;
    private ImageView orderImg;
    private HttpService service;
    /**
     * Sent with the channel request and appended to every preference key, so each pid keeps its
     * own stored order and district choice. It stays "1" unless the launching intent carries a
     * non-empty "pid" extra.
     */
    private String pid = "1";

    /**
     * Stays true only while the requested channel id is not found among the displayed tabs.
     * initTabLayout shows the swap dialog only when this, both has-district flags and isShowDialog
     * are all true.
     */
    private boolean isDistrictSelect = true;
    /**
     * Set to true once a district tab is seen before the requested id during the tab search. The
     * shown code only ever sets this flag to true.
     */
    private boolean isHasDistrict = false;
    /**
     * Set to true when the requested id matches an entry in districtDragList.
     */
    private boolean isHasChildDistrict = false;

    /**
     * Cleared before rebuilding after the area or order screens return, so that rebuild does not
     * ask again. changeChannel sets it back to true.
     */
    private boolean isShowDialog = true;

    /**
     * Set to true only by changeChannel when a child district matched. initTabLayout then leaves
     * the tab selection alone, and the dialog's confirm re-runs changeChannel instead of
     * initChannelList.
     */
    private boolean ischangeto = false;

    /**
     * Parallel to channelList index by index, because initViewPager adds exactly one fragment or
     * placeholder per channel.
     */
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();
    /**
     * The displayed tabs, recommended first and then subscribed. orderchannelList holds the
     * remaining channels offered on the order screen.
     */
    private ArrayList<Channel> channelList = new ArrayList<Channel>();

    private ArrayList<Channel> orderchannelList = new ArrayList<Channel>();

    /**
     * The L lists hold the groups decoded from preferences; the N lists below hold the groups from
     * the latest response.
     */
    private ArrayList<Channel> LRecommendCList = new ArrayList<Channel>();
    private ArrayList<Channel> LSubscribeCList = new ArrayList<Channel>();
    private ArrayList<Channel> LAppendCList = new ArrayList<Channel>();

    private ArrayList<Channel> NRecommendCList = new ArrayList<Channel>();
    private ArrayList<Channel> NSubscribeCList = new ArrayList<Channel>();
    private ArrayList<Channel> NAppendCList = new ArrayList<Channel>();

    /**
     * Index of the tab to select. The page listener updates it on swipes, and the channel-id
     * search updates it as well.
     */
    private int select = 0;
    private String oldDistrictTitle;
    private String newDistrictTitle;
    private int newDistrictPos = 0;
    /**
     * Index in channelList of the last tab whose is_district is "1". The stored child district is
     * placed into this slot.
     */
    private int areaposion = 0;
    /**
     * Children of every district channel in the response, appended by handleData. It is passed to
     * the area screen and saved as areaJson when the swap is confirmed.
     */
    private ArrayList<Channel> districtDragList = new ArrayList<>();
    private String changeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_list_activity);

        commonTitle = new CommonTitle(getContext());
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle v, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle v, View view) {
            }

            @Override
            public void onRight2Clicked(CommonTitle v, View view) {
            }
        });
        // The back arrow shows only when the activity stands alone; when it is embedded in a
        // parent activity, the arrow is hidden.
        if (getParent() == null) {
            commonTitle.getLeftImage().setVisibility(View.VISIBLE);
        } else {
            commonTitle.getLeftImage().setVisibility(View.GONE);
        }
        setTitleView(commonTitle);

        service = new HttpService();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("pid"))) {
            pid = getIntent().getStringExtra("pid");
        }
        // initView must run before getChannelList, because the request callbacks use vPager and
        // tabLayout.
        initView();
        getChannelList();
    }

    /**
     * 请求频道列表，失败时使用本地保存的频道
     */
    public void getChannelList() {
        // When embedded, the dialog is shown on the parent activity's context.
        showDialog(getParent() != null ? getParent() : getContext(), "");
        service.getChannelList(TAG, pid, new CallBack<ChannelData<Channel>>() {
            @Override
            public void onSuccess(ChannelData<Channel> data) {
                if (!TextUtils.isEmpty(data.mtitle)) {
                    commonTitle.setTitleText(data.mtitle);
                }
                dismissDialog();
                // The order matters. handleData fills channelList, initChannelList resolves the
                // district slot and the tab to select, initViewPager builds the fragments and the
                // adapter, and initTabLayout binds the tabs, which needs the adapter for page
                // titles.
                handleData(data);
                initChannelList();
                initViewPager();
                initTabLayout();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // 请求失败,获取本地的频道数据
                channelList.clear();
                // Offline fallback rebuilds from the stored groups. If nothing is stored, no tabs
                // are built and only the dialog is dismissed.
                getLocalChannelList(channelList);
                if (channelList != null && !channelList.isEmpty()) {
                    initChannelList();
                    initViewPager();
                    initTabLayout();
                }
                dismissDialog();
            }
        });

    }

    /**
     * 数据处理
     * @param data
     */
    private void handleData(ChannelData<Channel> data) {
        // A response channel with tj "1" goes to the recommended group even if is_subscribe is
        // also "1". Otherwise is_subscribe "1" means subscribed, and anything else goes to the
        // extra group. For example, tj "0" with is_subscribe "1" lands in NSubscribeCList.
        channelList.clear();
        orderchannelList.clear();

        NRecommendCList.clear();
        NSubscribeCList.clear();
        NAppendCList.clear();

        LRecommendCList.clear();
        LSubscribeCList.clear();
        LAppendCList.clear();

        if (data != null && data.getList() != null) {
            for (int i = 0; i < data.getList().size(); i++) {
                if ("1".equals(data.getList().get(i).tj)) {
                    NRecommendCList.add(data.getList().get(i));
                } else if ("1".equals(data.getList().get(i).is_subscribe)) {
                    NSubscribeCList.add(data.getList().get(i));
                } else {
                    NAppendCList.add(data.getList().get(i));
                }
                // Each channel marked as a district contributes all of its district_child entries
                // to districtDragList.
                if (data.getList().get(i).is_district != null && data.getList().get(i).is_district.equals("1")) {
                    districtDragList.addAll(data.getList().get(i).district_child);
                    Log.e("区县列表-------->", districtDragList.size() + "");
                }
            }
        }

        //第一种 不拖动的时候走的流程
        if (!PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false)) {
            PreferenceUtil.putString(getContext(), "Recommend_Channel" + pid, JSONUtils.toJson(NRecommendCList));
            PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, JSONUtils.toJson(NSubscribeCList));
            PreferenceUtil.putString(getContext(), "Append_Channel" + pid, JSONUtils.toJson(NAppendCList));

            channelList.addAll(NRecommendCList);
            channelList.addAll(NSubscribeCList);
            orderchannelList.addAll(NAppendCList);
            //第二种 拖动的时候走的流程
        } else {

            // With the flag, the stored order is merged with the response. Stored channels the
            // response no longer returns are dropped, and channels new to this device are
            // inserted.
            String LrecommendStr = PreferenceUtil.getString(getContext(), "Recommend_Channel" + pid);
            String LsubscribeStr = PreferenceUtil.getString(getContext(), "Subscribe_Channel" + pid);
            String LappendStr = PreferenceUtil.getString(getContext(), "Append_Channel" + pid);

            ArrayList<Channel> temp_recommend_list = new ArrayList<>();
            ArrayList<Channel> temp_subscribe_list = new ArrayList<>();
            ArrayList<Channel> temp_append_list = new ArrayList<>();

            if (!TextUtils.isEmpty(LrecommendStr)) {
                LRecommendCList = JSONUtils.fromJson(LrecommendStr, new TypeToken<ArrayList<Channel>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(LsubscribeStr)) {
                LSubscribeCList = JSONUtils.fromJson(LsubscribeStr, new TypeToken<ArrayList<Channel>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(LappendStr)) {
                LAppendCList = JSONUtils.fromJson(LappendStr, new TypeToken<ArrayList<Channel>>() {
                }.getType());
            }

            // Every stored channel regardless of group, used by getChannelFrom to tell which
            // response channels are new.
            ArrayList<Channel> temp_all_list = new ArrayList<>();//本地所有频道
            temp_all_list.addAll(LRecommendCList);
            temp_all_list.addAll(LSubscribeCList);
            temp_all_list.addAll(LAppendCList);

            //需要添加到推荐里面的频道
            ArrayList<Channel> temp_1_list = new ArrayList<>();
            //需要添加到订阅里面的频道
            ArrayList<Channel> temp_2_list = new ArrayList<>();
            //需要添加到其他里面的频道
            ArrayList<Channel> temp_3_list = new ArrayList<>();

            for (int i = 0; i < LRecommendCList.size(); i++) { //遍历本地 推荐频道
                Channel bean = LRecommendCList.get(i);//本地保存的频道
                //若本地频道在  接口里推荐频道
                for (int j = 0; j < NRecommendCList.size(); j++) {
                    Channel info = NRecommendCList.get(j);//接口返回的推荐频道
                    if (bean.equals(info)) {
                        info.tj = "1";
                        temp_1_list.add(info);
                    }
                }
                //若本地频道在  接口里订阅频道
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    Channel info = NSubscribeCList.get(j);//接口返回的订阅频道
                    if (bean.equals(info)) {
                        info.tj = "1";
                        temp_1_list.add(info);
                    }
                }
                //若本地频道在  接口里其他频道
                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel info = NAppendCList.get(j);//接口返回的其他频道
                    if (bean.equals(info)) {
                        info.tj = "1";
                        temp_1_list.add(info);
                    }
                }


            }

            // Stored subscribed channels keep their stored order if the response still lists them
            // as subscribed or extra, and they are reset to tj "0". One that the response now
            // recommends is skipped here, because it appears via NRecommendCList.
            for (int i = 0; i < LSubscribeCList.size(); i++) {
                Channel bean = LSubscribeCList.get(i);//本地保存的频道
                //若本地频道在  接口里订阅频道
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    Channel info = NSubscribeCList.get(j);//接口返回的订阅频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_2_list.add(info);
                    }
                }
                //若本地频道在  接口里其他频道
                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel info = NAppendCList.get(j);//接口返回的其他频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_2_list.add(info);
                    }
                }
            }

            // A subscribed channel absent from every stored group is new. With can_newTop "1" it
            // goes to the front, otherwise to the end. Example: with temp_2_list [A,B], a new C
            // with can_newTop "1" gives [C,A,B], and a new D without it then gives [C,A,B,D].
            for (int i = 0; i < NSubscribeCList.size(); i++) {//遍历接口频道
                Channel bean = NSubscribeCList.get(i);
                //本地所有频道 里，没有该频道
                if (!getChannelFrom(temp_all_list, bean)) {
                    //优先可以放在前面
                    if (bean.can_newTop != null && bean.can_newTop.equals("1")) {
                        temp_2_list.add(0, bean);
                    } else {
                        temp_2_list.add(bean);
                    }
                }
            }

            // Stored extra channels keep their stored order if the response still lists them as
            // subscribed or extra.
            for (int i = 0; i < LAppendCList.size(); i++) {
                Channel bean = LAppendCList.get(i);
                //若本地频道在  接口里订阅频道
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    Channel info = NSubscribeCList.get(j);//接口返回的订阅频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_3_list.add(info);
                    }
                }
                //若本地频道在  接口里其他频道
                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel info = NAppendCList.get(j);//接口返回的其他频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_3_list.add(info);
                    }
                }
            }

            // New extra channels are appended after the stored ones, in response order.
            for (int i = 0; i < NAppendCList.size(); i++) {
                Channel bean = NAppendCList.get(i);
                //本地所有频道 里，没有该频道
                if (!getChannelFrom(temp_all_list, bean)) {
                    temp_3_list.add(bean);
                }
            }

            temp_recommend_list.addAll(NRecommendCList);
            for (int i = 0; i < temp_1_list.size(); i++) {
                Channel bean = temp_1_list.get(i);
                //若频道在  接口里订阅频道
                for (int j = 0; j < NSubscribeCList.size(); j++) {
                    Channel info = NSubscribeCList.get(j);//接口返回的订阅频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_2_list.add(info);
                    }
                }
                //若频道在  接口里其他频道
                for (int j = 0; j < NAppendCList.size(); j++) {
                    Channel info = NAppendCList.get(j);//接口返回的其他频道
                    if (bean.equals(info)) {
                        info.tj = "0";
                        temp_3_list.add(info);
                    }
                }
            }

            temp_subscribe_list.addAll(temp_2_list);
            temp_append_list.addAll(temp_3_list);

            // The merged groups are written back, so the next start and the offline fallback both
            // see this order.
            PreferenceUtil.putString(getContext(), "Recommend_Channel" + pid, JSONUtils.toJson(temp_recommend_list));
            PreferenceUtil.putString(getContext(), "Subscribe_Channel" + pid, JSONUtils.toJson(temp_subscribe_list));
            PreferenceUtil.putString(getContext(), "Append_Channel" + pid, JSONUtils.toJson(temp_append_list));

            channelList.addAll(temp_recommend_list);
            channelList.addAll(temp_subscribe_list);
            orderchannelList.addAll(temp_append_list);
        }
    }

    /**
     * Linear search using equals on each entry. It returns false for a null list or an empty one.
     * For example, searching [A,B] for B returns true at index 1.
     */
    private boolean getChannelFrom(ArrayList<Channel> channels, Channel channel) {

        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                Channel bean = channels.get(i);
                if (channel.equals(bean)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化子频道的内容列表
     */
    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive.
        vPager.setOffscreenPageLimit(3);
        // Rebuilt from scratch so that fragment indices match channelList indices.
        fragmentsList.clear();

        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            Fragment fragment = null;
            // open_type "0" gives a news list, "1" a web page for third_url, and "2" a page from
            // the optional module. Any other value, or a failed reflective call, leaves fragment
            // null and a blank BaseFragment placeholder is used, so titles and pages stay aligned.
            if ("0".equals(channel.open_type)) {
                //news
                fragment = ReadingRecycleViewFragment.newInstance(channel.id, channel.title, channel.can_reply, channel.ad_pos, channel.ad_pos2, channel.is_district);
            } else if ("1".equals(channel.open_type)) {
                //H5
                fragment = ReadingWebFragment.newInstance(channel.id, channel.title, channel.third_url);
            } else if ("2".equals(channel.open_type)) {
                // 通过反射获取可选模块提供的页面
                try {
                    // Calls the static getInstance(Activity) on the optional module's class. If
                    // that class is not packaged, ClassNotFoundException is only logged.
                    Class threadClazz = Class.forName("com.synero.module.uar.UarInitUtil");
                    Method method = threadClazz.getMethod("getInstance", new Class[]{Activity.class});
                    fragment = (Fragment) method.invoke(null, new Object[]{getActivity()});
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            if (fragment != null) {
                fragmentsList.add(fragment);
            } else {
                fragmentsList.add(new BaseFragment());
            }
        }

        // FragmentPagerAdapter reattaches the fragment already in the FragmentManager under an
        // item id instead of calling getItem again; the item id is the channel's (getItemId).
        final TabFragmentPagerAdapter mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                getContext(), fragmentsList);

        //必须要设的
        vPager.setAdapter(mTabPagerAdapter);
        // Resets to the first page without animation. initTabLayout then selects the intended tab.
        vPager.setCurrentItem(0, false);
        // Keeps select in step with pages the user swipes to.
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * The catch covers a null tab from getTabAt when select is out of range, falling back to the
     * first tab. An untitled extra tab is then appended after the channel tabs.
     */
    private void initTabLayout() {
        //必须有的
        tabLayout.setupWithViewPager(vPager);

        if (!ischangeto) {
            if (tabLayout.getTabCount() > 0) {
                try {
                    tabLayout.getTabAt(select).select();
                } catch (Exception e) {
                    tabLayout.getTabAt(0).select();
                }
            }
        }
        tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount());

        // The dialog asks whether to replace the current district with the requested child
        // district. Cancel changes nothing. Confirm saves the child list and the chosen index,
        // re-resolves the channels, rebuilds the pager and tabs, and selects the district tab.
        if (isDistrictSelect && isHasChildDistrict && isHasDistrict && isShowDialog) {
            // Both branches are the same except for the dialog context: the parent activity when
            // embedded, this activity otherwise.
            if (getParent() != null) {
                new iOSAlertDialog(getParent()).builder().setTitle("提示")
                        .setMsg("当前为" + oldDistrictTitle + "," + "是否要切换到" + newDistrictTitle + "?")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Gson gson = new GsonBuilder().create();
                                // initChannelList and changeChannel read these two keys to put the
                                // chosen child into channelList at areaposion.
                                PreferenceUtil.putString(getContext(), "areaJson" + pid, gson.toJson(districtDragList));
                                PreferenceUtil.putInt(getContext(), "areapos" + pid, newDistrictPos);
                                if (!ischangeto) {
                                    initChannelList();
                                } else {
                                    changeChannel(changeId);
                                }
                                initViewPager();
                                initTabLayout();
                                tabLayout.getTabAt(areaposion).select();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                new iOSAlertDialog(this).builder().setTitle("提示")
                        .setMsg("当前为" + oldDistrictTitle + "," + "是否要切换到" + newDistrictTitle + "?")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Gson gson = new GsonBuilder().create();
                                PreferenceUtil.putString(getContext(), "areaJson" + pid, gson.toJson(districtDragList));
                                PreferenceUtil.putInt(getContext(), "areapos" + pid, newDistrictPos);
                                if (!ischangeto) {
                                    initChannelList();
                                } else {
                                    changeChannel(changeId);
                                }
                                initViewPager();
                                initTabLayout();
                                tabLayout.getTabAt(areaposion).select();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        orderImg = (ImageView) findViewById(R.id.order_img);
        orderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The order screen receives the current tabs and the rest as serializable extras.
                // When embedded, it is started through the parent, so the result reaches the
                // parent activity.
                if (getParent() == null) {
                    Intent clouminent = new Intent(ReadingListActivity.this, ReadingChannelActivity.class);
                    clouminent.putExtra("channelList", channelList);
                    clouminent.putExtra("orderchannelList", orderchannelList);

                    clouminent.putExtra("pid", pid);
                    startActivityForResult(clouminent, ORDER_CODE);
                } else {
                    Intent clouminent = new Intent(ReadingListActivity.this, ReadingChannelActivity.class);
                    clouminent.putExtra("channelList", channelList);
                    clouminent.putExtra("orderchannelList", orderchannelList);

                    clouminent.putExtra("pid", pid);

                    getParent().startActivityForResult(clouminent, ORDER_CODE);
                }
            }
        });
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    /**
     * 显示区域列表
     */
    public void showareapop() {
        // Opens the area screen with districtDragList and pid. The result comes back as request
        // code 1001 through the parent when embedded.
        if (getParent() == null) {
            Intent areait = new Intent();
            areait.setClass(ReadingListActivity.this, AreaListActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(LIST_KEY, districtDragList);
            areait.putExtras(b);
            areait.putExtra("pid", pid);
            startActivityForResult(areait, REQUST_CODE);
        } else {
            Intent areait = new Intent();
            areait.setClass(ReadingListActivity.this, AreaListActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(LIST_KEY, districtDragList);
            areait.putExtras(b);
            areait.putExtra("pid", pid);
            getParent().startActivityForResult(areait, REQUST_CODE);
        }
    }

    /**
     * 获取保存在本地的频道列表
     */
    private void getLocalChannelList(ArrayList<Channel> channelList) {
        // Appends stored recommended then subscribed channels to the given list, and replaces
        // orderchannelList with the stored extras. A missing key skips that group, and callers
        // clear the list first.
        String unDragJson = PreferenceUtil.getString(getContext(), "Recommend_Channel" + pid);
        String canDragJson = PreferenceUtil.getString(getContext(), "Subscribe_Channel" + pid);
        String appendJson = PreferenceUtil.getString(getContext(), "Append_Channel" + pid);
        if (!TextUtils.isEmpty(unDragJson)) {
            Type type = new TypeToken<ArrayList<Channel>>() {
            }.getType();
            ArrayList<Channel> list = JSONUtils.fromJson(unDragJson, type);
            channelList.addAll(list);
        }

        if (!TextUtils.isEmpty(canDragJson)) {
            Type type = new TypeToken<ArrayList<Channel>>() {
            }.getType();
            ArrayList<Channel> list = JSONUtils.fromJson(canDragJson, type);
            channelList.addAll(list);
        }

        orderchannelList.clear();
        if (!TextUtils.isEmpty(appendJson)) {
            Type type = new TypeToken<ArrayList<Channel>>() {
            }.getType();
            ArrayList<Channel> list = JSONUtils.fromJson(appendJson, type);
            orderchannelList.addAll(list);
        }
    }

    /**
     * Jumps to a channel id at runtime. It resets the dialog flags, reapplies the stored district
     * choice, searches the tabs and then the child districts, and calls initTabLayout itself
     * without rebuilding the pager.
     */
    public void changeChannel(String channel) {
        isShowDialog = true;
        isDistrictSelect = true;
        ischangeto = false;
        final String chanleId = channel;
        changeId = channel;
        // Records the last district tab as the slot for the stored child district.
        for (int i = 0; i < channelList.size(); i++) {
            if ("1".equals(channelList.get(i).is_district)) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        // The stored choice is applied only if that entry is still in districtDragList. Example:
        // areaJson [D1,D2,D3] with areapos 1 puts D2 at areaposion if districtDragList contains
        // D2.
        if (!TextUtils.isEmpty(areaJson)) {
            if (districtDragList != null) {
                Type type = new TypeToken<ArrayList<Channel>>() {
                }.getType();
                ArrayList<Channel> list = gson.fromJson(areaJson, type);
                if (districtDragList.contains(list.get(areapos))) {
                    channelList.set(areaposion, list.get(areapos));
                }
            }
        }
        if (chanleId != null) {
            // Stops at the first tab whose id equals the target. District tabs seen before the
            // match, or all of them when there is no match, set the old title and isHasDistrict.
            for (int i = 0; i < channelList.size(); i++) {
                final String id = channelList.get(i).id;
                if (chanleId.equals(id)) {
                    select = i;
                    isDistrictSelect = false;
                    break;
                } else {
                    if ("1".equals(channelList.get(i).is_district)) {
                        areaposion = i;
                        oldDistrictTitle = channelList.get(i).title;
                        isHasDistrict = true;
                    }
                }
            }
            // If the target is not a tab but a district tab exists, the children are searched. A
            // match makes the district tab the selection, stores the dialog title and index, and
            // sets ischangeto.
            if (isDistrictSelect && isHasDistrict) {
                for (int i = 0; i < districtDragList.size(); i++) {
                    String id = districtDragList.get(i).id;
                    if (chanleId.equals(id)) {
                        select = areaposion;
                        newDistrictTitle = districtDragList.get(i).title;
                        newDistrictPos = i;
                        isHasChildDistrict = true;
                        ischangeto = true;
                        break;
                    }
                }
            }
        } else {
            // With no target id, neither the search nor the dialog happens.
            isDistrictSelect = false;
        }
        initTabLayout();
    }

    /**
     * 初始化显示的频道列表
     */
    private void initChannelList() {
        // Same resolution as changeChannel, but the target comes from the launching intent's
        // "channel" extra. It never sets ischangeto and leaves the rebuild to its caller.
        isDistrictSelect = true;
        ischangeto = false;
        final String chanleId = getIntent().getStringExtra("channel");

        for (int i = 0; i < channelList.size(); i++) {
            if ("1".equals(channelList.get(i).is_district)) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areapos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)) {
            if (districtDragList != null) {
                Type type = new TypeToken<ArrayList<Channel>>() {
                }.getType();
                ArrayList<Channel> list = gson.fromJson(areaJson, type);
                if (districtDragList.contains(list.get(areapos))) {
                    channelList.set(areaposion, list.get(areapos));
                }
            }
        }
        if (chanleId != null) {
            for (int i = 0; i < channelList.size(); i++) {
                final String id = channelList.get(i).id;
                if (chanleId.equals(id)) {
                    select = i;
                    isDistrictSelect = false;
                    break;
                } else {
                    if ("1".equals(channelList.get(i).is_district)) {
                        areaposion = i;
                        oldDistrictTitle = channelList.get(i).title;
                        isHasDistrict = true;
                    }
                }
            }
            if (isDistrictSelect && isHasDistrict) {
                for (int i = 0; i < districtDragList.size(); i++) {
                    String id = districtDragList.get(i).id;
                    if (chanleId.equals(id)) {
                        select = areaposion;
                        newDistrictTitle = districtDragList.get(i).title;
                        newDistrictPos = i;
                        isHasChildDistrict = true;
                        break;
                    }
                }

            }
        } else {
            isDistrictSelect = false;
        }

    }

    /**
     * The page count is fixed at construction from channelList.size(), while titles and item ids
     * read channelList live.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentsList;
        private Context context;
        final int PAGE_COUNT;
        private FragmentManager fm;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragments;
            this.context = context;
            // Taken from channelList, not from fragments.size(); the two match because
            // initViewPager adds one entry per channel.
            PAGE_COUNT = channelList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelList.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            // Each channel keeps its own page across rebuilds (a switched district or a new order).
            return String.valueOf(channelList.get(position).id).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged re-place all pages.
            return POSITION_NONE;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Remembers the visible page so that later rebuilds can reselect it.
            select = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 刷新API
     */
    @Override
    public void viewRefresh() {
    }

    /**
     * 加载更多API
     */
    @Override
    public void viewLoadMore() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key handling goes to the parent activity.
        return getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Area result (1001) with "ischange" "yes": rebuild without the dialog and select the
        // district tab. Order result (1002) with "isorder" "yes": reload the stored groups,
        // rebuild, and select "clickpositon" when "isclick" is "yes". The switch reads only
        // requestCode and the extras.
        switch (requestCode) {
            case 1001:
                if (intent != null) {
                    Bundle Bundle1 = intent.getExtras();
                    if (Bundle1!=null&&intent.getExtras().getString("ischange") != null
                            && intent.getExtras().getString("ischange").equals("yes")) {
                        isShowDialog = false;
                        initChannelList();
                        initViewPager();
                        initTabLayout();
                        tabLayout.getTabAt(areaposion).select();
                    }

                }

                break;
            case 1002:
                if (intent != null) {
                    Bundle Bundle1 = intent.getExtras();
                    if (Bundle1!=null&&intent.getExtras().getString("isorder") != null
                            && intent.getExtras().getString("isorder").equals("yes")) {
                        channelList.clear();
                        getLocalChannelList(channelList);
                        isShowDialog = false;
                        initChannelList();
                        initViewPager();
                        initTabLayout();
                        if (intent.getExtras().getString("isclick") != null
                                && intent.getExtras().getString("isclick").equals("yes")) {
                            int pos = intent.getExtras().getInt("clickpositon");
                            tabLayout.getTabAt(pos).select();
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent intent) {
        // The switch in onActivityResult reads only requestCode, so the value passed in the
        // resultCode slot has no effect there.
        onActivityResult(requestCode, requestCode, intent);
    }
}
