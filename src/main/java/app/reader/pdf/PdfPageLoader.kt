/*
 * Wraps one PDF document from the PDF SDK. Construction initialises the library and checks its
 * license; open then loads a file, and pageCount, getPageText and parsePage read from it. Until
 * open succeeds, or after it fails, document is null, and the readers fall back to 0, empty text,
 * or true.
 */
package app.reader.pdf

import android.util.Log
import com.foxit.sdk.PDFException
import com.foxit.sdk.pdf.PDFDoc
import com.foxit.sdk.pdf.TextPage
import com.melvivik.android.gutenberg.pdf.PDFLibrary

class PdfPageLoader {

    private var document: PDFDoc? = null

    val pageCount: Int
        get() = if (document != null) {
            document!!.pageCount
        } else {
            0
        }

    init {
        // Both calls run on every construction, before open can be called.
        PDFLibrary.initialize()
        PDFLibrary.checkLicense()
    }

    /**
     * With no document open, both the page and the text page stay null and the result is empty
     * text.
     */
    fun getPageText(pageIndex: Int): String {
        val pdfPage = if (document != null) document!!.getPage(pageIndex) else null
        val textPage = if (document != null) TextPage(pdfPage, 0) else null
        return if (textPage != null) {
            textPage.getChars(0, -1)
        } else {
            ""
        }
    }

    fun open(pdfFilePath: String) {
        try {
            val doc = PDFDoc(pdfFilePath)
            // When loading throws, the exception is printed and the document field is cleared,
            // so no unloaded PDFDoc is kept.
            doc.loadW("")
            document = doc
        } catch (e: PDFException) {
            document = null
            e.printStackTrace()
        }

    }

    /**
     * The page is parsed progressively: resume() is called until the state leaves 1, and the
     * result is false only when it ends at 0. It returns true without parsing if the page is
     * already parsed, missing, or no document is open.
     */
    fun parsePage(pageIndex: Int): Boolean {
        val pdfPage = if (document != null) document!!.getPage(pageIndex) else null
        if (pdfPage != null && !pdfPage.isParsed) {
            val progressive = pdfPage.startParse(0, null, false)

            // progressive state: 1 = to be continued, 0 = error
            var state = 1

            while (state == 1) {
                state = progressive.resume()
            }

            if (state == 0) {
                Log.e(logTag, "Parse Page error!")
                return false
            }

        }
        return true

    }

    companion object {
        private const val logTag = "a"
    }
}
