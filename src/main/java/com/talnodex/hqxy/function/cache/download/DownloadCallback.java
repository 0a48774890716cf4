/*
 * Lets a DownloadTask running on its own thread report to one list item. Each call posts its work
 * to the activity's UI thread before touching the item, because setStatus notifies the
 * data-binding views.
 */
package com.talnodex.hqxy.function.cache.download;

import android.app.Activity;

import com.talnodex.hqxy.R;
import com.talnodex.hqxy.function.cache.download.model.VideoItem;
import com.talnodex.hqxy.utils.FileUtils;

/*
 *  下载回调：在主线程更新列表项的状态，行随之刷新
 */
public class DownloadCallback {
    private final Activity activity;
    private final VideoItem item;

    public DownloadCallback(Activity activity, VideoItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void onProgress(final int percent) {
        // The status is the downloading label, a space and the percent, e.g. 42 gives the label
        // followed by " 42%".
        activity.runOnUiThread(() -> item.setStatus(activity.getString(R.string.video_cache_downloading) + " " + percent + "%"));
    }

    /**
     * Path and completed are plain fields, read later, for example when the row is clicked;
     * setStatus comes last and is the only call here that notifies bindings.
     */
    public void onSuccess(final String path) {
        activity.runOnUiThread(() -> {
            item.setPath(path);
            item.setCompleted(true);
            item.setStatus("可播放 | " + FileUtils.getFileSize(path));
        });
    }

    public void onFailure() {
        activity.runOnUiThread(() -> item.setStatus(activity.getString(R.string.video_cache_download_failed)));
    }
}
