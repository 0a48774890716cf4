package com.talnodex.hqxy;

import android.app.Application;

import com.talnodex.hqxy.data.CacheManager;

/*
 *  应用入口：把Context交给缓存管理
 */
public class HqxyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CacheManager.getInstance().init(this);
    }
}
