/*
 * Sets up application-wide state once at process start: the app context, a main-thread Handler,
 * the DiskCache store and the device history list loaded from it. deviceList is a single shared,
 * mutable list. Changes reach storage only when saveDeviceList writes the whole list back under
 * SAVE_LIST_KEY.
 */
package com.elvetra.rc2415y;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.NanoAppSet.util.Logger;
import com.elvetra.rc2415y.history.HistoryItem;
import com.elvetra.rc2415y.Utils.DiskCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NanoApplication extends Application {
    public static Context appContext;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static DiskCache dataStore;
    public static String SAVE_LIST_KEY = "RC230D_SAVE_LIST";
    public static List<HistoryItem> deviceList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("---SSU Application onCreate ----");
        appContext = getApplicationContext();
        dataStore = DiskCache.getInstance(this);
        // Unchecked cast: whatever object is stored under the key is used as a HistoryItem list.
        List<HistoryItem> savedList = (List<HistoryItem>) dataStore.getObject(SAVE_LIST_KEY);
        if (savedList != null) {
            deviceList.addAll(savedList);
        } else {
            // Nothing saved yet: start with the default set-top box entry
            String defaultDevice = getString(R.string.set_up_box);
            deviceList.add(new HistoryItem(defaultDevice, -1, defaultDevice, ""));
        }
    }

    /**
     * Returns the live list, so callers edit the shared state directly.
     */
    public static List<HistoryItem> getDeviceList() {
        return deviceList;
    }

    public static void saveDeviceList() {
        // The list is an ArrayList, which is Serializable; saving also depends on each HistoryItem
        // being serializable.
        dataStore.putObject(SAVE_LIST_KEY, (Serializable) deviceList);
    }
}
