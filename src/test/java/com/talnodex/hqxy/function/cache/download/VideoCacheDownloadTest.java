/*
 * Robolectric tests of downloads started from VideoCacheActivity's intent, served by a local
 * HttpServer on a free port. Each request blocks on the release semaphore, so a download stays
 * running until finishDownloads hands out permits. This lets the tests see the downloading state
 * and what happens when the same URL is opened again. requests counts how often the server was
 * actually hit.
 */
package com.talnodex.hqxy.function.cache.download;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.talnodex.hqxy.data.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import static com.talnodex.hqxy.VideoCacheStart.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** 本机HTTP服务：放行后才应答，/missing.mp4 是404，其余1536字节 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheDownloadTest {
    private final Semaphore release = new Semaphore(0);
    private final AtomicInteger requests = new AtomicInteger();
    private final VideoCacheManager manager = CacheManager.getInstance().getVideoCacheManager();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            release.acquireUninterruptibly();
            // A content length of 1536 lets the client compute progress, and FileUtils shows that
            // size as 1.5KB; for the 404 path the client's getInputStream throws.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing.mp4") ? 404 : 200, 1536);
            exchange.getResponseBody().write(new byte[1536]);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Activity open(String path, String status) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Activity activity = start(VideoCacheActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "数学", 3, "第3课", url));
        assertEquals(asList("返回", "视频缓存", "编辑", "数学", "第3课", status), texts(activity));
        return activity;
    }

    private void finishDownloads() throws InterruptedException {
        // Ten permits are more than these tests ever need, so no request handler stays blocked.
        release.release(10);
        // Waits up to 10 seconds for the download map to empty. A task leaves the map only after
        // its record and its success or failure callback.
        for (long end = System.currentTimeMillis() + 10000; !manager.getDownloadingVideos().isEmpty(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    @Test
    public void downloadsNewIntentUrlOnceAndListsItAsCachedOnNextStart() throws Exception {
        Activity activity = open("/lesson.mp4", "下载中");
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        open("/lesson.mp4", "下载中");
        assertEquals("正在下载中，请不要重复点击", ShadowToast.getTextOfLatestToast());
        finishDownloads();
        assertEquals("可播放 | 1.5KB", texts(activity).get(5));
        assertTrue(new File(manager.getCachedPaths().get(0)).exists());
        assertEquals(texts(activity), texts(launch()));
        open("/lesson.mp4", "可播放 | 1.5KB");
        // A single request shows that the repeated open started no second download and that the
        // cached open played from the file.
        assertEquals(1, requests.get());
    }

    @Test
    public void failedDownloadShowsOnItsRowAndKeepsNoRecord() throws Exception {
        Activity activity = open("/missing.mp4", "下载中");
        finishDownloads();
        assertEquals("下载失败", texts(activity).get(5));
        assertTrue(manager.getCachedPaths().isEmpty());
    }
}
