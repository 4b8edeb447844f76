/*
 * Keeps one eagerly created, process-wide list of activities that screens add and remove
 * themselves from, so that every open screen can be finished in one pass; exitApp does nothing
 * beyond finishAll.
 */
package com.elvetra.rc2415y.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that they can all be closed at once.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered screen; each one leaves the list in its own onDestroy.
     */
    public void finishAll() {
        // The loop walks a copy, so a removeActivity call made while screens are being finished
        // cannot change the list under the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exitApp() {
        finishAll();
    }
}
