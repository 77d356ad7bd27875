/*
 * Shows the summary of a study session: a title chosen by summary mode, the deck title as
 * subtitle, and a vertical RecyclerView driven by StudySummaryAdapter, whose position 0 is treated
 * as the header. The view is the adapter's listener and relays its callbacks to lambdas set by the
 * host. A favorite click goes to the continue listener, and practice-again goes to the finish
 * listener. Data comes in through bindSummary, which fills the adapter and refreshes the whole
 * list, or through summaryHeaderInfo, which pushes new header data and refreshes only position 0.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.databinding.StudySummaryBinding
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.ui.adapter.StudySummaryHeaderViewHolder
import com.dratetia.study.ui.deck.StudySummaryAdapter

class StudySummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), StudySummaryAdapter.SummaryAdapterListener {

    private val binding = StudySummaryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The setter ignores null and values equal to the current one. A new non-null value goes to
     * the adapter first, then the header is redrawn.
     */
    var summaryHeaderInfo: StudySummaryHeaderInfo? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                studySummaryAdapter.setSummaryInfo(value)
                refreshHeader(value)
            }
        }

    private var closeListener: (() -> Unit)? = null
    private var finishListener: (() -> Unit)? = null
    private var continueListener: (() -> Unit)? = null
    private var deckViewModeListener: ((StudySummaryDeckViewMode) -> Unit)? = null
    private var termDefListener: ((String, TermDef, Boolean) -> Unit)? = null

    /**
     * Lazy, so the adapter is created on its first use in init, with this view passed in as its
     * listener.
     */
    private val studySummaryAdapter by lazy { StudySummaryAdapter(this) }

    init {
        binding.run {
            studySummaryList.setHasFixedSize(true)
            studySummaryList.adapter = studySummaryAdapter
            studySummaryList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            closeIcon.contentDescription = closeIcon.resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(closeIcon, AccessibilityActionButtonDelegate(closeIcon))
            closeIcon.setOnClickListener {
                closeListener?.invoke()
            }
        }
    }

    fun setOnCloseListener(listener: (() -> Unit)?) {
        closeListener = listener
    }

    fun setOnFinishListener(listener: (() -> Unit)?) {
        finishListener = listener
    }

    fun setOnContinueListener(listener: (() -> Unit)?) {
        continueListener = listener
    }

    fun setOnDeckViewModeListener(listener: ((StudySummaryDeckViewMode) -> Unit)?) {
        deckViewModeListener = listener
    }

    fun setOnTermDefListener(listener: ((String, TermDef, Boolean) -> Unit)?) {
        termDefListener = listener
    }

    /**
     * Does nothing until the list has been laid out. Afterwards, if item 0 is the first visible
     * item, its existing holder is rebound directly; otherwise the adapter is told that item 0
     * changed.
     */
    private fun refreshHeader(info: StudySummaryHeaderInfo) {
        if (binding.studySummaryList.isLaidOut) {
            // The cast relies on the LinearLayoutManager installed in init.
            val layoutManager = binding.studySummaryList.layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                // Header is on screen: rebind it in place instead of a full item refresh
                val holder = binding.studySummaryList.findViewHolderForAdapterPosition(0)
                // The holder can be null when position 0 has no attached view, and the type check
                // skips any holder that is not a header holder.
                if (holder != null && holder is StudySummaryHeaderViewHolder) {
                    holder.bind(info)
                }
            } else {
                studySummaryAdapter.notifyItemChanged(0)
            }
        }
    }

    /**
     * A null map leaves the adapter's previous feedback map in place.
     */
    private fun setFeedbackMap(map: Map<String, StudyFeedback>?) {
        if (map != null) {
            studySummaryAdapter.feedbackMap = map
        }
    }

    override fun onTermSelected(termDef: TermDef) {
        // Term selection is not handled in the summary view.
    }

    /**
     * The deckType argument is not passed on; the listener gets only the source, the term and the
     * favorite flag.
     */
    override fun updateFavoriteState(
        eventSource: String,
        termDef: TermDef,
        isFavorite: Boolean,
        deckType: DeckType,
    ) {
        termDefListener?.invoke(eventSource, termDef, isFavorite)
    }

    override fun onFavoriteClick() {
        continueListener?.invoke()
    }

    override fun onPracticeAgainClick() {
        finishListener?.invoke()
    }

    override fun onDeckViewModeChanged(viewMode: StudySummaryDeckViewMode) {
        deckViewModeListener?.invoke(viewMode)
    }

    /**
     * Writes the header info straight to the adapter, bypassing the summaryHeaderInfo setter, so
     * that property's field does not change here. A later assignment of the same info is therefore
     * still applied.
     */
    fun bindSummary(
        deckTitle: String,
        summaryHeaderInfo: StudySummaryHeaderInfo,
        termDefList: List<TermDef>,
        feedbackMap: Map<String, StudyFeedback>,
        summaryMode: StudySummaryMode,
    ) {
        // Only MATCH gets the match title; every other mode gets the practice title.
        val title =
            if (summaryMode == StudySummaryMode.MATCH) resources.getString(R.string.study_summary_title_match) else resources.getString(
                R.string.study_summary_title_practice
            )
        binding.title.text = title
        binding.subTitle.text = deckTitle
        setFeedbackMap(feedbackMap)
        studySummaryAdapter.setSummaryInfo(summaryHeaderInfo)
        studySummaryAdapter.summaryMode = summaryMode
        // The adapter receives a new ArrayList holding the same items, not the caller's list
        // instance.
        studySummaryAdapter.updateItems(ArrayList(termDefList))
        // A full refresh, since the header, the mode and all rows may have changed together.
        studySummaryAdapter.notifyDataSetChanged()
    }

}
