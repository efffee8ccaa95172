/*
 * Hands fragment instances between screens by tag through one process-wide map: one side stores a
 * fragment with addFragmentByTag, and the other takes it out with getFragmentByTag.
 */
package com.synero.module.library.util;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class LoadFragmentUtil {
    //传入fragmentTAG，title且设置activity显示title
    public final static String KEY = "fragmentTAG";
    public final static String ACTIVITY_SHOW_TITLE = "ACTIVITY_SHOW_TITLE";
    public final static String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    private static LoadFragmentUtil ourInstance;
    private HashMap<String, Fragment> fragmentMap = new HashMap<>();

    /**
     * Creates the single instance lazily on the first call.
     */
    public static LoadFragmentUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new LoadFragmentUtil();
        }
        return ourInstance;
    }

    /**
     * Removes the entry as it reads it, so each stored fragment can be taken only once; a second
     * call or an unknown tag returns null.
     */
    public Fragment getFragmentByTag(String fragmentTAG) {
        Fragment fragment = fragmentMap.get(fragmentTAG);
        fragmentMap.remove(fragmentTAG);
        return fragment;
    }

    /**
     * Storing under an existing tag replaces the earlier fragment.
     */
    public void addFragmentByTag(String fragmentTAG, Fragment fragment) {
        fragmentMap.put(fragmentTAG, fragment);
    }


}
