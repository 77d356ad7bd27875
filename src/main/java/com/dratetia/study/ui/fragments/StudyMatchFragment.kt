/*
 * Runs a term-matching study game in a themed layout, restores game progress when the view is
 * recreated, and sends analytics for opening, answering and closing. onCreateView inflates the
 * layout with the study theme style. onActivityCreated builds a TermDefSet from visibleTerms and
 * hands StudyMatchView the snapshot kept in StudyMatchState. onViewStateRestored, which runs after
 * that, loads the next card and copies the view's position, cards and feedback back into the
 * snapshot. The match listener logs answers, reports results and notifies the callback on
 * completion, and refreshes the title, counter and progress bar on each page change.
 */
package com.dratetia.study.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.match.data.StudyMatchCardData
import com.dratetia.study.match.ui.MatchViewListener
import com.dratetia.study.match.ui.StudyMatchView
import com.dratetia.study.mcq.theme.ThemeMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudyToolbarProgressView

class StudyMatchFragment : StudyBaseFragment() {

    private val prepViewModel: StudyPrepViewModel by activityViewModels()
    private val matchState: StudyMatchState by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // cloneInContext wraps the activity in the style from the shared viewModel, so theme
        // attributes in the layout resolve against the study theme instead of the activity's own.
        val themeInflater = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
        return themeInflater.inflate(R.layout.fragment_study_match, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyView runs whenever the view is torn down, including recreation on a
        // configuration change, so the close events are sent then too.
        super.sendEvent(StudyInteractive.MATCHING.tag, "StudyGuide_Matching", InteractionEvent.CLOSE, null, null)
        logCloseEvent()
    }

    /**
     * Scoped to this fragment by viewModels(), so it survives view recreation; -1 and the nulls
     * are what setData receives before any snapshot has been taken.
     */
    class StudyMatchState : ViewModel() {
        var cards: List<StudyMatchCardData>? = null
        var feedbackMap: Map<String, StudyFeedback>? = null
        var currentPosition: Int = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window = activity?.window
        window?.let {
            val defaultColor = view.context.let { it1 -> ContextCompat.getColor(it1, android.R.color.black) }
            it.statusBarColor = defaultColor
        }

        val btnSkip = requireView().findViewById<TextView>(R.id.study_guide_skip)
        // Calling super keeps the default node info; the delegate only adds a role description
        // from a string resource for screen readers.
        ViewCompat.setAccessibilityDelegate(btnSkip, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.let { it.roleDescription = context?.getString(R.string.ally_study_button) }
            }

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null visibleTerms becomes an empty list, so setData always receives a set.
        val cardSet = TermDefSet(items = visibleTerms ?: arrayListOf())

        val matchView = requireView().findViewById<StudyMatchView>(R.id.matchView)

        matchView.setEventListener(matchListener)
        // On first creation this passes -1 and nulls; after recreation it passes the snapshot
        // taken in onViewStateRestored.
        matchView.setData(cardSet, matchState.currentPosition, matchState.cards, matchState.feedbackMap, StudyMatchView.ViewMode.TINY_QUIZ)

        val close = requireView().findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            // Closing is reported to the callback as a completed deck rather than handled here.
            callback?.onDeckCompleted()
        }

        setHasOptionsMenu(true)

        // savedInstanceState is null only on first creation, so the open events are not repeated
        // when the fragment is recreated.
        if (savedInstanceState == null) {
            super.sendEvent(StudyInteractive.MATCHING.tag, "StudyGuide_Matching", InteractionEvent.OPEN, null, null)
            super.sendContentEvent(StudyInteractive.MATCHING.tag, "StudyGuide_Matching")

            prepViewModel.currentDeck?.deckType?.let {
                logOpenEvent(it)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Runs after setData, so the view already holds its data; each snapshot field is read
        // after loadNextCard so it reflects the advanced card.
        requireView().findViewById<StudyMatchView>(R.id.matchView).loadNextCard()
        matchState.currentPosition = requireView().findViewById<StudyMatchView>(R.id.matchView).currentPosition
        matchState.cards = requireView().findViewById<StudyMatchView>(R.id.matchView).cardDisplayData
        matchState.feedbackMap = requireView().findViewById<StudyMatchView>(R.id.matchView).feedback
    }

    private val matchListener: MatchViewListener = object : MatchViewListener {
        override fun onAnswered(term: String, correctness: Int, currentPageIndex: Int, questionCount: Int) {
            // Each answer produces two records: an interaction event carrying correctness, and an
            // extras event carrying card and deck ids.
            logMatchResult(term, correctness)
            logMatchEvent(term)
        }

        override fun onComplete(feedback: Map<String, StudyFeedback>?, questionCount: Int, currentPageIndex: Int) {
            // Both visibleTerms and feedback are asserted non-null, so completion must report a
            // feedback map.
            reportMasteredCards(visibleTerms!!, feedback!!)

            // The UI work and the callback are skipped while the fragment is not attached, since
            // view lookups and resources need an attached fragment.
            if (isAdded) {

                //update the progress.
                view?.findViewById<Toolbar>(R.id.toolbar)?.let { toolBar ->
                    val progressBar: StudyToolbarProgressView = toolBar.findViewById(R.id.study_guide_progress_bar)
                    progressBar.updateProgress(questionCount, currentPageIndex)
                }

                //notify the callback.
                val matchView = view?.findViewById<StudyMatchView>(R.id.matchView)

                // The callback receives the full visible term list together with the feedback map.
                callback?.onFeedbackLoaded(visibleTerms!!, feedback)
            }
        }

        override fun onPageChanged(position: Int, total: Int) {
            // Matches the stored theme name against the enum names; a null or unknown value falls
            // back to light, and "SEPIA" maps to SEPHIA_MODE.
            val mode: ThemeMode =
                when (viewModel.themeMode) {
                    StudyThemeMode.LIGHT.name -> ThemeMode.LIGHT_MODE
                    StudyThemeMode.DARK.name -> ThemeMode.DARK_MODE
                    StudyThemeMode.SEPIA.name -> ThemeMode.SEPHIA_MODE
                    else -> ThemeMode.LIGHT_MODE
                }

            activity?.let { it ->

                if (isAdded) {
                    //set the title.
                    requireView().findViewById<TextView>(R.id.title).let {
                        it.text = getString(R.string.study_card_list_header_most_recent_match)
                    }

                    requireView().findViewById<TextView>(R.id.subTitle).let {
                        it.text = viewModel.chapterTitle
                    }

                    //increase the position by 1 so it's not zero-based.
                    if (position < total) {
                        requireView().findViewById<AppCompatTextView>(R.id.countText).let { countText ->
                            val myBuilder = SpannableStringBuilder()
                            val spanStyle = StyleSpan(Typeface.BOLD)

                            val start = myBuilder.length
                            myBuilder.append((position + 1).toString())
                            // SPAN_INCLUSIVE_EXCLUSIVE does not extend the bold span over text
                            // appended at its end, so the " of N" part stays plain.
                            myBuilder.setSpan(spanStyle, start, myBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                            myBuilder.append(" " + resources.getString(R.string.study_progress_header_of) + " " + total)

                            // Copies the builder into an immutable SpannedString before assigning
                            // it.
                            countText.text = SpannedString(myBuilder)
                        }
                    }

                    // The progress bar gets the zero-based position plus the theme mode derived
                    // above.
                    requireView().findViewById<Toolbar>(R.id.toolbar)?.findViewById<StudyToolbarProgressView>(R.id.study_guide_progress_bar)?.updateProgress(position, total, mode)
                }
            }
        }

        override fun onPageShown(position: Int) {

        }
    }

    private fun logMatchResult(value: String, correctness: Int) {
        val extras = Bundle()
        extras.putString("current_item_title", value)
        // Any correctness other than exactly 1 is recorded as 0.
        extras.putInt("attempt_correctness", if (correctness == 1) 1 else 0)

        super.sendEvent(StudyInteractive.MATCHING.tag, "StudyGuide_Matching", InteractionEvent.MATCH, null, extras)
    }

    private fun logCloseEvent() {
        val content = Bundle()
        content.putString("event_category", "Studytools - Matching Game")
        content.putString("event_action", "Close")
        content.putString("event_label", "Close")
        // mastery comes from the base fragment and is sent as text.
        content.putString("event_value", mastery.toString())

        // A missing term set or id is sent as an empty deck id.
        val id = viewModel.termDefSet?.id ?: ""
        content.putString("deck_id", id)

        notifyExtras(content)
    }

    private fun logMatchEvent(value: String) {
        // Matches the answered term by the item id the match view reports; if none match, index 0
        // below throws rather than falling back to an empty id.
        val terms = visibleTerms?.filter { f -> f.id == value }

        val content = Bundle()
        content.putString("event_category", "Studytools - Matching Game")
        content.putString("event_action", "Match")
        content.putString("event_label", "Match")
        content.putString("event_value", mastery.toString())

        val id = terms?.get(index = 0)?.id ?: ""
        content.putString("card_id", id)

        val cardSetId = viewModel.termDefSet?.id ?: ""
        content.putString("deck_id", cardSetId)
        notifyExtras(content)
    }

    private fun logOpenEvent(deckType: DeckType) {

        // PRACTICE decks are labelled "Expert"; every type other than CUSTOM and PRACTICE is
        // labelled "Key Term".
        val type: String =
                when (deckType) {
                    DeckType.CUSTOM -> "Custom"
                    DeckType.PRACTICE -> "Expert"
                    else -> "Key Term"
                }

        val content = Bundle()
        content.putString("event_category", "Studytools - Matching Game")
        content.putString("event_action", "Open")
        content.putString("event_label", "Open")
        content.putString("event_value", mastery.toString())

        val id = viewModel.termDefSet?.id ?: ""
        content.putString("deck_id", id)

        content.putString("deckType", type)

        notifyExtras(content)
    }

    private fun reportMasteredCards(cards: ArrayList<TermDef>, feedback: Map<String, StudyFeedback>) {
        // Counts successful entries: feedback of true, false, true gives 2. reduce needs at least
        // one element, so an empty feedback map throws here.
        val mastered = feedback.values.map {
            when (it.isSuccessful) {
                true -> 1
                false -> 0
            }
        }.reduce { acc, i -> acc + i}

        var args = Bundle()
        args.putInt("MasteredCards", mastered)

        args = Bundle()
        args.putInt("cards_answered_at_first_try", mastered)
    }
}
