/*
 * Shows a study card list header: it inflates its child widgets through view binding, forwards
 * their action events to lambdas supplied by the caller, and renders a StudyCardHeaderInfo.
 * Assigning studyCardHeaderInfo runs bindHeaderInfo, which sets section visibility, the deck
 * title, the deck type, the progress and the all/favourites toggle. Tapping the toggle reruns
 * bindActionState with the flipped mode and reports that mode to favoriteCountListener.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.databinding.StudyCardListHeaderBinding
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.toOverAllProgress

class StudyCardHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
    /**
     * The forwarding closures in init read these lambdas only when an event fires. A setter called
     * after construction therefore still takes effect, and an unset lambda silently drops the
     * event.
     */
    private var interactiveListener: ((StudyInteractive) -> Unit)? = null
    private var favoriteCountListener: ((Int) -> Unit)? = null
    private var customActionListener: ((CustomFlashcardActionMode) -> Unit)? = null


    /**
     * Inflated with attachToParent true, so the header layout becomes this view's children. It is
     * declared above init so it exists before init wires the child listeners.
     */
    private val binding: StudyCardListHeaderBinding = StudyCardListHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.customDeck.setOnActionListener { action -> customActionListener?.invoke(action) }
        binding.recentScore.setOnInteractiveActionListener { action -> interactiveListener?.invoke(action) }
        binding.recentScore.setOnCustomActionListener { action -> customActionListener?.invoke(action) }
        binding.txtTermsAction.setOnClickListener {
            // Guard for the disabled state: bindActionState sets isClickable to false when there
            // are no favourites, and the toggle then does nothing.
            if (binding.txtTermsAction.isClickable) {
                // viewMode 0 flips to 1, and any other value flips to 0, including a null header.
                // The stored header info is not changed; only the views are rebound with the
                // override mode, and the listener receives that mode (0 or 1).
                val mode = if (studyCardHeaderInfo?.viewMode == 0) 1 else 0
                studyCardHeaderInfo?.let {
                    bindActionState(it, mode)
                }
                favoriteCountListener?.invoke(mode)
            }
        }
        ViewCompat.setAccessibilityDelegate(binding.txtTermsAction, AccessibilityActionButtonDelegate(binding.txtTermsAction))
    }


    /**
     * listener for header actions
     * */
    interface CardHeaderListener {
        fun onInteractive(interactive: StudyInteractive)
        fun onCustomAction(action: CustomFlashcardActionMode)
        fun onFavoriteCountChanged(count: Int)
    }

    fun setCustomActionListener(action: (CustomFlashcardActionMode) -> Unit) {
        customActionListener = action
    }

    fun setInteractiveListener(action: (StudyInteractive) -> Unit) {
        interactiveListener = action
    }

    fun setFavoriteCountListener(action: (Int) -> Unit) {
        favoriteCountListener = action
    }


    /**
     * The setter ignores null and any value equal (by equals) to the current one. Reassigning an
     * equal model does not rebind, and null never clears what is shown.
     */
    var studyCardHeaderInfo: StudyCardHeaderInfo? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                bindHeaderInfo(value)
            }
        }

    /**
     * A mode of -1 means model.viewMode is used. Favourites mode 1 with favouriteCount 0 only
     * reports 0 to favoriteCountListener and returns before touching any view.
     */
    private fun bindActionState(model: StudyCardHeaderInfo, mode: Int = -1) {
        val viewMode = if (mode == -1) model.viewMode else mode
        if (viewMode == 1 && model.favouriteCount == 0) {
            favoriteCountListener?.invoke(0)
            return
        }
        val enabled = model.favouriteCount > 0
        // Mode 0 keeps the deck-type "all" title. Any other mode switches to the singular text for
        // one favourite and the plural for more: count 1 gives favorite, count 3 gives favorites.
        var title = when (model.deckType) {
            DeckType.CUSTOM -> resources.getString(R.string.study_card_header_all_cards)
            DeckType.PRACTICE -> resources.getString(R.string.study_card_header_all_items)
            else -> resources.getString(R.string.study_card_header_all_terms)
        }
        if (viewMode != 0) {
            title = if (model.favouriteCount > 1) {
                resources.getString(R.string.study_card_header_action_favorites)
            } else {
                resources.getString(R.string.study_card_header_action_favorite)
            }
        }
        binding.txtTermsAction.apply {
            if (viewMode == 0) {
                textOn = resources.getString(R.string.study_card_header_action_all)
                contentDescription = resources.getString(R.string.study_card_header_action_all)
            } else if (enabled) {
                textOn = resources.getString(R.string.study_card_header_action_favorites)
                contentDescription = resources.getString(R.string.study_card_header_action_favorites)
            } else {
                // Reached when viewMode is nonzero and favouriteCount is not positive; viewMode 1
                // with zero favourites has already returned above.
                textOff = resources.getString(R.string.study_card_header_action_all)
                contentDescription = resources.getString(R.string.a11y_study_card_header_term_action_disabled)

            }

        }
        binding.txtTermsTitle.text = title
        binding.txtTermsAction.apply {
            // Without favourites the toggle is not clickable, unchecked and half transparent, and
            // the click handler's isClickable check relies on this.
            isClickable = enabled
            isChecked = enabled
            alpha = if (enabled) 1f else 0.5f
        }

    }

    private fun applyDeckType(type: DeckType) {
        binding.recentScore.deckType = type
        binding.customDeck.deckType = type
        binding.overallProgress.deckType = type
    }

    private fun bindHeaderInfo(model: StudyCardHeaderInfo) {
        // A totalCardsCount of 0 hides the toggle row and dividers. bindActionState runs last and
        // may end early after reporting 0 favourites.
        setSectionVisibility(model.totalCardsCount != 0)
        binding.customDeck.title = model.deckTitle
        applyDeckType(model.deckType)
        bindProgress(model)
        bindActionState(model)
    }

    private fun setSectionVisibility(visible: Boolean) {
        val visibility = if (visible) VISIBLE else GONE
        binding.txtTermsAction.visibility = visibility
        binding.divideLine1.visibility = visibility
        binding.divideLine2.visibility = visibility
        binding.txtTermsTitle.visibility = visibility
        // customDeck stays visible whatever the card count.
        binding.customDeck.visibility = View.VISIBLE
    }

    private fun bindProgress(model: StudyCardHeaderInfo) {
        binding.overallProgress.deckType = model.deckType
        binding.overallProgress.studyDeckOverallProgress = model.toOverAllProgress()
        binding.recentScore.totalCardCount = model.totalCardsCount
    }
}
