/*
 * Runnable that handles each given path in turn: it deletes the file and then removes the cache
 * record. The record is removed even when the file is already gone, because the result of delete
 * is not checked.
 */
package com.talnodex.hqxy.function.cache.download;

import android.app.Activity;

import com.talnodex.hqxy.data.CacheManager;

import java.io.File;
import java.util.List;

public class DeleteTask implements Runnable {
    private final List<String> paths;

    public DeleteTask(Activity activity, List<String> paths) {
        this.paths = paths;
    }

    @Override
    public void run() {
        for (String path : paths) {
            new File(path).delete();
            CacheManager.getInstance().getVideoCacheManager().removeCache(path);
        }
    }
}
