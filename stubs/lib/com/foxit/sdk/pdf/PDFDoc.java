// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls. Without a licensed library no document loads.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Constants;

public class PDFDoc {

    private final String path;
    private boolean loaded;

    public PDFDoc(String path) throws PDFException {
        this.path = path;
    }

    /**
     * Loads the document with a password; fails while the library is not licensed.
     */
    public int loadW(String password) throws PDFException {
        throw new PDFException(Constants.e_ErrInvalidLicense);
    }

    public int getPageCount() throws PDFException {
        if (!loaded) throw new PDFException(Constants.e_ErrInvalidLicense);
        return 0;
    }

    public PDFPage getPage(int index) throws PDFException {
        throw new PDFException(Constants.e_ErrInvalidLicense);
    }
}
