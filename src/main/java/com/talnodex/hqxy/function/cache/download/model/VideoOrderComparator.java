/*
 * Orders videos by ascending lesson id, e.g. lesson 1 before lesson 2; equal ids compare as equal.
 */
package com.talnodex.hqxy.function.cache.download.model;

import java.util.Comparator;

public class VideoOrderComparator implements Comparator<VideoItem> {
    @Override
    public int compare(VideoItem a, VideoItem b) {
        return Integer.compare(a.getLessonId(), b.getLessonId());
    }
}
