/*
 * Runs a practice session that steps through a list of TermDef items one card at a time. For each
 * item it builds a flashcard, multiple-choice or text-input view according to the item's cardType.
 * The list arrives through this fragment's own Observer role on a StudyRecommendation LiveData,
 * and onChanged then shows the card at currentIndex. Each card type reports back through its own
 * callback object, which records a StudyFeedback entry keyed by term id, sends analytics, routes
 * the answer either to the fragment callback or to the shared StudyPrepViewModel, and calls
 * advanceCard. The index and saved card state are written through to a fragment-scoped
 * PracticeViewModel so that a recreated fragment resumes on the same card. Once the index passes
 * the last term, the collected feedback goes to the shared view model and to the callback's
 * onFeedbackLoaded.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.basics.card.FlipCard
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.flashcard.widget.FlashcardCardView
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.accessibility.KeyboardUtils
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.mcq.theme.McqItemView
import com.dratetia.study.mcq.theme.ThemeMode
import com.dratetia.study.textinput.ui.TextInputView
import com.dratetia.study.textinput.ui.ThemeMode as TextInputThemeMode
import com.dratetia.study.textinput.ui.TextInputViewListener
import com.dratetia.study.ui.widget.StudyToolbarProgressView

/**
 * Implementing Observer lets the fragment register itself directly on the recommendation LiveData,
 * and also remove itself from it, in onChanged.
 */
class StudyPracticeFragment : StudyBaseFragment(), Observer<StudyRecommendation> {

    // Practice session state
    private val practiceViewModel: PracticeViewModel by viewModels()

    // Deck view model shared with the activity
    private val prepViewModel: StudyPrepViewModel by activityViewModels()

    // Recommendation data
    private var terms: List<TermDef>? = null

    // local state
    private var awaitingFavorites: Boolean = false
    /**
     * Position in terms of the card on screen. Every card callback reads terms[currentIndex], so
     * this field must change only through setCurrentIndex, which also mirrors it into
     * practiceViewModel.
     */
    private var currentIndex = 0
    /**
     * Saved state of the current flashcard or text-input view. createCardView feeds it to the new
     * view, and advanceCard clears it so the next card starts fresh.
     */
    private var cardState: Parcelable? = null
    /**
     * Kept only so onSaveInstanceState can ask the displayed view for its state.
     */
    private var currentCardView: View? = null
    /**
     * Matches the kind of currentCardView. onSaveInstanceState picks its cast from this value, so
     * showCard sets both together.
     */
    private var currentInteractive = StudyInteractive.UNKNOWN
    /**
     * Held so onChanged can stop observing once a matching list has arrived. It stays null on the
     * restore path, where no LiveData is observed.
     */
    private var recommendationData: LiveData<StudyRecommendation>? = null

    /*
    Flashcard Callback
     */
    private val flashcardCallback = object : FlipCard.CardCallback {
        override fun onCardTapped(card: FlipCard?) {}
        override fun onCardFlipped(card: FlipCard?) {}
        // Runs when a flashcard has its term bound. The card gets correctness controls enabled and
        // is flipped at once, so the learner sees the flipped side without tapping.
        override fun onCardBound(card: FlipCard?) {
            card?.let {
                card.setCorrectnessEnabled(true)
                card.flip()

                context?.let {
                    val message = resources.getString(R.string.a11y_card_is_flipped)
                    val manager =
                        it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

                    // The flip is announced only while an accessibility service is on. Without
                    // this, a screen-reader user would get no cue that the visible side changed on
                    // its own.
                    if (manager.isEnabled) {
                        val event = AccessibilityEvent.obtain()

                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        event.text.add(message)

                        manager.sendAccessibilityEvent(event)
                    }
                }

                // List.get throws if currentIndex is past the end. The flip event relies on
                // currentIndex still pointing at the card that was just bound.
                terms?.get(currentIndex)?.let { trackFlashcardFlipEvent(it) }
            }
        }

        // The toggle is used as a favorite switch: the term's isStarred flag follows the correct
        // flag. The deck-level favorite is updated only for decks other than KEY_TERMS.
        override fun onCorrectnessToggled(card: FlipCard?, correct: Boolean) {
            terms?.get(currentIndex)?.let {
                it.isStarred = correct
                this@StudyPracticeFragment.updateFavoriteState("StudyGuide_Practice", it, correct)
                val deType = prepViewModel.currentDeck?.deckType
                if (deType != DeckType.KEY_TERMS) {
                    prepViewModel.updateFlashcardFavorite(it, correct)
                }
                trackFlashcardFavoriteEvent(it, correct)
            }
        }

        override fun onCardTextEdited(card: FlipCard?, property: String?, value: String?, isFixedLabel: Boolean) {
            try {
                val term = terms?.get(currentIndex - 1)
                term?.let {
                    trackPronunciationEvent(it)
                }
            } catch (e: Exception) {
                System.out.print(e.toString())
            }
        }

        // Reports how the learner placed the card. stage is stored unchanged as the feedback
        // status, and only stage 1 counts as known. For example, stage 2 records status 2 and
        // sends attempt_correctness 0.
        override fun onCardPositionChanged(card: FlipCard?, stage: Int) {
            terms?.get(currentIndex)?.let {
                val answer = it.term.toString()
                recordFeedback(it.id, stage)
                val isKnown = stage == 1
                sendStudyEvent(StudyInteractive.FLASHCARDS.tag, "StudyGuide_Flashcards", InteractionEvent.ATTEMPT, answer, null, if(isKnown) 1 else 0)
                // KEY_TERMS answers go to the fragment callback. Every other deck type reports
                // through the shared prep view model.
                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onFavoriteChanged(it, StudyActivityType.ANSWER, if(isKnown) 1 else 0)
                } else {
                    prepViewModel.onQuizActivity(it, StudyActivityType.ANSWER, if(isKnown) 1 else 0)
                }

                trackFlashcardAttemptEvent(it)
                trackFlashcardCloseEvent(it)
                // Advancing must come last: advanceCard changes currentIndex, and the calls above
                // all need the term just answered.
                advanceCard()
            }
        }
    }

    /*
     * McqCallback
     */
    private val mcqCallback = object : McqItemView.AnswerCallback {
        // Only logs the attempt. The learner can answer more than once, and the card moves on only
        // in onNext.
        override fun onAnswered(term: String, attempt: Int) {
            terms?.get(currentIndex)?.let {
                trackMcqAttemptEvent(it)
            }
        }

        // correct maps to feedback status 1 and incorrect to 2. The attempt event carries 1 or 0
        // for the same outcome.
        override fun onNext(correct: Boolean) {
            terms?.get(currentIndex)?.let {
                val answer = it.term.toString()
                recordFeedback(it.id, if (correct) 1 else 2)
                sendStudyEvent(StudyInteractive.MCQ.tag, "StudyGuide_Mcq", InteractionEvent.ATTEMPT, answer, null, if (correct) 1 else 0)
                trackMcqNextEvent(it)
                trackMcqCloseEvent(it)

                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onFavoriteChanged(it, StudyActivityType.ANSWER, if(correct) 1 else 0)
                } else {
                    prepViewModel.onQuizActivity(it, StudyActivityType.ANSWER, if(correct) 1 else 0)
                }
                advanceCard()
            }
        }
    }

    /*
    Text Input callback
     */
    private val textInputListener = object : TextInputViewListener {
        override fun onPositionChanged(position: Int, count: Int) {}
        override fun onSetCompleted(t: Map<String, StudyFeedback>) {}

        // A checked answer records status 1 or 2 and hides the keyboard, but the card stays on
        // screen. The session moves on only from onTermSelected.
        override fun onAnswerChecked(currentItem: TermDef, answer: String?, status: Boolean, mistakes: Int) {
            recordFeedback(currentItem.id, if (status) 1 else 2)
            trackTextInputAttemptEvent(currentItem)
            KeyboardUtils.hideKeyboard(activity)
        }
        // A revealed answer is stored with status 1, the same status as a correct answer. The
        // MISTYPED event passes -1, so sendStudyEvent leaves out attempt_correctness.
        override fun onAnswerRevealed(currentItem: TermDef) {
            recordFeedback(currentItem.id, 1)
            sendStudyEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput", InteractionEvent.MISTYPED, null, currentItem.id, -1)
            trackTextInputMisspelledEvent(currentItem)
        }

        // This is the only text-input callback that advances the session. The known/unknown choice
        // is routed the same way as flashcard and MCQ answers.
        override fun onTermSelected(currentItem: TermDef, known: Boolean) {
            sendStudyEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput", InteractionEvent.ATTEMPT, currentItem.term.toString(), null, if (known) 1 else 0)
            if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                callback?.onFavoriteChanged(currentItem, StudyActivityType.ANSWER, if (known) 1 else 0)
            } else {
                prepViewModel.onQuizActivity(currentItem, StudyActivityType.ANSWER, if (known) 1 else 0)
            }
            trackTextInputNextEvent(currentItem)
            advanceCard()
        }
    }

    /**
     * Fragment-scoped storage that outlives view recreation. It holds the per-term feedback, the
     * card index and the saved card state, which onActivityCreated copies back into the fragment's
     * fields.
     */
    class PracticeViewModel : ViewModel() {
        /**
         * Keyed by term id, so answering the same term twice keeps one entry. Its size is the
         * count of distinct terms attempted.
         */
        val feedbackMap: MutableMap<String, StudyFeedback> = mutableMapOf()
        var index = 0
        var cardState: Parcelable? = null
    }

    /**
     * Sends the same two counts twice, once with camelCase keys in params and once with snake_case
     * keys in extras. A null terms list counts as 0 terms.
     */
    private fun trackPrepareCloseEvent() {
        val params = Bundle()
        params.putInt("numberOfTerms", terms?.size ?: 0)
        params.putInt("numberOfTermsAttempted", practiceViewModel.feedbackMap.size)

        val extras = Bundle()
        extras.putInt("number_of_terms", terms?.size ?: 0)
        extras.putInt("number_of_terms_attempted", practiceViewModel.feedbackMap.size)

        sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare", InteractionEvent.CLOSE, params, extras)
    }

    /**
     * Every flashcard event bundle carries the card id and the current deck id, so events can be
     * grouped per deck.
     */
    private fun trackFlashcardAttemptEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action", "Attempt Card")
        extras.putString("event_label", "Attempt Card")
        extras.putString("event_value", mastery.toString())
        extras.putString("card_id", termObj.id)
        extras.putString("deck_id", prepViewModel.currentDeckId)

        notifyExtras(extras)
    }

    private fun trackFlashcardCloseEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action", "Close")
        extras.putString("event_label", "Close")
        extras.putString("event_value", mastery.toString())
        extras.putString("card_id", termObj.id)
        extras.putString("deck_id", prepViewModel.currentDeckId)

        notifyExtras(extras)
    }

    private fun trackFlashcardFavoriteEvent(termObj: TermDef, isFavourite: Boolean) {
        val action = if (isFavourite) {
            "Favorited"
        } else {
            "Unfavorited"
        }

        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action", action)
        extras.putString("event_label", action)
        extras.putString("event_value", mastery.toString())
        extras.putString("card_id", termObj.id)
        extras.putString("deck_id", prepViewModel.currentDeckId)

        notifyExtras(extras)
    }

    private fun trackFlashcardFlipEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action", "Flip")
        extras.putString("event_label", "Flip")
        extras.putString("event_value", mastery.toString())
        extras.putString("card_id", termObj.id)
        extras.putString("deck_id", prepViewModel.currentDeckId)

        notifyExtras(extras)
    }

    /**
     * PRACTICE decks log a distinct action name for opening a card. All other deck types log
     * "Open".
     */
    private fun trackFlashcardOpenEvent(termObj: TermDef) {
        val frt = prepViewModel.currentDeck?.deckType

        val action = when (frt) {
            DeckType.PRACTICE -> "View Publisher Provided Glossary Term"
            else -> "Open"
        }

        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action", action)
        extras.putString("event_label", action)
        extras.putString("event_value", mastery.toString())
        extras.putString("card_id", termObj.id)
        extras.putString("deck_id", prepViewModel.currentDeckId)

        notifyExtras(extras)
    }

    /**
     * The term text itself is the event label. Unlike the other flashcard events, no card or deck
     * id is attached.
     */
    private fun trackPronunciationEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Flashcard")
        extras.putString("event_action",
                "Play Audio Pronounciation For Key Terms")
        extras.putString("event_label", termObj.term.toString())
        extras.putString("event_value", mastery.toString())

        notifyExtras(extras)
    }

    /**
     * MCQ and text-input events identify the item by question_id and carry no deck id.
     */
    private fun trackMcqAttemptEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - MCQ")
        extras.putString("event_action", "Attempt MCQ")
        extras.putString("event_label", "Attempt MCQ")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)
        notifyExtras(extras)
    }

    private fun trackMcqCloseEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - MCQ")
        extras.putString("event_action", "Close MCQ")
        extras.putString("event_label", "Close MCQ")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)

        notifyExtras(extras)
    }

    private fun trackMcqNextEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - MCQ")
        extras.putString("event_action", "Next")
        extras.putString("event_label", "Next")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)

        notifyExtras(extras)
    }

    private fun trackMcqOpenEvent(termObj: TermDef) {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - MCQ")
        extras.putString("event_action", "Open MCQ")
        extras.putString("event_label", "Open MCQ")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)

        notifyExtras(extras)
    }

    private fun trackPracticeCloseEvent() {
        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Practice")
        extras.putString("event_action", "Close Practice")
        extras.putString("event_label", "Close Practice")
        extras.putString("event_value", mastery.toString())

        notifyExtras(extras)
    }

    /**
     * Maps the deck type to the label sent with the launch event. Any type other than PRACTICE or
     * CUSTOM, including KEY_TERMS, is labeled "Key Term".
     */
    private fun trackPracticeLaunchEvent(frt: DeckType) {
        val deckType = when (frt) {
            DeckType.PRACTICE -> "Expert"
            DeckType.CUSTOM -> "Custom"
            else -> "Key Term"
        }

        val extras = Bundle()

        extras.putString("event_category",
                "Studytools - Practice")
        extras.putString("event_action", "Launch Practice")
        extras.putString("event_label", "Launch Practice")
        extras.putString("event_value", mastery.toString())
        extras.putString("deckType", deckType)

        notifyExtras(extras)
    }

    private fun trackTextInputAttemptEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - Text Input")
        extras.putString("event_action", "Attempt")
        extras.putString("event_label", "Attempt")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)
        notifyExtras(extras)
    }

    private fun trackTextInputMisspelledEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - Text Input")
        extras.putString("event_action", "Misspelled")
        extras.putString("event_label", "Misspelled")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)
        notifyExtras(extras)
    }

    private fun trackTextInputNextEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - Text Input")
        extras.putString("event_action", "Next")
        extras.putString("event_label", "Next")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)
        notifyExtras(extras)
    }

    private fun trackTextInputOpenEvent(termObj: TermDef) {
        val extras = Bundle()
        extras.putString("event_category",
                "Studytools - Text Input")
        extras.putString("event_action", "Open")
        extras.putString("event_label", "Open")
        extras.putString("event_value", mastery.toString())
        extras.putString("question_id", termObj.id)
        notifyExtras(extras)
    }

    /**
     * Paired with trackPrepareCloseEvent. It is sent from onChanged each time a non-empty list is
     * on hand.
     */
    private fun trackPrepareOpenEvent() {
        val params = Bundle()
        params.putInt("numberOfTerms", terms?.size ?: 0)

        val extras = Bundle()
        extras.putInt("number_of_terms", terms?.size ?: 0)

        sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare", InteractionEvent.OPEN, params, extras)
    }


    /**
     * Null or empty strings are left out of both bundles, and a countVal of -1 leaves out
     * attempt_correctness. For example, (tag, screen, ATTEMPT, "cell", null, 1) sends only
     * "Current Term"="cell" in params and attempt_correctness=1 in extras.
     */
    private fun sendStudyEvent(studyMethod: String, screen: String, type: InteractionEvent, term: String?, questionId: String?, countVal: Int) {
        val params = Bundle()
        if (!TextUtils.isEmpty(term)) params.putString("Current Term", term)
        if (!TextUtils.isEmpty(questionId)) params.putString("Question Id", questionId)

        val extras = Bundle()
        if (!TextUtils.isEmpty(questionId)) extras.putString("question_id", questionId)
        if (countVal != -1) extras.putInt("attempt_correctness", countVal)

        sendEvent(studyMethod, screen, type, params, extras)
    }

    /**
     * Writes through to practiceViewModel so the position survives recreation. Equal values are
     * skipped.
     */
    private fun setCurrentIndex(i: Int) {
        if (currentIndex != i) {
            currentIndex = i
            practiceViewModel.index = currentIndex
        }
    }

    /**
     * The study theme name picks the progress bar theme, with light as the fallback for unknown
     * names.
     */
    private fun updateProgressHeader(index: Int, max: Int) {
        val theme = when(viewModel.themeMode) {
            StudyThemeMode.LIGHT.name -> ThemeMode.LIGHT_MODE
            StudyThemeMode.DARK.name -> ThemeMode.DARK_MODE
            StudyThemeMode.SEPIA.name -> ThemeMode.SEPHIA_MODE
            else -> ThemeMode.LIGHT_MODE
        }
        // Runs only while the fragment is attached to an activity and added, so requireView and
        // getString are not reached during teardown.
        if (activity?.let { isAdded } == true) {
            val title: TextView = requireView().findViewById(R.id.title)
            title.text = getString(R.string.study_card_list_header_most_recent_practice)

            val subTitle: TextView = requireView().findViewById(R.id.subTitle)
            subTitle.text = viewModel.chapterTitle

            // The count text is left alone once index reaches max, so after the last card it keeps
            // showing the final "N of N" text.
            if (index < max) {
                val countText: AppCompatTextView = requireView().findViewById(R.id.countText)
                val countTextBuilder = SpannableStringBuilder()
                // The index is zero-based, so index 2 of 10 shows a bold "3" followed by the
                // R.string.study_progress_header_of text and "10".
                val numberToDisplay = index + 1
                val span = StyleSpan(Typeface.BOLD)
                countTextBuilder.append(numberToDisplay.toString())
                // The span covers the last numberToDisplay.length characters. The builder holds
                // only the number at this point, so the whole number is bold.
                countTextBuilder.setSpan(
                    span,
                    countTextBuilder.length - numberToDisplay.toString().length,
                    countTextBuilder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                countTextBuilder.append(" ${resources.getString(R.string.study_progress_header_of)} $max")
                countText.text = SpannedString(countTextBuilder)
            }

            // The progress bar is updated even when index equals max, which fills it on the
            // summary step.
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            toolbar?.let {
                (toolbar.findViewById<View>(R.id.study_guide_progress_bar) as StudyToolbarProgressView)
                    .updateProgress(index, max, theme)
            }
        }
    }

    /**
     * Mirrors the state into practiceViewModel. A reference equal to the current one is skipped.
     */
    private fun setCardState(parcel: Parcelable?) {
        if (cardState != parcel) {
            cardState = parcel
            practiceViewModel.cardState = cardState
        }
    }

    /**
     * Stores the list both locally and in the shared view model. onChanged compares later
     * emissions against the shared copy, and the restore path reads it back from there.
     */
    private fun setRecommendations(list: List<TermDef>?) {
        terms = list
        viewModel.recommendationList = list
    }

    /**
     * Moves to the next term or, after the last one, to the summary. With three terms, answering
     * the third raises currentIndex from 2 to 3; since 3 is not below 3, the summary branch runs.
     * An empty or null list does nothing.
     */
    private fun advanceCard() {
        terms?.let {
            val size = it.size

            if (size > 0) {

                // Next card
                setCurrentIndex(currentIndex + 1)
                if (currentIndex < size) {
                    KeyboardUtils.hideKeyboard(activity)

                    // Cleared before showCard so the new view is not restored with the previous
                    // card's saved state.
                    setCardState(null)
                    showCard(currentIndex)

                } else {
                    sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Practice", InteractionEvent.SUMMARY)
                    // Passes the map by reference, so the shared view model and practiceViewModel
                    // now hold the same map.
                    viewModel.feedbackMap = practiceViewModel.feedbackMap

                    updateProgressHeader(currentIndex, it.size)
                    // The callback runs 600 ms later, after the header shows full progress. If the
                    // view is already gone, nothing is posted.
                    view?.postDelayed({
                        callback?.let{
                            it.onFeedbackLoaded(visibleTerms!!, practiceViewModel.feedbackMap)
                        }
                    }, 600)
                }
            }
        }

    }

    /**
     * terms.get throws for an index outside the list. Callers pass currentIndex only after
     * checking it against the size.
     */
    private fun showCard(index: Int) {
        val termObj = terms?.get(index)
        // The interactive kind is found by matching each enum's type to the term's cardType. A
        // term whose type matches none, or a missing term, gives UNKNOWN.
        currentInteractive = StudyInteractive.values().firstOrNull { it.type == termObj?.cardType } ?: StudyInteractive.UNKNOWN
        if (activity?.let { isAdded } == true) {
            termObj?.let{
                val view = createCardView(termObj)
                // createCardView returns null for an unrecognized card type. The previous card
                // then stays on screen and the header is not updated.
                view?.let {
                    view.id = R.id.prepare_current_interactive
                    swapCardView(view)
                    currentCardView = view
                    updateProgressHeader(index, terms?.size ?: 0)
                }
            }
        }
    }

    private fun delayCardReveal(show: Boolean) {
        // When enabled, posts a no-op after five seconds
        if (show) {
            Handler().postDelayed({
            }, 5000)
        }
    }

    /**
     * The ViewSwitcher never holds more than two children. The child count is read before
     * removing, so a switcher that held two still takes the add-and-showNext branch. The first
     * card is added at index 0 with no animation step, and each later card is appended and shown
     * with showNext.
     */
    private fun swapCardView (theView: View) {
        val viewSwitcher: ViewSwitcher = requireView().findViewById(R.id.viewSwitcher)
        val children = viewSwitcher.childCount
        if (children >= 2) viewSwitcher.removeViewAt(0)

        if (children > 0) {
            viewSwitcher.addView(theView)
            viewSwitcher.showNext()
        } else {
            viewSwitcher.addView(theView, 0)
        }

        // Focus moves to the new card so keyboard and screen-reader navigation starts there.
        theView.requestFocus()
    }

    /**
     * An existing entry for the id is reused; otherwise one is created. In both cases status is
     * overwritten and attempts ends at 1, so only the latest outcome for a term is kept. Answering
     * "t1" wrong and then right leaves status 1.
     */
    private fun recordFeedback(id: String, status: Int) {
        val feedback = practiceViewModel.feedbackMap[id] ?: StudyFeedback.create(id, status, 0)

        feedback.status = status
        feedback.attempts = 1

        practiceViewModel.feedbackMap[id] = feedback
    }

    private fun createCardView(termObj: TermDef): View? {
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // All three card types share full-size layout params. The horizontal padding is applied to
        // flashcards only.
        val padding = resources.getDimensionPixelSize(R.dimen.aquila_card_padding)

        var cardView: View? = null

        // Each branch logs the content view and the open event before building its view, so
        // opening is logged even if the view later fails to bind.
        if (termObj.cardType == StudyInteractive.FLASHCARDS.type) {
            sendContentEvent(StudyInteractive.FLASHCARDS.tag, "StudyGuide_Flashcards")
            trackFlashcardOpenEvent(termObj)

            val theme = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> FlashcardTheme.LIGHT
                StudyThemeMode.DARK.name -> FlashcardTheme.DARK
                StudyThemeMode.SEPIA.name -> FlashcardTheme.SEPIA
                else -> FlashcardTheme.LIGHT
            }

            cardView = FlashcardCardView(context, 1).apply {
                layoutParams = params
                setTheme(theme)
                setApplicationType(1)
                setPadding(padding, 0, padding, 0)
                // State is restored before setValue binds the term. cardState is non-null only
                // when resuming the same card after recreation.
                onRestoreInstanceState(cardState)
                setFavouriteEnabled(true)
                setStandAlone(false)
                setValue(termObj)

                setCallback(flashcardCallback)
            }

            delayCardReveal(false)


        } else if (termObj.cardType == StudyInteractive.MCQ.type) {
            sendContentEvent(StudyInteractive.MCQ.tag, "StudyGuide_Mcq")
            trackMcqOpenEvent(termObj)

            val theme = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> ThemeMode.LIGHT_MODE
                StudyThemeMode.DARK.name -> ThemeMode.DARK_MODE
                StudyThemeMode.SEPIA.name -> ThemeMode.SEPHIA_MODE
                else -> ThemeMode.LIGHT_MODE
            }

            cardView = McqItemView(context, theme).apply {
                layoutParams = params


                // The MCQ view receives true only for PRACTICE decks.
                val useExpertSettings = prepViewModel.currentDeck?.deckType == DeckType.PRACTICE
                bindTerm(termObj, useExpertSettings)
                setCallback(mcqCallback)
            }

        } else if (termObj.cardType == StudyInteractive.TEXT_INPUT.type) {
            sendContentEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput")
            trackTextInputOpenEvent(termObj)

            val theme = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> TextInputThemeMode.LIGHT_MODE
                StudyThemeMode.DARK.name -> TextInputThemeMode.DARK_MODE
                StudyThemeMode.SEPIA.name -> TextInputThemeMode.SEPHIA_MODE
                else -> TextInputThemeMode.LIGHT_MODE
            }

            cardView = TextInputView(context, theme).apply {
                layoutParams = params

                // Text-input views restore saved state like flashcards. The MCQ view gets none, so
                // an MCQ card rebuilt after recreation starts over.
                onRestoreInstanceState(cardState)
                // The view takes a set, so the single current term is wrapped in a one-item
                // TermDefSet.
                val set = TermDefSet()
                set.add(termObj)

                // For text input the flag passed to startSet is true only for KEY_TERMS decks.
                val useExpertSettings = prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS
                startSet(set, useExpertSettings)
                setEventListener(textInputListener)

            }
        }

        return cardView
    }

    /*
    Data Loaded
     */
    override fun onChanged(sr: StudyRecommendation?) {
        sr?.let {
            // A list is taken only when it differs from the stored one and no favorites wait is
            // pending, and then only if its metadata deck id matches the current deck. In that
            // case the fragment stops observing, so later emissions are ignored.
            if (viewModel.recommendationList != it.items && !awaitingFavorites) {
                if (prepViewModel.currentDeck?.deckId == it.metadata.deckId) {
                    recommendationData?.removeObserver(this)
                    setRecommendations(it.items)
                    requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    viewModel.isCardAddOrDeleted = false
                }
            }
            requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            // If the list is still null or empty, the progress bar is hidden and no card or launch
            // event follows.
            if (!terms.isNullOrEmpty()) {
                trackPrepareOpenEvent()
                sendContentEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare")
                // The card at currentIndex is shown before the state is cleared below.
                // createCardView therefore still sees any restored state, and later cards do not.
                showCard(currentIndex)

                prepViewModel.currentDeck?.deckType?.let {
                    trackPracticeLaunchEvent(it)
                }
            }
            setCardState(null)
            // Clearing the flag lets the next emission through the check above.
            if (awaitingFavorites) {
                awaitingFavorites = false
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Index and card state are restored from practiceViewModel first, so both branches below
        // resume on the stored card.
        setCurrentIndex(practiceViewModel.index)
        setCardState(practiceViewModel.cardState)
        // viewMode 1 sets viewOnlyFavs. KEY_TERMS decks then fetch through the fragment callback
        // and other decks through the shared prep view model, and both receive this flag.
        val viewOnlyFavs = viewModel.viewMode == 1
        // A null bundle starts a fresh load. Otherwise the list kept in the shared view model is
        // reused and nothing is observed.
        if(savedInstanceState == null) {
            viewModel.recommendationList = null
            requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            recommendationData = if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                callback?.getRecommendation(viewOnlyFavs, viewOnlyFavs)
            } else {
                if (viewOnlyFavs) {
                    // When favorites already exist, the first emission's list is not taken.
                    // onChanged clears the flag so a later emission can supply it.
                    awaitingFavorites = prepViewModel.favorites?.items?.isNotEmpty() ?: false
                }
                prepViewModel.getRecommendations(viewOnlyFavs, viewOnlyFavs || viewModel.isCardAddOrDeleted)
            }
            recommendationData?.observe(viewLifecycleOwner, this)
            // Read from whatever value the LiveData holds at this moment. If nothing has been
            // emitted yet, mastery is 0.
            viewModel.mastery = recommendationData?.value?.metadata?.mastery ?: 0f
        } else {
            setRecommendations(viewModel.recommendationList)
            showCard(currentIndex)

        }

        // Closing hands control to the callback's onDeckCompleted and hides any open keyboard.
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            callback?.onDeckCompleted()
            KeyboardUtils.hideKeyboard(activity)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned with the study theme style, so views in the practice layout
        // resolve attributes from that theme.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
        return themedInflater.inflate(R.layout.fragment_study_practice, container, false)
    }

    override fun onDestroyView() {
        // Both close events are sent before super tears down the view, while terms and the
        // feedback map are still set.
        trackPrepareCloseEvent()
        trackPracticeCloseEvent()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only flashcard and text-input views provide state. Any other kind stores null, so such a
        // card is rebuilt from scratch.
        currentCardView?.let {
            val state = when(currentInteractive) {
                StudyInteractive.FLASHCARDS -> (it as FlashcardCardView).onSaveInstanceState()
                StudyInteractive.TEXT_INPUT -> (it as TextInputView).onSaveInstanceState()
                else -> null
            }
            setCardState(state)
        }

        // The card state lives in practiceViewModel rather than in outState, so it survives only
        // as long as that ViewModel does.
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // status bar color
        activity?.window?.statusBarColor = ContextCompat.getColor(view.context, android.R.color.black)

        // a11y
        ViewCompat.setAccessibilityDelegate(requireView().findViewById<TextView>(R.id.study_guide_skip), object : AccessibilityDelegateCompat() {
            // Screen readers describe the skip control with the role string from
            // R.string.ally_study_button.
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.roleDescription = context?.getString(R.string.ally_study_button)
            }
        })

    }

}
