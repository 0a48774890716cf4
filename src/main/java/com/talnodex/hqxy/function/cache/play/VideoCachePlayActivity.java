package com.talnodex.hqxy.function.cache.play;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.talnodex.hqxy.R;

import java.io.IOException;

/**
 * 缓存播放视频demo
 */
public class VideoCachePlayActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    Display display;
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    int surfaceWidth;
    int surfaceHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cache_play);

        display = getWindowManager().getDefaultDisplay();
        surfaceView = findViewById(R.id.activity_video_play_surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer type is what MediaPlayer output needs on older Android versions; newer
        // versions set it themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Must run only after the surface exists, because setDisplay attaches output to the holder's
     * surface. prepareAsync() buffers the network stream off the main thread.
     */
    private void prepareMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            // 从网络加载视频文件(播放)
            mediaPlayer.setDataSource("http://videos.example/courselesson/sample_md_mp4.mp4");
            // 把视频输出到SurfaceView上面
            mediaPlayer.setDisplay(surfaceHolder);
            // 设置音频流类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 缓冲
            mediaPlayer.prepareAsync();
            // 设置缓冲监听器
            mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            // 设置准备完成监听器
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        } catch (IOException e) {
            // A failed setDataSource shows a notice; the player stays assigned, so onDestroy still
            // releases it.
            e.printStackTrace();
            Toast.makeText(this, R.string.video_cache_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only once the surface has been created. Clearing it after release
        // makes a repeat call do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            prepareMediaPlayer();
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceCreated makes a new player when the user comes back.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
