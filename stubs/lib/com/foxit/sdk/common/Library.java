// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls. It refuses every licence key: initialize always answers
// e_ErrInvalidLicense and the library stays unusable.
package com.foxit.sdk.common;

public final class Library {

    private Library() {
    }

    /**
     * Checks the serial number and key; no key is valid for this stand-in.
     */
    public static int initialize(String sn, String key) {
        return Constants.e_ErrInvalidLicense;
    }

    public static void release() {
    }
}
