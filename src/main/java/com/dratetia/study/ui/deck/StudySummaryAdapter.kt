/*
 * Extends StudyCardAdapter with a summary header row in first place and a placeholder row for an
 * empty term list. buildViewItems sets the row order, onCreateViewHolder turns StudyViewType
 * ordinals into holders, and onBindViewHolder fills the header from the stored summaryInfo. View
 * types and holders it does not handle go to StudyCardAdapter. listener2 is passed both to the
 * superclass and to the header holder.
 */
package com.dratetia.study.ui.deck

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.StudyViewType
import com.dratetia.study.ui.adapter.EmptyCardListViewHolder
import com.dratetia.study.ui.adapter.StudySummaryHeaderViewHolder
import com.dratetia.study.ui.widget.StudySummaryHeaderView
import com.dratetia.study.ui.widget.TermCardView

class StudySummaryAdapter(private val listener2: SummaryAdapterListener? = null ): StudyCardAdapter(listener2) {

   private  var summaryInfo: StudySummaryHeaderInfo? = null

    /**
     * Joins the header and term card listener types, so one object can serve both the header and
     * the card rows.
     */
    interface SummaryAdapterListener : StudySummaryHeaderView.StudySummaryHeaderListener, TermCardView.TermCardListener

    fun setSummaryInfo(info: StudySummaryHeaderInfo?) {
        // Null or equal info is ignored, and nothing is notified, so a header already on screen
        // shows new info only when it is bound again.
        if (info != null && info != summaryInfo) {
            summaryInfo = info
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StudySummaryHeaderViewHolder) {
            // With no summaryInfo set, the header holder is left unbound.
            summaryInfo?.let { holder.bind(it) }
        } else if (holder is EmptyCardListViewHolder) {
            // Every empty holder is bound as StudyEmpty, even for the TermDefEmpty and
            // FavoritesEmpty view types.
            holder.bind("", StudyViewType.StudyEmpty)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            StudyViewType.TermDefHeader.ordinal -> {
                StudySummaryHeaderViewHolder.Factory.create(
                    parent,
                    listener2
                )
            }

            // The three empty view types share one holder class.
            StudyViewType.StudyEmpty.ordinal,
            StudyViewType.TermDefEmpty.ordinal,
            StudyViewType.FavoritesEmpty.ordinal -> {
                EmptyCardListViewHolder.Factory.create(parent)
            }

            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }

    }

    /**
     * The header always comes first: an empty list gives header plus TermDefEmpty, null gives the
     * header alone, and three terms give four rows.
     */
    override fun buildViewItems(termDefs: ArrayList<TermDef>?): ArrayList<ViewItem> {
        val items = ArrayList<ViewItem>()
        // Headers
        items.add(ViewItem(StudyViewType.TermDefHeader))
        when {
            termDefs != null && termDefs.isEmpty() -> {
                items.add(ViewItem(StudyViewType.TermDefEmpty))
            }
            else -> {
                if (termDefs != null) {
                    for (td in termDefs) {
                        items.add(ViewItem(StudyViewType.TermDefItem, td))

                    }
                }
            }
        }
        return items
    }
}
