/*
 * Immutable course and lesson details for one video. DownloadTask builds one from its VideoItem to
 * pass to addCache, and VideoCacheManager.getVideoMeta rebuilds one from a stored record.
 */
package com.talnodex.hqxy.function.cache.download.model;

public class VideoMeta {
    private final int courseId;
    private final String courseTitle;
    private final int lessonId;
    private final String lessonTitle;

    public VideoMeta(int courseId, String courseTitle, int lessonId, String lessonTitle) {
        this.courseId = courseId;
        this.courseTitle = courseTitle;
        this.lessonId = lessonId;
        this.lessonTitle = lessonTitle;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }
}
