// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;

/**
 * The text of one parsed page.
 */
public class TextPage {

    private final PDFPage page;

    public TextPage(PDFPage page, int flags) throws PDFException {
        this.page = page;
    }

    /**
     * The characters from start; count -1 reads to the end of the page.
     */
    public String getChars(int start, int count) throws PDFException {
        // This always returns an empty string, whereas the SDK returns the page's text.
        return "";
    }
}
