/*
 * Formats a byte count as text in 1024-based units with two decimals, using the largest unit the
 * value reaches.
 */
package com.gmail.heagoo.appdm.util;

public final class FileSizes {

    private final static long KB = 1024;
    private final static long MB = KB * KB;
    private final static long GB = MB * KB;

    /**
     * For example, 1536 is under MB but not under KB, so it prints 1536/1024 as "1.50 K", while
     * 500 prints "500 B".
     */
    public static String formatSize(long size) {
        if (size < MB) {
            if (size < KB) {
                return size + " B";
            } else {
                return String.format("%.2f K", size * 1.0f  / KB);
            }
        } else if (size < GB) {
            return String.format("%.2f M", size * 1.0f  / MB);
        } else {
            return String.format("%.2f G", size * 1.0f  / GB);
        }
    }
}
