/*
 * Tells DiffUtil how two view item lists relate. Rows of different types never match, and non-item
 * rows of the same type always match, so a header stays one row across updates. Item rows match
 * only when their TermDef payloads are equal and their starred flags agree. A star change is
 * therefore reported as a removal plus an insertion rather than an in-place update.
 */
package com.dratetia.aquila.studytools.composite.widget

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.common.data.TermDef

open class ViewItemDiffCallback constructor(
        private val old: ArrayList<TermDefAdapter.ViewItem>,
        private val new: ArrayList<TermDefAdapter.ViewItem>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: TermDefAdapter.ViewItem = old[oldItemPosition]
        val newItem: TermDefAdapter.ViewItem = new[newItemPosition]

        return when {
            oldItem.type == newItem.type -> when (oldItem.type) {
                TermDefAdapter.ViewItemType.Item -> {
                    // a change in starred state counts as a different item
                    val t1 = oldItem.payload as? TermDef
                    val t2 = newItem.payload as? TermDef
                    t1 == t2 && t1?.isStarred == t2?.isStarred
                }
                else -> true
            }
            else -> false
        }
    }

    /**
     * Only reached for pairs judged the same item. Item rows compare payloads by equality, and
     * other rows are treated as unchanged.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: TermDefAdapter.ViewItem = old[oldItemPosition]
        val newItem: TermDefAdapter.ViewItem = new[newItemPosition]

        return when {
            oldItem.type == newItem.type -> when(oldItem.type){
                TermDefAdapter.ViewItemType.Item -> oldItem.payload == newItem.payload
                else -> true
            }
            else -> false
        }
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun getOldListSize(): Int {
        return old.size
    }
}
