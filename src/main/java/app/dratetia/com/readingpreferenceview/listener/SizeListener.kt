package app.dratetia.com.readingpreferenceview.listener

/**
 * Adds callbacks for margin in pixels and for font size and line spacing by index.
 */
interface SizeListener : ConfigListener {
    fun onMarginChanged(marginPx: Int)
    fun onFontSizeChanged(index: Int)
    fun onLineSpacingChanged(index: Int)
}
