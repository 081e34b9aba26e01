/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/** File system helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** True when {@code filePath} names an existing file or directory. */
    public static boolean isFileExists(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * The total size of the files under {@code dirPath} (all levels), formatted for display:
     * "0B", "512B", "1.50KB", "12.34MB", "1.02GB". A missing directory counts as empty.
     */
    public static String getDirSize(String dirPath) {
        long bytes = 0;
        if (dirPath != null && !dirPath.isEmpty()) {
            bytes = sizeOf(new File(dirPath));
        }
        return formatSize(bytes);
    }

    private static long sizeOf(File root) {
        if (!root.exists()) {
            return 0;
        }
        if (root.isFile()) {
            return root.length();
        }
        long total = 0;
        Deque<File> pending = new ArrayDeque<>();
        pending.push(root);
        while (!pending.isEmpty()) {
            File[] children = pending.pop().listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    pending.push(child);
                } else {
                    total += child.length();
                }
            }
        }
        return total;
    }

    static String formatSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024d);
        }
        if (bytes < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024d * 1024d));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024d * 1024d * 1024d));
    }
}
