/*
 * Maps a numeric channel type string to a title text and an icon, writing both straight into the
 * given TextView and ImageView. The type is parsed as an integer and matched against codes 0 to
 * 13, each pairing one title string with one drawable. Any other number gets the same title and
 * icon as code 0.
 */
package com.synero.module.personal.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.personal.R;

/**
 * Enum singleton: callers go through INSTANCE, and the enum holds no state.
 */
public enum ChannelImageUtil {
    INSTANCE;

    public void loadChannelImage(Context context, String type, ImageView imageView, TextView title) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric type text,
        // so callers must pass a decimal integer string such as "3".
        switch (Integer.parseInt(type)) {
            // Code 0 and the default branch set the same title and icon.
            case 0:
                title.setText("系统消息");
                imageView.setImageResource(R.drawable.personal_system);
                break;
            case 1:
                title.setText("众读");
                imageView.setImageResource(R.drawable.personal_reading);
                break;
            case 2:
                title.setText("活动");
                imageView.setImageResource(R.drawable.personal_activity);
                break;
            case 3:
                title.setText("收藏");
                imageView.setImageResource(R.drawable.personal_collection);
                break;
            case 4:
                title.setText("调查");
                imageView.setImageResource(R.drawable.personal_investigation);
                break;
            case 5:
                title.setText("问吧");
                imageView.setImageResource(R.drawable.personal_wenba);
                break;
            case 6:
                title.setText("消息");
                imageView.setImageResource(R.drawable.personal_message);
                break;
            case 7:
                title.setText("财务");
                imageView.setImageResource(R.drawable.personal_money);
                break;
            case 8:
                title.setText("城市服务");
                imageView.setImageResource(R.drawable.personal_city);
                break;
            case 9:
                title.setText("预约挂号");
                imageView.setImageResource(R.drawable.personal_register);
                break;
            case 10:
                title.setText("生活缴费");
                imageView.setImageResource(R.drawable.personal_lifepayment);
                break;
            case 11:
                title.setText("车辆违法");
                imageView.setImageResource(R.drawable.personal_illegal);
                break;
            case 12:
                title.setText("公交");
                imageView.setImageResource(R.drawable.personal_bus);
                break;
            case 13:
                title.setText("汽车票");
                imageView.setImageResource(R.drawable.personal_bus_ticket);
                break;
            // Any parsed number outside 0..13, for example "-1" or "20", lands here and shows the
            // code-0 title and icon.
            default:
                title.setText("系统消息");
                imageView.setImageResource(R.drawable.personal_system);
                break;
        }
    }
}
