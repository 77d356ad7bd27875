/*
 * A deck list row that inflates its layout once and caches its child views. setValues fills them
 * from a StudyDeck: the title, a formatted card count, a linear progress bar and a spoken
 * description on the card. The same view can be rebound to another deck, because setValues
 * reassigns the text, the bar's visibility and the description on every call.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.ext.toOverAllProgress

class StudyDeckItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned in init right after inflation, so they are ready before any setValues
     * call.
     */
    private lateinit var deckCard: ConstraintLayout
    private lateinit var titleView: TextView
    private lateinit var cardCountView: TextView
    private lateinit var progressView: StudyLinearProgressView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_deck_list_item, this, true)
        deckCard = findViewById(R.id.deck_card)
        titleView = findViewById(R.id.chapter_title_txt)
        cardCountView = findViewById(R.id.card_count)
        progressView = findViewById(R.id.progressHorizontal)
    }

    fun setValues(studyDeck: StudyDeck) {
        titleView.text = studyDeck.deckTitle
        val cardCountText: String = studyDeck.totalCardsCount.toString()
        // The count is formatted into a resource string, and the same string is reused inside the
        // accessibility description below.
        val cardCountWithWord: String = resources.getString(R.string.study_deck_item_card_count, cardCountText)
        cardCountView.text = cardCountWithWord
        // The bar is hidden for empty decks and for decks whose learned, started and unstarted
        // counts are all zero. For example, 10 cards with counts 0, 0, 0 hide it, while 10 cards
        // with 10 unstarted show it.
        val hasNoCard: Boolean = studyDeck.totalCardsCount.toInt() == 0
        val hasNothingStartedYet: Boolean = (
            studyDeck.totalCardsCount.toInt() != 0 &&
            studyDeck.learnedCardsCount == 0 &&
            studyDeck.startedCardsCount == 0 &&
            studyDeck.unStartedCardsCount == 0
        )
        val showProgress: Boolean = !hasNoCard && !hasNothingStartedYet
        progressView.isVisible = showProgress
        // The progress model is computed and assigned only when the bar is visible. A hidden bar
        // keeps whatever value it held before.
        if (showProgress) {
            progressView.studyDeckOverallProgress = studyDeck.toOverAllProgress()
        }
        // Combines the title, the card count, the three progress counts and two action hints into
        // one description for screen readers.
        val description: String = deckCard.resources.getString(
            R.string.a11y_study_affiliate_message_2,
            studyDeck.deckTitle,
            deckCard.resources.getString(R.string.study_deck_item_card_count, cardCountText),
            deckCard.resources.getString(
                R.string.a11y_study_deck_item_progress_description,
                studyDeck.learnedCardsCount,
                studyDeck.startedCardsCount,
                studyDeck.unStartedCardsCount
            ),
            deckCard.resources.getString(R.string.a11y_study_action_button),
            deckCard.resources.getString(R.string.ally_study_double_tap_message)
        )
        deckCard.contentDescription = description
    }
}
