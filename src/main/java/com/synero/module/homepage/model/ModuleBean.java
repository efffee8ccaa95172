/*
 * One home-page module entry shown by ModuleAdapter; a red_point of 1 shows the red dot.
 */
package com.synero.module.homepage.model;

public class ModuleBean {
    public String id;
    public String title;
    public String text_corner;		//角标信息
    public String dispatch;			//调度地址
    public String image_url;			//图片url

    public int red_point;
    public String modified_at;

}
