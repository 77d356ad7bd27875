/*
 * Static wrapper over the Foxit library. initialize stores its result code, which checkLicense
 * returns, so checkLicense gives a meaningful result only after initialize has run.
 */
package com.melvivik.android.gutenberg.pdf;

import com.foxit.sdk.common.Library;

/**
 * Facade for the Foxit PDF Library V2
 *
 */
public class PDFLibrary {

    private static int errCode;

    private static String sn = "YOUR_FOXIT_SN";
    private static String key = "YOUR_FOXIT_KEY";

    public static int checkLicense() {
        return errCode;
    }

    public static void initialize() {
        errCode = Library.initialize(sn, key);
    }

    public static void release() {
        Library.release();
    }

}
