/*
 * Adds a Bucket of terms and a typed session state to BaseFragment. On activity creation the
 * bucket comes from saved state first, then any bucket already assigned, and otherwise is built
 * from the view model's favorites or visible terms depending on the view mode. onSaveInstanceState
 * writes it back. trackOpen and trackClose resolve a term by its position in the bucket and log an
 * event that carries that term.
 */
package com.dratetia.aquila.studytools.composite.ui

import android.os.Bundle
import android.text.TextUtils

import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.studytools.Bucket

open class LegacyBaseFragment<T : SessionState> : BaseFragment() {

    @JvmField
    var hasLoaded = false

    /**
     * Reads the current LiveData value, so this is null without a view model or before any value
     * is set.
     */
    protected val favorites: ArrayList<TermDef>?
        get() = viewModel?.favorites()?.value

    @JvmField
    var viewMode = DashboardViewModel.STATE_UNKNOWN

    @JvmField
    var bucket: Bucket? = null

    @JvmField
    var sessionState: T? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Saved state takes precedence over a bucket assigned before creation; the elvis keeps the
        // assigned one when nothing was saved.
        bucket = savedInstanceState?.getParcelable<Bucket>(BUCKET) ?: bucket
        // STATE_UNKNOWN stands for no view model or no mode.
        viewMode = viewModel?.viewMode ?: DashboardViewModel.STATE_UNKNOWN

        // STATE_FAVORITES builds the bucket from the favorites, any other mode from the visible terms
        bucket = bucket ?: Bucket(if (viewMode == DashboardViewModel.STATE_FAVORITES) viewModel?.favorites()?.value else viewModel?.visibleTerms?.value)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUCKET, bucket)
    }

    private var cache: HashMap<*, *>? = null

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    protected fun trackEvent(journey: String, page: String, event: InteractionEvent, termParams: Bundle? = null, thisParams: Bundle? = null) {
        sendEvent(journey, page, event, termParams, thisParams)
    }

    /**
     * Open, so subclasses can change how opening a term is logged.
     */
    open fun trackOpen(journey: String, page: String, termPosition: Int) = sendTermEvent(journey, page, InteractionEvent.OPEN, termPosition)

    open fun trackClose(journey: String, page: String, termPosition: Int) = sendTermEvent(journey, page, InteractionEvent.CLOSE, termPosition)

    /**
     * Sends nothing when there is no bucket. When termAt yields no term or empty text, the event
     * is still sent, but without term params.
     */
    private fun sendTermEvent(journey: String, page: String, event: InteractionEvent, termPosition: Int) {
        // The local copy allows a smart cast, since the mutable property could change between the
        // check and its use.
        val bucket = bucket
        if (bucket != null) {
            val term = bucket.termAt(termPosition)?.term?.toString()
            val termParams = if (!TextUtils.isEmpty(term)) {
                Bundle().apply {
                    putString("Current Term", term)
                }
            } else {
                null
            }
            sendEvent(journey, page, event, termParams)
        }
    }

    /**
     * Uses the default toolbar colour, no resource and no overflow; the result is null when there
     * is no host.
     */
    protected fun setTitle(sequence: CharSequence) = host?.setToolbarTitle(sequence)

    companion object {
        private const val BUCKET = "LegacyBaseFragment.BUCKET"
    }
}
