/*
 * Logging wrapper that tags every message "ADD" and prefixes it with "[category]". Debug, info and
 * verbose output is written only when debugEnabled is true, while errors are always written.
 */
package com.dratetia.assessment.utils;

import android.util.Log;

public class Log2 {

    /**
     * Static flag that defaults to false; nothing in this class sets it.
     */
    private static boolean debugEnabled;

    public static void logDebug(String category, String message)
    {
        if (debugEnabled) {
            Log.d("ADD", String.format("[%s] %s", category, message));
        }
    }

    public static void logError(String category, String message)
    {
        logErrorWithThrowable(category, message, null);
    }

    /**
     * The throwable may be null, as logError passes it; then only the message is logged.
     */
    public static void logErrorWithThrowable(String category, String message, Throwable t)
    {
        Log.e("ADD", String.format("[%s] ERROR: %s", category, message), t);
    }

    public static void logInfo(String category, String message)
    {
        if (debugEnabled) {
            Log.i("ADD", String.format("[%s] %s", category, message));
        }
    }

    public static void logVerbose(String category, String message)
    {
        if (debugEnabled) {
            Log.v("ADD", String.format("[%s] %s", category, message));
        }
    }
}
