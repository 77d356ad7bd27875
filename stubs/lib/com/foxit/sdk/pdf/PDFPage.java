// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Progressive;

public class PDFPage {

    private boolean parsed;

    PDFPage() {
    }

    public boolean isParsed() throws PDFException {
        return parsed;
    }

    /**
     * Starts parsing; the pause handler may be null.
     */
    public Progressive startParse(int flags, Object pause, boolean isReparse) throws PDFException {
        parsed = true;
        return new Progressive(Progressive.e_Finished);
    }
}
