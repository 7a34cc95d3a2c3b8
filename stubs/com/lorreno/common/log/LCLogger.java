package com.lorreno.common.log;

import android.util.Log;

/**
 * Stand-in for the native media engine's logger (com.lorreno.common.log.LCLogger, not available here).
 * Writes through android.util.Log, filtered by the level set with setLogLevel
 * (LCLogLevel: -1 off, 1 error, 2 warn, 3 info, 4 debug); setLogFile only records where a file log would go.
 */
public class LCLogger {

    private static int logLevel = 4;
    private static int extendLogLevel = 0;
    private static String logFile;

    public static void setLogLevel(int level, String extra) {
        logLevel = level;
    }

    public static void setExtendLogLevel(int level) {
        extendLogLevel = level;
    }

    public static void setLogFile(String path, int num, int fileId) {
        logFile = path;
    }

    public static void e(String tag, String msg) {
        if (logLevel >= 1) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (logLevel >= 2) Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logLevel >= 3) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logLevel >= 4) Log.d(tag, String.valueOf(msg));
    }
}
