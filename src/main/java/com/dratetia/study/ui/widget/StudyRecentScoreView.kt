/*
 * Shows a row of study action buttons (review, all flashcards, all match, create flashcard) whose
 * look, enabled state and visibility follow two settable properties: a card count and a deck type.
 * Clicks are forwarded to one of two optional lambdas set by the host, each button mapped to a
 * fixed StudyInteractive value or to CustomFlashcardActionMode.CREATE. Setting totalCardCount
 * restyles every button and then reapplies the deck-type visibility, while setting deckType only
 * changes visibility. Both setters skip all work when the value is unchanged. The init block
 * styles the buttons once for a count of zero, so the three study buttons start disabled until a
 * nonzero count is set.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.databinding.StudyRecentScoreHeaderBinding
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.getColorFromAttribute

class StudyRecentScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the study mode of whichever of the three study buttons was clicked; while null,
     * those clicks do nothing.
     */
    private var interactiveActionListener: ((StudyInteractive) -> Unit)? = null
    private var customActionListener: ((CustomFlashcardActionMode) -> Unit)? = null

    var totalCardCount: Int = 0
        set(value) {
            // The equality guard means assigning the same count again does not restyle: 0 to 0 is
            // skipped, 0 to 5 switches to the enabled styling.
            if (field != value) {
                field = value
                updateButtonStyles(value)
            }
        }

    /**
     * KEY_TERMS falls in the else branch of updateButtonVisibility; assigning KEY_TERMS while it
     * is already the value runs nothing, because of the guard below.
     */
    var deckType: DeckType = DeckType.KEY_TERMS
        set(value) {
            if (field != value) {
                field = value
                updateButtonVisibility(value)
            }
        }

    /**
     * Kotlin stores the initial values of the two properties above without running their setters,
     * so nothing touches binding before this line inflates the layout and attaches it to this
     * FrameLayout.
     */
    private val binding = StudyRecentScoreHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.run {
            btnAllFlashcards.setOnClickListener {
                interactiveActionListener?.invoke(StudyInteractive.FLASHCARDS)
            }
            btnAllMatch.setOnClickListener {
                interactiveActionListener?.invoke(StudyInteractive.MATCHING)
            }
            btnReview.setOnClickListener {
                interactiveActionListener?.invoke(StudyInteractive.PREPARE)
            }
            btnCreateFlashcard.setOnClickListener {
                customActionListener?.invoke(CustomFlashcardActionMode.CREATE)
            }
        }
        // Applies the zero-count styling and, through it, the visibility for the default deck
        // type, since the property initializers did not run the setters.
        updateButtonStyles(totalCardCount)
    }

    fun setOnInteractiveActionListener(action: (StudyInteractive) -> Unit) {
        interactiveActionListener = action
    }

    fun setOnCustomActionListener(action: (CustomFlashcardActionMode) -> Unit) {
        customActionListener = action
    }

    /**
     * Each branch changes only the buttons it names; any button not named keeps whatever
     * visibility an earlier call left. For example, KEY_TERMS shows flashcards, match and review
     * and hides create.
     */
    private fun updateButtonVisibility(type: DeckType) {
        when(type) {
            DeckType.CUSTOM -> {
                // INVISIBLE keeps the match button's slot in the layout, whereas the PRACTICE
                // branch uses GONE, which removes the slot.
                binding.btnAllMatch.isInvisible = true
                binding.btnCreateFlashcard.isVisible = true
            }
            DeckType.PRACTICE -> {
                binding.btnAllFlashcards.isGone = true
                binding.btnAllMatch.isGone = true
                binding.btnCreateFlashcard.isGone = true
            }
            else -> {
                binding.btnAllFlashcards.isVisible = true
                binding.btnAllMatch.isVisible = true
                binding.btnReview.isVisible = true

                binding.btnCreateFlashcard.isGone = true
            }
        }
    }

    /**
     * A count of 0 gives the disabled look, with only create enabled. Any other count, including a
     * negative one, takes the enabled branch.
     */
    private fun updateButtonStyles(cardCount: Int) {
        if (cardCount == 0) {
            binding.run {
                // group button background
                btnReview.setBackgroundResource(R.drawable.bg_study_child_practice_button_disable)
                btnAllFlashcards.setBackgroundResource(R.drawable.bg_study_child_button_white_disable)
                btnAllMatch.setBackgroundResource(R.drawable.bg_study_child_button_white_disable)
                btnCreateFlashcard.setBackgroundResource(R.drawable.bg_study_child_create_button_pink)

                // group button text color
                btnReview.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))
                btnAllFlashcards.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))
                btnAllMatch.setTextColor(context.getColorFromAttribute(R.attr.studyWidgetTextNotSelected))
                btnCreateFlashcard.setTextColor(context.getColorFromAttribute(R.attr.studyTextButtonEnableColor))

                btnReview.isEnabled = false
                btnAllFlashcards.isEnabled = false
                btnAllMatch.isEnabled = false
                btnCreateFlashcard.isEnabled = true
            }
        } else {
            binding.run {
                // group button background
                btnReview.setBackgroundResource(R.drawable.bg_study_child_practice_button_pink)
                btnAllFlashcards.setBackgroundResource(R.drawable.bg_study_child_button_white)
                btnAllMatch.setBackgroundResource(R.drawable.bg_study_child_button_white)
                btnCreateFlashcard.setBackgroundResource(R.drawable.bg_study_child_button_white)

                // group button text color
                btnReview.setTextColor(context.getColorFromAttribute(R.attr.studyTextButtonEnableColor))
                btnAllFlashcards.setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))
                btnAllMatch.setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))
                btnCreateFlashcard.setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))

                btnReview.isEnabled = true
                btnAllFlashcards.isEnabled = true
                btnAllMatch.isEnabled = true
            }
        }
        // Runs after either branch, so the create button always ends up enabled, even when there
        // are no cards.
        binding.btnCreateFlashcard.isEnabled = true

        // Visibility is reapplied after restyling. For example, a count change on a CUSTOM deck
        // still leaves the create button visible and the match button invisible.
        updateButtonVisibility(deckType)

        // New delegates are created on every style update and replace the ones set before.
        ViewCompat.setAccessibilityDelegate(binding.btnReview, AccessibilityActionButtonDelegate(binding.btnReview))
        ViewCompat.setAccessibilityDelegate(binding.btnAllFlashcards, AccessibilityActionButtonDelegate(binding.btnAllFlashcards))
        ViewCompat.setAccessibilityDelegate(binding.btnAllMatch, AccessibilityActionButtonDelegate(binding.btnAllMatch))
        ViewCompat.setAccessibilityDelegate(binding.btnCreateFlashcard, AccessibilityActionButtonDelegate(binding.btnCreateFlashcard))

        binding.btnCreateFlashcard.contentDescription = resources.getString(R.string.a11y_study_create_flashcard)
    }

}
