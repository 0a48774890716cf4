/*
 * Starts playback through the activity's video view as soon as the media is prepared, so an opened
 * video plays without the user having to tap start.
 */
package com.talnodex.hqxy.function.cache.play;

import android.media.MediaPlayer;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoCachePlayDemoActivity activity;

    public VideoPreparedListener(VideoCachePlayDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.videoView.start();
    }
}
