/*
 * Builds the weather page header by inflating a fixed layout into itself, holding references to
 * its text and image children, and forwarding strings to them through one setter per field.
 * setStatueImage picks the large icon from a numeric code. onMeasure sizes the block from the
 * screen height instead of from its content.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.weather.R;

public class WeatherHeaderLayout extends LinearLayout {
    private Context mContext;

    private LinearLayout mTopLayout;
    private TextView mTopText;
    private TextView mUpdateText;

    private TextView mLowDegree;
    private TextView mHighDegree;
    private TextView mWeekDay;
    private TextView mTopStatue;
    private TextView weatherpollute_degree;
    private TextView weatherpollute_level;

    private TextView mWind;
    private TextView mRain;
    private ImageView mStatueImage;

    /**
     * Large weather icons, 23 entries like the small set in TrendView; setStatueImage maps empty
     * codes and codes above 22 to index 0.
     */
    private static final int[] BIG_PICS = {
            R.drawable.weather_statue_big0,
            R.drawable.weather_statue_big1,
            R.drawable.weather_statue_big2,
            R.drawable.weather_statue_big3,
            R.drawable.weather_statue_big4,
            R.drawable.weather_statue_big5,
            R.drawable.weather_statue_big6,
            R.drawable.weather_statue_big7,
            R.drawable.weather_statue_big8,
            R.drawable.weather_statue_big9,
            R.drawable.weather_statue_big10,
            R.drawable.weather_statue_big11,
            R.drawable.weather_statue_big12,
            R.drawable.weather_statue_big13,
            R.drawable.weather_statue_big14,
            R.drawable.weather_statue_big15,
            R.drawable.weather_statue_big16,
            R.drawable.weather_statue_big17,
            R.drawable.weather_statue_big18,
            R.drawable.weather_statue_big19,
            R.drawable.weather_statue_big20,
            R.drawable.weather_statue_big21,
            R.drawable.weather_statue_big22
    };

    /**
     * Inflates weather_page_top_layout with this view as root, so the children become its direct
     * content, then looks each child up once by id; every setter relies on these references.
     */
    public WeatherHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.weather_page_top_layout, this);
        mTopLayout = (LinearLayout) view.findViewById(R.id.weather_page_top_top_layout);
        mTopText = (TextView) view.findViewById(R.id.weather_top_text);
        mUpdateText = (TextView) view.findViewById(R.id.weather_top_update);
        mLowDegree = (TextView) view.findViewById(R.id.weather_top_down_degree);
        mHighDegree = (TextView) view.findViewById(R.id.weather_top_up_degree);
        mWeekDay = (TextView) view.findViewById(R.id.weather_top_week);
        mTopStatue = (TextView) view.findViewById(R.id.weather_top_statue);

        mWind = (TextView) view.findViewById(R.id.weahter_top_wind);
        mRain = (TextView) view.findViewById(R.id.weahter_top_rain);
        mStatueImage = (ImageView) view.findViewById(R.id.weather_top_pic);
        weatherpollute_degree = (TextView) view.findViewById(R.id.weatherpollute_degree);
        weatherpollute_level = (TextView) view.findViewById(R.id.weatherpollute_level);

    }

    /**
     * This constructor delegates to the two-argument constructor, so the children are inflated
     * and bound in the same way.
     */
    public WeatherHeaderLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the screen, not from the parent. The view is the screen height
        // minus 100 px, and the top child is 40 px less than that. The child's params change
        // before super.onMeasure so the children are measured at the new height. On a 1920 px
        // screen the view is 1820 px and the top child 1780 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int drawMentParentH = dm.heightPixels - 100;
        LayoutParams lp = (LayoutParams) mTopLayout.getLayoutParams();
        lp.height = drawMentParentH - 40;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, drawMentParentH);
    }

    /**
     * Each setter replaces one child's text as given, with no formatting; like any TextView update
     * it belongs on the UI thread.
     */
    public void setTopText(String text) {
        mTopText.setText(text);
    }

    public void setUpdateText(String text) {
        mUpdateText.setText(text);
    }

    public void setLowDegreeText(String text) {
        mLowDegree.setText(text);
    }

    public void setHighDegreeText(String text) {
        mHighDegree.setText(text);
    }

    public void setWeekDayText(String text) {
        mWeekDay.setText(text);
    }

    public void setTopStatueText(String text) {
        mTopStatue.setText(text);
    }

    public void setPolluteDegreeText(String text) {
        weatherpollute_degree.setText(text);
    }

    public void setPolluteLevelText(String text) {
        weatherpollute_level.setText(text);
    }

    public void setWindText(String text) {
        mWind.setText(text);
    }

    public void setRainText(String text) {
        mRain.setText(text);
    }

    /**
     * A null or empty code shows icon 0, as does any code above 22; a non-numeric code makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void setStatueImage(String code) {
        if (TextUtils.isEmpty(code))
            code = "0";
        int num = Integer.parseInt(code);
        if (num > 22) num = 0;
        mStatueImage.setImageResource(BIG_PICS[num]);
    }

}
