/*
 * Holds label strings; whiteLabel and sepiaLabel are private, so only allySeekbarLabel is readable
 * outside.
 */
package app.dratetia.com.readingpreferenceview.model

data class ReadingPreferenceLocalization(private val whiteLabel:String, private val sepiaLabel:String, val allySeekbarLabel : String)
