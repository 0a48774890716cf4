/*
 * Robolectric tests that drive two video activities through their lifecycles. The first opens the
 * demo activity for a cached file path and fires the shadow VideoView's prepared and error
 * listeners. It then toggles full screen and finishes, checking that the playback position is
 * stored in shared preferences under that path. The second registers stream media so
 * ShadowMediaPlayer can prepare it and fires the surface callbacks. It then checks sizing,
 * buffering logs and player release.
 */
package com.talnodex.hqxy.function.cache.play;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.*;

import com.talnodex.hqxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCachePlayTest {
    @Test
    public void playsSwitchesFullScreenReportsErrorsAndSavesPosition() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<VideoCachePlayDemoActivity> controller = Robolectric.buildActivity(
                VideoCachePlayDemoActivity.class, VideoCachePlayDemoActivity.createIntent(app, "/cache/a.mp4")).setup();
        VideoCachePlayDemoActivity activity = controller.get();
        ShadowVideoView video = shadowOf(activity.videoView);
        // The shadow never prepares media on its own, so calling the registered listener triggers
        // the activity's ready handling, which here starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());

        View title = activity.findViewById(R.id.activity_video_cache_play_demo_title_back_layout);
        View fullScreen = activity.findViewById(R.id.activity_video_cache_play_demo_full_screen);
        // One button toggles both ways: the first click goes landscape and hides the title, the
        // second restores portrait and shows it.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, title.getVisibility());
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, title.getVisibility());

        // Returning true marks the error as handled by the activity's listener, which shows the
        // toast checked next.
        assertTrue(video.getOnErrorListener().onError(null, 1, 0));
        assertEquals("视频无法播放", ShadowToast.getTextOfLatestToast());

        // The position is written during teardown, so preferences are read only after destroy; the
        // -1 default exposes a missing entry.
        activity.videoView.seekTo(1234);
        title.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1234, app.getSharedPreferences("play_position", Context.MODE_PRIVATE).getInt("/cache/a.mp4", -1));
    }

    @Test
    public void playsStreamOnceSurfaceExistsAndReleasesWithIt() {
        // The registered MediaInfo gives a 60000 ms duration and zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://videos.example/courselesson/sample_md_mp4.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<VideoCachePlayActivity> controller = Robolectric.buildActivity(VideoCachePlayActivity.class).setup();
        VideoCachePlayActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.activity_video_play_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not invoke its callbacks itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        MediaPlayer player = activity.mediaPlayer;
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadow.getState());
        // The size is set before the looper runs, so the prepared handling sees 640x360.
        ReflectionHelpers.setField(shadow, "videoWidth", 640);
        ReflectionHelpers.setField(shadow, "videoHeight", 360);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals(activity.display.getWidth(), surface.getLayoutParams().width);
        // Height keeps the aspect ratio, e.g. a 480 px display gives 480 * 360 / 640 = 270.
        assertEquals(activity.display.getWidth() * 360 / 640, surface.getLayoutParams().height);

        // The buffering listener is read from the private field.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener").onBufferingUpdate(player, 40);
        assertEquals("缓冲 40%", ShadowLog.getLogsForTag("VideoCachePlay").get(0).msg);

        activity.surfaceDestroyed(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        activity.surfaceCreated(holder);
        // Re-creating the surface makes a new player, so the final check covers that instance
        // being released on destroy.
        shadow = shadowOf(activity.mediaPlayer);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
