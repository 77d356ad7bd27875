// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls. This stand-in accepts no licence key, so nothing can be opened.
package com.foxit.sdk;

public class PDFException extends Exception {

    private final int lastError;

    public PDFException(int errorCode) {
        super("PDF SDK error " + errorCode);
        this.lastError = errorCode;
    }

    public int getLastError() {
        return lastError;
    }
}
