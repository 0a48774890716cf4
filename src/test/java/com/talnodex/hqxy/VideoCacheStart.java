/*
 * Robolectric harness, run as a test, that opens a screen and prints the text on it. Without a url
 * system property it starts the app's launcher activity. With one, it opens VideoCacheActivity for
 * that url and the course and lesson properties, then waits while the URL is still downloading.
 * The other tests reuse launch, start, texts and withText to drive screens by their visible text.
 */
package com.talnodex.hqxy;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.TextView;

import com.talnodex.hqxy.data.CacheManager;
import com.talnodex.hqxy.function.cache.download.VideoCacheActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.stream.Collectors;

/** 启动示例（不是测试），见README */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheStart {
    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        // A missing courseId or lessonId property defaults to -1, and a missing title is passed as
        // null.
        Activity activity = url == null ? launch() : start(VideoCacheActivity.newIntent(RuntimeEnvironment.getApplication(),
                Integer.getInteger("courseId", -1), System.getProperty("courseTitle"),
                Integer.getInteger("lessonId", -1), System.getProperty("lessonTitle"), url));
        // Polls every 50 ms until the download map no longer holds this URL.
        while (url != null && CacheManager.getInstance().getVideoCacheManager().isDownloading(url)) {
            Thread.sleep(50);
        }
        texts(activity).forEach(System.out::println);
    }

    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its view tree exists when
        // this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 主线程任务跑完后，按视图树顺序显示着的文字 */
    public static List<String> texts(Activity activity) {
        return textViews(activity).stream().map(view -> view.getText().toString()).collect(Collectors.toList());
    }

    public static View withText(Activity activity, String text) {
        // Throws NoSuchElementException when no shown TextView has exactly this text.
        return textViews(activity).stream().filter(view -> text.contentEquals(view.getText())).findFirst().get();
    }

    private static List<TextView> textViews(Activity activity) {
        // Runs queued and delayed main-looper tasks first, so updates posted to the UI thread,
        // such as download callbacks, appear in the result.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        // isShown also requires every ancestor to be visible, so text inside hidden parents is
        // left out; views are collected depth first, in child order.
        if (view instanceof TextView && view.isShown()) {
            views.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
