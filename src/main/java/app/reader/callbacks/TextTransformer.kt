/*
 * A single hook that maps a string of text to a transformed string.
 */
package app.reader.callbacks

interface TextTransformer {
    fun transformText(text: String): String
}
