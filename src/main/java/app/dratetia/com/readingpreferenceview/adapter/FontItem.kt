package app.dratetia.com.readingpreferenceview.adapter

/**
 * One font option of the reading preferences: its sample label, its name, whether it is the
 * chosen one, and the value stored for it.
 */
data class FontItem(
    val label: String,
    val fontName: String,
    var isSelected: Boolean,
    val fontResId: Int
) {
    /**
     * Aliases for fontName and fontResId, for callers that read name and themeId.
     */
    val name: String
        get() = fontName

    val themeId: Int
        get() = fontResId
}
