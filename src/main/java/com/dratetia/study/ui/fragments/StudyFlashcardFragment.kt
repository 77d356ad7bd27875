/*
 * Shows a deck of term/definition flashcards in a StudyFlashcardView and reports what the user
 * does with them as analytics bundles through notifyExtras. On a fresh start, onActivityCreated
 * copies visibleTerms into two separate TermDefSet objects and records both in a fragment-scoped
 * view model. After a restore, it takes them back from that view model instead. Both sets, the
 * shared study settings and a listener go to the view, and the listener's callbacks drive
 * progress, star state and tracking. onViewCreated must run before onActivityCreated, because the
 * latter uses flashcardView.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.basics.card.FlipCard
import com.dratetia.aquila.basics.card.CardListener
import com.dratetia.aquila.basics.card.NoOpCardListener
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudyFlashcardView
import java.util.Collections

class StudyFlashcardFragment : StudyBaseFragment() {

    /**
     * Scoped to this fragment, so it outlives view recreation; it holds the two sets between
     * instances.
     */
    private val termDefSetViewModel by viewModels<StudyFlashcardViewModel>()

    /**
     * Deck in its original order; wrapIndex, the visible-card lookups and star updates all read
     * this set, not the shuffled one.
     */
    private var termDefSet: TermDefSet? = null
    /**
     * Set that updateShuffledTermDefSet shuffles in place; it is handed to the view alongside
     * termDefSet.
     */
    private var shuffledTermDefSet: TermDefSet? = null
    /**
     * Last position reported by onTermSelected; it starts at 0, so a first move to position 1
     * counts as Next.
     */
    private var currentPosition = 0
    private lateinit var flashcardView: StudyFlashcardView

    private val flashcardListener: CardListener = object : NoOpCardListener() {
        override fun onTermSelected(position: Int, def: TermDef?) {
            super.onTermSelected(position, def)

            flashcardView.setProgress(position)

            // Direction comes from comparing with the previous position: 3 to 4 tracks Next, and 4
            // to 2 (or an equal position) tracks Previous. Negative positions skip tracking, but
            // currentPosition is still updated. A null def here throws.
            if (currentPosition >= 0 && position >= 0) {
                if (position > currentPosition)
                    trackNext(def!!)
                else
                    trackPrevious(def!!)
            }
            currentPosition = position
        }

        override fun onTermEvaluated(card: FlipCard, def: TermDef?, results: MutableMap<String, Boolean>, index: Int) {
            super.onTermEvaluated(card, def, results, index)

            if (def != null)
                trackFlip(def)
        }

        override fun onCardEdited(card: FlipCard, term: String, definition: String, changed: Boolean) {
            super.onCardEdited(card, term, definition, changed)

            // Maps the view position into the unshuffled deck and tracks only when that card
            // exists and its term text is non-empty.
            val wrappedPosition = wrapIndex(flashcardView.getPosition())
            val visDef = termDefSet?.items?.getOrNull(wrappedPosition)
            val visTerm = visDef?.term?.toString()
            if (visDef != null && !TextUtils.isEmpty(visTerm)) {
                trackPlayAudio(visDef)
            }
        }

        override fun onCardsSwapped(from: Int, to: Int) {
            super.onCardsSwapped(from, to)
            // Progress is reset to the source index of the swap.
            flashcardView.setProgress(from)
        }

        override fun onCardChecked(card: FlipCard, def: TermDef?, starred: Boolean) {
            super.onCardChecked(card, def, starred)

            // Finds the card with the same id in the unshuffled deck; first throws if no item
            // matches, and def?.id!! throws when def or its id is null.
            val unshuffledDef = termDefSet?.items?.first { it.id == def?.id!! }
            if (unshuffledDef != null) {
                unshuffledDef.isStarred = starred
                this@StudyFlashcardFragment.updateFavoriteState("StudyGuide_Flashcards", unshuffledDef, starred)
                // Key-terms decks only update the favorite state locally; other deck types also
                // update the activity-level prep view model.
                if (requirePrepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS)
                    requirePrepViewModel.updateFlashcardFavorite(unshuffledDef, starred)
            }

            if (def != null)
                trackFavorite(def, starred)
        }

        // Practice mode changes are deliberately ignored here.
        override fun onPracticeModeChanged(enabled: Boolean) {
        }

        override fun canFlip(card: FlipCard, def: TermDef): Boolean {
            return super.canFlip(card, def)
        }
    }

    /**
     * The inflater is cloned with a theme wrapper so the layout is styled by the study theme
     * rather than the activity's theme.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater
            .cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
            .inflate(com.dratetia.study.R.layout.fragment_study_flashcard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flashcardView = view.findViewById<StudyFlashcardView>(com.dratetia.study.R.id.flashcardView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState == null) {
            // toList takes a snapshot, so later changes to visibleTerms do not reach the deck;
            // visibleTerms being null throws.
            val activeTermDefs = visibleTerms!!.toList()

            TermDefSet.run {
                //create new object so not matching references with shuffledTermDefSet
                updateTermDefSet(TermDefSet(viewModel.termDefSet?.id ?: ""))
                // A missing set id falls back to an empty string for both sets.
                updateShuffledTermDefSet(TermDefSet(viewModel.termDefSet?.id ?: ""))

                // Both sets receive the same snapshot of items, so they share the TermDef objects.
                termDefSet?.items?.addAll(activeTermDefs)
                shuffledTermDefSet?.items?.addAll(activeTermDefs)
            }

        } else {
            //coming back from saved state, get data
            updateTermDefSet(fragmentViewModel.termDefSet)
            // A null value from the view model is ignored by the update methods, leaving the field
            // as it was.
            updateShuffledTermDefSet(fragmentViewModel.shuffledTermDefSet)
        }

        flashcardView.apply {
            listener = flashcardListener
            themeMode = viewModel.themeMode
            setShuffle(viewModel.isShuffle)
            termDefSet = this@StudyFlashcardFragment.termDefSet
            shuffledTermDefSet = this@StudyFlashcardFragment.shuffledTermDefSet
            title = viewModel.chapterTitle
            // Closing the cards forwards to the host callback, and does nothing when callback is
            // null.
            setCloseCallback {
                callback?.onReviewStarted()
            }
        }

        // The open event is tracked only for a real card with a non-empty term at the wrapped view
        // position, looked up in the unshuffled deck.
        val wrappedPosition = wrapIndex(flashcardView.getPosition())
        val visDef = termDefSet?.items?.getOrNull(wrappedPosition)
        val visTerm = visDef?.term?.toString()
        if (visDef != null && !TextUtils.isEmpty(visTerm)) {
            trackOpen(visDef)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs after super.onDestroyView but still reads flashcardView, which is kept by the
        // lateinit field.
        val wrappedPosition = wrapIndex(flashcardView.getPosition())
        val visDef = termDefSet?.items?.getOrNull(wrappedPosition)
        val visTerm = visDef?.term?.toString()
        if (visDef != null && !TextUtils.isEmpty(visTerm)) {
            trackClose(visDef)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility
    ///////////////////////////////////////////////////////////////////////////

    private fun updateShuffledTermDefSet(newTermDefSet: TermDefSet?) {
        // The inequality check uses equals, so passing the set already held neither reshuffles it
        // nor re-stores it. Collections.shuffle reorders the given set's own item list.
        if (newTermDefSet != null && shuffledTermDefSet != newTermDefSet) {
            shuffledTermDefSet = newTermDefSet
            Collections.shuffle(newTermDefSet.items)
            fragmentViewModel.shuffledTermDefSet = shuffledTermDefSet
        }
    }

    private fun updateTermDefSet(newTermDefSet: TermDefSet?) {
        // Like the shuffled variant, it stores the accepted set in the view model so a restore can
        // recover it.
        if (newTermDefSet != null && termDefSet != newTermDefSet) {
            termDefSet = newTermDefSet
            fragmentViewModel.termDefSet = termDefSet
        }
    }

    /**
     * Activity-scoped, so the deck and favorite updates are shared with other fragments of the
     * same activity.
     */
    private val requirePrepViewModel by activityViewModels<StudyPrepViewModel>()

    private val fragmentViewModel
        get() = termDefSetViewModel

    /**
     * Folds a position into the deck length only when there are more than two items; with 3 items,
     * position 7 becomes 1. With two or fewer items the index is returned unchanged; the lookups
     * below take an index out of range as no item.
     */
    private fun wrapIndex(index: Int): Int {
        val visibleTerms = termDefSet?.items?.size ?: 0
        return if (visibleTerms > 2) index % visibleTerms else index
    }

    ///////////////////////////////////////////////////////////////////////////
    // Tracking
    ///////////////////////////////////////////////////////////////////////////

    private fun trackFlip(deck: TermDef) {
        // Each card event bundle carries the action as both action and label, the current mastery
        // as value, the card id, and the deck id (empty when there is no set).
        val action = "Flip"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackFavorite(deck: TermDef, isFavorited: Boolean) {
        val action = if (isFavorited) "Favorited" else "Unfavorited"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackNext(deck: TermDef) {
        val action = "Next"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackOpen(deck: TermDef) {
        var action = "Open"
        // Practice decks report opening under a different action name; every other deck type
        // reports "Open".
        if (requirePrepViewModel.currentDeck?.deckType == DeckType.PRACTICE)
            action = "View Publisher Provided Glossary Term"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackClose(deck: TermDef) {
        val action = "Close"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackPrevious(deck: TermDef) {
        val action = "Previous"
        val extras = Bundle().apply {
            putString("event_category", "Studytools - Flashcard")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
            putString("card_id", deck.id)
            putString("deck_id", termDefSet?.id ?: "")
        }
        notifyExtras(extras)
    }

    private fun trackPlayAudio(deck: TermDef) {
        val action = "Play Audio Pronounciation For Key Terms"
        // Unlike the other events, this one uses its own category and sends no card or deck id.
        val extras = Bundle().apply {
            putString("event_category", "studytools_flashcardplayaudio")
            putString("event_action", action)
            putString("event_label", action)
            putFloat("event_value", mastery)
        }
        notifyExtras(extras)
    }

    ///////////////////////////////////////////////////////////////////////////
    // View model
    ///////////////////////////////////////////////////////////////////////////

    class StudyFlashcardViewModel : ViewModel() {
        /**
         * Written by the update methods on every accepted change and read back in
         * onActivityCreated after a restore; both stay null until the first update.
         */
        var termDefSet: TermDefSet? = null
        var shuffledTermDefSet: TermDefSet? = null
    }

}
