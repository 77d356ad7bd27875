package app.dratetia.com.readingpreferenceview.listener

/**
 * Adds on/off callbacks for bold, italic, serif and underline on top of SizeListener.
 */
interface ToggleListener : SizeListener {
    fun onBoldToggled(isBold: Boolean)
    fun onItalicToggled(isItalic: Boolean)
    fun onSerifToggled(isSerif: Boolean)
    fun onUnderlineToggled(isUnderline: Boolean)
}
