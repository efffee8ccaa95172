/*
 * Manages tagged fragments inside one container, using either a fragment's child manager or an
 * activity's support manager. initFragment and addFragment add fragments and record them in a tag
 * map. showFragment hides every recorded fragment and then shows the one for its tag. Each
 * getInstance call builds a new controller with an empty map.
 */
package com.synero.module.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: [Fragment管理]
 */
public class FragmentBaseController {
    private FragmentManager fm;
    private int containerId;
    /**
     * Holds only the most recently built controller; getInstance never hands back an existing one.
     */
    private static FragmentBaseController controller;

    //定义一个map集合，用于fragment和tag之间的映射
    private HashMap<String, Fragment> tagFragMap = new HashMap<>();

    /**
     * 构造函数
     */
    private FragmentBaseController(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fm = fragment.getChildFragmentManager();
    }

    private FragmentBaseController(int containerId, FragmentActivity activity) {
        this.containerId = containerId;
        this.fm = activity.getSupportFragmentManager();
    }

    public static FragmentBaseController getInstance(int containerId, FragmentActivity activity) {
        controller = new FragmentBaseController(containerId, activity);
        return controller;
    }

    public static FragmentBaseController getInstance(int containerId, Fragment fragment) {
        controller = new FragmentBaseController(containerId, fragment);
        return controller;
    }

    /**
     * 初始化Fragment
     *
     * @param tfMapList
     */
    public void initFragment(ArrayList<HashMap<String, Fragment>> tfMapList) {
        // Clearing the map does not remove previously added fragments from the manager. Duplicate
        // tags across the list collapse to the last one, so [{a:F1},{a:F2}] adds only F2 under
        // "a". HashMap order also means fragments are not added in list order.
        tagFragMap.clear();
        for (HashMap<String, Fragment> bean : tfMapList) {
            tagFragMap.putAll(bean);
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Map.Entry<String, Fragment> entry : tagFragMap.entrySet()) {
            ft.add(containerId, entry.getValue(), entry.getKey());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     *
     * @param item Fragment
     * @param tag  String
     */
    public void addFragment(Fragment item, String tag) {
        // Reusing a tag replaces the map entry, but the older fragment stays in the manager.
        tagFragMap.put(tag, item);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, item, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 加载Fragment
     *
     * @param tag String
     */
    public void showFragment(String tag) {
        // The hide and the show go out as two separate commits.
        hideFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(tagFragMap.get(tag));
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     *
     */
    public void hideFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment value : tagFragMap.values()) {
            if (value != null)
                ft.hide(value);
        }
        ft.commitAllowingStateLoss();
    }


    /**
     * 根据fragment tag 判断是否已经添加过
     */
    public boolean isAddByTag(String Tag) {
        // Checks only the tag map, not the FragmentManager.
        boolean isContains = false;
        for (String strTag : tagFragMap.keySet()) {
            if (strTag.equals(Tag)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }


}
