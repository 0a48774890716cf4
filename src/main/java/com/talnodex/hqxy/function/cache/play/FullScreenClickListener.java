/*
 * Each click toggles the play screen between portrait and landscape full screen, and fullScreen
 * remembers the current mode.
 */
package com.talnodex.hqxy.function.cache.play;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnodex.hqxy.R;

public class FullScreenClickListener implements View.OnClickListener {
    private final VideoCachePlayDemoActivity activity;
    private boolean fullScreen;

    public FullScreenClickListener(VideoCachePlayDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        fullScreen = !fullScreen;
        activity.setRequestedOrientation(fullScreen
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Passing FLAG_FULLSCREEN as the mask sets that flag when entering full screen and clears
        // it when leaving, without touching any other window flag.
        activity.getWindow().setFlags(fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.findViewById(R.id.activity_video_cache_play_demo_title_back_layout)
                .setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        View wrapper = activity.findViewById(R.id.activity_video_cache_play_demo_video_wrapper);
        // Changing the height in the existing LayoutParams has no effect until requestLayout runs
        // on the next line.
        wrapper.getLayoutParams().height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        wrapper.requestLayout();
    }
}
