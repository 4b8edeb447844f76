/*
 * Thin static wrapper over LocalBroadcastManager for sending and receiving in-process broadcasts.
 * Every method lazily creates the shared manager from whatever context it is given. The first
 * caller's context therefore decides which manager all later calls use.
 */
package com.android.NanoAppSet.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHelper {

    /**
     * Shared by all methods; it stays null until the first call of any method fills it.
     */
    public static LocalBroadcastManager localBroadcastManager;
    private static boolean enabled = true;


    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends an action carrying exactly two int extras, which ExcelReader uses for its
     * Progress/AllCount pairs.
     */
    public static void sendBroadcastWithExtras(Context context, String action, String key1, int value1, String key2, int value2) {
        Intent intent = new Intent(action);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Registers one receiver for all listed actions through a single filter, so unregisterReceiver
     * drops it for all of them at once.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
