/*
 * A RecyclerView adapter that shows one row per sorting bin. Each row shows the bin's text, an
 * expand toggle, an optional zoom icon and, when expanded, a nested SortingAnswerAdapter list of
 * the bin's answers. setData supplies the bins, the drag listener and the read-only flag; until
 * then the list has no rows. This adapter also listens to every nested list it creates. When a
 * choice is tapped there, onChoiceSelected opens a bottom sheet that pages through feedback
 * entries, and paging marks the matching choice as highlighted and rebinds all rows.
 */
package com.dratetia.assessment.sorting

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.feedback.MatchingFeedbackPagerAdapter
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.o1.drag.DragListener
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SortingFeedbackBottomSheetData
import com.dratetia.assessment.choice.listeners.ChoiceSelectionListener
import com.dratetia.assessment.choice.listeners.PositionListener
import com.dratetia.assessment.utils.MagnifyMediaLauncher
import com.dratetia.assessment.utils.ThemeSettings

class SortingQuestionAdapter(private val context: Context) :
    RecyclerView.Adapter<SortingQuestionAdapter.SortingViewHolder>(), ChoiceSelectionListener {
    /**
     * Same list as sortingData.bins; null makes getItemCount return 0, so no row is bound before
     * setData.
     */
    private var bins: ArrayList<MatchingBins>? = null
    private var itemSelectionListener: PositionListener? = null
    private lateinit var sortingData: MatchingData
    private var dragListener: DragAndDropListener? = null
    /**
     * Built on the first feedback sheet and reused by every later sheet, because it is only
     * rebuilt while it is null.
     */
    private var feedbackItems: java.util.ArrayList<SortingFeedbackBottomSheetData>? = null
    private var readOnly = false

    init {
        ContextThemeWrapper(
            context,
            ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        )
    }


    /**
     * The sheet is built from scratch on each call; only the feedback list carries over between
     * calls.
     */
    private fun showFeedbackSheet(binId: String, choiceItem: ChoiceItem) {
        val bottomSheet = BottomSheetDialog(context)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.matching_feedback_layout, null)
        bottomSheet.setContentView(view)

        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val feedbackPagerAdapter = MatchingFeedbackPagerAdapter(context)
        viewPager.setAdapter(feedbackPagerAdapter)

        var highlightFeedbackItem: SortingFeedbackBottomSheetData? = null
        // Entries are added bin by bin. First come the bin's user-selected choices not marked true
        // for that bin, then every choice that maps the bin to a non-true value. Page order
        // follows this list.
        if (feedbackItems == null) {
            feedbackItems = java.util.ArrayList()
            sortingData.bins?.forEach { bins ->
                // Selected choices that are not correct for this bin
                bins.userSelectedChoiceIndexes.forEach {
                    // Each stored index is read straight from the choices list, so it must be
                    // within its bounds.
                    val userIncorrectChoice = sortingData.choices?.get(it)
                    userIncorrectChoice?.let { choice ->
                        if (choice.answerBins[bins.id] != true)
                            feedbackItems?.add(
                                SortingFeedbackBottomSheetData(
                                    bins.id,
                                    choice
                                )
                            )
                    }
                }
                sortingData.choices?.filter { choiceItemData ->
                    choiceItemData.answerBins.containsKey(bins.id) && choiceItemData.answerBins[bins.id] != true
                }?.forEach {
                    feedbackItems?.add(SortingFeedbackBottomSheetData(bins.id, it))
                }
            }
        }

        // After the block above the list is never null, so the pager always receives data here.
        feedbackItems?.let {
            feedbackPagerAdapter.setData(sortingData, it)
        }

        feedbackPagerAdapter?.bottomSheet = bottomSheet
        val indicator = view.findViewById<CirclePageIndicator>(R.id.indicator)
        indicator.pager = viewPager
        // The first entry whose bin id equals binId and has the same choice is chosen.
        feedbackItems?.let { feedback ->
            highlightFeedbackItem =
                feedback.firstOrNull { it.binId == binId && it.choiceItem == choiceItem }
        }
        // indexOf gives -1 when no entry has this bin and choice; ViewPager treats a negative item
        // as the first page.
        viewPager.setCurrentItem(
            if (feedbackItems != null) feedbackItems!!.indexOf(
                highlightFeedbackItem
            ) else 0
        )

        bottomSheet.show()
        // Closing the sheet clears every highlight set by paging and rebinds all rows so nested
        // lists drop the mark.
        bottomSheet.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                sortingData.choices?.let { choices ->
                    choices.filter { it.isHighlighted }
                        .forEach { it.isHighlighted = false }
                    notifyDataSetChanged()
                }
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            // At most one choice stays highlighted: the first highlighted one is cleared before
            // the page's choice is marked, and a full rebind makes nested lists show the change.
            override fun onPageSelected(position: Int) {
                sortingData.choices?.firstOrNull { it.isHighlighted }?.isHighlighted = false
                feedbackItems?.let { feedbacks ->
                    feedbacks[position].choiceItem?.isHighlighted = true
                }
                notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun updateItemBackground(holder: SortingViewHolder, position: Int) {
        // With 3 bins the last position is 2; with null bins it is -2, which no row matches.
        val lastItemPosition = (bins?.size ?: -1) - 1
        if (position == lastItemPosition) holder.itemView.background =
            context.getDrawable(R.drawable.sorting_last_input_box_bg)
        else holder.itemView.background = context.getDrawable(R.drawable.sorting_input_box_bg)
    }

    /**
     * A new nested adapter is made on every bind. It reports choice taps back to onChoiceSelected
     * through this adapter.
     */
    private fun setupAnswerList(holder: SortingViewHolder, bins: MatchingBins) {
        val layoutManager = LinearLayoutManager(context)
        holder.answerList.layoutManager = layoutManager
        holder.answerList.clipToPadding = false
        val bucketListAdapter = SortingAnswerAdapter(context)
        holder.answerList.adapter = bucketListAdapter
        bucketListAdapter.setItemClickListener(this)
        bucketListAdapter.setData(bins, sortingData, readOnly)
        holder.answerList.visibility = View.VISIBLE
    }

    override fun onBindViewHolder(holder: SortingViewHolder, position: Int) {
        updateItemBackground(holder, position)
        val sortingItem = holder.itemView
        val bins = bins?.get(position)
        bins?.let {
            // Empty bin text is replaced so the title is not blank; null text is left as it is.
            if (it.altSpannedText?.isEmpty() == true) {
                it.altSpannedText = SpannableStringBuilder("image")
            }
            val aText = it.altSpannedText
            ContentSpanHelper.tintStickerSpans(aText, context)
            holder.questionTitle.text = aText
            holder.itemView.isSelected = it.isHighlighted
            holder.questionTitle.movementMethod = LinkMovementMethod.getInstance()
            // Expansion state lives on the bin, so it survives rebinding; collapsing removes the
            // nested adapter and hides the list.
            if (it.isExpanded) {
                setupAnswerList(holder, it)
                holder.expandIndicator.setImageDrawable(
                    context.getDrawable(
                        R.drawable.ic_expand_less_black_24dp
                    )
                )
                holder.expandIndicator.contentDescription =
                    context.getString(R.string.a11y_collapse_button)
            } else {
                holder.answerList.adapter = null
                holder.answerList.visibility = View.GONE
                holder.expandIndicator.setImageDrawable(
                    context.getDrawable(
                        R.drawable.ic_expand_more_black_24dp
                    )
                )
                holder.expandIndicator.contentDescription =
                    context.getString(R.string.a11y_expand_button)
            }
        }
        // Click handlers read layoutPosition when clicked, not the bound position, so they act on
        // the row's current place after moves.
        holder.expandIndicator.setOnClickListener { expandIndicatorView: View? ->
            this.bins?.get(holder.layoutPosition)?.let {
                it.isExpanded = !it.isExpanded
            }
            // Rebinding only this row runs the expanded or collapsed branch above with the new
            // state.
            notifyItemChanged(holder.layoutPosition)
        }
        // In read-only mode, taps on the row do not report a selection.
        sortingItem.setOnClickListener { v ->
            if (readOnly.not())
                itemSelectionListener?.onIndexChanged(holder.layoutPosition)
        }
        // Reset on every bind so the tag follows the row's current position.
        holder.itemContainer.tag = holder.layoutPosition.toString()
        // A new DragListener is attached on each bind, and only when the list is editable and a
        // drag listener was given.
        if (dragListener != null && !readOnly) {
            val adapterDragListener = DragListener(dragListener!!, context)
            holder.itemContainer.setOnDragListener(adapterDragListener)
        }
        // Title taps select the row only when editable and when the title has no text selection,
        // with both selection ends at -1.
        holder.questionTitle.setOnClickListener {
            if (!readOnly
                && holder.questionTitle.selectionStart == -1 && holder.questionTitle.selectionEnd == -1
            ) {
                itemSelectionListener?.onIndexChanged(holder.layoutPosition)
            }
        }
        // The zoom icon shows only when the bin has media whose type is "Video" or "Image",
        // ignoring case; every other case hides it.
        val magnifyImage = bins?.magnifyImage
        if (bins != null && magnifyImage != null) {
            if ("Video".equals(magnifyImage.mediaType, ignoreCase = true) || "Image".equals(
                    magnifyImage.mediaType, ignoreCase = true
                )
            ) holder.zoomIcon.visibility = View.VISIBLE
            else holder.zoomIcon.visibility = View.GONE
        } else holder.zoomIcon.visibility = View.GONE
        // Captures this row's bin, which may be null.
        holder.zoomIcon.setOnClickListener { v: View? ->
            MagnifyMediaLauncher.showMagnifyFromBins(
                context,
                bins
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortingViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.sorting_question_list_item, parent, false)
        return SortingViewHolder(view)
    }

    /**
     * Replaces all state at once and rebinds every row; the feedback list is not rebuilt here.
     */
    fun setData(
        matchingData: MatchingData,
        listener: DragAndDropListener,
        readOnly: Boolean,
    ) {
        bins = matchingData.bins
        this.sortingData = matchingData
        this.dragListener = listener
        this.readOnly = readOnly
        notifyDataSetChanged()
    }

    fun setItemSelectionListener(onItemSelectionListener: PositionListener) {
        itemSelectionListener = onItemSelectionListener
    }

    override fun getItemCount(): Int {
        // The row count equals the number of bins, or 0 when none are set.
        return bins?.size?.times(1) ?: 0
    }

    /**
     * Called by nested SortingAnswerAdapter instances, which register this adapter in
     * setupAnswerList.
     */
    override fun onChoiceSelected(binId: String, choiceItem: ChoiceItem) {
        showFeedbackSheet(binId, choiceItem)
    }

    /**
     * Looks up each child view once per holder, so binds reuse the references.
     */
    inner class SortingViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
        val questionTitle = viewItem.findViewById<TextView>(R.id.questionTitle)
        val expandIndicator = viewItem.findViewById<ImageView>(R.id.expandIndicator)
        val answerList = viewItem.findViewById<RecyclerView>(R.id.rvAnswerList)
        val itemContainer = viewItem.findViewById<RelativeLayout>(R.id.sortingItemContainer)
        val zoomIcon = viewItem.findViewById<ImageView>(R.id.zoomIcon)
    }
}
