package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.itemviewmodels.StudyPracticeSummaryItemViewModel
import com.dratetia.study.ui.deck.StudyPracticeSummaryAdapter

/**
 * Custom view for the practice mode's summary.
 *
 * It contains the list of review and mastered terms.
 */
class StudyPracticeSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy creation lets the callback setters and initList share one adapter, whichever runs
     * first.
     */
    private val practiceSummaryAdapter by lazy { StudyPracticeSummaryAdapter() }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_practice_summary, this, true)
        initList()
    }

    private fun initList() {
        findViewById<RecyclerView>(R.id.practice_summary_list).let { list ->
            list.setHasFixedSize(true)
            list.adapter = practiceSummaryAdapter
            // The list is vertical and not reversed, so items show in the order showSummary builds
            // them.
            list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun getCorrectTermsSummary(count: Int) =
        resources.getString(R.string.study_pratice_summary_items_count,
            resources.getString(R.string.study_pratice_summary_terms_you_know),
            count)

    private fun getPracticeTermsSummary(feedbacks: Map<String, StudyFeedback>): String {
        // Only feedback entries count here, so terms with no feedback are left out of this number.
        val incorrect = feedbacks.filterValues { !it.isSuccessful }
        return resources.getString(R.string.study_pratice_summary_items_count,
            resources.getString(R.string.study_pratice_summary_terms_to_practice), incorrect.size)
    }

    private fun addTermItems(termDefs: List<TermDef>, feedbacks: Map<String, StudyFeedback>, successful: Boolean, items: MutableList<StudyPracticeSummaryItemViewModel>) {
        termDefs.forEach { termDef ->
            val feedback = feedbacks[termDef.id]

            // Terms without a feedback entry are skipped in both sections.
            if (feedback != null && feedback.isSuccessful == successful) {
                // 2: term item
                items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.ResultItem, termDef))
            }
        }
    }

    /**
     * Set a callback when the practice again button is clicked.
     *
     * @param action is a block of code to be called when the practice again button is clicked.
     */
    fun setPracticeAgainAction(action: () -> Unit) {
        // The header's callbacks are wired through the adapter, which binds the header item.
        practiceSummaryAdapter.onPracticeClick = action
    }

    /**
     * Set a callback when the done button is clicked.
     *
     * @param action is a block of code to be called when the done button is clicked.
     */
    fun setDoneAction(action: () -> Unit) {
        practiceSummaryAdapter.onViewAllClick = action
    }

    /**
     * Display the summary.
     *
     * @param termDefList to be displayed in the summary
     * @param feedbackMap of the terms.
     */
    fun showSummary(termDefList: List<TermDef>, feedbackMap: Map<String, StudyFeedback>) {
        // The first item is always the header built from the full feedback map.
        val items = mutableListOf<StudyPracticeSummaryItemViewModel>()
        // 0: header item, 1: section header item, 2: term item
        items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.Header, feedbackMap))

        val successfulTerms: Map<String, StudyFeedback> = feedbackMap.filterValues { it.isSuccessful }
        val successCount = successfulTerms.size

        // When every term succeeded or none did, one section lists all terms. For example, 3 terms
        // with 3 successes show "terms you know" with 3; 0 successes show "terms to practice" with
        // the incorrect count.
        if (successCount == termDefList.size || successCount == 0) {
            // This check depends on successful feedback entries matching the term list one to one;
            // extra entries could change which branch runs.
            val summaryText = if (successCount == termDefList.size) getCorrectTermsSummary(successCount) else getPracticeTermsSummary(feedbackMap)
            items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.SectionHeader, summaryText))
            termDefList.forEach { items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.ResultItem, it)) }
        } else {
            // In a mixed result the terms to practice come first, then the known terms. For
            // example, 5 terms with 2 successes give sections of 3 and 2.
            items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.SectionHeader, getPracticeTermsSummary(feedbackMap)))
            addTermItems(termDefList, feedbackMap, false, items)

            items.add(StudyPracticeSummaryItemViewModel(StudyPracticeSummaryItemViewModel.SectionHeader, getCorrectTermsSummary(successCount)))
            addTermItems(termDefList, feedbackMap, true, items)
        }

        // The adapter gets the whole list on each call, replacing the previous summary.
        practiceSummaryAdapter.submitList(items)
    }

    /**
     * Set a callback when a term is favorited by the user.
     *
     * @param action is a block of code to be  called when a term is favorited.
     */
    fun setOnFavoriteChanged(action: (String, TermDef, Boolean) -> Unit) {
        practiceSummaryAdapter.onItemAction = action
    }
}
