/*
 * Row model for the cache list, filled either from a cache record or for a new download. The
 * course fields let rows be grouped into CourseGroups, the lesson id orders rows within a group,
 * and url ties a row to its DownloadTask. Only checkIconRes and status are @Bindable and call
 * notifyPropertyChanged, so bound views react when the check icon or the status text changes. The
 * other setters change plain fields, which are read when the row binds or is clicked.
 */
package com.talnodex.hqxy.function.cache.download.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

import com.talnodex.hqxy.BR;

/*
 *  缓存列表中的一个视频：已缓存的（path非空）或正在下载的
 */
public class VideoItem extends BaseObservable {
    private String url;
    private int courseId;
    private String courseTitle;
    private int lessonId;
    private String lessonTitle;
    /**
     * Null or empty while the video is downloading. DownloadCallback.onSuccess sets it, and
     * VideoItemHandler opens the player only when it is non-empty.
     */
    private String path;
    private Drawable icon;
    /**
     * Drawable resource id of the check icon, set by VideoItemHandler to the selected or
     * unselected drawable.
     */
    private int checkIconRes;
    private String status;
    private boolean selected;
    private boolean playable;
    private boolean completed;
    private boolean deleted;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Bindable
    public int getCheckIconRes() {
        return checkIconRes;
    }

    public void setCheckIconRes(int checkIconRes) {
        this.checkIconRes = checkIconRes;
        // BR.checkIconRes is generated from the @Bindable getter's name, so renaming the getter
        // renames this constant too.
        notifyPropertyChanged(BR.checkIconRes);
    }

    @Bindable
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        notifyPropertyChanged(BR.status);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
