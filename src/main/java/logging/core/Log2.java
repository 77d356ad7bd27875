/*
 * Each call goes straight to android.util.Log. Messages pass through String.valueOf, so a null
 * message is logged as the text "null".
 */
package logging.core;

import android.util.Log;

/**
 * App logging facade: static calls log under the default tag, {@link #tag(String)} gives a logger
 * for one tag.
 */
public final class Log2 {

    /**
     * Tag for the static calls; Tagged loggers use their own tag.
     */
    private static final String DEFAULT_TAG = "eText";

    private Log2() {
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    /**
     * Logs at debug level, the same as debug.
     */
    public static void log(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void verbose(String message) {
        Log.v(DEFAULT_TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    /**
     * Logs at warning level.
     */
    public static void w(String message) {
        Log.w(DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(message), throwable);
    }

    /**
     * Uses the throwable's toString as the message and adds its stack trace.
     */
    public static void e(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    /**
     * Logger bound to one tag.
     */
    public static final class Tagged {
        private final String tag;

        /**
         * Package-private, so callers outside the package get a Tagged only through Log2.tag.
         */
        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            Log.d(tag, String.valueOf(message));
        }

        public void error(String message) {
            Log.e(tag, String.valueOf(message));
        }

        public void error(Throwable throwable) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
