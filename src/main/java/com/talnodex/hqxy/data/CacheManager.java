/*
 * Process-wide holder of the video cache manager and the play position store. init builds both
 * from a Context, so both getters return null until the Application has called it. A second init
 * call replaces both objects.
 */
package com.talnodex.hqxy.data;

import android.content.Context;

/*
 *  缓存管理：视频缓存记录和播放位置，Context由Application在启动时交给它
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private VideoCacheManager videoCacheManager;
    private PlayPositionStore playPositionStore;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        videoCacheManager = new VideoCacheManager(context);
        playPositionStore = new PlayPositionStore(context);
    }

    public VideoCacheManager getVideoCacheManager() {
        return videoCacheManager;
    }

    public PlayPositionStore getPlayPositionStore() {
        return playPositionStore;
    }
}
