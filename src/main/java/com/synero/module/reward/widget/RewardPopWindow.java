/*
 * Builds the gift-picking popup: a count field with increase and decrease buttons, a horizontal
 * list of gifts, the user's credit total and a send button. The constructor inflates the views
 * first and then starts two requests, one for up to 100 gifts and one for the credit total. Their
 * callbacks fill the adapter's list and the credit label, so the views must exist before the
 * requests start. Tapping a gift marks it as the only selected one and keeps it. Send passes that
 * gift and the count text to RewardUtil.sendGift, and nothing is sent until a gift is chosen.
 */
package com.synero.module.reward.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.library.base.Pagination;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.reward.adapter.GiftAdapter;
import com.synero.module.reward.api.RewardApi;
import com.synero.module.reward.bean.CreditBean;
import com.synero.module.reward.bean.GiftBean;
import com.synero.module.reward.constant.RewardHostConstant;
import com.synero.module.reward.util.RewardBackLister;
import com.synero.module.reward.util.RewardUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RewardPopWindow extends PopupWindow {
    private Context mContext;
    private String appId;
    private RecyclerView giftRecyclerView;
    private Pagination<GiftBean> giftBeanPagination = new Pagination<>();
    private GiftAdapter giftAdapter;
    private Activity mActivity;
    private GiftBean giftBean;
    private RewardBackLister rewardBackLister;
    private  TextView tvIntegral;

    public RewardPopWindow(Context mContext ,String appId) {
        super(mContext);
        // Because of this cast the popup only accepts an Activity context; backgroundAlpha changes
        // that activity's window.
        this.mActivity = (Activity)mContext;
        this.appId = appId;
        initView(mContext);
        getGiftData();
        getCredit();
    }
    private void initView(final Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.reward_gift_popwindow, null);
        final ImageView ivSort = (ImageView) view.findViewById(R.id.ivSort);
        final ImageView ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        final EditText edNum = (EditText) view.findViewById(R.id.edNum);
        TextView tvSendGift = (TextView) view.findViewById(R.id.tvSendGift);
        tvIntegral = (TextView) view.findViewById(R.id.tvIntegral);
        // This is set before the text watcher is attached, so the decrease button starts with no
        // listener, matching the starting count of 1.
        edNum.setText("1");
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the count. The text watcher then re-enables the decrease button.
                // An empty or unreadable count starts again at 1.
                try {
                    edNum.setText(String.valueOf(Integer.parseInt(edNum.getText().toString())+1));
                } catch (NumberFormatException e) {
                    edNum.setText("1");
                }
            }
        });
        edNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // This runs on every edit. At a count of 1 the decrease button loses its
                    // listener so the count cannot go lower, and any other number installs the
                    // listener again. For example, stepping down from 3 to 2 keeps it, and from 2
                    // to 1 removes it. Text that is not a number is caught below and leaves the
                    // button as it was.
                    if (Integer.parseInt(edNum.getText().toString())==1){
                        ivSort.setOnClickListener(null);
                    }else{
                        ivSort.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty or unreadable count starts again at 1.
                                try {
                                    edNum.setText(String.valueOf(Integer.parseInt(edNum.getText().toString())-1));
                                } catch (NumberFormatException e) {
                                    edNum.setText("1");
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made until a gift has been tapped, since giftBean is only set by
                // the item click handler.
                if (giftBean!=null)
                    RewardUtil.getInstance().sendGift(context,giftBean,edNum.getText().toString());
            }
        });
        giftRecyclerView = (RecyclerView) view.findViewById(R.id.giftRecyclerView);
        // The adapter shares this list, so filling it in getGiftData and calling
        // notifyDataSetChanged shows the gifts.
        giftAdapter = new GiftAdapter(context,giftBeanPagination.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        giftRecyclerView.setLayoutManager(linearLayoutManager);
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setmOnItemClickListener(new GiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Clears every other item's select flag and sets the tapped one's, so at most one
                // item is selected and giftBean points to it. The adapter then redraws each row
                // with its selected or unselected look.
                for (int i=0;i<giftBeanPagination.list.size();i++){
                   if (i==postion){
                       giftBeanPagination.list.get(i).setSelect(true);
                       giftBean = giftBeanPagination.list.get(i);
                   }else{
                       giftBeanPagination.list.get(i).setSelect(false);
                   }
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体可点击
        this.setTouchable(true);
        //拦截内容区域的点击
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity of the activity window whenever the popup closes, however
                // it was closed.
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Writes the alpha into the activity window's attributes: 1f is fully opaque and 0.5f is
        // half transparent. The dim-behind flag is added on every call.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private void getGiftData() {
        // Requests the current page with a page size of 100, with the page number sent as a
        // string.
        Observable<DataResult<MetaData<GiftBean>>> observable = RetrofitFactory.getRetrofitProxy(RewardHostConstant.Reward_CREDIT_Host,RewardApi.class, false).getGifts(appId, giftBeanPagination.page + "", "100");
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<MetaData<GiftBean>>(PalauApplication.getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<GiftBean> giftBeanMetaData) {
                if (giftBeanMetaData != null) {
                    // Page 1 replaces the list instead of appending, so reloading the first page
                    // does not duplicate gifts; later pages add to it.
                    if (giftBeanPagination.page == 1) {
                        giftBeanPagination.list.clear();
                    }
                    giftBeanPagination.list.addAll(giftBeanMetaData.getItems());
                    giftAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    private void getCredit() {
        // Asks for the total credit and shows the returned scores in the popup's credit label.
        Observable<DataResult<CreditBean>> observable = RetrofitFactory.getRetrofitProxy(RewardHostConstant.Reward_CREDIT_Host,RewardApi.class).getCredit("total");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CreditBean>(PalauApplication.getContext()) {
            @Override
            protected void onHandleSuccess(CreditBean creditBean) {
                if (creditBean!=null){
                    tvIntegral.setText(creditBean.getScores());
                }

            }
        });
    }

}
