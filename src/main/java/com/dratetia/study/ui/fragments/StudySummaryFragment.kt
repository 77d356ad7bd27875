/*
 * Shows the end-of-session summary for a study run: it builds a term list and header counts from
 * the base fragment's viewModel feedback and the activity-scoped prep view model's current deck,
 * caches them in a fragment-scoped StudySummaryViewModel, and binds them to StudySummaryView.
 * Terms and header info are computed only when the cached copies are empty or null, so a
 * re-created view reuses them instead of recounting. User actions on the view (choosing a filter,
 * starring one term, starring all incorrect terms) update the cached terms and header, rebind the
 * view and send an event Bundle through notifyExtras. Match mode decides which events are sent and
 * whether applyDeckViewMode rewrites the header segment.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudySummaryView

/**
 * summaryMode is a constructor argument, so a fragment re-created by the framework through its
 * no-arg path gets MATCH; onViewCreated copies the value into the view model only when there is
 * no saved state, so a re-created fragment keeps the retained mode.
 */
class StudySummaryFragment(private var summaryMode: StudySummaryMode = StudySummaryMode.MATCH) : StudyBaseFragment() {

    private var viewCache: HashMap<Any, Any>? = null
    private lateinit var studySummaryView: StudySummaryView
    /**
     * Derived in onViewCreated from the view model's summary mode; read by applyDeckViewMode and
     * isMatchMode, and false until onViewCreated has run.
     */
    private var matchMode = false

    /**
     * Scoped to this fragment, so its state survives configuration changes but is not shared; the
     * prep view model below is activity-scoped and supplies the current deck.
     */
    private val summaryViewModel: StudySummaryViewModel by viewModels()
    private val prepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Keeps the computed summary across re-creation; deckViewMode UNDEFINED means no filter has
     * been chosen yet, which makes onViewCreated bind the full list directly.
     */
    class StudySummaryViewModel : ViewModel() {
        var terms: List<TermDef> = listOf()
        var headerInfo: StudySummaryHeaderInfo? = null
        var deckViewMode: StudySummaryDeckViewMode = StudySummaryDeckViewMode.UNDEFINED
        var summaryMode: StudySummaryMode = StudySummaryMode.MATCH
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wraps the activity in the study theme style so the cloned inflater builds the layout
        // with that theme rather than the activity's own.
        val contextThemeWrapper: Context =
            ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        val localInflater: LayoutInflater = inflater.cloneInContext(contextThemeWrapper)
        // Inflate the layout for this fragment
        return localInflater.inflate(R.layout.fragment_study_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null) {
            summaryViewModel.summaryMode = summaryMode
        }
        // Read from the view model rather than the constructor argument, so after re-creation it
        // follows the retained mode.
        matchMode = summaryViewModel.summaryMode == StudySummaryMode.MATCH

        // An empty cached list is recollected, so a summary that starts with no terms is rebuilt
        // on every view creation.
        summaryViewModel.terms = if (summaryViewModel.terms.isNotEmpty()) {
            summaryViewModel.terms
        } else {
            collectDisplayTerms().toList()
        }

        // Computed outside the header guard because the close and continue listeners capture it
        // for logging; it counts feedback entries, not displayed terms.
        val correctItems =
            viewModel.feedbackMap.filter { it.value.isSuccessful }
        val countCorrect = correctItems.count()

        // Built only once; on re-creation the retained header, including any favorite count
        // changed by the listeners, is kept.
        if( summaryViewModel.headerInfo == null) {
            val favoriteItems = summaryViewModel.terms.filter { it.isStarred }
            val countFavorite = favoriteItems.count()

            // feedback statuses 2, 3 and 0 count as incorrect
            val incorrectItems =
                viewModel.feedbackMap.filter { it.value.status == 2 || it.value.status == 3 || it.value.status == 0 }
            val countIncorrect = incorrectItems.count()

            summaryViewModel.headerInfo = StudySummaryHeaderInfo(
                summaryViewModel.summaryMode,
                viewModel.viewMode,
                prepViewModel.currentDeck?.deckType ?: DeckType.KEY_TERMS,
                summaryViewModel.terms.count(),
                countFavorite,
                countCorrect,
                countIncorrect
            )
        }

        studySummaryView = view.findViewById(R.id.study_summary_view)
        // With no filter picked yet, the header and full term list are bound as built; otherwise
        // the saved filter is reapplied so the selection survives re-creation.
        if (summaryViewModel.deckViewMode == StudySummaryDeckViewMode.UNDEFINED) {
            studySummaryView.bindSummary(prepViewModel.currentDeck?.deckTitle ?: "", summaryViewModel.headerInfo!!, summaryViewModel.terms, viewModel.feedbackMap, summaryViewModel.summaryMode)
        } else {
            applyDeckViewMode(summaryViewModel.deckViewMode)
        }
        // Close logs only outside match mode, then asks the callback to refresh.
        studySummaryView.setOnCloseListener {
            if(!isMatchMode()) {
                logPracticeClose(countCorrect)
            }
            callback?.onRefresh()
        }
        // Stars every summary term whose feedback is incorrect (status 3, 2 or 0); terms without a
        // feedback entry are skipped. Requires a current deck, because deckType is forced with !!.
        studySummaryView.setOnFinishListener {
            val listToUpdate = arrayListOf<TermDef>()
            summaryViewModel.terms.forEach { termDef ->
                viewModel.feedbackMap[termDef.id]?.let { feedback ->
                    val incorrectState = feedback.status == 3 || feedback.status == 2 || feedback.status == 0
                    if (incorrectState) {
                        listToUpdate.add(termDef)
                    }
                }
            }
            listToUpdate.forEach {
                super.updateFavoriteState("eventSource", it, true, prepViewModel.currentDeck?.deckType!!)
                // The cached TermDef is changed in place because the favorite count and the
                // FAVORITE filter read isStarred from summaryViewModel.terms. Example: 10 terms, 2
                // starred, 3 incorrect of which 1 is already starred, gives a favorite count of 4.
                summaryViewModel.terms.firstOrNull {item -> item.id == it.id}?.isStarred = true
                if (prepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    prepViewModel.updateFlashcardFavorite(it, true)
                }
            }

            val updatedTermDefs = summaryViewModel.terms.filter { it.isStarred }
            summaryViewModel.headerInfo = summaryViewModel.headerInfo?.copy(favoriteCount = updatedTermDefs.count())

            // Rebinds with the saved filter; UNDEFINED falls into the ALL branch and shows every
            // term.
            applyDeckViewMode(summaryViewModel.deckViewMode)
            if(!isMatchMode()) {
                logFavoriteIncorrect(listToUpdate.count())
            }
        }
        // Continue logs Practice More in match mode and Practice Again otherwise, only when a deck
        // type is known, then calls the callback's onLoadError either way.
        studySummaryView.setOnContinueListener {
            val type = prepViewModel.currentDeck?.deckType
            if (type != null) {
                if (isMatchMode()) {
                    logPracticeMore(countCorrect, type)
                } else {
                    logPracticeAgain(countCorrect, type)
                }
            }
            callback?.onLoadError()
        }
        studySummaryView.setOnDeckViewModeListener { deckViewMode ->
            summaryViewModel.deckViewMode = deckViewMode
            applyDeckViewMode(deckViewMode)
            if(!isMatchMode()) {
                if(deckViewMode == StudySummaryDeckViewMode.ALL) {
                    logFilterFavorites(false)
                } else if(deckViewMode == StudySummaryDeckViewMode.FAVORITE) {
                    logFilterFavorites(true)
                }
            }
        }
        // Same persistence as the finish listener for one term, but it only replaces the view's
        // summaryHeaderInfo instead of calling bindSummary, so the shown list is not re-filtered
        // here.
        studySummaryView.setOnTermDefListener { eventSource, termDef, isStarred ->
            super.updateFavoriteState(eventSource, termDef, isStarred, prepViewModel.currentDeck?.deckType!!)
            summaryViewModel.terms.firstOrNull {item -> item.id == termDef.id}?.isStarred = isStarred
            if (prepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                prepViewModel.updateFlashcardFavorite(termDef, isStarred)
            }

            val updatedTermDefs = summaryViewModel.terms.filter { it.isStarred }
            summaryViewModel.headerInfo = summaryViewModel.headerInfo?.copy(favoriteCount = updatedTermDefs.count())

            studySummaryView.summaryHeaderInfo = summaryViewModel.headerInfo
            if (isMatchMode()) {
                logFavoriteTerm(isStarred)
            } else {
                logFavoriteIndividual(isStarred)
            }
        }
    }

    /**
     * With MATCH, view mode 1 takes only starred items of termDefSet and other view modes take all
     * of them; any other summary mode takes recommendationList whatever the view mode. A null
     * source yields an empty list.
     */
    private fun collectDisplayTerms() = if (viewModel.viewMode == 1) {
        if (summaryViewModel.summaryMode == StudySummaryMode.MATCH) {
            viewModel.termDefSet?.items?.filter { it.isStarred } ?: listOf()
        } else {
            viewModel.recommendationList
        }
    } else {
        if (summaryViewModel.summaryMode == StudySummaryMode.MATCH) {
            viewModel.termDefSet?.items
        } else {
            viewModel.recommendationList
        }
    } ?: listOf()

    /**
     * Filters the cached terms by the chosen mode and rebinds the whole summary; the cached list
     * itself is never narrowed, so switching back to ALL restores every term.
     */
    private fun applyDeckViewMode(deckViewMode: StudySummaryDeckViewMode) {
        val terms = summaryViewModel.terms

        if (matchMode) {
            // header segment: 1 for favorites, 0 for all
            val segment = when (deckViewMode) {
                StudySummaryDeckViewMode.FAVORITE -> 1
                else -> 0
            }
            summaryViewModel.headerInfo = summaryViewModel.headerInfo?.copy(viewMode = segment)
        }

        val items = when (deckViewMode) {
                StudySummaryDeckViewMode.ALL, StudySummaryDeckViewMode.UNDEFINED -> {
                    terms
                }
                // Terms with no feedback entry appear in neither CORRECT nor INCORRECT.
                StudySummaryDeckViewMode.CORRECT -> {
                    terms.filter {
                        viewModel.feedbackMap[it.id]?.isSuccessful == true
                    }
                }
                StudySummaryDeckViewMode.INCORRECT -> {
                    terms.filter {
                        val item = viewModel.feedbackMap[it.id]
                        val incorrectState = item?.let {fb ->
                             (fb.status == 3 || fb.status == 2 || fb.status == 0)
                        }
                        incorrectState == true
                    }
                }
                StudySummaryDeckViewMode.FAVORITE -> {
                    val filtered = terms.filter { it.isStarred }
                    // The header's favorite count is refreshed from this filtered list so it
                    // matches the items shown.
                    summaryViewModel.headerInfo = summaryViewModel.headerInfo?.copy(favoriteCount = filtered.count())
                    filtered
                }
                else -> {
                    emptyList()
                }
            }

        // headerInfo is asserted non-null; onViewCreated sets it before any call reaches here.
        studySummaryView.bindSummary(prepViewModel.currentDeck?.deckTitle ?: "", summaryViewModel.headerInfo!!, items, viewModel.feedbackMap, summaryViewModel.summaryMode)
    }

    /**
     * Reports false until onViewCreated has set matchMode.
     */
    fun isMatchMode(): Boolean = (matchMode)

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Sends mastery as a float event_value together with the current deck title, which is null
     * when no deck is set.
     */
    private fun logFavoriteIndividual(isFavorite: Boolean) {
        val label = if (isFavorite) "Favorite" else "Unfavorite"
        val bundle = Bundle()
        bundle.putString("event_category", "Study Practice Summary")
        bundle.putString("event_action", "Favorite Individual")
        bundle.putString("event_label", label)
        bundle.putFloat("event_value", mastery)
        bundle.putString("study_item", prepViewModel.currentDeck?.deckTitle)
        bundle.putString("action_type", label)
        notifyExtras(bundle)
    }

    private fun logFilterFavorites(isFavorite: Boolean) {
        // The same label is sent as both event_label and a string event_value.
        val label = if (isFavorite) "Favorites" else "All"
        val bundle = Bundle()
        bundle.putString("event_category", "Study Practice Summary")
        bundle.putString("event_action", "Filter Favorites")
        bundle.putString("event_label", label)
        bundle.putString("event_value", label)
        notifyExtras(bundle)
    }

    /**
     * incorrectCount is the number of terms the finish listener starred, including ones that were
     * already starred.
     */
    private fun logFavoriteIncorrect(incorrectCount: Int) {
        val bundle = Bundle()
        bundle.putString("event_category", "Study Practice Summary")
        bundle.putString("event_action", "Favorite Incorrect")
        bundle.putString("event_label", "Favorite incorrect")
        bundle.putString("event_value", incorrectCount.toString())
        notifyExtras(bundle)
    }

    private fun logPracticeClose(correctCount: Int) {
        val bundle = Bundle()
        bundle.putString("event_category", "Study Practice Summary")
        bundle.putString("event_action", "Close Practice Summary")
        bundle.putString("event_label", "Close")
        bundle.putString("event_value", correctCount.toString())
        bundle.putFloat("mastery", mastery)
        notifyExtras(bundle)
    }

    private fun logPracticeMore(correctCount: Int, type: DeckType) {
        // Only PRACTICE and CUSTOM get their own labels; every other deck type, KEY_TERMS
        // included, is reported as "Key Term".
        val typeStr = when(type) {
            DeckType.PRACTICE -> "Expert"
            DeckType.CUSTOM -> "Custom"
            else -> "Key Term"
        }

        val bundle = Bundle()
        bundle.putString("event_category", "Studytools - Matching Game")
        bundle.putString("event_action", "Practice More")
        bundle.putString("event_label", "Practice More")
        bundle.putString("event_value", correctCount.toString())
        bundle.putFloat("mastery", mastery)
        bundle.putString("deck_id", viewModel.termDefSet?.id ?: "")
        bundle.putString("deckType", typeStr)
        notifyExtras(bundle)
    }

    /**
     * Uses the same deck-type labels as logPracticeMore but sends no deck_id.
     */
    private fun logPracticeAgain(correctCount: Int, type: DeckType) {
        val typeStr = when(type) {
            DeckType.PRACTICE -> "Expert"
            DeckType.CUSTOM -> "Custom"
            else -> "Key Term"
        }

        val bundle = Bundle()
        bundle.putString("event_category", "Study Practice Summary")
        bundle.putString("event_action", "Close Practice Summary")
        bundle.putString("event_label", "Practice Again")
        bundle.putString("event_value", correctCount.toString())
        bundle.putFloat("mastery", mastery)
        bundle.putString("deckType", typeStr)
        notifyExtras(bundle)
    }

    /**
     * Unlike logFavoriteIndividual, mastery is sent here as a string event_value.
     */
    private fun logFavoriteTerm(isFavorite: Boolean) {
        val bundle = Bundle()
        bundle.putString("event_category", "Studytools - Matching Game")
        bundle.putString("event_action", "Favorite Individual Term")
        bundle.putString("event_label", "Favorite Individual Term")
        bundle.putString("event_value", mastery.toString())
        bundle.putString("deck_id", viewModel.termDefSet?.id ?: "")
        notifyExtras(bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears viewCache when the view goes away; the summary view model keeps its state until
        // the fragment itself is destroyed.
        clearCache()
    }
}
