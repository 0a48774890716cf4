/*
 * Sends the list screen's back click to finishing the activity, and its delete click to the
 * activity's deletion of the selected items.
 */
package com.talnodex.hqxy.function.cache.download;

public class ClickHandler {
    private final VideoCacheActivity activity;

    public ClickHandler(VideoCacheActivity activity) {
        this.activity = activity;
    }

    public void onBackClick() {
        activity.finish();
    }

    public void onDeleteClick() {
        activity.deleteSelected();
    }
}
