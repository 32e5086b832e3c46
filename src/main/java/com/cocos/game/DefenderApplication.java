/*
 * Application class that brings up the billing singleton when the process starts and releases its
 * state on terminate.
 */
package com.cocos.game;

import androidx.multidex.MultiDexApplication;

import com.game.billing.GooglePlayBillingHelper;

public class DefenderApplication extends MultiDexApplication {

    private void initIabHelper() {
        // `init` must precede `startSetup`, because `startSetup` builds the billing client from
        // the stored context.
        GooglePlayBillingHelper.getInstance().init(this);
        GooglePlayBillingHelper.getInstance().startSetup();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initIabHelper();
    }

    @Override
    public void onTerminate(){
        GooglePlayBillingHelper.getInstance().dispose();
        super.onTerminate();
    }
}
