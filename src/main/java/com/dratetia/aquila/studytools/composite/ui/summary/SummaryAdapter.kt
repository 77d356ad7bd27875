/*
 * Lays out a study summary as one header, then one or two section headers that split correct from
 * incorrect terms, then the term cards and one footer of actions. The init block sorts the
 * callbacks' term list in place so correct terms come first. getItemViewType and termDefAt rely on
 * that order and on correctCount to place the second section header and to map positions back to
 * terms. Term cards and any other view type are handled by TermDefListAdapter.
 */
package com.dratetia.aquila.studytools.composite.ui.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.composite.ui.summary.StudyGuideSummaryFragment.SummaryCallbacks
import com.dratetia.aquila.studytools.composite.widget.TermDefListAdapter
import com.dratetia.aquila.studytools.composite.widget.TermDefView

open class SummaryAdapter(
    private val correctCount : Int, private val totalCount : Int,
    @StringRes private val messageResId : Int, private val results : SummaryCallbacks?
) : TermDefListAdapter() {

    /**
     * Public alias for the constructor's callbacks; the matching subclass reads it too.
     */
    val summary get() = results

    init {
        // Sorts terms in place so correct ones come first: a term with false feedback goes after
        // one with true, and unknown outcomes sit between them; equal outcomes compare as 0 and
        // are not reordered against each other.
        results?.terms?.sortWith(Comparator { termDef, otherTermDef ->
            val correct = summary?.feedbackMap?.get(termDef.term.toString())?.isSuccessful
            val otherCorrect = summary?.feedbackMap?.get(otherTermDef.term.toString())?.isSuccessful
            when {
                correct == otherCorrect -> 0
                correct == true || otherCorrect == false -> -1
                else -> 1
            }
        })
    }

    /**
     * One section when every term or no term was correct, otherwise two; 3 correct of 5 gives 2.
     */
    open val sectionCount get() = if (correctCount == totalCount || correctCount == 0) 1 else 2
    open val termCount get() = results?.terms?.size ?: 0
    override fun headerCount() = 1
    open val footerCount get() = 1
    /**
     * With 5 terms and 3 correct: 1 + 2 + 5 + 1 = 9 items.
     */
    override fun getItemCount() = headerCount() + sectionCount + termCount + footerCount

    /**
     * For 5 terms with 3 correct: position 0 is type 0, positions 1 and 5 are section headers
     * (type 4), positions 2 to 4 and 6 to 7 are term cards (type 1), and position 8 is the footer
     * (type 2).
     */
    override fun getItemViewType(position : Int) : Int {
        return when {
            // summary header
            position < headerCount() -> 0
            // section header
            position == headerCount() || (sectionCount > 1 && position ==
                    headerCount() + 1 + correctCount) -> 4
            // summary footer
            position >= headerCount() + sectionCount + termCount -> 2
            // term card
            else -> 1
        }
    }

    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
        when (holder) {
            is SummaryViewHolder -> holder.bind(correctCount, totalCount, messageResId)
            is TermHeaderViewHolder -> {
                // The first section header says correct when at least one term was correct. Every
                // other header says incorrect, including the only header when none were correct.
                @StringRes val resId = if (correctCount > 0 && position == headerCount()) {
                    R.string.correct
                } else R.string.incorrect

                holder.titleView.text = holder.titleView.context.getString(resId)
            }
            is ResultActionsViewHolder -> {
                val canReview = summary?.hasUnreviewed() ?: false
                val canStudy = summary?.hasItems() ?: true
                holder.setControlsVisible(canReview, canStudy)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun bindItem(
        position : Int, view : TermDefView,
        item : TermDef?
    ) {
        super.bindItem(position, view, item)

        val term = item?.term.toString()
        val feedback = results?.feedbackMap?.get(term)
        // The term view reports to the callbacks' fragment; without callbacks the listener is set
        // to null.
        view.listener = results?.fragment
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 1 and any unknown type are created by TermDefListAdapter; the footer holder also
        // receives the callbacks.
        return when (viewType) {
            0 -> SummaryViewHolder(inflater.inflate(R.layout.view_studytools_summary_header,
                parent, false))
            4 -> TermHeaderViewHolder(inflater.inflate(R.layout.view_termdef_section_header,
                parent, false))
            2 -> ResultActionsViewHolder(inflater.inflate(R.layout.view_studytools_summary_footer,
                parent, false), results)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun termDefAt(position : Int) : TermDef? {
        // One section header comes before the first correctCount positions and two come before the
        // rest. With correctCount 3, position 3 reads terms[2] and position 5 reads terms[3]. With
        // no correct terms only the single header is skipped.
        val offset = if (correctCount == 0 || position <= correctCount) 1 else 2
        return results?.terms?.get(position - offset)
    }

    /**
     * Holds a section header row's title view; onBindViewHolder sets its text.
     */
    class TermHeaderViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        val titleView : TextView = view.findViewById(R.id.termdef_header)
    }

}
