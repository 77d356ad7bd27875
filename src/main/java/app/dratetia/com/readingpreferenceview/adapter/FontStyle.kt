/*
 * Holds one font option's label, caption, selection flag and numeric font code.
 */
package app.dratetia.com.readingpreferenceview.adapter

data class FontStyle (val text: String="", val caption: String="", var isSelected: Boolean = false, val fontName: Int = 0)
