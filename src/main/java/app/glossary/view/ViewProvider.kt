/*
 * Contract for anything that can supply an Android View.
 */
package app.glossary.view

import android.view.View

interface ViewProvider {
    fun getView(): View
}
