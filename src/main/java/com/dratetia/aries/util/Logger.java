/*
 * Formats error messages as "[sender] ERROR: msg" and writes them to the Android log at error
 * level. error is the short form, which passes no throwable to logError.
 */
package com.dratetia.aries.util;

import android.util.Log;

/**
 * Static helpers that write error lines to the Android log under the tag "ADD", prefixed with the
 * sender in brackets.
 */
public class Logger {

    public static void error( String sender, String msg ) {
        logError( sender, msg, null );
    }

    /**
     * The message is built with String.format, so a null sender or msg prints as "null"; a null tr
     * logs the message without a stack trace.
     */
    public static void logError( String sender, String msg, Throwable tr ) {
        Log.e("ADD", String.format( "[%s] ERROR: %s", sender, msg), tr );
    }
}
