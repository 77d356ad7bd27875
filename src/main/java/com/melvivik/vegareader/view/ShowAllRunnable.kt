/*
 * An RxJava Action that, when run, writes a debug log line for a Show All selection, but only when
 * a state exists, its query is not blank and the filter is not All.
 */
package com.melvivik.vegareader.view

import android.util.Log
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.ui.SearchSection
import io.reactivex.functions.Action

class ShowAllRunnable(private val state: SearchViewState?, private val filter: SearchSection)  : Action {
    override fun run() {
        state?.let {
            if (it.query.isNotBlank() && filter != SearchSection.All) {
                Log.d(SearchFragment.TAG, "[Analytics] Show All: (v1.0 - ${it.query}, ${filter.toString()})")
            }
        }
    }
}
