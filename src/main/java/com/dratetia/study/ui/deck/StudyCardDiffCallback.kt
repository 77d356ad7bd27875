/*
 * Compares old and new ViewItem lists for DiffUtil. Rows of different view types never match.
 * Non-term rows of the same type always count as the same unchanged row. Term rows match on
 * payload equality, and their contents must also agree on the starred flag, so a star toggle
 * rebinds the row.
 */
package com.dratetia.study.ui.deck

import androidx.recyclerview.widget.DiffUtil

import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.StudyViewType
import com.dratetia.study.ui.deck.StudyCardAdapter.ViewItem

open class StudyCardDiffCallback(private val oldItems: ArrayList<ViewItem>,
                                 private val newItems: ArrayList<ViewItem>
): DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]

        // Check for lack of same view type
        if (old.typeStudy != new.typeStudy) return false

        // Comparing isStarred on top of equal payloads only changes the outcome if TermDef
        // equality leaves isStarred out.
        return when (old.typeStudy) {
            StudyViewType.TermDefItem -> {
                val termOld = old.payload as? TermDef
                val termNew = new.payload as? TermDef

                // Same term with the same starred state
                termOld == termNew && termOld?.isStarred == termNew?.isStarred
            }
            else -> true
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]

        // Check for lack of same view type
        if (old.typeStudy != new.typeStudy) return false

        // Two TermDefItem rows are the same item when their payloads are equal, including when
        // both are null.
        return when (old.typeStudy) {
            StudyViewType.TermDefItem -> {
                // Starred state is checked by areContentsTheSame.
                old.payload == new.payload
            }
            else -> true
        }
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }
}
