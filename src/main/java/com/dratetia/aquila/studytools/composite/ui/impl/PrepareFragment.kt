package com.dratetia.aquila.studytools.composite.ui.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.studytools.composite.ui.LegacyBaseFragment
import com.dratetia.aquila.studytools.composite.ui.SessionState
import com.dratetia.aquila.studytools.mcq.McqItemView

/**
 * The practice session of the study tools: asks the bucket's terms one after another as multiple
 * choice items and, once the last one is answered, hands the terms and their feedback to the
 * host's summary.
 */
class PrepareFragment : LegacyBaseFragment<SessionState>(), McqItemView.Listener {

    private var itemContainer: FrameLayout? = null
    private val feedbackMap = HashMap<String, Feedback>()
    /**
     * Index of the shown term in the bucket; only onFeedbackShown advances it.
     */
    private var position = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { itemContainer = it }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showTerm()
    }

    /**
     * An item view fills its answers only once, so every term gets a new one.
     */
    private fun showTerm() {
        // With no bucket or no term at this position, nothing changes and the previous item stays.
        val termDef = bucket?.termAt(position) ?: return
        itemContainer?.run {
            removeAllViews()
            addView(McqItemView(context).apply {
                setCallback(this@PrepareFragment)
                setValue(termDef)
            })
        }
    }

    /**
     * Feedback is keyed by the term's text, the key the summary looks it up by.
     */
    override fun onAnswered(term: String, status: Int) {
        // Falls back to the reported term when the bucket has none here. A repeat answer for the
        // same key replaces the earlier feedback.
        val key = bucket?.termAt(position)?.term?.toString() ?: term
        feedbackMap[key] = Feedback().apply {
            id = key
            this.status = status
            attempts = 1
        }
    }

    override fun onFeedbackShown(correct: Boolean) {
        val bucket = bucket ?: return
        // Advanced before the check, so after the last term it equals size() and the host gets
        // every feedback.
        position++
        if (position < bucket.size()) {
            showTerm()
        } else {
            host?.showFeedback(bucket.terms, feedbackMap)
        }
    }
}
