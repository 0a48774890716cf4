/*
 * Click listener that finishes the activity it was given; it takes any Activity, so the same class
 * can close any screen.
 */
package com.talnodex.hqxy.function.cache.play;

import android.app.Activity;
import android.view.View;

public class TitleBackClickListener implements View.OnClickListener {
    private final Activity activity;

    public TitleBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
