/*
 * A card-count line, a three-part progress bar and a divider, inflated from one layout and filled
 * from a StudyDeckOverallProgress. Assigning the progress passes it to the bar, redraws the bar,
 * and then updates the count text and whether the bar is shown.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.enums.DeckType

class StudyOverallProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cardCountView: TextView
    private val progressBar: StudyLinearProgressView
    private val divider: View
    var deckType: DeckType = DeckType.KEY_TERMS

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_overall_progress, this, true)
        cardCountView = findViewById(R.id.cardCount)
        progressBar = findViewById(R.id.progressHorizontal)
        divider = findViewById(R.id.overallProgressViewDivider)
    }

    /**
     * Null or equal values are ignored. The bar is invalidated here because its own setter does
     * not redraw it.
     */
    var studyDeckOverallProgress: StudyDeckOverallProgress? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                progressBar.studyDeckOverallProgress = value
                progressBar.invalidate()
                updateViews(value)
            }
        }

    private fun updateViews(progress: StudyDeckOverallProgress) {
        val totalCardsCount = progress.totalCardsCount

        cardCountView.visibility = View.VISIBLE
        cardCountView.text = (resources.getString(R.string.study_deck_item_card_count, totalCardsCount))

        val emptyStudyDeck = totalCardsCount == 0

        // The inner condition tests both equal and not equal, so it always holds. The flag is
        // therefore true exactly when the total is not zero and the learned and started counts are
        // both 0.
        val studyDeckNotStarted = (progress.totalCardsCount != 0 &&
                progress.learnedCardsCount == 0 &&
                progress.startedCardsCount == 0 &&
                ((progress.unStartedCardsCount == progress.totalCardsCount) ||
                        (progress.unStartedCardsCount != progress.totalCardsCount) ||
                        (progress.unStartedCardsCount == 0)))

        // The bar is hidden for an empty deck and for a deck not yet started. For example, a total
        // of 12 with 0 learned and 0 started gives GONE, while the count text stays visible.
        progressBar.visibility = if (emptyStudyDeck || studyDeckNotStarted) View.GONE else View.VISIBLE

        divider.visibility = View.GONE
    }
}
