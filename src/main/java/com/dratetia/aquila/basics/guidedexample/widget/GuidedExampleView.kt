/*
 * Shows a guided example one sub step at a time. An upward swipe reveals the next item of the
 * current step and, past its last item, loads the next step; a downward swipe hides the last item
 * or returns to the previous step. setValues must run first: it fills the header views, counts
 * steps, starts a looping scroll hint and loads step 0. Swipes reach handleSwipe through
 * GestureTouchListener and SwipeListener, while StepsIndicator clicks arrive through onStepClick.
 * stepList, count and stepIndex are shared state; refreshContent hands stepList and count to the
 * adapter and turns them into the indicator's progress.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleAdapter.MathMlViewHolder
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.GuidedExampleContent
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class GuidedExampleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), OnStepClickListener {
    /**
     * Flattened first inline contents of the current step's sub steps, rebuilt by loadStep.
     */
    private var stepList = ArrayList<GuidedExampleContent>()
    private var adapter: GuidedExampleAdapter? = null
    /**
     * atStart blocks further DOWN swipes and atEnd blocks further UP swipes. Each one is cleared
     * by a swipe in the other direction.
     */
    private var atStart = false
    private var atEnd = false
    /**
     * Set while a delayed removal is pending, so swipes are ignored until it finishes.
     */
    private var scrolling = false
    private val scrollAnimation = AnimatorSet()
    private lateinit var guidedExample: GuidedExample
    /**
     * Number of stepList items shown, as passed to the adapter's setItems; it is 0 until the first
     * up swipe.
     */
    private var count = 0 //current scrolled step
    private var stepIndex = 0
    /**
     * Number of steps holding any non-empty sub step content, counted in setValues and used as the
     * upper bound for stepIndex.
     */
    private var stepCount = 0

    private fun animateScrollHint() {
        //animate the scroll up to indicate to users that the view contains more content, & needs to be scrolled
        val animator = ValueAnimator.ofFloat(0f, -200f)
        animator.addUpdateListener { valueAnimator ->
            val arrow = findViewById<ImageView>(R.id.scroll_up)
            arrow.setTranslationY(valueAnimator.getAnimatedValue() as Float)
        }
        animator.interpolator = LinearInterpolator()

        val fade =
            ObjectAnimator.ofFloat(findViewById(R.id.scroll_up), View.ALPHA, 1f, 0f)
        fade.setInterpolator(AccelerateInterpolator())

        // The duration applies to both children: the arrow moves from 0 to -200 px while its alpha
        // goes from 1 to 0 over 1500 ms. The listener then restarts the set, so it loops until
        // stopScrollHint.
        scrollAnimation.duration = 1500
        scrollAnimation.play(animator).with(fade)
        scrollAnimation.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                scrollAnimation.start() //repeat
            }
        })
        scrollAnimation.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only has an effect if onDetachedFromWindow paused the loop earlier.
        scrollAnimation.resume()
    }

    override fun onDetachedFromWindow() {
        scrollAnimation.pause()
        super.onDetachedFromWindow()
    }

    private fun stopScrollHint() {
        //stop and hide the scroll hint animation
        if (scrollAnimation.isRunning) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise restart the set. The container is hidden only while the hint is
            // still running.
            scrollAnimation.removeAllListeners()
            scrollAnimation.cancel()
            val container = findViewById<LinearLayout>(R.id.bottom_container)
            container.visibility = View.INVISIBLE
        }
    }

    /**
     * Takes only contentList[0] of each sub step and skips entries with no inline contents. For a
     * group with sub steps A and B, only A's content carries the group's showSeparator. This
     * mutates the content objects and replaces stepList with a new list.
     */
    private fun loadStep(index: Int) {
        stepList = ArrayList()
        for (i in guidedExample.steps[index].substepGroups.indices) {
            val substepGroup = guidedExample.steps[index].substepGroups[i]
            for (k in substepGroup.substeps.indices) {
                // Each sub step needs at least one contentList entry, or this indexing throws.
                if (substepGroup.substeps[k].contentList[0].inlineContents.isNotEmpty()) {
                    val content = substepGroup.substeps[k].contentList[0].inlineContents[0]
                    //show separator only in first sub step entry within substep group
                    content.showSeparator = if (k == 0) substepGroup.showSeparator else false
                    content.alignment = substepGroup.substeps[k].alignment
                    stepList.add(content)
                }
            }
        }
    }

    /**
     * Called after count grows: the adapter receives the list and count, and position count is
     * announced as inserted. After 700 ms the child at index count - 1 gets a focus event so a
     * screen reader reads it; a missing child is skipped.
     */
    private fun onItemInserted() {
        refreshContent()
        adapter?.notifyItemInserted(count)
        val handler = Handler()
        handler.postDelayed({
            // move accessibility focus to the last shown item
            val recyclerView = findViewById<RecyclerView>(R.id.list)
            val view = recyclerView.getChildAt(count - 1)
            view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 700)

    }

    private fun handleSwipe(direction: SwipeGestureDetector.Direction) {
        if (scrolling) return

        if (direction == SwipeGestureDetector.Direction.UP) {
            stopScrollHint()
            if (atEnd) {
                return
            }
            atStart = false

            // Example: with 3 items and count 3, an up swipe makes count 4, which exceeds the
            // list, so the next step loads with count 1. On the last step, stepIndex and count are
            // restored and atEnd is set.
            count++
            if (count > stepList.size) {
                if (++stepIndex >= stepCount) {
                    stepIndex = stepCount - 1
                    atEnd = true
                    count--
                    return
                }
                count = 1
                loadStep(stepIndex)
                refreshAdapter()
            } else {
                onItemInserted()
            }
        } else if (direction == SwipeGestureDetector.Direction.DOWN) {
            if (atStart) {
                return
            }

            atEnd = false
            // Example: count 1 becomes 0, so the previous step loads with all its items shown. On
            // step 0, atStart is set instead and the adapter gets count 0.
            count--

            if (count <= 0) {
                if (stepIndex != 0) {
                    loadStep(--stepIndex)
                    count = stepList.size
                } else {
                    atStart = true
                }
                refreshAdapter()
            } else {
                // Continues only when position count has a MathMlViewHolder; otherwise the swipe
                // returns with count already decremented.
                if (findViewById<RecyclerView>(R.id.list)
                        .findViewHolderForAdapterPosition(count) !is MathMlViewHolder)
                    return

                val mathMlViewHolder =
                    findViewById<RecyclerView>(R.id.list)
                        .findViewHolderForAdapterPosition(count) as MathMlViewHolder
                // Rebinds the departing item with false, then removes it after 300 ms. The
                // scrolling flag blocks swipes in between.
                mathMlViewHolder.bind(stepList[count], false)
                scrolling = true
                val handler = Handler()
                handler.postDelayed({
                    refreshContent()
                    adapter?.notifyItemRemoved(count)
                    scrolling = false

                    // need to send an accessibility event to make screen reader to read the new content
                    val recyclerView = findViewById<RecyclerView>(R.id.list)
                    val view = recyclerView.getChildAt(count - 1)
                    view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                }, 300)
            }
        }
    }

    private fun refreshAdapter() {
        refreshContent()
        adapter?.notifyDataSetChanged()
    }

    private fun refreshContent() {
        // Every refresh scrolls to position stepList.size, gives the adapter the list and count,
        // and updates the indicator.
        findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(stepList.size)
        adapter?.setItems(stepList, count)
        updateIndicator()
    }

    private fun updateIndicator() {
        // Example: count 2 of 4 items gives 50 percent on the circle for stepIndex.
        val rawProgress = (count.toFloat() / stepList.size) * 100f
        findViewById<StepsIndicator>(R.id.stepsIndicator).updateProgress(
            stepIndex,
            rawProgress.toInt()
        )
    }

    override fun onStepClick(position: Int) {
        // Clicking the current step is ignored. Otherwise the display is first cleared with an
        // empty list, then the chosen step loads and its first item is shown through
        // onItemInserted.
        if (stepIndex == position) return

        stopScrollHint()
        stepIndex = position
        atEnd = false
        stepList = ArrayList()
        refreshAdapter()
        count = 1
        loadStep(position)

        onItemInserted()
    }

    /**
     * fills the view with the label, title, intro and steps of the guided example
     */
    fun setValues(guidedExample: GuidedExample) {
        this.guidedExample = guidedExample
        val label = guidedExample.label
        val displayMarker = guidedExample.displayMarker
        val labelView =
            findViewById<MathMlTextView>(R.id.label)
        // The header is hidden when either the label or the display marker is null or empty,
        // because both fill the guided_example_header string.
        if (label.isNullOrEmpty() || displayMarker.isNullOrEmpty()) {
            labelView.visibility = GONE
        } else {
            labelView.text =
                resources.getString(R.string.guided_example_header, label, displayMarker)
        }

        // titles and intro must each hold at least one entry; only the first entry is shown.
        val titles = guidedExample.titles[0].inlineContents
        val titleContents = ArrayList<Content>()
        for (inlineContent in titles) {
            titleContents.add(Content.from(inlineContent))
        }
        findViewById<MathMlTextView>(R.id.title).setContent(titleContents)

        val intros = guidedExample.intro[0].inlineContents

        val introContents = ArrayList<Content>()
        for (inlineContent in intros) {
            introContents.add(Content.from(inlineContent))
        }
        findViewById<MathMlTextView>(R.id.intro).setContent(introContents)

        animateScrollHint()

        // A step counts when any of its groups has a sub step with inline content. The break stops
        // at the first such group, so each step adds at most one.
        for (i in guidedExample.steps.indices) {
            val substepGroups = guidedExample.steps[i].substepGroups
            for (substepGroup in substepGroups) {
                if (substepGroup.substeps.any { it.contentList[0].inlineContents.isNotEmpty() }) {
                    stepCount++
                    break
                }
            }
        }

        // setAdapter must come before setOnStepClickListener, because the listener is stored on
        // the adapter that setAdapter creates.
        findViewById<StepsIndicator>(R.id.stepsIndicator).setAdapter(stepCount)
        findViewById<StepsIndicator>(R.id.stepsIndicator).setOnStepClickListener(this)
        // count is still 0 here, so the indicator starts at 0 percent and no item shows until the
        // first up swipe.
        loadStep(0)
        updateIndicator()

        //announce the scroll hint so users with TalkBack know to swipe
        val scrollHint: String = getContext().getString(R.string.a11y_guided_example_scroll_up)
        val manager =
            getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The announcement is sent only while accessibility is enabled, since AccessibilityManager
        // rejects events otherwise.
        if (manager.isEnabled) {
            val a11yEvent = AccessibilityEvent.obtain()
            a11yEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            a11yEvent.text.add(scrollHint)
            manager.sendAccessibilityEvent(a11yEvent)
        }
    }

    /**
     * A swipe listener that forwards swipes detected by the SwipeGestureDetector to handleSwipe.
     */
    private inner class SwipeListener : SwipeGestureDetector() {

        /**
         * Returns true for every direction, so each swipe counts as handled.
         */
        override fun onSwipe(direction: SwipeGestureDetector.Direction): Boolean {
            handleSwipe(direction)
            return true
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guided_example, this, true)

        val list = findViewById<RecyclerView>(R.id.list)
        list.setHasFixedSize(true)

        adapter = GuidedExampleAdapter()
        list.adapter = adapter

        // Zero add and remove durations make items appear and vanish without animation. The cast
        // relies on the list's item animator being a SimpleItemAnimator.
        val itemAnimator = list.itemAnimator as SimpleItemAnimator
        itemAnimator.setAddDuration(0)
        itemAnimator.setRemoveDuration(0)


        // Vertical scrolling is disabled, so drags do not scroll the list and swipes go to the
        // gesture detector instead. stackFromEnd lays items out from the bottom.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(
            context,
            VERTICAL,
            false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.stackFromEnd = true
        list.layoutManager = layoutManager

        val gestureDetector = GestureDetector(context, SwipeListener())
        val gestureTouchListener = GestureTouchListener(gestureDetector)
        findViewById<RecyclerView>(R.id.list).setOnTouchListener(gestureTouchListener)
    }

}
