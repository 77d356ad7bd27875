/*
 * Lists note filters grouped under section headers, with a progress bar shown while they load.
 * setState feeds a FilterViewState's items to a ListAdapter. The adapter diffs them against the
 * current list and picks one of three row kinds from each FilterItemViewModel's type: header text,
 * empty-section text, or a FilterItemView. A checked change travels from a FilterItemView through
 * its FilterItemViewHolder, which attaches the bound FilterItem, to the listener given to
 * setOnItemCheckedListener. That listener is copied into holders as they are created, so set it
 * before the first setState.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterItemViewModel
import com.dratetia.ada.notebook.model.FilterViewState
import com.dratetia.ada.notebook.ui.ListDividerDecoration

class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stable ids are switched on inside the lazy block, before init attaches the adapter to the
     * RecyclerView. RecyclerView rejects this change once the adapter has registered observers.
     */
    private val filterAdapter: FilterAdapter by lazy { FilterAdapter().apply { setHasStableIds(true) } }
    private val recyclerView: RecyclerView
    private val progressBar: ProgressBar

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_filter, this, true)

        progressBar = findViewById(R.id.progressbar)
        recyclerView = findViewById<RecyclerView>(R.id.note_filter).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = filterAdapter
            addItemDecoration(ListDividerDecoration.createDefault(context))
        }
    }

    fun setOnItemCheckedListener(listener: ((item: FilterItem, isChecked: Boolean) -> Unit)?) {
        filterAdapter.setOnItemCheckedListener(listener)
    }

    /**
     * The progress bar shows only when isLoading is true. The list is hidden when the items are
     * null or empty. A null viewState or null items clear the list.
     */
    fun setState(viewState: FilterViewState?) {
        progressBar.isVisible = viewState?.isLoading == true
        recyclerView.isVisible = !viewState?.items.isNullOrEmpty()
        // ListAdapter computes the diff off the main thread, so rows may change after this call
        // returns. The visibility changes above take effect at once.
        filterAdapter.submitList(viewState?.items)
    }

    class FilterAdapter :
        ListAdapter<FilterItemViewModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
        private var onItemCheckedListener: ((FilterItem, Boolean) -> Unit)? = null

        fun setOnItemCheckedListener(listener: ((FilterItem, Boolean) -> Unit)?) {
            onItemCheckedListener = listener
        }

        /**
         * Ids come from the view model's hashCode, so view models that hash the same get the same
         * id.
         */
        override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 0 is a section header, 2 an empty-section text, anything else a filter item
            return when (viewType) {
                0 -> {
                    HeaderViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_filter_item_header, parent, false) as TextView)
                }
                2 -> {
                    EmptyViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_filter_item_empty, parent, false) as TextView)
                }
                else -> {
                    FilterItemViewHolder.Factory.create(parent, onItemCheckedListener)
                }
            }
        }

        /**
         * The view model's type doubles as the view type, matching the cases in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int) = getItem(position).type

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderViewHolder -> {
                    // Header and empty rows carry a String payload, and filter rows carry a
                    // FilterItem. Any other payload type makes these casts throw
                    // ClassCastException.
                    holder.textView.text = getItem(position).payload as String
                    // API 28 and above have a platform heading flag. Older versions mark the node
                    // as a heading through the compat delegate below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        holder.textView.isAccessibilityHeading = true
                    } else {
                        ViewCompat.setAccessibilityDelegate(holder.textView, HeadingAccessibilityDelegate())
                    }
                }
                is EmptyViewHolder -> holder.textView.text = getItem(position).payload as String
                is FilterItemViewHolder -> holder.bind(getItem(position).payload as FilterItem)
            }
        }

        private class HeadingAccessibilityDelegate : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setHeading(true)
            }
        }
    }

    /**
     * Header and empty rows both read their text from a child with id text inside the inflated
     * layout.
     */
    class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.text)
    }

    class EmptyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.text)
    }

    class FilterItemViewHolder(item: View, private val listener: ((FilterItem, Boolean) -> Unit)?) :
        RecyclerView.ViewHolder(item), FilterItemView.CheckedChangeListener {

        private var item: FilterItem? = null

        companion object Factory {
            fun create(parent: ViewGroup, listener: ((FilterItem, Boolean) -> Unit)?): FilterItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // The cast requires the root of view_filter_item to be a FilterItemView. bind
                // later casts itemView the same way.
                val view = layoutInflater.inflate(R.layout.view_filter_item, parent, false) as FilterItemView
                return FilterItemViewHolder(view, listener)
            }
        }

        override fun onCheckedChanged(view: View?, isChecked: Boolean) {
            // Reports the FilterItem most recently bound to this holder, not one captured at
            // creation.
            listener?.invoke(item!!, isChecked)
        }

        fun bind(item: FilterItem) {
            // Stored before value is assigned, so a checked callback raised while the view rebinds
            // already sees the new item.
            this.item = item
            with(itemView as FilterItemView) {
                // The holder itself becomes the listener, replacing any listener left from an
                // earlier bind of this recycled view.
                this.listener = this@FilterItemViewHolder
                value = item
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FilterItemViewModel>() {
            // Rows count as the same item only when type, payload and selection all match.
            // Flipping isSelected therefore becomes a removal plus an insertion rather than a
            // change. For header and empty rows the selection test compares false with false and
            // always passes. The lint suppression covers the == on payloads typed Any.
            @SuppressLint("DiffUtilEquals")
            override fun areItemsTheSame(
                oldItem: FilterItemViewModel,
                newItem: FilterItemViewModel
            ) = oldItem.type == newItem.type &&
                    oldItem.payload == newItem.payload &&
                    ((oldItem.payload as? FilterItem)?.isSelected == true) == ((newItem.payload as? FilterItem)?.isSelected == true)

            // Called only for pairs already judged the same item, and it then compares type and
            // payload again.
            override fun areContentsTheSame(
                oldItem: FilterItemViewModel,
                newItem: FilterItemViewModel
            ) = oldItem.type == newItem.type && oldItem.payload == newItem.payload
        }
    }
}
