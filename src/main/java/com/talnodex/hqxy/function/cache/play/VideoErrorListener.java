/*
 * Shows a short toast for any playback error, built with the application context. Returning true
 * marks the error as handled, so the player does not go on to call the completion listener.
 */
package com.talnodex.hqxy.function.cache.play;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.talnodex.hqxy.R;

/*
 *  播放出错：提示，返回true不弹系统对话框
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final VideoCachePlayDemoActivity activity;

    public VideoErrorListener(VideoCachePlayDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(activity.getApplicationContext(), R.string.video_cache_play_error, Toast.LENGTH_SHORT).show();
        return true;
    }
}
