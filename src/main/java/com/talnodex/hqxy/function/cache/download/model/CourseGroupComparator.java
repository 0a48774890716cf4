/*
 * Orders course groups by ascending course id, e.g. id 1 before id 2; Integer.compare has no
 * subtraction overflow.
 */
package com.talnodex.hqxy.function.cache.download.model;

import java.util.Comparator;

public class CourseGroupComparator implements Comparator<CourseGroup> {
    @Override
    public int compare(CourseGroup a, CourseGroup b) {
        return Integer.compare(a.getCourseId(), b.getCourseId());
    }
}
