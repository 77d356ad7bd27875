/*
 * Adapter for the choices shown inside one sorting bin, as draggable cards before the answer and
 * as feedback cards after it. setData must run before the RecyclerView binds, because the list,
 * the question data and the bin are lateinit and only assigned there. Binding reads
 * sortingData.isAnswered and isFeedbackSwitchChecked to choose between three modes. Unanswered,
 * long presses start a drag whose payload names this bin and the choice. Answered with the switch
 * unchecked, rows show correct or wrong styling, and tapping a non-correct row reports it to the
 * listener and moves the single highlight to that row.
 */
package com.dratetia.assessment.sorting

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.choice.listeners.ChoiceSelectionListener
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.utils.MagnifyMediaLauncher
import com.dratetia.assessment.utils.ThemeSettings

class SortingAnswerAdapter(private val context: Context) : RecyclerView.Adapter<SortingAnswerAdapter.AnswerViewHolder>() {
    private var itemClickListener: ChoiceSelectionListener? = null
    /**
     * Filled only by setData; getItemCount and binding read it, so using the adapter before
     * setData throws UninitializedPropertyAccessException.
     */
    private lateinit var answerList: ArrayList<ChoiceItem>
    private lateinit var sortingData: MatchingData
    private lateinit var sortingBin :MatchingBins
    /**
     * When true, no drag listeners are attached, although the rows still render normally.
     */
    private var readOnly: Boolean = false

    inner class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val answerText : TextView
        val answerCard: CardView
        val zoomIcon : ImageView

        init {
            answerText = itemView.findViewById(R.id.answerContent)
            answerCard = itemView.findViewById(R.id.sortingAnswerContainer)
            zoomIcon = itemView.findViewById(R.id.zoomIcon)
        }
    }


    init {
        ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
    }

    private fun dpToPx(dp: Int): Int {
        val resources = context.resources
        // Scales by the logical density; at a density of 2.0, 6 dp gives 12 px.
        return Math.round(dp * resources.displayMetrics.density)
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {

        val conChoiceBase = answerList[position]

        val currentSpan = conChoiceBase.choiceSpannedText
        ContentSpanHelper.tintStickerSpans(currentSpan, context, ContentSpanHelper.getPrimaryTextColorRes())

        holder.answerText.text = currentSpan
        holder.answerText.movementMethod = LinkMovementMethod.getInstance()

        // Before answering, the accessibility text is the choice text followed by the draggable
        // hint.
        if(!sortingData.isAnswered){
            if (!holder.answerText.text.isNullOrEmpty()) {
                holder.answerText.contentDescription = holder.answerText.text.toString().plus(context.getString(R.string.a11y_draggable_element))
            }
        }

        if(sortingData.isAnswered){
            if(!sortingData.isFeedbackSwitchChecked) {
                // answerBins maps a bin id to whether this choice belongs in that bin. A missing
                // entry gives null, which falls into the wrong branch just like false.
                val isAnswerCorrect = conChoiceBase.answerBins[sortingBin.id]

                if(isAnswerCorrect == true){

                    holder.itemView.background = context.getDrawable(R.drawable.matching_correct_answer_input_box)
                    holder.answerText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContentSpanHelper.getAssessmentDrawable(context, R.attr.assessmentMatchingFeedbackCorrectIcon), null)
                    if (!holder.answerText.text.isNullOrEmpty()) {
                        holder.answerText.contentDescription = context.getString(R.string.a11y_feedback)+holder.answerText.text.toString()+context.getString(R.string.a11y_correct_answer)
                        holder.itemView.contentDescription = context.getString(R.string.a11y_feedback)+holder.answerText.text.toString()+context.getString(R.string.a11y_correct_answer)
                    }

                }else{

                    holder.itemView.background = context.getDrawable(R.drawable.sorting_wrong_answer_input_box_more)
                    holder.answerText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContentSpanHelper.getAssessmentDrawable(context, R.attr.assessmentMatchingFeedbackWrongIcon), null)
                    // The selected state mirrors isHighlighted, so the wrong choice last tapped
                    // shows as selected.
                    holder.answerText.minLines = 1
                    holder.itemView.isSelected = conChoiceBase.isHighlighted

                    if (!holder.answerText.text.isNullOrEmpty()) {
                        holder.answerText.contentDescription = context.getString(R.string.a11y_feedback)+holder.answerText.text.toString()+context.getString(R.string.a11y_incorrect_answer)
                        holder.itemView.contentDescription = context.getString(R.string.a11y_feedback)+holder.answerText.text.toString()+context.getString(R.string.a11y_incorrect_answer)
                    }
                }

                // Spaces the feedback icon 6 dp from the text; only set when feedback styling is
                // applied.
                holder.answerText.compoundDrawablePadding = dpToPx(6)

            }
        }

        val magnifyImage = conChoiceBase.magnifyImage
        if (magnifyImage != null) {
            // The zoom icon appears only for media typed Video or Image, in any letter case.
            // Visibility is set on every path because recycled holders keep their earlier state.
            if ("Video".equals(magnifyImage.mediaType, ignoreCase = true) || "Image".equals(magnifyImage.mediaType, ignoreCase = true)) {
                holder.zoomIcon.visibility = View.VISIBLE
            } else {
                holder.zoomIcon.visibility = View.GONE
            }
        } else {
            holder.zoomIcon.visibility = View.GONE
        }

        // The listener is attached even when the icon is hidden; it only fires while the icon is
        // visible.
        holder.zoomIcon.setOnClickListener{
            MagnifyMediaLauncher.showMagnifyFromChoice(context, conChoiceBase)
        }

        if(!sortingData.isAnswered){
            // Both the card and the text carry the adapter position as their tag, and either one
            // can start a drag.
            holder.answerCard.tag = position

            if(!readOnly){
                holder.answerCard.setOnLongClickListener { v ->
                    startDrag(v, holder)
                }
            }

            holder.answerText.tag = position
            if(!readOnly){
                holder.answerText.setOnLongClickListener { v ->
                    startDrag(v , holder)
                }
            }

        } else {
            // Cleared once answered so that holders recycled from the unanswered state cannot
            // still start drags.
            holder.answerCard.setOnLongClickListener(null)
            holder.answerText.setOnLongClickListener(null)
        }

        if(sortingData.isAnswered){
            if(!sortingData.isFeedbackSwitchChecked) {
                holder.itemView.setOnClickListener {
                    itemClickListener?.let { clickListener ->
                        val selectedItem = answerList[holder.layoutPosition]
                        val isAnswerCorrect = selectedItem.answerBins[sortingBin.id]
                        if(isAnswerCorrect != true){
                            // Only choices not correctly sorted into this bin can be selected
                            sortingBin.id?.let { binId ->
                                clickListener.onChoiceSelected(binId, selectedItem)
                            }

                            // Clears the first highlighted choice across the whole question, not
                            // just this bin, so at most one stays highlighted. The full refresh
                            // then rebinds every row, so isSelected follows the new highlight.
                            sortingData.choices?.firstOrNull { it.isHighlighted }?.isHighlighted = false

                            conChoiceBase.isHighlighted = true
                            this.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    private fun startDrag(v: View, holder: AnswerViewHolder): Boolean {
        Log.e("SALA","sortingAnswerContainer Long Click")
        Log.e("SALA"," sortingBin.bin id ==>> ${sortingBin.id}")
        var choiceIndex = -1;
        // The index is taken in the full sortingData.choices list, not in answerList. It stays -1
        // when choices is null or the item is not found. For example, bin id 3 and choice index 5
        // give "3~5".
        sortingData.choices?.let { choiceIndex = it.indexOf(answerList[holder.layoutPosition]) }
        // Drag payload format: "<binId>~<choiceIndex>"
        val clipText = "${sortingBin.id}~$choiceIndex"

        val item: ClipData = ClipData.newPlainText("SortingAnswerListContainer", clipText)
        val dragshadow: View.DragShadowBuilder = View.DragShadowBuilder(v)
        // startDragAndDrop needs API 24 (N); older devices use the deprecated startDrag. The
        // dragged view itself is passed as local state, with no flags.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            v.startDragAndDrop(item, dragshadow, v, 0)
        }
        else
        {
            v.startDrag(item, dragshadow, v, 0)
        }

        // Returning true consumes the long click.
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {


        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.sorting_answer_list_item, parent, false)
        return AnswerViewHolder(itemView)
    }

    /**
     * Rebuilds the list from scratch on every call. With the feedback switch on, it shows the
     * bin's correct choices. After a wrong answer, it shows the user's picks and then every other
     * choice mapped false for this bin. Otherwise it shows only the user's picks. For example,
     * picks [0, 2] plus choice 4 mapped false give [c0, c2, c4]. If choices is null, the list
     * stays empty; an index out of range throws.
     */
    fun setData(bin:MatchingBins ,matchingData: MatchingData, isReadOnly: Boolean) {
        answerList = ArrayList()
        sortingData= matchingData
        sortingBin = bin
        readOnly = isReadOnly

        sortingData.choices?.let { choiceListTemp ->
            if(sortingData.isFeedbackSwitchChecked){
               for ((index,i) in sortingBin.correctChoiceIndexes.withIndex()) {
                   answerList.add(choiceListTemp[i])
               }
            }else if(sortingData.isAnswered && !sortingData.isAnsweredCorrect){
               for ((index,i) in sortingBin.userSelectedChoiceIndexes.withIndex()) {
                   answerList.add(choiceListTemp[i])
                }
               // A choice that is both a user pick and mapped false for this bin is added once,
               // from the first pass.
               val collctn = ArrayList<ChoiceItem>()
                for (choiceItem in choiceListTemp) {
                    // Choices with no entry at all for this bin are skipped, unlike in binding,
                    // where a missing entry counts as wrong.
                    val containsBin = choiceItem.answerBins.containsKey(sortingBin.id)
                    if (containsBin) {
                        if(choiceItem.answerBins[sortingBin.id] != true && !answerList.contains(choiceItem))
                            collctn.add(choiceItem)
                    }
                }
                answerList.addAll(collctn)
           }else {
               for (i in sortingBin.userSelectedChoiceIndexes) {
                   answerList.add(choiceListTemp[i])
               }
           }

        }

        // A full refresh, since the list contents and the mode may both have changed.
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ChoiceSelectionListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return answerList.size
    }
}
