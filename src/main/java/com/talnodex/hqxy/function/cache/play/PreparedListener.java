/*
 * When the media is ready, sizes the surface view to fit the display while keeping the video's
 * aspect ratio. It stores that size on the activity and then starts playback.
 */
package com.talnodex.hqxy.function.cache.play;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.hqxy.R;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    private final VideoCachePlayActivity activity;

    public PreparedListener(VideoCachePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // A video size of zero means there is no video size to fit, so resizing is skipped.
        // Example: a 1080x1920 display and a 1280x720 video give scale min(0.84375, 2.67) =
        // 0.84375 and a surface of 1080x607.
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min((float) activity.display.getWidth() / videoWidth,
                    (float) activity.display.getHeight() / videoHeight);
            activity.surfaceWidth = (int) (videoWidth * scale);
            activity.surfaceHeight = (int) (videoHeight * scale);
            View surface = activity.findViewById(R.id.activity_video_play_surface_view);
            ViewGroup.LayoutParams params = surface.getLayoutParams();
            params.width = activity.surfaceWidth;
            params.height = activity.surfaceHeight;
            surface.setLayoutParams(params);
        }
        mp.start();
    }
}
