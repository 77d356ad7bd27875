/*
 * Shows a filter panel: a RecyclerView of chapter and color filter rows above a bottom bar with
 * Reset and Apply buttons. The init block inflates the layout, attaches an adapter that picks each
 * row's holder from its FilterType, and styles both buttons from their enable flags. Callers pass
 * rows through setItems and register callbacks. A row toggle travels from the item view to its
 * view holder and then to the chapter or color listener. A button tap reaches applyAction or
 * resetAction only while the matching enable flag is true. Each time the view becomes visible, it
 * checks the measured widths and, if the two buttons do not fit side by side, stacks Apply under
 * Reset.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.ui.ListDividerDecoration

class MojoNoteFilterDropdownListView @JvmOverloads constructor(
    context: android.content.Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, and reassigned to the same list in setItems.
     */
    private var filterListView: RecyclerView
    private val applyButton: MaterialTextView
    private val resetButton: MaterialTextView
    private val bottomView : ConstraintLayout
    private val guideline: Guideline

    /**
     * Stays null until setOnApplyListener is called, so taps before that do nothing; resetAction
     * follows the same rule.
     */
    private var applyAction: (() -> Unit)? = null
    private var resetAction: (() -> Unit)? = null


    /**
     * Whether the Apply Filter button is enabled or disabled.
     */
    var enableApplyButton = false
        set(value) {
            // The backing field is stored first, so the check below reads the new value. Each
            // assignment restyles the button, even if the value has not changed.
            field = value
            if (enableApplyButton) {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
                applyButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonTextColor
                    )
                )
                applyButton.isClickable = true
                applyButton.contentDescription = resources.getString(R.string.action_apply)
                ViewCompat.setAccessibilityDelegate(applyButton, ActionButtonAccessibilityDelegate(applyButton))
            } else {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
                applyButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonDisableTextColor
                    )
                )
                applyButton.isClickable = false
                applyButton.contentDescription = resources.getString(R.string.ally_appy_disabled)
            }
        }

    /**
     * Whether the reset button is enabled or disabled
     */

    var enableResetFilterButton = false
        set(value) {
            // Same pattern as enableApplyButton: the field is stored first, then the look,
            // clickability and content description follow the new value.
            field = value
            if (enableResetFilterButton) {
                resetButton.setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
                resetButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookTextColorMedium
                    )
                )
                resetButton.isClickable = true
                resetButton.contentDescription = resources.getString(R.string.notebook_reset_filter_text)
                ViewCompat.setAccessibilityDelegate(resetButton, ActionButtonAccessibilityDelegate(resetButton))
            } else {
                resetButton.setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
                resetButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonDisableTextColor
                    )
                )
                resetButton.isClickable = false
                resetButton.contentDescription = resources.getString(R.string.ally_reset_filter_disabled)
            }
        }

    fun setOnApplyListener(action: () -> Unit) {
        applyAction = action
    }

    fun setOnResetFilterListener(action: () -> Unit) {
        resetAction = action
    }

    /**
     * Chapter selection and un-selection to attach chapter filter listener
     */
    fun setChapterSelectedListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        // Holders copy this listener when they are created, so holders created earlier keep
        // whatever listener was set at that time.
        filterListAdapter.chapterListener = listener
    }

    /**
     * Color selection and un-selection to attach color filter listener
     */
    fun setColorSelectedListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        // Copied into ColorViewHolder instances at creation, the same way as the chapter listener.
        filterListAdapter.colorListener = listener
    }

    fun setItems(filterList: List<FilterItem>) {
        // Sets the adapter again before submitting, so the list shows this adapter before
        // ListAdapter diffs the new list against the previous one.
        filterListView.adapter = filterListAdapter
        filterListAdapter.submitList(filterList)
    }

    /**
     * setHasStableIds must be called before the adapter has observers, and RecyclerView registers
     * one when the adapter is attached. Calling it inside apply, before any RecyclerView sees the
     * adapter, meets that requirement.
     */
    private val filterListAdapter by lazy { FilterListAdapter().apply { setHasStableIds(true) } }

    private class FilterListAdapter :
        ListAdapter<FilterItem, RecyclerView.ViewHolder>(
            diffCallback
        ) {

        var chapterListener: ((FilterItem, Boolean) -> Unit)? = null
        var colorListener: ((FilterItem, Boolean) -> Unit)? = null

        /**
         * The view type is the enum ordinal, which onCreateViewHolder maps back to a holder class.
         */
        override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

        /**
         * Each stable id is the item's hashCode widened to Long, so RecyclerView matches rows
         * across updates by that value.
         */
        override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any view type other than the colors ordinal falls back to a chapter row.
            return when (viewType) {
                FilterType.CHAPTERS.ordinal -> ChapterViewHolder.create(
                    parent, chapterListener
                )
                FilterType.COLORS.ordinal -> ColorViewHolder.create(parent, colorListener)
                else -> ChapterViewHolder.create(parent, chapterListener)
            }
        }

        /**
         * Binding is chosen by holder class, so each holder type gets the item at its position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                holder.bind(getItem(position))
            } else if (holder is ColorViewHolder) {
                holder.bind(getItem(position))
            }
        }
    }

    init {
        // Attaching to this view makes the inflated children direct content of this
        // ConstraintLayout, which lets the findViewById calls below locate them.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_dropdown_list, this, true)

        val progressBar = findViewById<ProgressBar>(R.id.progressbar)
        val applyButton = findViewById<MaterialTextView>(R.id.applyButton)
        val resetFilter = findViewById<MaterialTextView>(R.id.resetfilter)
        val filterList = findViewById<RecyclerView>(R.id.note_filter_list)
        //set filter list recyclerview
        filterList.layoutManager = LinearLayoutManager(context)
        filterList.adapter = filterListAdapter
        filterList.addItemDecoration(ListDividerDecoration.create(context))
        // With no item animator, selection updates are drawn at once, without change animations.
        filterList.itemAnimator = null
        this.filterListView = filterList


        // Set up the Apply button
        this.applyButton = applyButton.apply {
            // Set initial state
            if (enableApplyButton) {
                // A property initializer stores the backing field without calling the setter, so
                // the initial styling is done here. enableApplyButton is declared earlier with
                // false, so the else branch runs.
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
                applyButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonTextColor
                    )
                )
                applyButton.isClickable = true
                applyButton.contentDescription = applyButton.resources.getString(R.string.action_apply)
                ViewCompat.setAccessibilityDelegate(applyButton, ActionButtonAccessibilityDelegate(applyButton))
            } else {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
                applyButton.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonDisableTextColor
                    )
                )
                applyButton.isClickable = false
                applyButton.contentDescription = applyButton.resources.getString(R.string.ally_appy_disabled)
            }

            // The handler checks the flag again, so a tap while the button is disabled does not
            // reach applyAction.
            setOnClickListener { if (enableApplyButton) applyAction?.invoke() }
        }

        // Set up the Reset filter Button
        this.resetButton = resetFilter.apply {
            // enableResetFilterButton is already false at this point, so only the disabled styling
            // below takes effect.
            if (enableResetFilterButton) {
                resetFilter.setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
                resetFilter.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookTextColorMedium
                    )
                )
                resetFilter.isClickable = true
                resetFilter.contentDescription = resetFilter.resources.getString(R.string.notebook_reset_filter_text)
                ViewCompat.setAccessibilityDelegate(resetFilter, ActionButtonAccessibilityDelegate(resetFilter))
            } else {
                // Set initial state
                resetFilter.setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
                resetFilter.setTextColor(
                    ViewUtils2.getColorFromAttr(
                        context, R.attr.notebookButtonDisableTextColor
                    )
                )
                resetFilter.isClickable = false
                resetFilter.contentDescription = resetFilter.resources.getString(R.string.ally_reset_filter_disabled)
            }

            // Like Apply, the flag is checked on every tap before resetAction runs.
            setOnClickListener { if (enableResetFilterButton) resetAction?.invoke() }
        }
        // bottomView and guideline are used only by the width check and the stacked layout.
        bottomView = findViewById(R.id.bottomview)
        guideline = findViewById(R.id.guideline2)
    }

    /**
     * Places the apply button below the reset button when both don't fit side by side.
     */
    private fun layoutBottomViews() {

        val tvId = bottomView.id
        val resetFilterBtnId = resetButton.id
        val guidelineId = guideline.id


        // Wrap-content height lets the bar grow tall enough to hold the two stacked buttons.
        bottomView.layoutParams = bottomView.layoutParams.apply {
            height = LayoutParams.WRAP_CONTENT

        }

        // Reset is anchored to the top of the bar. Clearing endToStart and bottomToBottom frees it
        // from Apply and from the bar's bottom edge.
        resetButton.layoutParams = (resetButton.layoutParams as LayoutParams).apply {

            topToTop = tvId
            endToStart = LayoutParams.UNSET
            bottomToBottom = LayoutParams.UNSET
            // The margin is 10dp converted with the system display density. For example, density
            // 2.75 gives 27 px after truncation.
            topMargin = (10 * Resources.getSystem().displayMetrics.density).toInt()
        }

        // Apply moves to a second row. It starts after the guideline, sits below Reset, and is
        // bound to the bar's bottom, so its bottom margin sets the bar's lower padding.
        applyButton.layoutParams = (applyButton.layoutParams as LayoutParams).apply {
            topToTop = LayoutParams.UNSET
            endToEnd = LayoutParams.UNSET
            endToStart = LayoutParams.UNSET
            startToEnd = guidelineId
            topToBottom = resetFilterBtnId
            bottomToBottom = tvId
            topMargin = (10 * Resources.getSystem().displayMetrics.density).toInt()
            bottomMargin = (10 * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The check is posted so it runs after layout, when the views have real widths. This
        // callback also fires when an ancestor's visibility changes.
        if (visibility == VISIBLE) post {
            // The buttons stack when their combined width plus 60dp reaches the bar width. For
            // example, at density 2 the padding is 100 + 20 = 120 px, so Reset 300 + Apply 250 +
            // 120 = 670 >= 660 stacks them.
            if (resetButton.width + applyButton.width + (50 * Resources.getSystem().displayMetrics.density).toInt() + (10 * Resources.getSystem().displayMetrics.density).toInt() >= bottomView.width) {
                layoutBottomViews()
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<FilterItem>() {
            // Contents count as the same only when the items are equal and their isSelected values
            // match.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: FilterItem,
                newItem: FilterItem,
            ): Boolean = (oldItem == newItem)
                    && (oldItem == newItem)
                    && (oldItem.isSelected == newItem.isSelected)

            // Items count as the same only when they are equal and share a type, so any change
            // that breaks equality shows up to DiffUtil as a removal plus an insertion.
            override fun areItemsTheSame(
                oldItem: FilterItem,
                newItem: FilterItem,
            ): Boolean = (oldItem.type == newItem.type) && (oldItem == newItem)
        }
    }

    /**
     * ViewHolder for Chapter Filter item.
     */
    internal class ChapterViewHolder(
        v: View,
        private val listener: ((FilterItem, Boolean) -> Unit)?,
    ) : RecyclerView.ViewHolder(v),
        MojoNoteFilterByChapterItemView.FilterChangeListener {

        /**
         * Holds the row most recently given to bind; the toggle callback reports this item.
         */
        private var item: FilterItem? = null

        override fun onFilterChecked(v: View?, isChecked: Boolean) {
            // bind must run before any toggle, because the item is read with !!.
            listener?.invoke(item!!, isChecked)
        }

        fun bind(filterItem: FilterItem) {
            item = filterItem
            val filterByChapterItemView = itemView as MojoNoteFilterByChapterItemView
            // The holder registers itself with the item view, so toggles route through
            // onFilterChecked to the listener captured in create.
            filterByChapterItemView.listener = this
            filterByChapterItemView.filterChapterItem = filterItem
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ((FilterItem, Boolean) -> Unit)?,
            ): ChapterViewHolder {
                // The row is not attached here because RecyclerView adds it itself. The layout's
                // root must be a MojoNoteFilterByChapterItemView, or the cast throws.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mojo_notebook_filter_chapter, parent, false) as MojoNoteFilterByChapterItemView

                return ChapterViewHolder(itemView, listener)
            }
        }
    }

    /**
     * ViewHolder for Color Filter item.
     */
    internal class ColorViewHolder(
        v: View,
        private val listener: ((FilterItem, Boolean) -> Unit)?,
    ) : RecyclerView.ViewHolder(v),
        MojoNoteFilterByColorItemView.ColorFilterListener {

        private var item: FilterItem? = null

        override fun onCheckedChanged(v: View?, isChecked: Boolean) {
            // Forwards the toggle with the bound item; as with chapters, bind must have run first.
            listener?.invoke(item!!, isChecked)
        }

        fun bind(filterItem: FilterItem) {
            item = filterItem
            val filterByColorItemView = itemView as MojoNoteFilterByColorItemView
            filterByColorItemView.listener = this
            // Registers this holder before handing the item to the color view, so that view's
            // callbacks reach onCheckedChanged.
            filterByColorItemView.setFilterColorItem(filterItem)
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ((FilterItem, Boolean) -> Unit)?,
            ): ColorViewHolder {
                // The layout's root must be a MojoNoteFilterByColorItemView for the cast to
                // succeed.
                val itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.view_mojo_notebook_filter_colors,
                    parent,
                    false
                ) as MojoNoteFilterByColorItemView

                return ColorViewHolder(itemView, listener)
            }
        }
    }
}
