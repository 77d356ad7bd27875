/*
 * Callback contract for changes to color, page and generic preferences, with colorId, value and
 * contentDescription allowed to be null.
 */
package app.dratetia.com.readingpreferenceview.listener

interface ConfigListener {
    fun onColorChanged(colorId: Int?)
    fun onPageChanged2(page: Int)
    fun onPreferenceUpdated(preferenceId: Int,value:Int?,contentDescription: String?)

    companion object Holder
}
