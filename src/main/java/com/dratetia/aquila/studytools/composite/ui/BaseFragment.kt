/*
 * Shared base for study-guide fragments that forwards toolbar, term-state and analytics calls to
 * the hosting activity and reaches the activity-scoped DashboardViewModel. Both links are set in
 * onActivityCreated, so subclasses must not rely on host or viewModel before that runs. If the
 * activity does not implement StudyGuideHost, every forwarding call quietly does nothing. Star
 * toggles from TermDefView go through onStarToggled, which updates the host's card state, then the
 * view model, then logs a saved or unsaved event.
 */
package com.dratetia.aquila.studytools.composite.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.studytools.CardAction
import com.dratetia.aquila.studytools.composite.widget.TermDefView

open class BaseFragment : Fragment(), TermDefView.Listener {
    companion object {
        private const val studyGuideTitle = "Study Guide"
        private const val eventSourceKey = "event_source"

        /**
         * Default colour for both setToolbarTitle signatures; the private setter means only this
         * class can change it.
         */
        var toolbarColor = 0xFF252525.toInt()
            private set
    }

    interface StudyGuideHost {
        fun setToolbarTitle(sequence: CharSequence, color: Int = toolbarColor, res: Int = 0, overflow: Boolean = false)
        fun setCardPosition(i: Int, j: Int)
        fun setTermState(definition: TermDef, action: CardAction, position: Int)
        fun setProgress(i: Int, j: Int)
        fun showFeedback(terms: ArrayList<TermDef>, feedback: Map<String, Feedback>)
        fun showTerms(terms: ArrayList<TermDef>)
        fun sendEventInternal(journey: String, page: String, event: InteractionEvent, termParams: Bundle? = null, thisParams: Bundle? = null)
        fun logInteractiveEvent(eventPage: String, state: String)
    }

    /**
     * Obtained through the activity's ViewModelProviders, so fragments under the same activity
     * share one instance.
     */
    protected var viewModel: DashboardViewModel? = null
        private set
    @JvmField
    protected var host: StudyGuideHost? = null

    protected fun sendEvent(journey: String, page: String, event: InteractionEvent, termParams: Bundle? = null, thisParams: Bundle? = null) {
        host?.sendEventInternal(journey, page, event, termParams, thisParams)
    }

    protected fun sendInteractiveEvent(eventPage: String, state: String) {
        host?.logInteractiveEvent(eventPage, state)
    }

    fun setToolbarTitle(sequence: CharSequence, color: Int = toolbarColor, res: Int = 0, overflow: Boolean = false) {
        host?.setToolbarTitle(sequence, color, res, overflow)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A safe cast leaves host null when the activity lacks the interface, rather than
        // throwing.
        host = activity as? StudyGuideHost
        // activity!! throws if the fragment is not attached at this point.
        viewModel = ViewModelProviders.of(activity!!).get(DashboardViewModel::class.java)
    }

    private var cache: HashMap<*, *>? = null

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCache is open, so an override such as LegacyBaseFragment's runs here.
        clearCache()
    }

    /**
     * For isFavorite = true, this sends a FAVORITE action at position 0 and a TERM_SAVED event.
     * That event uses journey "Study Guide" and page eventSource, and carries label = the term
     * text and value = 1. For false, it sends UN_FAVORITE, TERM_UNSAVED and value = 0.
     */
    override fun onStarToggled(eventSource: String, termDef: TermDef, isFavorite: Boolean) {
        val action = if (isFavorite) CardAction.FAVORITE else CardAction.UN_FAVORITE
        host?.setTermState(termDef, action, 0)
        viewModel?.updateFavoriteState(termDef, isFavorite)

        val term = Bundle().apply {
            putString("label", termDef.term.toString())
            putInt("value", (if (isFavorite) 1 else 0))
        }
        val source = Bundle().apply {
            putString(eventSourceKey, eventSource)
        }

        val event = if (isFavorite) InteractionEvent.TERM_SAVED else InteractionEvent.TERM_UNSAVED
        sendEvent(studyGuideTitle, eventSource, event, term, source)
    }

    /**
     * Returning false means the back press is not consumed; subclasses return true when they
     * handle it.
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
