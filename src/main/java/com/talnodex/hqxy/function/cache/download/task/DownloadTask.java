/*
 * start registers the task in the download map of VideoCacheManager and runs it on a new thread.
 * run streams the URL into the video cache directory and reports progress through
 * DownloadCallback. On success it then writes the cache record, notifies success and leaves the
 * map, in that order. cancel only sets a flag that the copy loop checks after each read, and the
 * canceller has already removed the map entry.
 */
package com.talnodex.hqxy.function.cache.download.task;

import android.net.Uri;
import android.util.Log;

import com.talnodex.hqxy.data.CacheManager;
import com.talnodex.hqxy.data.VideoCacheManager;
import com.talnodex.hqxy.function.cache.download.DownloadCallback;
import com.talnodex.hqxy.function.cache.download.model.VideoItem;
import com.talnodex.hqxy.function.cache.download.model.VideoMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/*
 *  下载任务：在后台线程把url下载到视频缓存目录，完成后记入缓存
 */
public class DownloadTask implements Runnable {
    private final String url;
    private final VideoItem item;
    private final DownloadCallback callback;
    /**
     * volatile, so the download thread sees a cancel that another thread sets.
     */
    private volatile boolean cancelled;

    private DownloadTask(String url, VideoItem item, DownloadCallback callback) {
        this.url = url;
        this.item = item;
        this.callback = callback;
    }

    public static void start(String url, VideoItem item, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(url, item, callback);
        // The task is registered before its thread starts, so isDownloading is already true when
        // start returns.
        CacheManager.getInstance().getVideoCacheManager().addDownload(url, task);
        new Thread(task).start();
    }

    public VideoItem getItem() {
        return item;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        VideoCacheManager manager = CacheManager.getInstance().getVideoCacheManager();
        // The file name is the URL's hash code in hex, an underscore and the URL's last path
        // segment, so two URLs that both end in lesson.mp4 get separate files unless their hash
        // codes are equal.
        File file = new File(manager.getCacheDir(), Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
        try {
            download(file);
            manager.addCache(url, file.getPath(), new VideoMeta(item.getCourseId(), item.getCourseTitle(),
                    item.getLessonId(), item.getLessonTitle()));
            // 先通知界面再移出下载列表
            callback.onSuccess(file.getPath());
            manager.removeDownload(url);
        } catch (IOException e) {
            // 失败或已取消：删掉不完整的文件，不留缓存记录
            Log.w("DownloadTask", url, e);
            file.delete();
            // A cancelled task neither reports failure nor touches the map, since cancelDownload
            // has already removed its entry; only the partial file is deleted.
            if (!cancelled) {
                callback.onFailure();
                manager.removeDownload(url);
            }
        }
    }

    private void download(File file) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        long total = connection.getContentLength();
        file.getParentFile().mkdirs();
        // HTTP错误时getInputStream抛出IOException
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long loaded = 0;
            int percent = -1;
            // The cancel flag is checked after each read returns, so a cancel stops the copy
            // within one buffer of data.
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                // Example with total 1536: percent starts at -1, so the first chunk always
                // reports, and at 768 bytes loaded*100/total gives 50. Doing the math in long
                // keeps large files from overflowing int.
                loaded += n;
                // 长度未知时不报进度；百分比变了才通知
                if (total > 0 && percent != (int) (loaded * 100 / total)) {
                    percent = (int) (loaded * 100 / total);
                    callback.onProgress(percent);
                }
            }
        }
    }
}
