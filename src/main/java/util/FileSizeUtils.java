package util;

import java.io.File;

public class FileSizeUtils {

    /**
     * Bytes of a file; for a folder, the bytes of everything in it.
     */
    public static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
