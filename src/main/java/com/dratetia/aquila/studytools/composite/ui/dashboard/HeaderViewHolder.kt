/*
 * Binds the study-tools dashboard header: three study-mode buttons, a two-tab bar for all versus
 * saved terms, a mastery graph and a subtitle picked from the mastery percentage. Clicks and user
 * tab changes are posted to the item view and only then reported to the optional HeaderListener.
 * bind sets the tab labels, selects the tab for viewMode and enables the buttons by that tab's
 * count. While it does so it raises updateDepth, so the tab selections it makes are not reported
 * back. With animate set, a ValueAnimator moves the graph from the previous to the new mastery,
 * and a later bind with the same mastery leaves a running animation alone.
 */
package com.dratetia.aquila.studytools.composite.ui.dashboard

import android.animation.ValueAnimator
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.dratetia.aquila.common.ui.span.LabelSpans
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ProgressScaleView
import com.dratetia.aquila.studytools.StudyMode
import com.dratetia.aquila.studytools.composite.ui.DashboardViewModel
import com.dratetia.aquila.studytools.composite.widget.ItemBackgroundDrawable

class HeaderViewHolder : RecyclerView.ViewHolder, View.OnClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Receives the header's user actions; both calls arrive from a Runnable posted to the item
     * view, not from inside the click or tab callback.
     */
    interface HeaderListener {
        fun onStudyToolSelected(studyTool: StudyMode)
        fun onTabPositionChanged(position: Int)
    }

    private val flashcardView: View
    private val matchingView: View
    private val prepareView: View
    private val progressGraph: ProgressScaleView
    private val prepareSubtitle: TextView
    private val tabs: TabLayout
    /**
     * 8dp converted to pixels in the constructor and passed as the corner radius of each tab
     * label.
     */
    private var tabPadding = 0f
    private val listener: HeaderListener?
    private var animator: ValueAnimator? = null
    /**
     * Mastery of the last bind; it is -1 until the first bind and is compared so that a running
     * animation toward the same value is not restarted.
     */
    private var lastMastery = -1f
    /**
     * Above zero while bind runs, so onTabSelected ignores the tab.select calls that bind makes
     * itself.
     */
    private var updateDepth = 0

    constructor(itemView: View, listener: HeaderListener?) : super(itemView) {
        this.listener = listener
        flashcardView = itemView.findViewById(R.id.flashcard)
        matchingView = itemView.findViewById(R.id.matching)
        prepareView = itemView.findViewById(R.id.prepare)
        progressGraph = itemView.findViewById<View>(R.id.progress_graph) as ProgressScaleView
        prepareSubtitle = itemView.findViewById<View>(R.id.prepare_subtitle) as TextView
        flashcardView.setOnClickListener(this)
        matchingView.setOnClickListener(this)
        prepareView.setOnClickListener(this)
        tabs = itemView.findViewById(R.id.tabs)
        tabs.addOnTabSelectedListener(this)
        // The tab bar background shows only its bottom divider and is not filled.
        val background = ItemBackgroundDrawable(itemView.context)
        background.setBottomDividerVisible(true)
        background.setFilled(false)
        background.setTopDividerVisible(false)
        tabs.background = background
        tabPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            itemView.context.resources.displayMetrics
        )
    }

    override fun onClick(view: View?) {
        var studyTool: StudyMode? = null
        if (view != null) {
            studyTool = when {
                view.id == R.id.flashcard -> {
                    StudyMode.FLASHCARDS
                }
                view.id == R.id.matching -> {
                    StudyMode.MATCHING
                }
                view.id == R.id.prepare -> {
                    StudyMode.PREPARE
                }
                else -> {
                    StudyMode.UNKNOWN
                }
            }
            // Ids other than the three buttons map to UNKNOWN and send nothing.
            if (studyTool !== StudyMode.UNKNOWN) {
                val st: StudyMode = studyTool
                // Posting delays the callback until this click dispatch has returned; the listener
                // is checked again when the Runnable runs.
                itemView.post(object : Runnable {
                    override fun run() {
                        if (listener != null) {
                            listener!!.onStudyToolSelected(st)
                        }
                    }
                })
            }
        }
    }

    /**
     * bind
     * @param termCount number of terms
     * @param favoriteCount number of study guide favorites
     * @param prevMastery previous study guide mastery, animation start value
     * @param mastery study guide mastery
     * @param viewMode active tab position - 0 for all terms, 1 for saved terms
     * @param animate true if mastery graph animation should run
     */
    fun bind(
        termCount: Int,
        favoriteCount: Int,
        prevMastery: Float,
        mastery: Float,
        viewMode: Int,
        animate: Boolean
    ) {
        Log.d(
            "HeaderViewHolder",
            "bind: $mastery (old: $prevMastery), viewMode: $viewMode, animate: $animate"
        )
        // A repeat bind while the graph is still animating toward the same mastery returns early,
        // so the animation does not jump back to its start value.
        if (animator != null && animator!!.isRunning && lastMastery == mastery) {
            // Already bound and running
            return
        }
        // Cancelling stops the earlier animator from writing to the graph before the new value is
        // set.
        if (animator != null) {
            animator!!.cancel()
        }
        lastMastery = mastery
        updateDepth++
        val res = itemView.context.resources
        var tab = tabs.getTabAt(0)
        if (tab != null) {
            tab.text = LabelSpans.buildLabel(
                res.getString(R.string.studytools_dashboard_tab_all),
                textStyle = if (viewMode == DashboardViewModel.STATE_ALL) 1 else 0, label = Integer.toString(termCount),
                cornerRadius = tabPadding
            )
            // Only the tab matching viewMode is selected, and the buttons are enabled only when
            // that tab has terms, so a count of 0 disables all three.
            if (viewMode == DashboardViewModel.STATE_ALL) {
                tab.select()
                flashcardView.isEnabled = termCount != 0
                matchingView.isEnabled = termCount != 0
                prepareView.isEnabled = termCount != 0
            }
        }
        tab = tabs.getTabAt(1)
        if (tab != null) {
            tab.text = LabelSpans.buildLabel(
                res.getString(R.string.studytools_dashboard_tab_saved),
                textStyle = if (viewMode == DashboardViewModel.STATE_FAVORITES) 1 else 0, label = Integer.toString(favoriteCount),
                cornerRadius = tabPadding
            )
            if (viewMode == DashboardViewModel.STATE_FAVORITES) {
                tab.select()
                flashcardView.isEnabled = favoriteCount != 0
                matchingView.isEnabled = favoriteCount != 0
                prepareView.isEnabled = favoriteCount != 0
            }
        }
        // Clamped to 0..100; mastery 0.47 gives 47, and the default mastery of -1 gives -100,
        // clamped to 0.
        val percentage = Math.min(
            100,
            Math.max(
                0,
                Math.round(
                    mastery * 100
                )
            )
        )
        // Buckets of 20: 47 / 20 = 2 picks the third subtitle, and only 100 reaches index 5, which
        // repeats the fifth string.
        val subTitleIndex = percentage / 20
        prepareSubtitle.setText(subtitleIds.get(subTitleIndex))
        if (animate) {
            // When mastery is unchanged the animation starts from 0 so the graph still fills
            // visibly; with prev 0.3 and mastery 0.6 the graph is set to 30 and then animates from
            // 0.3 to 0.6.
            val prev = if (mastery == prevMastery) 0f else prevMastery
            progressGraph.percentage = (
                Math.min(
                    100,
                    Math.max(
                        0,
                        Math.round(
                            prev * 100
                        )
                    )
                )
            )
            val progressAnimator: ValueAnimator =
                ValueAnimator.ofFloat(prev, mastery)
            // Waits 300 ms, then runs for 300 ms with deceleration.
            progressAnimator.startDelay = HeaderViewHolder.Companion.sTransitionDelay
            progressAnimator.duration = HeaderViewHolder.Companion.sTransitionDuration
            progressAnimator.interpolator = DecelerateInterpolator()
            progressAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    // The animated fraction is scaled to a whole percent by truncation, not
                    // rounding.
                    progressGraph.percentage = (
                        (100 * (valueAnimator.animatedValue as Float)).toInt()
                    )
                }
            })
            progressAnimator.start()
            // Kept so that a later bind can detect whether it is still running or cancel it.
            animator = progressAnimator
        } else {
            progressGraph.percentage = (percentage)
        }
        // Decremented only after every tab.select call above, so user tab changes are reported
        // again.
        updateDepth--
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Selections made by bind are not user actions and are not forwarded.
        if (updateDepth > 0) {
            return
        }
        if (tab != null) {
            // Any tab other than the first is reported as position 1.
            val position =
                if (tab.position == 0) 0 else 1
            val positionRunnable = HeaderViewHolder.TabPositionRunnable(position, this, tab)
            itemView.post(positionRunnable)
        }
    }

    /**
     * Forwards the chosen position to the holder's listener when it runs from the item view's
     * message queue.
     */
    private class TabPositionRunnable(
        private val position: Int,
        private val holder: HeaderViewHolder,
        tab: TabLayout.Tab
    ) : Runnable {
        override fun run() {
            if (holder != null && holder.listener != null) {
                holder.listener!!.onTabPositionChanged(position)
            }
        }

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // noop
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // noop
    }

    companion object {
        private const val sTransitionDelay: Long = 300
        private const val sTransitionDuration: Long = 300
        /**
         * Indexed by percentage / 20, so six entries cover 0 through 100.
         */
        private val subtitleIds: Array<Int> = arrayOf(
            R.string.studytools_dashboard_practice_subtitle_1,
            R.string.studytools_dashboard_practice_subtitle_2,
            R.string.studytools_dashboard_practice_subtitle_3,
            R.string.studytools_dashboard_practice_subtitle_4,
            R.string.studytools_dashboard_practice_subtitle_5,
            R.string.studytools_dashboard_practice_subtitle_5
        )
    }
}
