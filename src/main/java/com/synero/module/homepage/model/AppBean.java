/*
 * Serializable record of one recommended app as parsed from the app list reply; the JSON key url
 * is read into dispatch, which is the field the app's link is taken from.
 */
package com.synero.module.homepage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppBean implements Serializable {
    public int id;
    public int clinet_app_id;			//app应用ID
    public String name;			    //名称
    public String icon_url;			//icon URL
    @SerializedName("url")
    public String dispatch;//调度地址

    public String text_corner;
    public int red_point;
    public int tj;
    public String platform;			//运行平台,ios,android

    public String min_ver;			//	最小版本
    public String max_ver;			//  最大版本
    public int modified_at;		    //  数据更新时间
}
