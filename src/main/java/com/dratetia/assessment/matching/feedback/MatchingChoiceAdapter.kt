/*
 * Shows a matching question as a table in a RecyclerView, one TableRow per entry of
 * matchingData.matchingBins, and rebuilds every cell of a row on each bind. Cells whose
 * contentType contains "content" show prompt text, and cells whose contentType contains "bin" show
 * the choice the user has placed there. setData must run before any bind or count, because
 * matchingData and listener are lateinit. Before the question is answered, bins take drops through
 * DragListener, start drags on long press and highlight on tap; the highlight is stored on the
 * MatchingBins items and drawn by rebinding rows. After answering, bins show correct or incorrect
 * styling, and tapping a wrong bin opens a bottom sheet that pages through every wrong bin.
 */
package com.dratetia.assessment.matching.feedback

import android.content.ClipData
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.o1.drag.DragListener
import com.dratetia.assessment.utils.MagnifyMediaLauncher
import com.dratetia.assessment.utils.ThemeSettings
import kotlin.math.roundToInt

class MatchingChoiceAdapter(private val context: Context) : RecyclerView.Adapter<MatchingChoiceAdapter.ViewHolder>() {
    /**
     * Handed to every DragListener created for a bin, so drops on any bin report to the same
     * object.
     */
    private lateinit var listener: DragAndDropListener
    private lateinit var matchingData: MatchingData
    /**
     * Dismissed whenever a bin is tapped before the question is answered, just before that bin is
     * highlighted.
     */
    private var feedbackCallback: ChoiceSetListener? = null
    /**
     * Zero means the width is not yet known; onBindViewHolder computes it once from the first row
     * it binds and reuses it for all rows.
     */
    private var binWidth = 0
    /**
     * When true, an unanswered question gets no drag, long-press or tap highlighting, but its
     * current placements are still shown.
     */
    private var readOnly = false

    /**
     * Holds a bare TableRow built in onCreateViewHolder; onBindViewHolder casts itemView back to
     * TableRow and fills it.
     */
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces all bound state and redraws every row; binWidth is kept, so a width computed
     * earlier still applies.
     */
    fun setData(matchingData: MatchingData, listener: DragAndDropListener,
                feedbackCallback: ChoiceSetListener?,
                readOnly: Boolean){
        this.matchingData = matchingData
        this.listener = listener
        this.feedbackCallback = feedbackCallback
        this.readOnly = readOnly
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Reads lateinit matchingData, so this throws if setData has not been called yet; a null
        // bin table gives zero rows.
        return matchingData.matchingBins?.size() ?: 0
    }

    /**
     * Each position maps to one row list of MatchingBins, and each item in it becomes one cell in
     * order, chosen by substring checks on contentType.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        matchingData.matchingBins?.let {
            val rowList = it.get(position)
            // The width comes from the first bound row's item count; if no activity is found it
            // stays 0 and is retried on the next bind.
            if (binWidth == 0)
                computeBinWidth(rowList.size)

            val row = holder.itemView as TableRow
            // Recycled rows still hold cells from their last position, so they are cleared before
            // new cells are added.
            row.removeAllViews()

            for (item in rowList) {
                // "content" is tested before "bin", so a type containing both becomes a content
                // cell, and a type containing neither adds no cell.
                if (item.contentType.orEmpty().contains("content")) {
                    val container = LinearLayout(context)
                    val fetchedContentAnswerView = TextView(context)
                    fetchedContentAnswerView.id = R.id.matchingQuestionText

                    val contentTextSpan = item.altSpannedText
                    // Sticker spans are tinted in place before the text is set, so the view shows
                    // the tinted version.
                    ContentSpanHelper.tintStickerSpans(contentTextSpan, context)

                    fetchedContentAnswerView.text = contentTextSpan
                    fetchedContentAnswerView.movementMethod = LinkMovementMethod.getInstance()
                    // Equal min and max widths pin the prompt text to exactly binWidth.
                    fetchedContentAnswerView.minWidth = binWidth
                    fetchedContentAnswerView.maxWidth = binWidth
                    fetchedContentAnswerView.textSize = 16f
                    fetchedContentAnswerView.gravity = Gravity.CENTER_VERTICAL
                    fetchedContentAnswerView.setLineSpacing(5f, 1f)
                    fetchedContentAnswerView.setPadding(dpToPx(16),
                        dpToPx(16), dpToPx(16), dpToPx(16))
                    fetchedContentAnswerView.typeface = Typeface.DEFAULT_BOLD
                    val typedValue = TypedValue()
                    // The theme lookup only changes the color when the attribute resolves;
                    // otherwise TextView's default color stays.
                    if (context.theme.resolveAttribute(R.attr.assessmentMatchingFeedbackTextColor, typedValue, true)) {
                        fetchedContentAnswerView.setTextColor(typedValue.data)
                    }
                    val contentLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    container.orientation = LinearLayout.VERTICAL
                    container.background = context.getDrawable(R.drawable.matching_table_cell_border)
                    fetchedContentAnswerView.layoutParams = contentLayoutParams
                    container.addView(fetchedContentAnswerView)

                    // The magnify icon appears only for media of type Video or Image, compared
                    // case-insensitively; any other type or no media shows text alone.
                    if (item.magnifyImage != null && ("Video".equals(item.magnifyImage?.mediaType, true)
                            || "Image".equals(item.magnifyImage?.mediaType, true))) {
                        val magnifyImageView = ImageView(context)
                        magnifyImageView.id = R.id.matchingQuestionText
                        magnifyImageView.setImageResource(R.drawable.ic_ic_maginfy)
                        magnifyImageView.scaleType = ImageView.ScaleType.FIT_XY
                        magnifyImageView.setPadding(dpToPx(16), 6, 2, dpToPx(6))
                        magnifyImageView.layoutParams = contentLayoutParams
                        container.addView(magnifyImageView)

                        // Tapping the icon opens the media viewer for this item.
                        magnifyImageView.setOnClickListener(ContentMagnifyListener(contentLayoutParams, container, item,
                            this@MatchingChoiceAdapter, position, holder))
                    }

                    // The prompt cell takes its content's width and stretches to the row's height.
                    container.layoutParams =
                        TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT)
                    row.addView(container)
                } else if (item.contentType.orEmpty().contains("bin")) {
                    val binContainer = LinearLayout(context)
                    binContainer.id = R.id.matchingContainer
                    binContainer.background
                    binContainer.setPadding(dpToPx(8), dpToPx(8),
                        dpToPx(8), dpToPx(8))
                    binContainer.background = context.getDrawable(R.drawable.matching_table_cell_border)
                    // Bin cells get a fixed binWidth width and the full row height, so bins line
                    // up from row to row.
                    binContainer.layoutParams = TableRow.LayoutParams(binWidth, TableRow.LayoutParams.MATCH_PARENT)
                    binContainer.minimumWidth = binWidth

                    //BIN text view
                    val fetchedTextView = TextView(context)

                    fetchedTextView.textSize = 14f
                    fetchedTextView.setPadding(dpToPx(6), dpToPx(6),
                        dpToPx(6), dpToPx(6))
                    fetchedTextView.setLineSpacing(5f, 1f)
                    fetchedTextView.minLines = 1
                    fetchedTextView.typeface = Typeface.DEFAULT
                    val typedValue = TypedValue()
                    if (context.theme.resolveAttribute(R.attr.assessmentMatchingFeedbackTextColor, typedValue, true)) {
                        fetchedTextView.setTextColor(typedValue.data)
                    }
                    fetchedTextView.gravity = Gravity.START
                    // The tag is the bin's id; the text view and its box both carry it, so a tap
                    // or drag from either maps back to the same MatchingBins item.
                    fetchedTextView.tag = item.id
                    fetchedTextView.id = R.id.matchingText
                    // isSelected mirrors item.isHighlighted, so rebinding a row after highlightBin
                    // redraws the highlight.
                    fetchedTextView.isSelected = item.isHighlighted

                    // BIN sub-container to set highlight state
                    val contentBoxContainer = LinearLayout(context)
                    contentBoxContainer.tag = item.id
                    contentBoxContainer.id = R.id.matchingAnswerContainer
                    contentBoxContainer.isSelected = item.isHighlighted

                    val subContainerLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    contentBoxContainer.orientation = LinearLayout.VERTICAL
                    contentBoxContainer.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                    fetchedTextView.layoutParams = subContainerLayoutParams
                    contentBoxContainer.addView(fetchedTextView)

                    //MAGNIFY ICON FOR BIN
                    if (item.magnifyImage != null && ("Video".equals(item.magnifyImage?.mediaType, true)
                            || "Image".equals(item.magnifyImage?.mediaType, true))) {
                        val magnifyImageView = ImageView(context)
                        magnifyImageView.id = R.id.matchingAnswerImage
                        magnifyImageView.setImageResource(R.drawable.ic_ic_maginfy)
                        magnifyImageView.scaleType = ImageView.ScaleType.FIT_XY
                        magnifyImageView.setPadding(dpToPx(6), 6, 2, dpToPx(6))
                        magnifyImageView.layoutParams = subContainerLayoutParams
                        contentBoxContainer.addView(magnifyImageView)


                        magnifyImageView.setOnClickListener(BinMagnifyListener(subContainerLayoutParams, contentBoxContainer, item,
                        this@MatchingChoiceAdapter, position, holder))
                    }

                    contentBoxContainer.layoutParams = TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT
                    )

                    val choices = matchingData.choices
                    // A userSelectedChoiceIndex of -1, no choices or an empty choice list gives
                    // null text, which leaves the bin empty; otherwise the placed choice's spanned
                    // text is shown.
                    val answerAssetText = if (choices != null && item.userSelectedChoiceIndex != -1 &&
                        choices.isNotEmpty()) {
                        choices[item.userSelectedChoiceIndex].choiceSpannedText
                    } else {
                        null
                    }

                    ContentSpanHelper.tintStickerSpans(answerAssetText, context)
                    fetchedTextView.text = answerAssetText
                    fetchedTextView.movementMethod = LinkMovementMethod.getInstance()

                    // The draggable hint is added only before answering and only when the bin
                    // holds text.
                    if (!matchingData.isAnswered && !TextUtils.isEmpty(fetchedTextView.text)) {
                        fetchedTextView.contentDescription = "${fetchedTextView.text}${context.getString(R.string.a11y_draggable_element)}"
                    }
                    // Both views get tap handlers in every state; onContentClick picks
                    // highlighting or feedback from isAnswered.
                    fetchedTextView.setOnClickListener { onContentClick(it as TextView) }
                    contentBoxContainer.setOnClickListener { onContentClick(it as LinearLayout) }
                    // Once answered, the box background and the trailing icon depend on
                    // item.isCorrect, and the spoken text gains a feedback prefix plus a correct
                    // or incorrect suffix.
                    if (matchingData.isAnswered) {
                        if (item.isCorrect) {
                            contentBoxContainer.background = context.getDrawable(R.drawable.matching_correct_answer_input_box)
                            fetchedTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                ContentSpanHelper.getAssessmentDrawable(context, R.attr.assessmentMatchingFeedbackCorrectIcon),
                                null
                            )
                            // Empty bins keep no feedback description, because there is no placed
                            // text to read.
                            if (!TextUtils.isEmpty(fetchedTextView.text)) {

                                fetchedTextView.contentDescription = context.getString(R.string.a11y_feedback) +
                                        "${fetchedTextView.text}${context.getString(R.string.a11y_correct_answer)}"

                                contentBoxContainer.contentDescription = context.getString(R.string.a11y_feedback) +
                                        "${fetchedTextView.text}${context.getString(R.string.a11y_correct_answer)}"
                            }
                        } else {
                            contentBoxContainer.background = context.getDrawable(R.drawable.matching_wrong_answer_input_box_more)
                            fetchedTextView.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                ContentSpanHelper.getAssessmentDrawable(context, R.attr.assessmentMatchingFeedbackWrongIcon),
                                null
                            )

                            if (!TextUtils.isEmpty(fetchedTextView.text)) {
                                fetchedTextView.contentDescription = context.getString(R.string.a11y_feedback) +
                                        "${fetchedTextView.text}${context.getString(R.string.a11y_incorrect_answer)}"

                                contentBoxContainer.contentDescription = context.getString(R.string.a11y_feedback) +
                                        "${fetchedTextView.text}${context.getString(R.string.a11y_incorrect_answer)}"
                            }
                        }
                        fetchedTextView.compoundDrawablePadding = dpToPx(6)
                    } else {
                        // Drag targets and drag sources are attached only while unanswered and
                        // editable; both the box and its text get them, so drops and long presses
                        // work on either.
                        if (!readOnly) {
                            contentBoxContainer.setOnDragListener(DragListener(listener, context))
                            contentBoxContainer.setOnLongClickListener {
                                startBinDrag(it)
                                // Returning true consumes the long press, so no click fires after
                                // the drag starts.
                                true
                            }
                        }
                        if (!readOnly) {
                            fetchedTextView.setOnDragListener(DragListener(listener, context))
                            fetchedTextView.setOnLongClickListener {
                                startBinDrag(it)
                                true
                            }
                        }
                    }
                    binContainer.addView(contentBoxContainer)
                    row.addView(binContainer)
                }
            }
        }
    }

    /**
     * Every view type gets the same empty TableRow; all cell content is added in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contextThemeWrapper =
            ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        val containerView = TableRow(context)
        return ViewHolder(containerView)
    }

    /**
     * Takes a bin id, clears the first highlighted bin it finds, then highlights the first bin
     * whose id matches case-insensitively, keeping at most one highlight when no more than one was
     * set before. For example, with a highlight in row 0 and a drag from row 2, rows 0 and 2 are
     * both rebound.
     */
    private fun highlightBin(id: String){
        //Clear previous selections
        matchingData.matchingBins?.let{
            for (row in 0 until it.size()){
                val rowBins = it.get(row)
                val highlightedItem = rowBins.find {bin ->
                    bin.isHighlighted
                }
                if (highlightedItem != null) {
                    highlightedItem.isHighlighted = false
                    notifyItemChanged(row)
                    // Only one highlighted bin is expected, so the search stops at the first one
                    // found.
                    break
                }
            }
            for (row in 0 until it.size()) {
                val rowBins = it.get(row)
                val matchingBin = rowBins.find {bin ->
                    bin.id != null && bin.id.equals(id, true)
                }
                matchingBin?.let {matchingItem ->
                    matchingItem.isHighlighted = true
                    notifyItemChanged(row)
                    // The return ends the method once the first bin with a matching id has been
                    // highlighted.
                    return
                }
            }
        }
    }

    /**
     * Opens a bottom sheet whose ViewPager lists the incorrect bins and starts on the tapped one;
     * the page indicator is bound to the same pager.
     */
    private fun showFeedbackSheet(choiceBin: MatchingBins) {
        val feedbackSheet = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        feedbackSheet.setContentView(view)
        val feedbackViewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val matchingBinPagerAdapter = MatchingBinPagerAdapter(context)
        feedbackViewPager.adapter = matchingBinPagerAdapter
        matchingBinPagerAdapter.bottomSheet = feedbackSheet
        view.findViewById<CirclePageIndicator>(R.id.indicator).pager = feedbackViewPager

        // Collects every incorrect "bin" item across all rows in row order, leaving out correct
        // bins and content cells. For example, rows [content, A wrong], [content, B correct],
        // [content, C wrong] give [A, C], and tapping C opens page 1.
        var selectableChoices = ArrayList<MatchingBins>()
        matchingData.matchingBins?.let {
            for (row in 0 until it.size()) {
                val currentRow = it.get(row).filter { bin ->
                    bin.contentType.orEmpty().contains("bin") && !bin.isCorrect
                }
                selectableChoices.addAll(currentRow)
            }
        }

        matchingBinPagerAdapter.setData(matchingData, selectableChoices)
        // The tapped bin comes from onContentClick, which only calls this for incorrect bins, so
        // it is expected to be in the list.
        feedbackViewPager.currentItem = selectableChoices.indexOf(choiceBin)
        feedbackSheet.show()
    }

    /**
     * This scales by the display's logical density. For example, at a density of 2.0, 16 becomes
     * 32 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /**
     * The view's tag is the bin id, so the drag first moves the highlight to this bin and then
     * starts dragging the view.
     */
    private fun startBinDrag(view: View?) {
        highlightBin(view?.tag.toString())
        view?.isSelected = true
        // The clip carries the bin id as plain text, and the view itself is the local state, so a
        // DragListener on the target can reach the source view.
        val data = ClipData.newPlainText("MatchingViewBin", "${view?.tag}")
        // startDragAndDrop exists from API 24 (N); older devices use the deprecated startDrag with
        // the same arguments and no flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view?.startDragAndDrop(data, View.DragShadowBuilder(view), view, 0)
        }else {
            @Suppress("DEPRECATION")
            view?.startDrag(data, View.DragShadowBuilder(view), view, 0)
        }
    }

    /**
     * Sets binWidth to half the screen width in pixels, using it whole for two-item rows and
     * subtracting 98 pixels otherwise. For example, a 1080 px wide screen gives 540 for two items
     * and 442 for three. Nothing changes if no activity can be found from the context.
     */
    private fun computeBinWidth(binSize: Int) {
        var deviceWidth: Int
        val displayMetrics = DisplayMetrics()
        ContentSpanHelper.scanForActivity(context)?.let {
            // The default display's metrics fill displayMetrics, so widthPixels is the screen
            // width in pixels.
            it.windowManager.defaultDisplay.getMetrics(displayMetrics)
            deviceWidth = (displayMetrics.widthPixels/2)
            binWidth = if(binSize == 2) {
                deviceWidth
            } else {
                (deviceWidth - 98)
            }
        }

    }

    /**
     * Before answering, a tap highlights the tapped bin unless the view is read-only. After
     * answering, it finds the first bin whose id matches the tag case-insensitively and opens
     * feedback only if that bin is wrong; correct bins do nothing.
     */
    private fun onContentClick(view: View?) {
        if (!matchingData.isAnswered) {
            if (!readOnly) {
                feedbackCallback?.dismiss()
                highlightBin(view?.tag.toString())
            }
        } else {
           matchingData.matchingBins?.let {
               for (current in 0 until it.size()) {
                   val currentBin = it.get(current).find {choice ->
                       choice.id.equals(view?.tag.toString(), true)
                   }

                   currentBin?.let {
                       if(!currentBin.isCorrect)
                           showFeedbackSheet(currentBin)
                       // The search stops at the first bin with a matching id, whether or not a
                       // sheet was shown.
                       return
                   }
               }
           }
        }
    }

    /**
     * Opens the magnified media viewer for the prompt cell's item, using the adapter's context.
     */
    private class ContentMagnifyListener(
        contentLayoutParams: LinearLayout.LayoutParams,
        container: LinearLayout?,
        private val item: MatchingBins,
        private val adapterParent: MatchingChoiceAdapter,
        position: Int,
        holder: ViewHolder
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            MagnifyMediaLauncher.showMagnifyFromBins(adapterParent.context, item)
        }
    }

    /**
     * Opens the magnified media viewer for the bin's item, using the adapter's context, just as
     * the prompt-cell listener does.
     */
    private class BinMagnifyListener(
        subContainerLayoutParams: LinearLayout.LayoutParams,
        contentBoxContainer: LinearLayout,
        private val item: MatchingBins,
        private val adapterParent: MatchingChoiceAdapter,
        position: Int,
        holder: ViewHolder
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            MagnifyMediaLauncher.showMagnifyFromBins(adapterParent.context, item)
        }
    }
}
