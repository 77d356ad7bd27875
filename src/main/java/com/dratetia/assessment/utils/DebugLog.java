package com.dratetia.assessment.utils;

/**
 * The assessment module's logging entry point; every call goes to Log2, so the same tag, category
 * format and debug gate apply.
 */
public class DebugLog {

    /**
     * d and logDebug make the same Log2.logDebug call.
     */
    public static void d(String category, String message) {
        Log2.logDebug(category, message);
    }

    public static void logDebug(String category, String message) {
        Log2.logDebug(category, message);
    }

    /**
     * Takes only a message; logErrorWithThrowable passes the exception on as well.
     */
    public static void logError(String category, String message) {
        Log2.logError(category, message);
    }

    public static void logErrorWithThrowable(String category, String message, Throwable t) {
        Log2.logErrorWithThrowable(category, message, t);
    }
}
