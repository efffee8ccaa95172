/*
 * Lists help questions fetched once from HttpPersonalService when the screen is created. The
 * adapter wraps the same ArrayList that the success callback fills, so appending and then calling
 * notifyDataSetChanged shows the rows. Tapping an entry with no URL opens SettingAnswerActivity
 * with its title and content. An entry with a URL is passed to Dispatcher.dispatch with this
 * screen's context.
 */
package com.synero.module.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.http.HttpPersonalService;

import java.util.ArrayList;

public class SettingQuestionActivity extends BaseWiseActivity{
    private SettingQuestionAdapter adapter;
    private ArrayList<FaqBean> mQuestionList;
    private HttpPersonalService service;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_question_activity);
        setTitleView("帮助信息");
        service = new HttpPersonalService();
        init();
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    private void init(){
        ListView list = (ListView)findViewById(R.id.setting_question_list);
        mQuestionList = new ArrayList<>();
        // The request starts before the adapter is built, so the success callback relies on
        // adapter having been assigned by the time it runs.
        getHelpList();

        // The adapter holds mQuestionList itself, not a copy, which is what lets later additions
        // show up.
        adapter = new SettingQuestionAdapter(this,mQuestionList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id) {
                FaqBean faq = (FaqBean)av.getItemAtPosition(index);
                // A null URL and an empty URL both count as having no link, since
                // TextUtils.isEmpty covers both.
                if (TextUtils.isEmpty(faq.getUrl())){
                    Intent intent = new Intent(SettingQuestionActivity.this, SettingAnswerActivity.class);
                    intent.putExtra("title",faq.getTitle());
                    intent.putExtra("content", faq.getContent());
                    startActivity(intent);
                }else{
                    Dispatcher.dispatch(faq.getUrl(), SettingQuestionActivity.this.getContext());
                }
            }
        });
    }

    class SettingQuestionAdapter extends BaseAdapter{
        private final ArrayList<FaqBean> mList;
        private final Context mContext;
        public SettingQuestionAdapter(Context context, ArrayList<FaqBean> list){
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the count follows whatever the callback has appended.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.setting_question_list_item,null);
            TextView text = (TextView)view.findViewById(R.id.setting_question_list_item_text);
            text.setText(mList.get(position).getTitle());
            return view;
        }
    }

    /**
     * Shows the progress dialog, which both callbacks dismiss.
     */
    private void getHelpList(){
        showDialog();
        service.getfaq(TAG, new CallBack<ArrayList<FaqBean>>() {
            @Override
            public void onSuccess(ArrayList<FaqBean> result) {
                dismissDialog();
                // Appends to the list. A second load would add duplicate rows. On failure the list
                // stays empty and a short message is shown.
                mQuestionList.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                showToast(errorMsg.msg);
            }
        });
    }
}
