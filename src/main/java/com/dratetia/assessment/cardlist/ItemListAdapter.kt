/*
 * Feeds a RecyclerView with one card per display item of an assessment, choosing the card widget
 * from each item's assessment type codes. When the last item still has question parts remaining,
 * it appends one placeholder row. Configuration arrives through setters that only store values,
 * and onCreateViewHolder reads most of them when it builds a holder, so they need to be set before
 * setDisplayItems, the only setter that triggers a redraw. Item data flows from setDisplayItems
 * through getItemViewType and onCreateViewHolder to onBindViewHolder, which hands each holder its
 * item and first AssessmentData. The adapter also keeps the most recently created media and
 * assessment card views so that stopMedia and setActiveCardIndex can reach them.
 */
package com.dratetia.assessment.cardlist

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.view.card.ActionButtonsViewHolder
import com.dratetia.assessment.common.view.card.ProbStatementHolder
import com.dratetia.assessment.common.view.card.BaseItemHolder
import com.dratetia.assessment.common.widget.MediaListView
import com.dratetia.assessment.common.widget.AssessmentCard
import com.dratetia.assessment.common.widget.InteractiveXyGraphView
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.events.EventCallback
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.mediashare.media.widget.MediaCarouselView
import com.dratetia.assessment.mediashare.media.widget.SubmissionCardView
import com.dratetia.assessment.mediashare.view.MediaItemListener
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.aries.keyside.KeySide
import java.util.HashMap

internal class ItemListAdapter : RecyclerView.Adapter<BaseItemHolder> {
    private lateinit var context: Context
    /**
     * Set only by the media constructor; the other constructor leaves it uninitialized, which is
     * why onCreateViewHolder checks isInitialized before each use.
     */
    private lateinit var mediaItemListener: MediaItemListener
    /**
     * Set only by the ItemActionListener constructor and stays null when the media constructor is
     * used.
     */
    private var onItemListener: ItemActionListener? = null
    private var items: List<SingleDisplayItem>? = null
    private var displayItems: DisplayItems? = null
    private var quizType: String? = null
    /**
     * Copied from the last display item; any value above zero makes getItemCount add the
     * placeholder row.
     */
    private var questionPartsRemaining = 0
    /**
     * These three hold only the latest view of each kind built in onCreateViewHolder, overwritten
     * each time another holder of that type is created.
     */
    private var mediaCardView: MediaListView? = null
    private var mediaItemView: MediaCarouselView? = null
    private var quizCardView: AssessmentCard? = null
    /**
     * True when the last display item's button commands include continue in any letter case; it
     * decides whether the placeholder shows its continue button.
     */
    private var hasContinueCommand = false
    private var fromQuestionHelp = false
    private var choiceListener: ChoiceSetListener? = null
    private var explanationEnabled = false
    private var showAnswers = false
    private var questionHelpItems: List<LearningAid>? = null
    private var citeAssessment: CiteAssessment? = null
    private var assessmentType: String? = null
    private var platformType: ProgramType? = null
    private var subtitle: String? = null
    private var rapidFeedbackListener: EventCallback? = null
    private var seeResult = false
    private var embedded = false

    constructor(context: Context, mediaItemListener: MediaItemListener) {
        this.context = context
        this.mediaItemListener = mediaItemListener
    }

    constructor(context: Context, onAssessmentItemsListener: ItemActionListener) : super() {
        this.context = context
        onItemListener = onAssessmentItemsListener
    }

    private fun resolveAssessmentType(singleDisplayItem: SingleDisplayItem): Int {
        // Assessment types that decide the card of a multi-part item; 22 when none of them occurs
        val supportedTypes = listOf(4, 5, 8, 10, 11, 12, 13, 20)
        // Later matches overwrite earlier ones, so the last supported type in the list wins: types
        // [1, 12, 5] give 5, and [1, 2] give 22, which onCreateViewHolder maps to an
        // AssessmentCard.
        var result = 22
        for (assessmentData in singleDisplayItem.assessmentDataList.orEmpty()) {
            if (supportedTypes.contains(assessmentData.assessmentType)) {
                result = assessmentData.assessmentType
            }
        }
        return result
    }

    private val hasExtraRow: Boolean
        get() = questionPartsRemaining > 0

    fun getDisplayItems(): DisplayItems? {
        return displayItems
    }

    fun getItem(position: Int): SingleDisplayItem? {
        // Returns null rather than failing when the list is unset or the position is the
        // placeholder row past its end.
        return if (items != null && position < items!!.size) {
            items!![position]
        } else null
    }

    fun getItems(): List<SingleDisplayItem>? {
        return items
    }

    val isShowAnswers: Boolean
        get() = showAnswers

    val isExplanationEnabled: Boolean
        get() = explanationEnabled

    override fun onBindViewHolder(holder: BaseItemHolder, position: Int) {
        // items is non-null here because getItemCount reports zero rows while no list is set.
        if (position < items!!.size) {
            holder.setItemPosition(position)
            holder.setQuizType(quizType)
            if (onItemListener != null) {
                holder.setActionListener(onItemListener!!)
            }
            // Regular rows bind their own item with its first AssessmentData, so each item's
            // assessmentDataList must be non-null and non-empty.
            holder.bind(getItem(position), items!![position].assessmentDataList!![0])
        } else if (items!!.isNotEmpty()) {
            // The extra row binds the last item with a fresh AssessmentData, because the
            // placeholder reads questionPartsRemaining from that item.
            holder.bind(items!![items!!.size - 1], AssessmentData())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder {
        var holder: BaseItemHolder
        // View types are assessment type codes; -1 marks the extra placeholder row
        when (viewType) {
            // Only this branch configures a problem-statement holder with help, answers, quiz
            // type, display style and attempt state; type 11 below gets the same layout with none
            // of this setup.
            0 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_prob_statement_card, parent, false)
                val probHolder = ProbStatementHolder(view)
                holder = probHolder
                probHolder.setHelpTitleHidden(fromQuestionHelp)
                probHolder.setHelpEnabled(isExplanationEnabled)
                if (isExplanationEnabled) {
                    probHolder.setShowAnswers(isShowAnswers)
                    probHolder.setCiteAssessment(citeAssessment)
                    probHolder.setLearningAids(questionHelpItems)
                }
                quizType?.let { probHolder.setQuizType(it) }
                platformType?.let { probHolder.setProgramType(it) }
                subtitle?.let { probHolder.setDisplayStyle(it) }
                displayItems?.tdxState?.let { probHolder.setAttemptStatus(it) }
            }
            4 -> {
                mediaCardView = MediaListView(context)
                // onItemListener is passed as is, so it is null here when the media constructor
                // was used.
                mediaCardView!!.setOnItemListener(onItemListener)
                holder = MediaCardHolder(mediaCardView!!)
            }
            12 -> {
                mediaItemView = MediaCarouselView(context)
                // Reading the lateinit property without this check would throw
                // UninitializedPropertyAccessException for adapters built with the
                // ItemActionListener constructor.
                if (::mediaItemListener.isInitialized) {
                    mediaItemView!!.setOnItemListener(mediaItemListener)
                }
                holder = MediaCardHolder(mediaItemView!!)
            }
            8 -> {
                val actionButtonsLayout = LayoutInflater.from(context)
                    .inflate(R.layout.view_try_similar_retry_button, parent, false)
                holder = ActionButtonsViewHolder(actionButtonsLayout)
            }
            10 -> {
                val submissionCardView = SubmissionCardView(context)
                // Views built in code get explicit RecyclerView params so they fill the list width
                // and wrap their content height.
                submissionCardView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                if (::mediaItemListener.isInitialized) {
                    submissionCardView.setOnItemListener(mediaItemListener)
                }
                holder = MediaItemHolder(submissionCardView)
            }
            11 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_prob_statement_card, parent, false)
                holder = ProbStatementHolder(view)
            }
            13 -> {
                val interactiveXyGraphView = InteractiveXyGraphView(context)
                interactiveXyGraphView.setOnItemListener(onItemListener)
                holder = TableCardHolder(interactiveXyGraphView)
            }
            // Every code in this list, including the 22 fallback from resolveAssessmentType, gets
            // a themed AssessmentCard.
            1, 2, 3, 5, 6, 7, 20, 21, 22, 23, 24, 25, 26, 28 -> {
                val card = ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
                // Wrapping the context applies the style chosen for the current theme to the card
                // created from it.
                val themeWrapper = ContextThemeWrapper(context, card)
                quizCardView = AssessmentCard(themeWrapper)
                quizCardView!!.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                quizType?.let { quizCardView!!.setQuizType(it) }
                assessmentType?.let { quizCardView!!.setAssessmentType(it) }
                platformType?.let { quizCardView!!.setPlatformType(it) }
                onItemListener?.let { quizCardView!!.setOnItemListener(it) }
                choiceListener?.let { quizCardView!!.setChoiceBottomSheetUpdateListener(it) }
                rapidFeedbackListener?.let { quizCardView!!.setRapidViewFeedbackButtonClickListener(it) }
                // Like the other values set here, seeResult is copied when the card is created, so
                // changing it later only affects cards created afterwards.
                quizCardView!!.setSeeResult(seeResult)
                holder = CardHolder(quizCardView!!)
            }
            else -> {
                // Reached for -1, the extra row past the list, and for any code not listed above.
                val defaultPlaceHolderView = LayoutInflater.from(context)
                    .inflate(R.layout.view_place_holder, parent, false)
                holder = PlaceHolderHolder(defaultPlaceHolderView)
            }
        }
        return holder
    }

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun setAssessmentType(assessmentType: String) {
        this.assessmentType = assessmentType
    }

    fun setChoiceListener(listener: ChoiceSetListener) {
        this.choiceListener = listener
    }

    fun setCiteAssessment(citeAssessment: CiteAssessment) {
        this.citeAssessment = citeAssessment
    }

    fun setShowAnswers(showAnswers: Boolean) {
        this.showAnswers = showAnswers
    }

    fun setExplanationEnabled(explanationEnabled: Boolean) {
        this.explanationEnabled = explanationEnabled
    }

    fun setDisplayItems(displayItems: DisplayItems) {
        this.displayItems = displayItems
        items = displayItems.displayItems
        // Reset before scanning so that a list whose last item lacks continue clears the flag left
        // by an earlier list.
        hasContinueCommand = false
        if (items != null && items!!.isNotEmpty()) {
            val lastDisplayItem = items!![items!!.size - 1]
            if (lastDisplayItem.buttonCommands != null && !lastDisplayItem.buttonCommands!!.isEmpty()) {
                for (command in lastDisplayItem.buttonCommands!!) {
                    if (command.equals("continue", ignoreCase = true)) {
                        hasContinueCommand = true
                        break
                    }
                }
            }
            // Example: if the last item reports 2 parts remaining, getItemCount returns the item
            // count plus one.
            questionPartsRemaining = lastDisplayItem.questionPartsRemaining
        }
        fromQuestionHelp = displayItems.isFromQuestionHelp
        // Rebinds every row, since the view type at any position may have changed with the new
        // list.
        notifyDataSetChanged()
    }

    fun setQuestionHelpItems(questionHelpItems: List<LearningAid>) {
        this.questionHelpItems = questionHelpItems
    }

    fun setPlatformType(platformType: ProgramType?) {
        this.platformType = platformType
    }

    fun setQuizType(quizType: String) {
        this.quizType = quizType
    }

    fun setRapidFeedbackListener(listener: EventCallback) {
        this.rapidFeedbackListener = listener
    }

    /**
     * Marks the list as shown inside content (EmbeddedAssessmentView) rather than on an
     * assessment screen.
     */
    fun setEmbedded(embedded: Boolean) {
        this.embedded = embedded
    }

    fun setSeeResult(seeResult: Boolean) {
        this.seeResult = seeResult
    }

    fun stopMedia() {
        // Only the most recently created MediaListView and MediaCarouselView are released; earlier
        // instances are not tracked by the adapter.
        if (mediaCardView != null) {
            mediaCardView!!.releaseAdapter()
        }
        if (mediaItemView != null) {
            mediaItemView!!.releaseAdapter()
        }
    }

    /**
     * Refresh a card that is at cardPosition
     *
     * @param cardPosition The card position that needs refreshing
     */
    fun setActiveCardIndex(cardPosition: Int) {
        // Does nothing until an AssessmentCard has been created, and only the newest card is asked
        // to refresh.
        quizCardView?.refreshCardAt(cardPosition)
    }

    override fun getItemCount(): Int {
        if (items != null) {
            // Example: 3 items with 1 part remaining give 4 rows, and position 3 becomes the
            // placeholder.
            return items!!.size + if (hasExtraRow) 1 else 0
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        if (items != null && position < items!!.size) {
            val item = items!![position]
            // An item with several parts takes its card from resolveAssessmentType, while a
            // single-part item uses its own type directly.
            return if (item.assessmentDataList!!.size > 1) {
                resolveAssessmentType(item)
            } else {
                item.assessmentDataList!![0].assessmentType
            }
        }
        // Positions past the list, that is the extra row, map to -1, which onCreateViewHolder
        // turns into a placeholder.
        return -1
    }

    /**
     * Wraps one AssessmentCard and forwards span, equation, choice, text-entry and graph events to
     * that card.
     */
    inner class CardHolder(view: View) : BaseItemHolder(view) {
        /**
         * This holder's own card, distinct from the adapter's quizCardView field, which tracks
         * only the newest card.
         */
        private val quizCardView: AssessmentCard = view as AssessmentCard
        fun onClickableSpanEvent(clickableSpanEvent: TextMatch) {
            quizCardView.dispatchSpanToData(clickableSpanEvent)
        }

        override fun bind(singleDisplayItem: SingleDisplayItem?, assessmentData: AssessmentData) {
            // A null item is ignored, leaving the card showing whatever it last held.
            if (singleDisplayItem != null) {
                quizCardView.setCardPosition(itemPosition)
                quizCardView.setData(singleDisplayItem)
            }
        }

        override fun renderEquation(
            image: Bitmap?, eqlabel: String, latex: String,
            clickableSpanEvent: TextMatch
        ) {
            quizCardView.dispatchEquationImage(image, eqlabel, latex, clickableSpanEvent)
        }

        override fun renderEquationText(
            eqLabel: String,
            latex: String,
            clickableSpanEvent: TextMatch,
            direction: KeySide
        ) {
            quizCardView.dispatchEquationInput(
                eqLabel,
                latex,
                clickableSpanEvent,
                direction
            )
        }

        fun onSpanDetails(clickableSpanEventDetails: TextMatch) {
            quizCardView.onBlankClicked(clickableSpanEventDetails)
        }

        fun setInteractionData(
            dataMapper: HashMap<String, InteractionData>, cardPositionData: CardPositionData
        ) {
            quizCardView.refreshSortedCards(dataMapper, cardPositionData)
        }

        fun clearAnswers() {
            quizCardView.sendFeedbackAccessibilityEvent()
        }

        fun onChoiceSelected(
            response: String, tdxChoice: TdxChoice?,
            state: Int, clickableSpanEvent: TextMatch
        ) {
            quizCardView.dispatchChoiceResponse(response, tdxChoice, state, clickableSpanEvent)
        }

        fun onTextEntry(textEntry: String, clickableSpanEvent: TextMatch) {
            quizCardView.dispatchTextEntry(textEntry, clickableSpanEvent)
        }

        fun onUserInput(userInputData: String, cardPositionData: CardPositionData) {
            quizCardView.refreshGraphCard(cardPositionData)
        }

    }

    inner class MediaCardHolder(private val view: View) : BaseItemHolder(view) {
        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            // Dispatches on the wrapped view's runtime type; explanationEnabled is read at bind
            // time, so it follows the adapter's current value.
            if (view is MediaListView) {
                view.bindItem(displayItem, explanationEnabled)
            } else if (view is MediaCarouselView) {
                view.setData(displayItem)
            }
        }

    }

    private inner class MediaItemHolder(view: View) : BaseItemHolder(view) {
        /**
         * The cast only succeeds for a SubmissionCardView, which onCreateViewHolder builds solely
         * for type 10.
         */
        private val mediaView: SubmissionCardView = view as SubmissionCardView
        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            mediaView.onValue(displayItem)
        }

    }

    private class TableCardHolder(view: View) : BaseItemHolder(view) {
        /**
         * The cast only succeeds for an InteractiveXyGraphView, which onCreateViewHolder builds
         * solely for type 13.
         */
        private val cardWidget: InteractiveXyGraphView = view as InteractiveXyGraphView
        override fun bind(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            cardWidget.setData(displayItem)
        }

    }

    /**
     * Shown for the extra row past the list; its title states how many question parts remain and
     * its button can request a refresh.
     */
    private inner class PlaceHolderHolder(view: View) : BaseItemHolder(view),
        View.OnClickListener {
        private val titleView: TextView
        private var continueButton: Button? = null
        private var partsRemaining = 0
        override fun onClick(v: View) {
            // Only the continue button reacts; when the media constructor was used, onItemListener
            // is null and the click does nothing.
            if (v.id == R.id.continue_btn) {
                onItemListener?.onPageRefreshed()
            }
        }

        init {
            titleView = view.findViewById(R.id.place_holder_title)
            // hasContinueCommand is read on each bind, so a recycled placeholder follows the
            // current item list.
            continueButton = view.findViewById(R.id.continue_btn)
            continueButton!!.setOnClickListener(this)
        }

        override fun bind(displayItem: SingleDisplayItem?, assessmentData: AssessmentData) {
            continueButton!!.visibility = if (hasContinueCommand) View.VISIBLE else View.GONE
            if (displayItem != null) {
                partsRemaining = displayItem.questionPartsRemaining
                val resources = context.resources
                // The count picks the plural form and is also the format argument, so 2 parts
                // remaining selects the form for 2 and inserts 2.
                val title = resources.getQuantityString(
                    R.plurals.part_remaining, partsRemaining, partsRemaining
                )
                titleView.text = title
            }
        }

    }
}
