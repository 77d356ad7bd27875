/*
 * Reports, for each page id, either the decrypted HTML or a decryption failure.
 */
package app.reader.callbacks

interface PageDecryptionListener {
    fun onPageDecrypted(pageId: String, html: String)
    fun onPageDecryptionError(pageId: String)
}
