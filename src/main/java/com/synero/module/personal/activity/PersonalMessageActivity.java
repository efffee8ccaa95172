/*
 * Shows a two-page message screen (notices and system messages) and lets the user choose messages
 * and delete them on the server. The pager, the tabs and the click handlers are built once in
 * onCreate, and a broadcast receiver is registered for ADD_MESSAGE and DELETE_MESSAGE. Each of
 * those broadcasts adds or removes one id in messageList and moves the count on the delete label.
 * The edit, cancel and delete actions talk back through SHOW_CHOOSE, HIDE_CHOOSE and REFRESH_DATA
 * broadcasts. Leaving the screen marks all messages read.
 */
package com.synero.module.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.MessageNoticeFragment;
import com.synero.module.personal.fragment.MessageSystemFragment;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.widget.CustomViewPager;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;

/**
 * 信息消息主页
 */
public class PersonalMessageActivity extends BaseWiseActivity {
    /**
     * Broadcast actions. This activity listens only for ADD_MESSAGE and DELETE_MESSAGE, which
     * carry an "id" extra, and sends the other three itself.
     */
    public static final String REFRESH_DATA = "com.synero.message.refresh";
    public static final String ADD_MESSAGE = "com.synero.message.add";
    public static final String DELETE_MESSAGE = "com.synero.message.delete";
    public static final String SHOW_CHOOSE = "com.synero.message.show";
    public static final String HIDE_CHOOSE = "com.synero.message.hide";
    private LinearLayout rlDeal;
    private TextView tvDeleteAll,tvDeleteNum;
    private XTabLayout tabLayout;
    private CustomViewPager messagePager;
    private TextView tv_edit,tv_cannel;
    private ImageView iv_back,iv_back2;
    private LinearLayout ll_title_1,ll_title_2;
    /**
     * Index of the page now shown. It is kept in step by onPageSelected and picks the type sent by
     * delete-all.
     */
    private int tab_selected = 0;
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    /**
     * Ids of the chosen messages, in the order their ADD_MESSAGE broadcasts arrived.
     */
    private ArrayList<String> messageList = new ArrayList<>();
    /**
     * Count shown in the delete label. It is changed beside messageList, not read from its size,
     * and is reset to 0 on cancel or after a successful delete.
     */
    private int num = 0;
    /**
     * Tab titles. Their length sets the adapter's page count, so it must match the two fragments
     * put in fragmentsList.
     */
    private String[] tabStrings = {"通知提醒", "系统消息"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_layout);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_MESSAGE);
        filter.addAction(DELETE_MESSAGE);
        // initView has already run, so the views the receiver updates exist when a broadcast
        // arrives. The registration lasts until onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    private void initView(){
        rlDeal = findViewById(R.id.rlDeal);
        tvDeleteAll = findViewById(R.id.tvDeleteAll);
        tvDeleteNum = findViewById(R.id.tvDeleteNum);
        tabLayout = findViewById(R.id.tabLayout);
        messagePager = findViewById(R.id.messagePager);
        iv_back = findViewById(R.id.iv_back);
        iv_back2 = findViewById(R.id.iv_back2);
        ll_title_2 = findViewById(R.id.ll_title_2);
        ll_title_1 = findViewById(R.id.ll_title_1);
        tv_edit = findViewById(R.id.tv_edit);
        tv_cannel = findViewById(R.id.tv_cannel);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters choose mode: the edit title bar and the delete bar replace the normal
                // title.
                ll_title_1.setVisibility(View.GONE);
                ll_title_2.setVisibility(View.VISIBLE);
                rlDeal.setVisibility(View.VISIBLE);
                // Scan scroll is turned off while choosing, and cancel turns it back on.
                messagePager.setScanScroll(false);
                Intent intent = new Intent();
                intent.setAction(SHOW_CHOOSE);
                sendBroadcast(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves choose mode and drops the whole selection, so the next edit starts from
                // zero chosen.
                ll_title_1.setVisibility(View.VISIBLE);
                ll_title_2.setVisibility(View.GONE);
                messagePager.setScanScroll(true);
                Intent intent = new Intent();
                intent.setAction(HIDE_CHOOSE);
                sendBroadcast(intent);
                rlDeal.setVisibility(View.GONE);
                messageList.clear();
                num = 0;
                tvDeleteNum.setText("删除");
            }
        });
        // The pager must have its adapter before initTabLayout links the tabs to it.
        initViewPager();
        initTabLayout();
        //删除全部
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type sent is "2" on the first tab and "1" on the second. The city id becomes
                // a string by concatenation.
                Observable<DataResult> dataResult = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).deleteAllMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", tab_selected == 0 ? "2" : "1");
                // subscribeOn(io) runs the request off the main thread, and observeOn(main)
                // delivers onNext and onError on the UI thread so views can be changed.
                dataResult.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        // Code 0 means success. Any other code shows the server's message and
                        // keeps the selection.
                        if (dataResult.getCode() == 0) {
                            // The selection is cleared before the refresh broadcast is built.
                            messageList.clear();
                            Intent intent = new Intent();
                            intent.setAction(REFRESH_DATA);
                            intent.putExtra("ids",messageList);
                            sendBroadcast(intent);
                            
                            num = 0;
                            tvDeleteNum.setText("删除");
                        } else {
                           showToast(dataResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        //删除所选项
        tvDeleteNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing chosen, the click sends no request.
                if (messageList.size()>0){
                    String id = "";
                    // Joins the ids with a trailing comma. For example, ["12","15"] gives
                    // "12,15,".
                    Iterator<String> iterator = messageList.iterator();
                    while (iterator.hasNext()){
                        id += iterator.next() + ",";
                    }
                    if (id.length() != 0){
                        // substring drops the last comma, so "12,15," is sent as "12,15".
                        Observable<DataResult> dataResult = RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).deleteMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", id.substring(0,id.length()-1));
                        dataResult.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction(REFRESH_DATA);
                                    // The broadcast is sent while messageList still holds the
                                    // deleted ids, and the list is cleared only afterwards.
                                    intent.putExtra("ids",messageList);
                                    sendBroadcast(intent);
                                    messageList.clear();
                                    num = 0;
                                    tvDeleteNum.setText("删除");
                                } else {
                                   showToast(dataResult.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("删除失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }

            }
        });
    }
    private void initViewPager() {
        // With two pages, a limit of 1 keeps both fragments alive while either is shown.
        messagePager.setOffscreenPageLimit(1);
        // Clearing first keeps the list at exactly the two fragments added below.
        fragmentsList.clear();

        BaseFragment messageNoticeFragment = (BaseFragment) new MessageNoticeFragment();
        BaseFragment messageSystemFragment = (BaseFragment) new MessageSystemFragment();

        fragmentsList.add(messageNoticeFragment);
        fragmentsList.add(messageSystemFragment);

        TabFragmentPagerAdapter mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        messagePager.setAdapter(mTabPagerAdapter);
        // Starts on the first page without animation, matching the initial tab_selected of 0.
        messagePager.setCurrentItem(0, false);
        messagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tab_selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化tab
     */
    private void initTabLayout() {
        // The tabs are built from the adapter's getPageTitle values. Without the adapter set
        // first, getTabAt below would find no tab.
        tabLayout.setupWithViewPager(messagePager);//viewpager和的tablayout进行群定

        tabLayout.getTabAt(tab_selected).select();
    }

    /**
     * Serves the fragments from the shared list by position, with titles taken from tabStrings.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragment
         */
        private List<BaseFragment> fragmentsList;
        /**
         * Taken from tabStrings, not from the fragment list, so the two must stay the same length.
         */
        final int PAGE_COUNT = tabStrings.length;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentsList.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabStrings[position];
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE tells ViewPager that every item is gone when notifyDataSetChanged is
            // called, so all pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. The request is not waited on.
        readAllMessage();

        super.onDestroy();
        // The field is set in its initializer, so this check passes.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void readAllMessage() {
        // Sends a PUT with an empty form body for the current city. Success is ignored, and errors
        // go to BaseNoTObserver's default handling.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, PersonalApi.class).putReadAllMessage(AppCenter.INSTANCE.appConfig().getCityId() + "",new FormBody.Builder().build()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseNoTObserver(getActivity()) {
            @Override
            protected void onHandleSuccess(DataResult result) {

            }
            @Override
            protected void onHandleError(ErrorMsg msg) {
                super.onHandleError(msg);

            }
        });

    }



    /**
     * Tracks the selection from ADD_MESSAGE and DELETE_MESSAGE broadcasts. For example, two adds
     * give num 2 and the label "删除(2)", then one delete gives "删除(1)".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ADD_MESSAGE)){
                num++;
                tvDeleteNum.setText("删除("+String.valueOf(num)+")");
                String id = intent.getStringExtra("id");
                messageList.add(id);

            }if (intent.getAction().equals(DELETE_MESSAGE)){
                // At zero the count is not lowered, so the label never shows a negative number.
                if (num == 0){
                    tvDeleteNum.setText("删除");
                }else {
                    String id = intent.getStringExtra("id");
                    try {
                        // ArrayList.remove(Object) removes the first equal id and leaves the list
                        // unchanged if the id is absent.
                        messageList.remove(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    num--;
                    tvDeleteNum.setText("删除("+String.valueOf(num)+")");
                }
            }
        }
    };
}
