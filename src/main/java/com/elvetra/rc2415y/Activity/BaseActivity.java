/*
 * Base class for the app's screens. Each instance adds itself to the AppManager registry in
 * onCreate and removes itself in onDestroy, so finishAll can close every open screen. While it is
 * alive, each instance also listens for the "com.elvetra.ssu.not.support" broadcast. It answers
 * that broadcast with a dialog whose confirm action closes all registered screens.
 */
package com.elvetra.rc2415y.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.NanoAppSet.util.BroadcastHelper;
import com.elvetra.rc2415y.Widget.CommonDialog;
import com.elvetra.rc2415y.Utils.AppManager;

public class BaseActivity extends AppCompatActivity {
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Built before the receiver is registered, because the receiver shows this dialog.
        dialog = new CommonDialog(this, new CommonDialog.ActionListener() {
            @Override
            public void onEffective() {
                AppManager.getInstance().finishAll();
            }

            @Override
            public void onInvalid() {
            }
        });

        BroadcastHelper.registerReceiver(this, notSupportReceiver, "com.elvetra.ssu.not.support");
    }

    /**
     * Created at construction, so it already exists when onCreate registers it. It ignores null
     * intents and every action except the not-support one.
     */
    private final BroadcastReceiver notSupportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.elvetra.ssu.not.support".equals(action)) {
                dialog.show();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // Pairs with the registration in onCreate, so a destroyed screen no longer reacts to the
        // broadcast.
        BroadcastHelper.unregisterReceiver(this, notSupportReceiver);
    }

    /**
     * Same effect as confirming the not-support dialog.
     */
    public void exitApp() {
        AppManager.getInstance().finishAll();
    }
}
