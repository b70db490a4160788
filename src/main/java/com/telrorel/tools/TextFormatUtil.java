/*
 * Turns numbers into display strings: byte counts into a size with a unit, KB counts by first
 * converting to bytes, small ints into two digits, and millisecond durations into mm:ss.
 */
package com.telrorel.tools;

import java.text.DecimalFormat;

public class TextFormatUtil {

    /**
     * 格式化存储空间
     */
    public static String format(long memory) {
        String result;
        String unit;
        // Always two decimals, e.g. 1536 bytes gives 1.5 and prints "1.50KB"; float rounding makes
        // 1048575 bytes print "1024.00KB".
        DecimalFormat df = new DecimalFormat("####.00");
        if (memory < 0) {
            result = "0";
        } else if (memory < 1024) {
            result = String.valueOf(memory);
            unit = "bytes";
            result += unit;
        } else if (memory < 1024 * 1024) {
            result = String.valueOf(df.format(memory / (float)1024));
            unit = "KB";
            result += unit;
        } else if (memory < 1024 * 1024 * 1024) {
            result = String.valueOf(df.format(memory / (float)(1024 * 1024)));
            unit = "MB";
            result += unit;
        } else if (memory < 1024L * 1024 * 1024 * 1024) {
            result = String.valueOf(df.format(memory / (float)(1024 * 1024 * 1024)));
            unit = "GB";
            result += unit;
        } else {
            result = "momery error";
        }
        return result;
    }

    public static String formatKB(long kbmemory) {
        // Example: 2 becomes 2048 bytes and prints "2.00KB".
        return format(kbmemory * 1024);
    }

    public static String formatText(int value) {
        // Example: 7 gives "07", 12 gives "12".
        return value < 10 ? "0" + value : value + "";
    }

    /**
     * time is in milliseconds; e.g. 125300 gives minutes 2 padded to "02" and remainder 5300
     * padded to "05300", whose first two digits give "02:05".
     */
    public static String formatTime(long time) {

        String minute = time / 60000 + "";
        String second = time % 60000 + "";
        if (minute.length() < 2) {
            minute = "0" + time / 60000;
        } else {
            minute = time / 60000 + "";
        }
        // Padding the remainder to five digits puts whole seconds in the first two characters; 0
        // becomes "00000" and 59999 stays as is.
        if (second.length() == 4) {
            second = "0" + (time % 60000);
        } else if (second.length() == 3) {
            second = "00" + (time % 60000);
        } else if (second.length() == 2) {
            second = "000" + (time % 60000);
        } else if (second.length() == 1) {
            second = "0000" + (time % 60000);
        }
        return minute + ":" + second.trim().substring(0, 2);

    }
}
