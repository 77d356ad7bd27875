/*
 * Fragment base that keeps an optional view cache and empties it whenever its view is destroyed.
 */
package com.melvivik.vegareader.view

import android.view.View
import androidx.fragment.app.Fragment

open class ViewCacheFragment : Fragment() {

    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
