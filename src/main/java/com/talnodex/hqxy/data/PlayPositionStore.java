/*
 * Keeps playback positions in a private preferences file, keyed by video path. Each save
 * overwrites the previous value for that path and is written in the background by apply.
 */
package com.talnodex.hqxy.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayPositionStore {
    private final SharedPreferences positions;

    PlayPositionStore(Context context) {
        positions = context.getSharedPreferences("play_position", Context.MODE_PRIVATE);
    }

    public void savePosition(String path, int position) {
        positions.edit().putInt(path, position).apply();
    }
}
