/*
 * When playback completes, rewinds the activity's video view to position 0. start is not called,
 * so playback stays stopped until it is started again.
 */
package com.talnodex.hqxy.function.cache.play;

import android.media.MediaPlayer;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoCachePlayDemoActivity activity;

    public VideoCompletionListener(VideoCachePlayDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.videoView.seekTo(0);
    }
}
