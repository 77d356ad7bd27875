/*
 * Binds a list row that reports a request's progress or failure. bindNetworkState picks which of
 * the spinner and error layout is visible, and bindInfo fills in the error title and description.
 * create inflates the row and puts the retry listener on the whole error layout, so a tap anywhere
 * in it triggers the retry.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchScreenItemInfo

class ErrorStateViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
    private val container: View = v.findViewById(R.id.container)
    private val errorProgressBar: ProgressBar = v.findViewById(R.id.errorStateProgress)
    private val errorStateLayout: ConstraintLayout = v.findViewById(R.id.errorStateLayout)

    // State values: 0 is loading, 1 is loaded, 2 is failed
    fun bindNetworkState(networkState: NetworkState?) {
        // A null state hides the whole row and leaves the inner views' visibility as it was last
        // set.
        if (networkState == null) {
            container.isVisible = false
            return
        }
        // READY hides the container. The spinner shows only for LOADING and the error layout only
        // for ERROR, so a state that is neither shows the container with both hidden.
        container.isVisible = networkState.state != NetworkState.READY
        errorProgressBar.isVisible = networkState.state == NetworkState.LOADING
        errorStateLayout.isVisible = networkState.state == NetworkState.ERROR
    }

    companion object {
        fun create(parent: ViewGroup, retryButtonClickListener: View.OnClickListener): ErrorStateViewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_search_item_error_state, parent, false)
            .let(::ErrorStateViewHolder)
            .also { it.errorStateLayout.setOnClickListener(retryButtonClickListener) }
    }

    fun bindInfo(searchScreenItemInfo: SearchScreenItemInfo?) {
        // A null item, title or description leaves that view's current text in place rather than
        // clearing it.
        searchScreenItemInfo?.title?.also {
            v.findViewById<TextView>(R.id.errorStateTitle).text = it
        }

        searchScreenItemInfo?.description?.also {
            v.findViewById<TextView>(R.id.errorStateDescription).text = it
        }
    }
}
