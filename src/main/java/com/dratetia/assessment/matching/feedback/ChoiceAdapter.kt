/*
 * Shows the choices that are not yet selected in a RecyclerView, and lets each one be tapped or,
 * when drag is on, long-pressed and dragged. setChoices filters and stores the list, and every
 * bind reads it together with the largeText and dragEnabled flags, which is why both setters
 * refresh the whole list. A tap goes to the supplied ItemClickListener with the row position. A
 * drag carries that position as plain clip text under the label MatchingViewBin, for a
 * DragListener on the drop target to parse. The choice's assessmentType picks the row layout.
 */
package com.dratetia.assessment.matching.feedback

import android.content.ClipData
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.utils.MagnifyMediaLauncher
import com.dratetia.assessment.utils.ThemeSettings

class ChoiceAdapter(
    private val context: Context,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {
    /**
     * Null until setChoices runs; while it is null the list shows no rows and getItemViewType
     * returns -1.
     */
    private var choices: List<ChoiceItem>? = null
    /**
     * Read only at bind time, so a change shows on rows that are bound after it.
     */
    var largeText = false
    private var dragEnabled = false

    init {
        val theme = ThemeSettings.currentTheme
        val style = ContentSpanHelper.getAssessmentsStyle(theme)
        ContextThemeWrapper(context, style)
    }

    /**
     * Keeps only choices whose isSelected is false, so positions index the filtered list: with
     * four choices where the second is selected, the third choice shows at position 1.
     */
    fun setChoices(choiceItems: List<ChoiceItem>) {
        val newChoices = ArrayList<ChoiceItem>()
        for (choiceItem in choiceItems) {
            if (!choiceItem.isSelected) {
                newChoices.add(choiceItem)
            }
        }
        choices = newChoices
        notifyDataSetChanged()
    }

    /**
     * With drag on, a long press drags the choice; the drag carries its position in the shown list,
     * which the drop targets' DragListener hands on as the choice index.
     */
    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        return when (viewType) {
            // View type 28 uses the vocab layout
            28 -> ChoiceViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.vocab_choice_item_layout,
                    parent, false
                )
            )
            else -> ChoiceViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.matching_choice_item_layout, parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val choice = choices?.get(position)
        choice?.let {
            val choiceText = it.choiceSpannedText
            // Sticker spans inside the text are tinted in place before the text is set on the
            // view.
            ContentSpanHelper.tintStickerSpans(
                choiceText, context,
                ContentSpanHelper.getPrimaryTextColorRes()
            )
            holder.textView.text = choiceText
            holder.textView.movementMethod = LinkMovementMethod.getInstance()
        }
        // The spoken description is the visible text followed by the draggable-element hint; empty
        // text leaves the description as it was.
        if (!TextUtils.isEmpty(holder.textView.text)) holder.textView.contentDescription =
            holder.textView.text.toString() + context.getString(R.string.a11y_draggable_element)
        // A highlighted choice shows its row in the selected state.
        holder.itemView.isSelected = choice?.isHighlighted ?: false
        if (largeText) {
            holder.textView.gravity = Gravity.CENTER
            // textSize takes scaled pixels, so this sets 17sp.
            holder.textView.textSize = 17f
        } else {
            val magnifyImage = choice?.magnifyImage
            if (magnifyImage != null) {
                // The zoom icon shows only for Video or Image media, and the match ignores case.
                if ("Video".equals(magnifyImage.mediaType, ignoreCase = true)
                    || "Image".equals(magnifyImage.mediaType, ignoreCase = true)
                ) {
                    holder.zoomIcon.visibility = View.VISIBLE
                } else {
                    holder.zoomIcon.visibility = View.GONE
                }
            } else {
                holder.zoomIcon.visibility = View.GONE
            }
            holder.zoomIcon.setOnClickListener {
                // Opens the magnified media of the choice this row was bound with.
                MagnifyMediaLauncher.showMagnifyFromChoice(
                    context,
                    choice
                )
            }
        }
        if (dragEnabled) {
            // The clip text is the bound position, which DragListener turns back into a choice
            // index; the text view itself is passed as the drag's local state.
            holder.textView.setOnLongClickListener { view ->
                val data = ClipData.newPlainText("MatchingViewBin", position.toString())
                view.startDragAndDrop(data, View.DragShadowBuilder(view), view, 0)
                true
            }
        } else {
            // Cleared so that a recycled row bound while drag is off cannot start a drag.
            holder.textView.setOnLongClickListener(null)
        }
        // Reports the position the row was bound with.
        holder.textView.setOnClickListener { view ->
            itemClickListener.onItemClick(
                    view, position
            )
        }
    }

    override fun getItemCount(): Int {
        return choices?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The choice's assessmentType is the view type and must not be null; -1 is returned only
        // when no list has been set.
        return choices?.let { it[position].assessmentType!! } ?: -1
    }

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.choiceValue)

        init {
            val choiceCardView: RelativeLayout = itemView.findViewById(R.id.choiceCardView)
        }

        val zoomIcon : ImageView = itemView.findViewById(R.id.zoomIcon)
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
