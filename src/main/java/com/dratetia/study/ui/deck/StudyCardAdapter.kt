/*
 * Serves as the base adapter for lists of term cards. Subclasses turn a TermDef list into
 * ViewItems, and updateItems diffs those against the current rows with StudyCardDiffCallback so
 * that only the changes are dispatched. Only TermDefItem rows are created here, as TermCardViews
 * configured at creation with deckType, summaryMode and listener. feedbackMap marks cards as
 * correct when they are bound. Subclasses add other row types by overriding creation and binding
 * first.
 */
package com.dratetia.study.ui.deck

import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.enums.StudyViewType
import com.dratetia.study.ui.divider.DividerDrawable
import com.dratetia.study.ui.widget.TermCardView
import com.dratetia.study.ui.widget.TermCardView.TermCardListener

abstract class StudyCardAdapter(private val listener: TermCardListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The backing list is refilled in place by updateItems, so getItemCount and getItemViewType
     * see the new rows before updates are dispatched.
     */
    private val viewItems: ArrayList<ViewItem> by lazy { ArrayList<ViewItem>() }

    /**
     * deckType and summaryMode are copied into a card only when its view is created, so later
     * changes reach newly created cards only.
     */
    var deckType: DeckType = DeckType.KEY_TERMS
        set (value) {
            if (field != value) {
                field = value
            }
        }

    var summaryMode = StudySummaryMode.UNDEFINED

    var feedbackMap: Map<String, StudyFeedback?>? = null

    @CallSuper
    open fun updateItems(payload: ArrayList<TermDef>?) {
        val newList = buildViewItems(payload)
        // The diff must run before viewItems is cleared, because the callback reads the old rows
        // from this same list object.
        val diffResult = DiffUtil.calculateDiff(StudyCardDiffCallback(viewItems, newList))

        viewItems.clear()
        viewItems.addAll(newList)

        // Notifying after the swap keeps the adapter's count in step with the new list when
        // RecyclerView reacts.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return viewItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the enum ordinal, which matches the ordinal comparisons in
        // onCreateViewHolder here and in subclasses.
        return viewItems[position].typeStudy.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StudyCardViewHolder) {
            val cardView: TermCardView = holder.itemView as TermCardView
            // A payload that is not a TermDef leaves the card's value null.
            val def = viewItems[position].payload as? TermDef
            cardView.value = def
            // With a null or empty map, the card keeps whatever correct state its recycled view
            // had. Otherwise, a term with no entry, a null entry or a null id is set to not
            // correct.
            feedbackMap.let { map ->
                if (!map.isNullOrEmpty()) {
                    cardView.setCorrectEnabled(map[def?.id]?.isSuccessful ?: false)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == StudyViewType.TermDefItem.ordinal) {
            val context = parent.context
            val view = TermCardView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                deckType = this@StudyCardAdapter.deckType
                summaryMode = this@StudyCardAdapter.summaryMode
                listener = this@StudyCardAdapter.listener
            }

            return StudyCardViewHolder(view)
        }
        // Any other view type has to be handled by a subclass override before reaching here.
        throw UnsupportedOperationException("Unsupported view type!")
    }

    protected abstract fun buildViewItems(payload: ArrayList<TermDef>?): ArrayList<ViewItem>

    data class ViewItem(val typeStudy: StudyViewType, val payload: Any? = null)

    class StudyCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        // Each card row gets a divider background: a bottom line inset by 30 from the start.
        private var cardView = DividerDrawable(itemView.context).apply {
            setShowBottomLine(true)
            setStartInset(30f)
        }

        init {
            itemView.background = cardView
        }
    }
}
