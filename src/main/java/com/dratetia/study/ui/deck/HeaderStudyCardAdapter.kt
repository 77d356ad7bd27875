/*
 * Extends StudyCardAdapter with a header row at position 0 and an empty-state row when the term
 * list is empty. headerInfo drives both. Its deckType is copied into the base adapter, and header
 * holders receive it when they are created. Its viewMode picks which empty row appears. Header and
 * empty holders are bound here, and term rows fall through to the base bind.
 */
package com.dratetia.study.ui.deck

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.StudyViewType
import com.dratetia.study.ui.adapter.EmptyCardListViewHolder
import com.dratetia.study.ui.adapter.StudyCardHeaderViewHolder
import com.dratetia.study.ui.deck.StudyCardAdapter.ViewItem
import com.dratetia.study.ui.widget.StudyCardHeaderView
import com.dratetia.study.ui.widget.TermCardView

class HeaderStudyCardAdapter(private val listener4: StudyCardListener? = null) : StudyCardAdapter(listener4) {

    var headerInfo: StudyCardHeaderInfo? = null
    set (headerInfo) {
        // Null and equal values are ignored, so once set, headerInfo never returns to null, and
        // deckType is touched only on a real change.
        if (headerInfo != null && field != headerInfo) {
            field = headerInfo
            deckType = headerInfo.deckType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StudyCardHeaderViewHolder) {
            headerInfo?.let { holder.bind(it) }
            return
        } else if (holder is EmptyCardListViewHolder) {
            // Every empty view type is bound as StudyEmpty with empty text, whichever type built
            // the row.
            holder.bind("", StudyViewType.StudyEmpty)
            return
        }

        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StudyViewType.TermDefHeader.ordinal -> {
                // The header holder takes the deckType current at creation time.
                StudyCardHeaderViewHolder.Factory.create(parent, listener4, deckType)
            }
            StudyViewType.StudyEmpty.ordinal,
            StudyViewType.TermDefEmpty.ordinal,
            StudyViewType.FavoritesEmpty.ordinal -> {
                EmptyCardListViewHolder.Factory.create(parent)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun buildViewItems(payload: ArrayList<TermDef>?): ArrayList<ViewItem> {
        val items = ArrayList<ViewItem>()
        // The header row is always first, even when payload is null.
        items.add(ViewItem(StudyViewType.TermDefHeader))

        // A null payload yields only the header. An empty list adds one empty row: FavoritesEmpty
        // when viewMode is 1, and TermDefEmpty for any other value or no headerInfo. Three terms
        // give four items: the header, then three TermDefItem rows.
        if (payload != null && payload.isEmpty()) {
            val viewType = when {
                headerInfo?.viewMode == 1 -> StudyViewType.FavoritesEmpty
                else -> StudyViewType.TermDefEmpty
            }
            items.add(ViewItem(viewType))
        } else {
            payload?.map { ViewItem(StudyViewType.TermDefItem, it) }?.let {
                items.addAll(it)
            }
        }
        return items
    }

    /**
     * One object serves both header and card callbacks; it is passed to the header factory and to
     * the base adapter.
     */
    interface StudyCardListener: StudyCardHeaderView.CardHeaderListener, TermCardView.TermCardListener
}
