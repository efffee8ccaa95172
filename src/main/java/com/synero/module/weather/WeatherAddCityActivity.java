/*
 * Lets the user search the city list and add one city to their weather cities. The list comes from
 * the local CityData store when it has cities; otherwise getCitys fetches it from the server and
 * saves it locally. mCityModels and mListString are kept row for row in step: each text change
 * refills both from a CityData search, and a tapped row's position indexes into mCityModels. A
 * logged-in add goes through createCity and closes with RESULT_OK only if the server call
 * succeeds. A guest tap appends the ID to the stored "weather_city" string and always closes with
 * RESULT_OK.
 */
package com.synero.module.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityModel;
import com.synero.module.weather.model.InitCityModel;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCityActivity extends BaseWiseActivity {
    private ListView mListView;
    private EditText mEditText;
    private CityAdapter mAdapter;
    /**
     * mAdapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private List<String> mListString;//listview的数据
    private TextView tipTextView;
    /**
     * Stays null until the city list has loaded, and while it is null onTextChanged does no
     * filtering.
     */
    private List<CityModel> mCityModels;
    private CityData mCityData;
    private Context mContext;
    /**
     * Comma-led IDs of the cities already added, e.g. ",a,b", passed in by the settings screen and
     * used to reject duplicates.
     */
    private String addedCityIDs = "";
    private int citysize;
    private CommonTitle mCommonTitle;
    private ImageView add_bg;
    private String bg_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_addcity);
        addedCityIDs = getIntent().getStringExtra("added_weather_cityids");
        // The count arrives as a string extra, so it is parsed here; Integer.parseInt throws if
        // the extra is absent or not a number.
        citysize = Integer.parseInt(getIntent().getStringExtra("added_weather_citysize"));
        bg_url = getIntent().getStringExtra("bg_url");
        mContext = this;
        mCityData = new CityData(mContext);
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setLeftImageBg(R.drawable.ic_back_white);
        mCommonTitle.setTitleTextColor(R.color.White);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onRightClicked(CommonTitle titleView, View view) {
            }

            @Override
            public void onRight2Clicked(CommonTitle titleView, View view) {
            }

            @Override
            public void onLeftClicked(CommonTitle titleView, View view) {
                // Result 0 is RESULT_CANCELED.
                setResult(0);
                finish();
            }
        });
        mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mCommonTitle.setTitleText("天气设置");
        getVc().setTitleView2(mCommonTitle);
        add_bg = (ImageView) findViewById(R.id.add_bg);
        ImageUtil.getInstance().displayImage(getContext(), add_bg, bg_url, R.drawable.weather_bg_unknow);
        mEditText = (EditText) findViewById(R.id.weather_search);
        // 未登录时显示登录提示
        if (!UserUtils.INSTANCE.isLogin()) {
            tipTextView = (TextView) findViewById(R.id.weather_notlogin_tip);
            tipTextView.setVisibility(View.VISIBLE);
        }
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 搜索城市
                if (mCityModels != null) {
                    // Both lists are replaced with the CityData matches for the whole text. When
                    // nothing matches, a single placeholder row is shown while mCityModels stays
                    // empty, and the click handler uses that empty list to ignore taps on the
                    // placeholder.
                    ArrayList<CityModel> cityModel = mCityData.getCitys(s.toString());
                    mCityModels.clear();
                    mListString.clear();
                    mCityModels.addAll(cityModel);
                    for (CityModel model : mCityModels) {
                        mListString.add(model.getCityname());
                    }
                    if (mCityModels.size() == 0) {
                        mListString.add("未找到结果");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mListString = new ArrayList<String>();
        mListView = (ListView) findViewById(R.id.weather_mycity_list);
        // The adapter wraps mListString itself, so the later clear and add calls followed by
        // notifyDataSetChanged are enough to update the rows.
        mAdapter = new CityAdapter(mListString, this);
        mListView.setAdapter(mAdapter);
        // 选择的城市切换后加入已选择列表并且跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 查看输入法是否打开，如果打开关闭输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // An empty model list means the only row is the not-found placeholder, so the tap
                // is ignored after the keyboard is hidden.
                if (mCityModels.size() == 0) {
                    return;
                }
                // The city stored under "WeatherCityId" plus the config's city ID, or the config's
                // weather ID if nothing is stored, also counts as already added.
                String localCity = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
                if (checkLogin()) {// 已登录，提交到服务端
                    if (citysize < 11) {
                        // Duplicates are found by wrapping both sides in commas. For example,
                        // ",a,b" becomes ",a,b," and searching for ",b," matches ID "b" but would
                        // not match "bb".
                        if (mCityModels.size() > 0 && !(addedCityIDs + ",").contains("," + mCityModels.get(position).getCityid() + ",") && !localCity.equals(mCityModels.get(position).getCityid())) {
                            // On failure the dialog closes and this screen stays open.
                            createCity(mCityModels.get(position).getCityid(), mCityModels.get(position).getCityname());
                        } else {
                            // 已经有该城市信息
                            showToast("你添加的城市已存在!");
                        }
                    } else {
                        showToast("最多只能添加10个城市!");
                    }
                } else {
                    if (citysize < 11) {
                        if (mCityModels.size() > 0 && !(addedCityIDs + ",").contains("," + mCityModels.get(position).getCityid() + ",") && !localCity.equals(mCityModels.get(position).getCityid())) {
                            // Appends to the IDs passed in, e.g. ",a" plus "b" gives ",a,b", and
                            // stores the whole string as the guest city list.
                            String new_city = addedCityIDs + "," + mCityModels.get(position).getCityid();
                            PreferenceUtil.putString(mContext, "weather_city", new_city);
                        } else {
                            // 已经有该城市信息
                            showToast("你添加的城市已存在!");
                        }
                    } else {
                        showToast("最多只能添加10个城市!");
                    }
                    // A guest leaves with RESULT_OK after any tap, including a rejected one.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Reads from the local store when it has cities; otherwise it fetches them from the
        // server.
        if (!mCityData.hasCitys()) {
            getCitys();
        } else {
            List<CityModel> cityModels = mCityData.getCitys();
            if (cityModels != null) {
                mCityModels = cityModels;
                for (CityModel model : mCityModels) {
                    mListString.add(model.getCityname());
                }
                if (!mCityData.hasCitys()) {
                    mCityData.saveCitys(mCityModels);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 获取城市列表
     */
    public void getCitys() {
        // The progress dialog is dismissed on both success and failure. On success the server list
        // becomes mCityModels, its names are appended to mListString, and it is saved to CityData
        // only if the store is still empty. A null reply or list leaves mCityModels null, so
        // search stays off, and shows a retry hint.
        showDialog();
        WeatherHttpService.getCityRestful(this, new CallBack<InitCityModel>() {
            @Override
            public void onSuccess(InitCityModel cityModels) {
                dismissDialog();
                if (cityModels != null && cityModels.getList() != null) {
                    mCityModels = cityModels.getList();
                    for (CityModel model : mCityModels) {
                        mListString.add(model.getCityname());
                    }
                    //保存所有城市名称
                    if (!mCityData.hasCitys()) {
                        mCityData.saveCitys(mCityModels);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("暂无数据，请退出后重试");
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
            }
        });
    }

    /**
     * 添加城市
     */
    public void createCity(String city_code, String city_name) {
        // Sends the chosen code and name to the server. Only a success sets RESULT_OK and leaves
        // through viewBack.
        showDialog();
        WeatherHttpService.createCityRestful(this, city_code, city_name, new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                dismissDialog();
                setResult(RESULT_OK);
                viewBack();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                dismissDialog();
            }
        });
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * Text-only adapter over the shared name list. The item ID is the row position, and the click
     * handler uses that position to index mCityModels.
     */
    public class CityAdapter extends BaseAdapter {
        private List<String> cityList;
        private LayoutInflater inflater;

        public CityAdapter(List<String> cityList, Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cityList = cityList;
        }

        @Override
        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated, and its TextView cached in a ViewHolder tag,
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.weather_addcity_list_item, null);
                holder.cityNameTextView = (TextView) convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null entry into the text "null" instead of throwing.
            holder.cityNameTextView.setText("" + cityList.get(position));
            return convertView;

        }

        public class ViewHolder {
            TextView cityNameTextView;

        }
    }

}
