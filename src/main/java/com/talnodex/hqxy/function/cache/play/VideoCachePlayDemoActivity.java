/*
 * Plays a video through a VideoView with a media controller, from a path passed in the launching
 * intent that createIntent builds. onCreate wires the views, reads the path and then configures
 * the player, in that order because setupVideoView uses videoPath. onPause records the playback
 * position and play state, and onResume seeks back and restarts from them. onDestroy hands the
 * last recorded position for this path to CacheManager's play position store.
 */
package com.talnodex.hqxy.function.cache.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.talnodex.hqxy.R;
import com.talnodex.hqxy.data.CacheManager;

/**
 * 缓存Video VideoView方式
 */
public class VideoCachePlayDemoActivity extends AppCompatActivity {

    private View            backLayout;
    private RelativeLayout  videoWrapper;
    VideoView               videoView;
    private Button          fullScreenButton;

    String                  videoPath;

    /**
     * -1 means no position has been recorded yet, so onResume skips seeking until onPause has
     * stored one.
     */
    int savedPosition = -1;
    private boolean wasPlaying = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_cache_play_demo);

        initViews();
        loadVideoPath();
        setupVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedPosition > -1) {
            videoView.seekTo(savedPosition);
        }
        if (wasPlaying) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        // Read here so onResume can restore it; onDestroy persists this same value rather than
        // reading the view again.
        savedPosition = videoView.getCurrentPosition();
        wasPlaying = videoView.isPlaying();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the position taken in the last onPause, keyed by the path from the intent.
        CacheManager.getInstance().getPlayPositionStore().savePosition(videoPath, savedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void initViews() {
        backLayout              = findViewById(R.id.activity_video_cache_play_demo_title_back_layout);
        backLayout.setOnClickListener(new TitleBackClickListener(this));
        videoWrapper            = findViewById(R.id.activity_video_cache_play_demo_video_wrapper);
        videoView               = findViewById(R.id.activity_video_cache_play_demo_video);
        fullScreenButton        = findViewById(R.id.activity_video_cache_play_demo_full_screen);
        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
    }

    private void loadVideoPath() {
        // Returns null when the launching intent carries no "video_path" extra.
        videoPath = getIntent().getStringExtra("video_path");
    }

    private void setupVideoView() {
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
    }

    public static Intent createIntent(final Context context, final String videoPath) {
        Intent intent = new Intent(context, VideoCachePlayDemoActivity.class);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("video_path", videoPath);
        return intent;
    }

}
