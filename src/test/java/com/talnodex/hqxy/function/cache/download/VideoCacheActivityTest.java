/*
 * Robolectric tests of the cache list screen over three records written straight through
 * VideoCacheManager. cache writes a zero-filled file of the given size so the listed size is
 * known, and records it under a URL built from the name. The tests drive the screen only by its
 * visible text. They check the grouping and order of rows, opening the player and going back, and
 * deleting the selected rows along with their files and records.
 */
package com.talnodex.hqxy.function.cache.download;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.ImageView;

import com.talnodex.hqxy.R;
import com.talnodex.hqxy.data.CacheManager;
import com.talnodex.hqxy.function.cache.download.model.VideoMeta;
import com.talnodex.hqxy.function.cache.play.VideoCachePlayDemoActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.talnodex.hqxy.VideoCacheStart.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheActivityTest {
    private String a, b, c;

    public static String cache(String name, int bytes, int courseId, String courseTitle, int lessonId, String lessonTitle) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[bytes]);
        CacheManager.getInstance().getVideoCacheManager().addCache("http://localhost/" + name, file.getPath(),
                new VideoMeta(courseId, courseTitle, lessonId, lessonTitle));
        return file.getPath();
    }

    @Before
    public void cacheThreeVideos() throws Exception {
        // Records are added out of order, one with a null course title and one with an empty
        // lesson title. The expected list puts course 1 before course 2 and lesson 1 before lesson
        // 2. It shows b.mp4 in place of the empty lesson title, and the course with a null title
        // under the uncategorized heading.
        c = cache("c.mp4", 10, 2, null, 5, "第5课");
        b = cache("b.mp4", 2048, 1, "数学", 2, "");
        a = cache("a.mp4", 100, 1, "数学", 1, "第1课");
    }

    @Test
    public void listsCachedVideosGroupedAndOrderedAndOpensThePlayer() throws Exception {
        Activity activity = launch();
        assertEquals(asList("返回", "视频缓存", "编辑", "数学", "第1课", "可播放 | 100B", "b.mp4", "可播放 | 2.0KB",
                "未分类课程", "第5课", "可播放 | 10B"), texts(activity));
        ((View) withText(activity, "第1课").getParent().getParent()).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoCachePlayDemoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(a, player.getStringExtra("video_path"));
        withText(activity, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesSelectedVideosWithTheirFilesAndRecords() throws Exception {
        Activity activity = launch();
        withText(activity, "编辑").performClick();
        withText(activity, "删除").performClick();
        assertEquals("请先选择要删除的视频", ShadowToast.getTextOfLatestToast());

        for (String title : asList("第5课", "b.mp4")) {
            // A row is the grandparent of its title TextView, and the row's third child is the
            // check icon.
            ImageView check = (ImageView) ((ViewGroup) withText(activity, title).getParent().getParent()).getChildAt(2);
            check.performClick();
            // texts runs the pending UI tasks, so the binding has applied the new icon before the
            // assertion.
            texts(activity);
            assertEquals(R.drawable.multiple_choice_selected, shadowOf(check.getDrawable()).getCreatedFromResId());
        }
        withText(activity, "删除").performClick();
        assertEquals(asList("返回", "视频缓存", "编辑", "数学", "第1课", "可播放 | 100B", "删除"), texts(activity));

        // The deletion may finish after the click returns, so this polls for up to 5 seconds until
        // only a's record is left.
        for (long end = System.currentTimeMillis() + 5000; CacheManager.getInstance().getVideoCacheManager().getCachedPaths().size() > 1; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertFalse(new File(b).exists() || new File(c).exists());
        assertEquals(asList("返回", "视频缓存", "编辑", "数学", "第1课", "可播放 | 100B"), texts(launch()));
    }
}
