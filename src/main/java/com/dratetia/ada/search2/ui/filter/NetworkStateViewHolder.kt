/*
 * Binds the list row that shows network loading or failure on a search screen. It works like the
 * error-state row but uses its own layout and view ids. bindNetworkState sets the visibility of
 * the container, spinner and error layout from the state. bindInfo overwrites the error text and
 * description only when values are present. create attaches the retry listener to the whole error
 * layout.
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

class NetworkStateViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
        private val container: View = v.findViewById(R.id.container)

        private val networkProgressBar: ProgressBar = v.findViewById(R.id.networkStateProgress)
    private val networkStateLayout: ConstraintLayout = v.findViewById(R.id.networkStateLayout)

    init {
        val networkStateErrorDescription: TextView = v.findViewById(R.id.networkStateErrorDescription)
    }

        // State values: 0 is loading, 1 is loaded, 2 is failed
        fun bindNetworkState(networkState: NetworkState?) {
            // A null state hides the row without changing the inner views' visibility.
            if (networkState == null) {
                container.isVisible = false
                return
            }
            // READY hides the container outright. Only LOADING shows the spinner and only ERROR
            // shows the error layout.
            container.isVisible = networkState.state != NetworkState.READY
            networkProgressBar.isVisible = networkState.state == NetworkState.LOADING
        networkStateLayout.isVisible = networkState.state == NetworkState.ERROR
        }

    companion object {
        fun create(parent: ViewGroup, retryButtonClickListener: View.OnClickListener): NetworkStateViewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_search_item_network_state, parent, false)
            .let(::NetworkStateViewHolder)
            .also { it.networkStateLayout.setOnClickListener(retryButtonClickListener) }
    }

    fun bindInfo(searchScreenItemInfo: SearchScreenItemInfo?) {
        // The views are looked up on each call. A missing title or description keeps whatever text
        // the view held before.
        searchScreenItemInfo?.title?.also { title ->
            v.findViewById<TextView>(R.id.networkStateErrorText).text = title
        }

        searchScreenItemInfo?.description?.also { description ->
            v.findViewById<TextView>(R.id.networkStateErrorDescription).text = description
        }
    }
}
