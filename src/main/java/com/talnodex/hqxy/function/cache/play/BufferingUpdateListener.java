/*
 * Logs the player's buffering percentage on each update and changes nothing in the player or the
 * activity.
 */
package com.talnodex.hqxy.function.cache.play;

import android.media.MediaPlayer;
import android.util.Log;

public class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    private final VideoCachePlayActivity activity;

    public BufferingUpdateListener(VideoCachePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("VideoCachePlay", "缓冲 " + percent + "%");
    }
}
