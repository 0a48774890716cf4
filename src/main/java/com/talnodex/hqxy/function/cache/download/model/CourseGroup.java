/*
 * One course heading in the cache list, holding its id, title and icon and the video items listed
 * under it. getVideos returns the live list, so callers can sort or change it in place. The icon
 * has a setter but no getter.
 */
package com.talnodex.hqxy.function.cache.download.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class CourseGroup {
    private int courseId;
    private String title;
    private Drawable icon;
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public void addVideo(VideoItem video) {
        videos.add(video);
    }
}
