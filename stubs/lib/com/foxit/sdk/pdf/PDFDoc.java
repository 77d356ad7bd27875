// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls. Without a licensed library no document loads.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Constants;

public class PDFDoc {

    public PDFDoc(String path) throws PDFException {
    }

    /**
     * Loads the document with a password; fails while the library is not licensed.
     */
    public int loadW(String password) throws PDFException {
        throw new PDFException(Constants.e_ErrInvalidLicense);
    }

    public int getPageCount() throws PDFException {
        throw new PDFException(Constants.e_ErrInvalidLicense);
    }

    public PDFPage getPage(int index) throws PDFException {
        throw new PDFException(Constants.e_ErrInvalidLicense);
    }
}
