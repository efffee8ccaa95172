/*
 * Draws a multi-day temperature trend chart with a title, a polyline of daily highs with a weather
 * icon above each point, a polyline of daily lows beneath it, and a day and date label under each
 * column. setTreadData stores the list and schedules a redraw. onDraw first scans the list to find
 * the extremes of each series, then scales each series into its own vertical band and draws entry
 * i at the column position x[i]. The column positions come from the screen width at construction,
 * and the first four can be replaced through setPosition.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.synero.module.library.util.DensityUtil;
import com.synero.module.weather.R;
import com.synero.module.weather.model.FutureWeatherData;

import java.util.ArrayList;

public class TrendView extends View {

    /**
     * Horizontal pixel centres of the chart columns; entry i of the data list is drawn at x[i].
     */
    private int x[] = new int[6];

    private Paint mLinePaint1;
    private Paint mLinePaint2;
    private Paint mPointPaintYellow;
    private Paint mPointPaintWhite;

    private Paint mTextPaint;
    private Paint mTitlePaint;
    private Paint mTimePaint;
    private Paint mbackLinePaint;
    private Context mContext;

    private float radius = 8f;
    private ArrayList<FutureWeatherData> mFuture;

    /**
     * Small weather icons indexed by each entry's numeric code; onDraw maps codes above 22 to
     * index 0 before the lookup.
     */
    private static final int[] SMALL_PICS = {
            R.drawable.weather_statue_small0,
            R.drawable.weather_statue_small1,
            R.drawable.weather_statue_small2,
            R.drawable.weather_statue_small3,
            R.drawable.weather_statue_small4,
            R.drawable.weather_statue_small5,
            R.drawable.weather_statue_small6,
            R.drawable.weather_statue_small7,
            R.drawable.weather_statue_small8,
            R.drawable.weather_statue_small9,
            R.drawable.weather_statue_small10,
            R.drawable.weather_statue_small11,
            R.drawable.weather_statue_small12,
            R.drawable.weather_statue_small13,
            R.drawable.weather_statue_small14,
            R.drawable.weather_statue_small15,
            R.drawable.weather_statue_small16,
            R.drawable.weather_statue_small17,
            R.drawable.weather_statue_small18,
            R.drawable.weather_statue_small19,
            R.drawable.weather_statue_small20,
            R.drawable.weather_statue_small21,
            R.drawable.weather_statue_small22
    };

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TrendView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Column positions are computed first, then one Paint is built per role: yellow for the high
     * series, white for the low series and the text, with three text sizes for values, title and
     * day/date rows.
     */
    private void init() {
        setWidthHeight();

        mbackLinePaint = new Paint();
        mbackLinePaint.setColor(0xffffffff);

        mPointPaintYellow = new Paint();
        mPointPaintYellow.setAntiAlias(true);
        mPointPaintYellow.setColor(0xffffff00);

        mPointPaintWhite = new Paint();
        mPointPaintWhite.setAntiAlias(true);
        mPointPaintWhite.setColor(Color.WHITE);

        mLinePaint1 = new Paint();
        mLinePaint1.setColor(0xffffff00);
        mLinePaint1.setAntiAlias(true);
        mLinePaint1.setStrokeWidth(4.0f);
        mLinePaint1.setStyle(Paint.Style.FILL);

        mLinePaint2 = new Paint();
        mLinePaint2.setColor(Color.WHITE);
        mLinePaint2.setAntiAlias(true);
        mLinePaint2.setStrokeWidth(4.0f);
        mLinePaint2.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DensityUtil.dip2px(mContext, 16));
        mTextPaint.setTextAlign(Align.CENTER);

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(DensityUtil.dip2px(mContext, 18));
        mTitlePaint.setTextAlign(Align.CENTER);

        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(Color.WHITE);
        mTimePaint.setTextSize(DensityUtil.dip2px(mContext, 12));
        mTimePaint.setTextAlign(Align.CENTER);
    }

    /**
     * Replaces only the first four column centres, so x[4] and x[5] keep their values from
     * setWidthHeight; no redraw is requested, so the change appears on the next draw.
     */
    public void setPosition(int pos0, int pos1, int pos2, int pos3) {
        x[0] = pos0;
        x[1] = pos1;
        x[2] = pos2;
        x[3] = pos3;
    }

    /**
     * Splits the screen width, less dip2px(30), into six equal columns and stores each centre at
     * an odd twelfth; a usable width of 1020 px gives 85, 255, 425, 595, 765 and 935.
     */
    private void setWidthHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels - DensityUtil.dip2px(mContext, 30);
        x[0] = width / 12;
        x[1] = width * 3 / 12;
        x[2] = width * 5 / 12;
        x[3] = width * 7 / 12;
        x[4] = width * 9 / 12;
        x[5] = width * 11 / 12;
    }

    /**
     * Keeps the caller's list reference, and onDraw reads it on every draw; postInvalidate lets
     * this be called off the UI thread.
     */
    public void setTreadData(ArrayList<FutureWeatherData> future) {
        mFuture = future;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First pass: highDegreeh/highDegreel hold the max and min of the highs, and
        // lowDegreeh/lowDegreel those of the lows; entries missing either value are skipped, and
        // index 0 seeds all four.
        int highDegreeh = 0;
        int highDegreel = 0;
        int lowDegreeh = 0;
        int lowDegreel = 0;
        int highTem;
        int lowTem;
        int i;
        for (i = 0; i < mFuture.size(); i++) {
            FutureWeatherData future = mFuture.get(i);
            if (TextUtils.isEmpty(future.getHigh())) {
                continue;
            }
            if (TextUtils.isEmpty(future.getLow())) {
                continue;
            }
            highTem = Integer.parseInt(future.getHigh());
            lowTem = Integer.parseInt(future.getLow());
            if (i == 0) {
                highDegreeh = highDegreel = highTem;
                lowDegreeh = lowDegreel = lowTem;
            }
            if (highTem > highDegreeh) {
                highDegreeh = highTem;
            }
            if (highTem < highDegreel) {
                highDegreel = highTem;
            }
            if (lowTem > lowDegreeh) {
                lowDegreeh = lowTem;
            }
            if (lowTem < lowDegreel) {
                lowDegreel = lowTem;
            }
        }

        // Pixels per degree, found by integer division: 60 dip for the highs and 40 dip for the
        // lows. A flat series keeps step 0 and is drawn on one level. If 60 dip is 120 px and the
        // highs run from 24 to 30, the step is 120 / 6 = 20.
        int highTemspace = 0;
        int lowTemspace = 0;
        if (highDegreeh != highDegreel) {
            highTemspace = DensityUtil.dip2px(mContext, 60) / (highDegreeh - highDegreel);
        }
        if (lowDegreeh != lowDegreel) {
            lowTemspace = DensityUtil.dip2px(mContext, 40) / (lowDegreeh - lowDegreel);
        }

        // 表示图片的大小
        int picSize;
        picSize = (int) mContext.getResources().getDimension(R.dimen.picSize);

        int i1;
        int i2;
        FontMetrics fm = mTextPaint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        canvas.drawText("趋势", x[0], DensityUtil.dip2px(mContext, 30), mTitlePaint);

        // The high band starts 50 dip down, plus room for the icon drawn above each point.
        int startSpace1 = DensityUtil.dip2px(mContext, 50) + picSize;
        float space1;
        float space2;
        for (i1 = 0; i1 < mFuture.size(); i1++) {
            if (TextUtils.isEmpty(mFuture.get(i1).getHigh())) {
                continue;
            }
            highTem = Integer.parseInt(mFuture.get(i1).getHigh());
            // A point's depth is its distance below the hottest value times the step; with a step
            // of 20, a high of 27 sits (30 − 27) × 20 = 60 px below the band top.
            space1 = (highDegreeh - Integer.parseInt(mFuture.get(i1).getHigh())) * highTemspace;
            // A segment is drawn only when the next entry also has a high, so a gap leaves the
            // line broken, and the last entry draws no segment.
            if (i1 != mFuture.size() - 1 && !TextUtils.isEmpty(mFuture.get(i1 + 1).getHigh())) {
                space2 = (highDegreeh - Integer.parseInt(mFuture.get(i1 + 1).getHigh())) * highTemspace;
                canvas.drawLine(x[i1], (startSpace1 + space1), x[i1 + 1], (startSpace1 + space2), mLinePaint1);
            }
            canvas.drawText(highTem + "℃", x[i1], (space1 + startSpace1 + fontHeight), mTextPaint);
            canvas.drawCircle(x[i1], (space1 + startSpace1), radius, mPointPaintYellow);

            // The icon is centred on the column and its top sits picSize + 10 px above the point.
            i2 = Integer.parseInt(mFuture.get(i1).getCode());
            if (i2 > 22) {
                i2 = 0;
            }
            canvas.drawBitmap(getBitmap(i2), x[i1] - getBitmap(i2).getWidth() / 2, space1 + startSpace1 - picSize - 10, null);
        }

        // The low band begins below the 60 dip high band, a 10 dip gap and one line of value
        // labels (fontHeight).
        float startSpace2 = DensityUtil.dip2px(mContext, 50) + DensityUtil.dip2px(mContext, 60) + DensityUtil.dip2px(mContext, 10) + picSize + fontHeight;
        for (i1 = 0; i1 < mFuture.size(); i1++) {
            if (TextUtils.isEmpty(mFuture.get(i1).getLow())) {
                continue;
            }
            lowTem = Integer.parseInt(mFuture.get(i1).getLow());
            space1 = (lowDegreeh - Integer.parseInt(mFuture.get(i1).getLow())) * lowTemspace;
            if (i1 != mFuture.size() - 1 && !TextUtils.isEmpty(mFuture.get(i1 + 1).getLow())) {
                space2 = (lowDegreeh - Integer.parseInt(mFuture.get(i1 + 1).getLow())) * lowTemspace;
                canvas.drawLine(x[i1], (startSpace2 + space1), x[i1 + 1], (startSpace2 + space2), mLinePaint2);
            }
            canvas.drawText(lowTem + "℃", x[i1], (space1 + startSpace2 + fontHeight), mTextPaint);
            canvas.drawCircle(x[i1], (space1 + startSpace2), radius, mPointPaintWhite);
        }

        // The day/date rows sit below the 40 dip low band, a second label line and a further 20
        // dip; every entry gets labels, even one with empty temperatures.
        float startSpace3 = DensityUtil.dip2px(mContext, 50) + DensityUtil.dip2px(mContext, 60) + DensityUtil.dip2px(mContext, 10) + picSize +
                2 * fontHeight + DensityUtil.dip2px(mContext, 40) + DensityUtil.dip2px(mContext, 20);
        for (i1 = 0; i1 < mFuture.size(); i1++) {
            canvas.drawText(mFuture.get(i1).getDay(), x[i1], startSpace3, mTimePaint);
            canvas.drawText(mFuture.get(i1).getDate(), x[i1], startSpace3 + fontHeight, mTimePaint);
        }
    }

    /**
     * Each call decodes the resource again and returns a new filtered copy scaled to a picSize
     * square.
     */
    private Bitmap getBitmap(int i) {
        // 表示图片的大小
        int picSize = (int) mContext.getResources().getDimension(R.dimen.picSize);
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), SMALL_PICS[i]), picSize, picSize, true);
    }
}
