/*
 * Host hooks that build views and fragments for interactive elements, show fragments, and look up
 * an element's thumbnail string.
 */
package app.reader.callbacks

import androidx.fragment.app.Fragment
import com.melvivik.android.vegareader.model.InteractiveElement
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage

interface InteractiveViewFactory {
    /**
     * The return type is Any?, so callers must cast the view to the type they expect and handle
     * null.
     */
    fun createInteractiveView(element: InteractiveElement?): Any?

    fun showFragment(fragment: Fragment)
    fun createFragment(citBookPage: CITBookPage?): Fragment?
    fun getInteractiveThumbnail(baseElement: BaseElement?): String?
}
