package com.talnodex.hqxy.function.cache.download.model;

import java.util.Comparator;

/*
 *  课程组按课程id升序
 */
public class CourseGroupComparator implements Comparator<CourseGroup> {
    @Override
    public int compare(CourseGroup a, CourseGroup b) {
        return Integer.compare(a.getCourseId(), b.getCourseId());
    }
}
