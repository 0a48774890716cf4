/*
 * Keeps two kinds of state. Finished downloads are JSON records in preferences, keyed by local
 * file path; running downloads are an in-memory map from URL to task. DownloadTask registers
 * itself with addDownload, writes its record with addCache on success and then leaves the map with
 * removeDownload. cancelDownload both removes and flags a task, after which the task leaves the
 * map alone. Record writes use commit, so a record is stored before the call returns; the
 * download-map methods are synchronized because tasks call them from their own threads.
 */
package com.talnodex.hqxy.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnodex.hqxy.function.cache.download.model.VideoItem;
import com.talnodex.hqxy.function.cache.download.model.VideoMeta;
import com.talnodex.hqxy.function.cache.download.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 *  视频缓存：记录（路径 -> url和课程课时）存在SharedPreferences，下载任务在内存
 */
public class VideoCacheManager {
    private final SharedPreferences records;
    private final File cacheDir;
    /**
     * LinkedHashMap keeps the downloads in start order, which is also the order
     * getDownloadingVideos returns them in.
     */
    private final Map<String, DownloadTask> downloads = new LinkedHashMap<>();

    VideoCacheManager(Context context) {
        records = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        cacheDir = new File(context.getCacheDir(), "video");
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Scans every record and compares its stored URL, returning the first matching path or null;
     * the cost grows with the number of cached videos.
     */
    public String getCachedPath(String url) {
        for (String path : records.getAll().keySet()) {
            if (TextUtils.equals(url, getUrl(path))) {
                return path;
            }
        }
        return null;
    }

    public ArrayList<String> getCachedPaths() {
        return new ArrayList<>(records.getAll().keySet());
    }

    public String getUrl(String path) {
        return read(path).optString("url");
    }

    /**
     * For a path with no record, read yields an empty object, so the meta has ids of 0 and empty
     * titles.
     */
    public VideoMeta getVideoMeta(String path) {
        JSONObject record = read(path);
        return new VideoMeta(record.optInt("courseId"), record.optString("courseTitle"),
                record.optInt("lessonId"), record.optString("lessonTitle"));
    }

    public void addCache(String url, String path, VideoMeta meta) {
        try {
            JSONObject record = new JSONObject().put("url", url)
                    .put("courseId", meta.getCourseId()).put("courseTitle", meta.getCourseTitle())
                    .put("lessonId", meta.getLessonId()).put("lessonTitle", meta.getLessonTitle());
            // Adding a path that already has a record replaces that record.
            records.edit().putString(path, record.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void removeCache(String path) {
        records.edit().remove(path).commit();
    }

    private JSONObject read(String path) {
        try {
            // An absent path reads as an empty JSON object; only a stored string that is not valid
            // JSON throws.
            return new JSONObject(records.getString(path, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean isDownloading(String url) {
        return downloads.containsKey(url);
    }

    public synchronized ArrayList<VideoItem> getDownloadingVideos() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (DownloadTask task : downloads.values()) {
            videos.add(task.getItem());
        }
        return videos;
    }

    public synchronized void addDownload(String url, DownloadTask task) {
        downloads.put(url, task);
    }

    public synchronized void removeDownload(String url) {
        downloads.remove(url);
    }

    public synchronized void cancelDownload(String url) {
        DownloadTask task = downloads.remove(url);
        if (task != null) {
            task.cancel();
        }
    }
}
