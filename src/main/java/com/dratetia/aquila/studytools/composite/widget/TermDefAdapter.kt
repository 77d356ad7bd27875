/*
 * Feeds TermDef rows to a RecyclerView, leaving subclasses to turn the raw list into typed view
 * items. setItems converts the list, diffs it against the held items, swaps the contents and
 * dispatches the changes. Counting, typing and binding all read that same list. Only the Item type
 * can be created and bound, each as a TermDefView wired to the shared star listener.
 */
package com.dratetia.aquila.studytools.composite.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef

abstract class TermDefAdapter constructor(
        private val listener: TermDefView.Listener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each constant's ordinal is used as the RecyclerView view type, so reordering the constants
     * changes the type numbers.
     */
    enum class ViewItemType {
        Header,
        SectionHeader,
        Item,
        EmptyState,
        Footer
    }

    data class ViewItem(
            val type: ViewItemType,
            val payload: Any? = null
    )


    class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val background: ItemBackgroundDrawable

        /**
         * Each item row gets its own background drawable with a bottom divider.
         */
        init {
            val context: Context = itemView.context.applicationContext
            background = ItemBackgroundDrawable(context)
                .apply { setBottomDividerVisible(true) }
            itemView.setBackground(background)
        }
    }

    private val itemList: ArrayList<ViewItem> by lazy { arrayListOf<ViewItem>() }

    override fun getItemCount(): Int {
        return getItems().size
    }

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only item holders are bound; a payload that is not a TermDef binds as null, which hides
        // both texts.
        when (holder) {
            is ItemViewHolder -> {
                val termDefView: TermDefView = holder.itemView as TermDefView
                termDefView.value = getItems()[position].payload as? TermDef
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Item throws, so toViewItems must produce only Item rows unless
        // a subclass also overrides creation and binding.
        return when (viewType){
            ViewItemType.Item.ordinal -> {
                val context: Context = parent.context
                val termDefView: TermDefView = TermDefView(context)
                        .apply {
                            layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            listener = this@TermDefAdapter.listener
                        }
                ItemViewHolder(termDefView)
            }
            else -> throw UnsupportedOperationException("Unsupported view type!")
        }

    }

    protected abstract fun toViewItems(list: ArrayList<TermDef>): ArrayList<ViewItem>


    protected fun getItems(): ArrayList<ViewItem> {
        return itemList
    }

    open fun setItems(list: ArrayList<TermDef>) {
        val viewItems = toViewItems(list)
        // The callback holds the same list that is cleared below, so calculateDiff, which runs
        // synchronously, must finish before the clear. Updates are dispatched after the swap so
        // the adapter already reports the new count.
        val diffCallback = ViewItemDiffCallback(getItems(), viewItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        getItems().clear()
        getItems().addAll(viewItems)

        diffResult.dispatchUpdatesTo(this)
    }

}
