/*
 * Base fragment for study screens. It shares one activity-scoped view model and passes favorite,
 * analytics and content events up to a parent fragment that implements Callback. onAttach sets the
 * callback from the parent fragment before any event helper can run, and setCallback can replace
 * it later. The event helpers build Bundles from the view model's current term set and put in
 * empty strings when the set or its fields are null. When the view is destroyed, the overridable
 * clearCache runs.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import com.dratetia.study.ui.widget.TermCardView

open class StudyBaseFragment : Fragment(), TermCardView.TermCardListener {
    /**
     * Being scoped to the activity, every fragment in the same activity gets the same instance, so
     * favorites, view mode and mastery stay consistent between screens.
     */
    val viewModel: StudyViewModelInternal by activityViewModels()
    @JvmField protected var callback: Callback? = null
    private var cache: HashMap<*, *>? = null

    // view mode 1 shows only the favorite terms
    val visibleTerms: ArrayList<TermDef>?
        get() = if (viewModel.viewMode == 1) viewModel.favorites().value else viewModel.all().value

    val mastery: Float
        get() = viewModel.mastery

    fun getCallback(): Callback? = callback

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the parent fragment is checked, so a fragment added straight to an activity, or
        // under a parent that does not implement Callback, throws here.
        if (parentFragment is Callback) {
            callback = parentFragment as Callback
        } else {
            throw RuntimeException(context.toString() + " must implement Callback")
        }
    }

    /**
     * Clear data from cache.
     * This will be called from onDestroyView typically.
     */
    open fun clearCache() {
        cache?.clear()
    }

    /**
     * Subclasses that override clearCache release their own data at this point, after the base
     * teardown has run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Only key-terms decks report the change to the callback, always with a favoriteCount of 0,
     * while every deck type updates the view model.
     */
    override fun updateFavoriteState(eventSource: String, termDef: TermDef, next: Boolean, deckType: DeckType) {
        val event = if (next) StudyActivityType.FAVORITE else StudyActivityType.UN_FAVORITE
        if (deckType == DeckType.KEY_TERMS) {
            callback?.onFavoriteChanged(termDef, event, 0)
        }
        viewModel.updateFavoriteState(termDef, next)
    }

    override fun onTermSelected(termDef: TermDef) {

    }

    protected fun sendEvent(tag: String, screenName: String, state: InteractionEvent,
                            appendDetails: Bundle? = null, extras: Bundle? = null) {
        val set: TermDefSet? = viewModel.termDefSet

        // Either a null set or a null id gives "", so widget_context_id is always a string.
        val tid = if (set == null) "" else set.id ?: ""

        val title = if (set == null) "" else set.title ?: ""

        // When extras is supplied, the keys are written into the caller's own Bundle rather than
        // into a copy.
        val data = extras ?: Bundle()

        data.putString("widget_context_id", tid)
        data.putString("widget_context_name", "StudyGuideActivity")
        data.putString("screen_name", screenName)
        data.putString("content_title", title)
        if (extras != null) data.putAll(extras)

        data.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue)

        // This is the same value as tid, stored again under the "Question Id" key.
        val cardId = if (set == null) "" else set.id ?: ""
        data.putString("Question Id", cardId)

        val jsonMetadata: AnalyticsMetadata = AnalyticsMetadata.of(tid, title)
        // A null JSON result is passed to the callback as an empty string.
        val metadata: String? = jsonMetadata.toJson(appendDetails)

        callback?.onEventSent(tag, screenName, state, metadata ?: "", data)
    }

    protected fun notifyExtras(extras: Bundle) {
        callback?.onExtrasReceived(extras)
    }

    /**
     * This always builds a new Bundle, and screenName fills the screen, section and view title
     * keys.
     */
    protected fun sendContentEvent(interactive: String, screenName: String) {
        val set: TermDefSet? = viewModel.termDefSet

        val data = Bundle()
        data.putString("content_id", if (set == null) "" else set.id ?: "")
        data.putString("content_type", interactive)
        data.putString("screen_name", screenName)
        data.putString("section_title", screenName)
        data.putString("view_title", screenName)
        data.putString("content_title", if (set == null) "" else set.title ?: "")

        callback?.onContentEvent(data)
    }

    /**
     * A parent fragment must implement this so that child study fragments can report progress,
     * events and errors and ask for recommendation and key-term progress data.
     */
    interface Callback {
        fun onLastLocation(location: StudyLastLocation)

        fun onInteractive(interactive: StudyInteractive)

        fun onReviewStarted()

        fun onFeedbackLoaded(list: ArrayList<TermDef>, feedback: Map<String, StudyFeedback>)

        fun onDeckCompleted()

        fun onRefresh()

        fun onEventSent(tag: String, screenName: String, state: InteractionEvent,
                        metadata: String?, data: Bundle?
        )

        fun onContentEvent(data: Bundle)

        fun onLoadError()

        fun onFavoriteChanged(term: TermDef, action: StudyActivityType, favoriteCount: Int)

        fun onExtrasReceived(data: Bundle)

        fun getRecommendation(useCache: Boolean, closeCache: Boolean): LiveData<StudyRecommendation>

        fun getKeyTermsProgress(deckId: String): LiveData<StudyPrepDeckActivities>
    }
}
