package com.synero.module.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the live activities by tag, in the order they were put. BaseWiseActivity puts itself in
 * onCreate and removes itself in onDestroy, under its TAG.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    private final LinkedHashMap<String, Activity> activityMap = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    /**
     * Putting a tag again moves it to the end, so it becomes the current activity.
     */
    public synchronized void putActivity(String tag, Activity activity) {
        activityMap.remove(tag);
        activityMap.put(tag, activity);
    }

    public synchronized void removeActivity(String tag) {
        activityMap.remove(tag);
    }

    /**
     * True if any tag contains the given part, e.g. a class name inside "pkg.MainTabActivity@1a2b".
     */
    public synchronized boolean containsPartName(String partName) {
        for (String tag : activityMap.keySet()) {
            if (tag.contains(partName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity put last, or null when none is kept.
     */
    public synchronized Activity getCurrentActivity() {
        Activity current = null;
        for (Activity activity : activityMap.values()) {
            current = activity;
        }
        return current;
    }

    /**
     * Finishes every kept activity and forgets them all.
     */
    public synchronized void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activityMap.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityMap.clear();
    }
}
