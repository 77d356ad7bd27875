/*
 * Shows a collapsible sheet with a horizontal list of choices, which are picked by tap or dragged
 * out by long press. bindChoices must run first: it decides drag mode, wires the click, touch,
 * fling and drag listeners, creates the adapter and then collapses the sheet. setChoices reaches
 * the adapter only after that. Open or collapsed is not stored in a field; it is read back from
 * whether the list or the drag hint is visible. dismiss, complete, the close button and flings all
 * switch state through applySheetState.
 */
package com.dratetia.assessment.common.widget

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.choice.MatchingChoiceListener
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.o1.drag.DragListener
import com.dratetia.assessment.matching.feedback.ChoiceAdapter
import com.dratetia.assessment.matching.view.ItemClickListener
import com.dratetia.assessment.matching.view.LongPressListener
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.v1.vocabquestion.VocabQuestionCard
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2
import kotlin.math.abs

internal class ChoiceListBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ChoiceSetListener, View.OnClickListener,
    ChoiceAdapter.ItemClickListener {
    // Configuration
    private var selectionListener: MatchingChoiceListener? = null
    /**
     * Created in setupRecyclerView, so it is null until bindChoices runs; before that, setChoices
     * only updates the visibility of the list and hint.
     */
    private var adapter: ChoiceAdapter? = null
    /**
     * Kept so that a repeated bindChoices does not add a second long-press listener to the list.
     */
    private var itemTouchListener: LongPressListener? = null
    /**
     * Built on the first touch of the sheet and reused after that.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * True only when the selection listener is a VocabQuestionCard. It turns on the
     * remaining-count title and the adapter drag flag, and it skips the minimum heights.
     */
    private var allowDrag: Boolean = false

    init {
        // The layout is inflated with the themed wrapper so the assessment style applies
        val contextThemeWrapper = ContextThemeWrapper(
            context,
            ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        )
        // Inflates into this view itself, so the layout's views are found with findViewById on
        // this class.
        inflate(contextThemeWrapper, R.layout.matching_bottom_sheet_layout, this)
    }

    // Event Handling Methods
    override fun onClick(view: View?) {
        view?.let {
            // A tap on the sheet body clears the selection, the close button toggles the sheet,
            // and the arrow buttons scroll the list.
            when (it.id) {
                R.id.bottomSheetLayout -> handleBottomSheetClick()

                R.id.bottomSheetCloseButton -> handleMinimizeClick()

                R.id.bottomSheetPreviousButton -> navigateChoices("previous")

                R.id.bottomSheetNextButton -> navigateChoices("next")
            }
        }
    }

    /**
     * Called by the adapter with the tapped item's position, which is passed on unchanged.
     */
    override fun onItemClick(view: View?, position: Int) {
        // Process choice selection
        selectionListener?.selectChoiceAt(position)
    }

    // UI State Management
    override fun hide() {
        // Clearing first drops the offset that fillAfter kept from the last animation, before the
        // sheet is hidden.
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.clearAnimation()
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.let { ViewUtils2.hideView(it) }
    }

    /**
     * Takes the false branch of applySheetState, which slides the sheet in only when neither the
     * list nor the hint is showing.
     */
    override fun dismiss() {
        applySheetState(false)
    }

    /**
     * Takes the true branch, which shifts the sheet down and hides both the list and the hint.
     */
    override fun complete() {
        applySheetState(true)
    }

    /**
     * Does nothing if the list view is absent; otherwise it shows the empty-state hint and hides
     * the arrows, without touching the adapter data.
     */
    override fun reset() {
        findViewById<RecyclerView>(R.id.rvChoiceList)?.let {
            it.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.dragHereMessageLayout)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bottomSheetNextButton)?.visibility = View.GONE
            findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.visibility = View.GONE
        }
    }

    override fun refresh() {
        updateListVisibility()
    }

    override fun setChoices(choiceList: ArrayList<ChoiceItem>) {
        adapter?.setChoices(choiceList)

        if (allowDrag) {
            // For example, five choices with two of them selected give a title count of 3.
            val unselectedItems = choiceList.filter { !it.isSelected }
            updateTitleCount(unselectedItems.size)
        }
        updateListVisibility()
    }

    // Setup and Configuration Methods
    @SuppressLint("ClickableViewAccessibility")
    override fun bindChoices(
        choiceList: ArrayList<ChoiceItem>,
        dragAndDropListener: DragAndDropListener,
        itemSelectionListener: MatchingChoiceListener
    ) {
        // Set first because configureResponsiveView, called below, reads it.
        allowDrag = itemSelectionListener is VocabQuestionCard
        selectionListener = itemSelectionListener

        // Initialize UI
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.visibility = View.VISIBLE
        initializeUIListeners()
        configureResponsiveView()
        setupRecyclerView()

        // Initialize drag and drop and gesture handling
        initializeDragAndDrop(dragAndDropListener)

        // Set initial data
        adapter?.setChoices(choiceList)
        // Runs after the data is in place, so binding always ends with the sheet collapsed.
        complete()
        // Set after setChoices, so the adapter receives the drag flag for the choices it
        // already holds.
        adapter?.setDragEnabled(allowDrag)

        // Special configuration for drag mode
        if(allowDrag) {
            val unselectedItems = choiceList.filter { !it.isSelected }
            updateTitleCount(unselectedItems.size)
        }
    }

    private fun initializeDragAndDrop(dragAndDropListener: DragAndDropListener) {
        // Initialize drag and drop
        findViewById<RecyclerView>(R.id.rvChoiceList)?.let {
            // Guards against adding the long-press listener twice when bindChoices runs again.
            if (itemTouchListener == null) {
                // A long press on an item calls DragStarter, which starts a system drag that
                // carries the item's position.
                itemTouchListener = LongPressListener(context, it, DragStarter())
                it.addOnItemTouchListener(itemTouchListener!!)
            }
        }

        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.tag = "bottomsheet"
        // Drags dropped on the sheet go to DragListener, which hands them to dragAndDropListener.
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.setOnDragListener(
            DragListener(
                dragAndDropListener,
                context
            )
        )

        // Initialize gesture detection
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (gestureDetector == null) {
                    gestureDetector = GestureDetector(view.context, FlingListener())
                }
                gestureDetector?.onTouchEvent(event)
                // Returning false lets the view still handle the touch, so the sheet's click
                // listener keeps working while flings are watched.
                return false
            }
        })
    }

    private fun initializeUIListeners() {
        findViewById<ImageView>(R.id.bottomSheetCloseButton)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.bottomSheetNextButton)?.setOnClickListener(this)
    }

    private fun configureResponsiveView() {
        if (!allowDrag) {
            val scale = resources.displayMetrics.density
            val widthInDp = 150
            val heightInDp = 90
            // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.0, 150dp
            // gives 300.5 and so 300 px, and 90dp gives 180 px.
            val widthInPx = (widthInDp * scale + 0.5f).toInt()
            val heightInPx = (heightInDp * scale + 0.5f).toInt()
            findViewById<RecyclerView>(R.id.rvChoiceList)?.minimumHeight = widthInPx
            findViewById<RelativeLayout>(R.id.dragHereMessageLayout)?.minimumHeight = heightInPx
        }
    }

    private fun setupRecyclerView() {
        // A horizontal, not reversed layout; navigateChoices casts to LinearLayoutManager and
        // depends on it.
        findViewById<RecyclerView>(R.id.rvChoiceList)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Lets items scroll into the padding area instead of being clipped at it.
        findViewById<RecyclerView>(R.id.rvChoiceList)?.clipToPadding = false
        adapter = ChoiceAdapter(context, this)
        findViewById<RecyclerView>(R.id.rvChoiceList)?.adapter = adapter
    }

    // Private Helper Methods
    private fun applySheetState(isExpanded: Boolean) {
        // true hides the list and hint with a small downward shift; false shows them again only
        // when both are hidden.
        if (isExpanded) {
            findViewById<ImageView>(R.id.bottomSheetCloseButton)
                ?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_more_black_24dp))
            animateCollapse()
        } else {
            findViewById<ImageView>(R.id.bottomSheetCloseButton)
                ?.setImageDrawable(context.getDrawable(R.drawable.ic_expand_less_black_24dp))
            val recyclerView = findViewById<RecyclerView>(R.id.rvChoiceList)
            if (recyclerView != null) {
                val hasVisibleList = recyclerView.visibility == View.VISIBLE
                if (!hasVisibleList) {
                    val hasDragHint = findViewById<RelativeLayout>(R.id.dragHereMessageLayout)
                        ?.let { it.visibility == View.VISIBLE }!!

                    if (!hasDragHint) {
                        // Slides in only from the fully collapsed state, so a sheet that is
                        // already open is not animated again.
                        animateSheetIn()
                    }
                }
            }
        }
    }

    private fun handleBottomSheetClick() {
        selectionListener?.clearSelection()
    }

    private fun handleMinimizeClick() {
        // A visible list or hint means the sheet is open, so the click collapses it; otherwise the
        // click opens it.
        val hasVisibleList = findViewById<RecyclerView>(R.id.rvChoiceList)?.visibility == View.VISIBLE

        applySheetState(
            hasVisibleList || findViewById<RelativeLayout>(R.id.dragHereMessageLayout)
                ?.let { it.visibility == View.VISIBLE }!!
        )
    }

    private fun navigateChoices(direction: String) {
        // Navigate through choices
        findViewById<RecyclerView>(R.id.rvChoiceList)?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Any direction other than these two strings does nothing.
            when (direction) {
                "next" -> {
                    // The target is one past the last visible index. When it equals itemCount
                    // the scroll has reached the end, so Next is dimmed to 0.3 alpha with its
                    // disabled description and Previous is restored. The scroll is still requested
                    // for that out-of-range index.
                    val nextPosition = layoutManager.findLastVisibleItemPosition() + 1
                    // With 6 items and index 4 last visible, nextPosition is 5 and Next stays
                    // enabled. With index 5 last visible, nextPosition is 6 and Next is dimmed.
                    if (recyclerView.adapter?.itemCount == nextPosition) {
                        findViewById<ImageView>(R.id.bottomSheetNextButton)?.alpha = .3f
                        findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.alpha = 1f
                        findViewById<ImageView>(R.id.bottomSheetNextButton)?.contentDescription =
                            context.getString(R.string.disabled_choice_next_button)
                        findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.contentDescription =
                            context.getString(R.string.choice_previous_button)
                    }
                    recyclerView.smoothScrollToPosition(nextPosition)
                }
                "previous" -> {
                    // One before the first visible index. A result below zero means the list is
                    // at its start, so no scroll is made and Previous is dimmed instead.
                    val prevPosition = layoutManager.findFirstVisibleItemPosition() - 1
                    if (prevPosition >= 0) {
                        recyclerView.smoothScrollToPosition(prevPosition)
                    } else {
                        findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.alpha = .3f
                        findViewById<ImageView>(R.id.bottomSheetNextButton)?.alpha = 1f
                        findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.contentDescription =
                            context.getString(R.string.disabled_choice_previous_button)
                        findViewById<ImageView>(R.id.bottomSheetNextButton)?.contentDescription =
                            context.getString(R.string.choice_next_button)
                    }
                }
            }
        }
    }

    // Animation Methods
    private fun animateCollapse() {
        // Shifts the sheet 5 px down over 300 ms; fillAfter keeps it at that offset once the
        // animation ends.
        val animation = TranslateAnimation(
            0f, 0f,
            0f, 5f
        )
        animation.duration = 300
        animation.fillAfter = true
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.startAnimation(animation)
        // Hiding both the list and the hint is what applySheetState and handleMinimizeClick later
        // read as the collapsed state.
        findViewById<RecyclerView>(R.id.rvChoiceList)?.visibility = GONE
        findViewById<RelativeLayout>(R.id.dragHereMessageLayout)?.visibility = GONE
    }

    private fun animateSheetIn() {
        // Initial off-screen position
        findViewById<RelativeLayout>(R.id.bottomSheetLayout)?.let { bottomSheet ->
            val height = bottomSheet.height

            // Configure and start animation
            val animation = TranslateAnimation(
                0f, 0f,
                height.toFloat(), 0f
            )
            // The sheet starts one full sheet height below its place and slides up. If it has not
            // been laid out yet, its height is 0 and no movement is seen.
            animation.duration = 300
            animation.fillAfter = true

            bottomSheet.startAnimation(animation)


            // Runs right after the animation starts, so the list or hint appears while the sheet
            // slides in.
            updateListVisibility()
        }
    }

    private fun updateListVisibility() {
        // Update list visibility based on content
        findViewById<RecyclerView>(R.id.rvChoiceList)?.let { recyclerView ->
            if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                // The arrows are shown only when there is content; the empty branch leaves their
                // visibility as it was.
                recyclerView.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.dragHereMessageLayout)?.visibility =
                    View.GONE

                findViewById<ImageView>(R.id.bottomSheetNextButton)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bottomSheetPreviousButton)?.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.dragHereMessageLayout)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Uses the plural resource so the title wording agrees with the count, such as one choice
     * versus several.
     */
    private fun updateTitleCount(count: Int) {
        // Update title with count of remaining items
        findViewById<TextView>(R.id.titleText)?.text = resources.getQuantityString(
            R.plurals.answer_choice, count, count
        )
    }

    // Inner Classes
    private class DragStarter : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The position, as text, is the drag payload; the dragged view itself travels as the
            // local state.
            val data = ClipData.newPlainText("MatchingViewChoice", "$position")
            val shadow = View.DragShadowBuilder(view)
            // startDragAndDrop needs API 24; older devices call startDrag with the same arguments.
            if (Build.VERSION.SDK_INT >= 24) {
                view.startDragAndDrop(data, shadow, view, 0)
            } else {
                view.startDrag(data, shadow, view, 0)
            }
        }
    }

    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Both thresholds are raw values, in pixels and in pixels per second, and are not scaled
         * by density.
         */
        private val minFlingDistance = 100
        private val minFlingVelocity = 100

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Screen y grows downward, so e1.y minus e2.y above 100 is an upward fling. A move
            // from y 600 to 450 gives 150, which takes the false branch and opens the sheet.
            if (e1.y - e2.y > minFlingDistance && abs(velocityY) > minFlingVelocity) {
                // Fling up
                applySheetState(false)
                return true
            } else if (e2.y - e1.y > minFlingDistance && abs(velocityY) > minFlingVelocity) {
                // Fling down
                applySheetState(true)
                return true
            }
            // Horizontal, short or slow flings are not consumed.
            return false
        }
    }
}
