/*
 * Gives the cache singleton the application context at startup, before any screen asks it for its
 * managers.
 */
package com.talnodex.hqxy;

import android.app.Application;

import com.talnodex.hqxy.data.CacheManager;

public class HqxyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CacheManager.getInstance().init(this);
    }
}
