/*
 * Declares the single callback AdaReadingPreferencesViewV3 implements for its font adapters.
 */
package app.dratetia.com.readingpreferenceview.widget

interface ThemeChangeListener {
    fun onThemeChanged(theme: Int)
}
