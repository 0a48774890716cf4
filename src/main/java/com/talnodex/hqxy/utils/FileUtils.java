/*
 * Small file helpers. getFileSize uses binary units with one decimal, e.g. 100 gives 100B, 1536
 * gives 1.5KB and 3145728 gives 3.0MB; Locale.US keeps the decimal point a dot, and a file that
 * does not exist reports 0B.
 */
package com.talnodex.hqxy.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String getFileSize(String path) {
        long size = new File(path).length();
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
    }
}
