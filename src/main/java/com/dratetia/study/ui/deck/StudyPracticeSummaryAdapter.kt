/*
 * Shows a practice summary as StudyPracticeSummaryItemViewModel rows: a header with practice and
 * view-all actions, text section headers, and term rows. ListAdapter diffs submitted lists with
 * DIFF_CALLBACK. Each item's type field is its view type. Its payload is a String for section
 * headers and a TermDef for term rows. The three callbacks are captured when holders are created,
 * so holders that already exist keep the values they captured.
 */
package com.dratetia.study.ui.deck

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.itemviewmodels.StudyPracticeSummaryItemViewModel

class StudyPracticeSummaryAdapter : ListAdapter<StudyPracticeSummaryItemViewModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    var onPracticeClick: (() -> Unit)? = null
    var onViewAllClick: (() -> Unit)? = null
    var onItemAction: ((String, TermDef, Boolean) -> Unit)? = null

    /**
     * Equal items give equal IDs; anything that changes an item's hash changes its ID.
     */
    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PracticeHeaderViewHolder -> holder.bind()
            is SectionHeaderViewHolder -> {
                // A section header item whose payload is not a String makes this cast throw.
                val title = getItem(position).payload as String
                holder.headerText.text = title
            }
            is PracticeSummaryViewHolder -> {
                // Term rows must carry a TermDef payload, or this cast throws.
                val termDef = getItem(position).payload as TermDef
                holder.bind(termDef)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Header or SectionHeader becomes a term row wired to
        // onItemAction.
        return when (viewType) {
            StudyPracticeSummaryItemViewModel.Header -> {
                PracticeHeaderViewHolder.FACTORY.create(
                    parent,
                    onPracticeClick,
                    onViewAllClick
                )
            }
            StudyPracticeSummaryItemViewModel.SectionHeader -> {
                val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_study_practice_section_header,
                    parent,
                    false)
                SectionHeaderViewHolder(v)
            }
            else -> PracticeSummaryViewHolder.FACTORY.create(parent, onItemAction)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StudyPracticeSummaryItemViewModel>() {
            // Suppresses the lint warning about comparing payloads of type Any with equals.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: StudyPracticeSummaryItemViewModel,
                                            newItem: StudyPracticeSummaryItemViewModel): Boolean {
                // Non-term payloads count as not starred. Comparing the flag separately means a
                // term whose star goes from false to true is still the same item but has changed
                // content, so its row is rebound.
                val isOldStarred = oldItem.payload is TermDef && oldItem.payload.isStarred
                val isNewStarred = newItem.payload is TermDef && newItem.payload.isStarred

                return oldItem.type == newItem.type &&
                        oldItem.payload == newItem.payload &&
                        isOldStarred == isNewStarred
            }

            // The same type and equal payloads identify the same row, whatever the starred state.
            override fun areItemsTheSame(oldItem: StudyPracticeSummaryItemViewModel, newItem: StudyPracticeSummaryItemViewModel): Boolean {
                return oldItem.type == newItem.type &&
                        oldItem.payload == newItem.payload
            }
        }
    }
}
