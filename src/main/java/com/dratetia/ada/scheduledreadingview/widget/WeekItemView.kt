/*
 * Renders one day cell of a week by inflating week_view_item into itself. setData fills the date
 * texts, then either shows the chapter area with one generated TextView per chapter title or hides
 * it. addChapterViews rebuilds the chapter ConstraintLayout from scratch each time, numbering
 * titles from 1 and chaining each below the previous one, so the same view can be rebound to
 * another WeekViewItem.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat

import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.model.WeekViewItem
import com.dratetia.ada.scheduledreadingview.switchmap.applyIfNotEmpty
import com.dratetia.ada.scheduledreadingview.switchmap.dpToPx
import com.dratetia.ada.scheduledreadingview.switchmap.goneViews
import com.dratetia.ada.scheduledreadingview.switchmap.setActiveDate
import com.dratetia.ada.scheduledreadingview.switchmap.setBoldText
import com.dratetia.ada.scheduledreadingview.switchmap.showViews

import kotlinx.android.synthetic.main.week_view_item.view.*

class WeekItemView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    // Attaches the layout to this FrameLayout, so the synthetic view references used by setData
    // resolve only after this block has run.
    init {
        LayoutInflater.from(context).inflate(R.layout.week_view_item, this, true)
    }

    fun setData(weekViewItem: WeekViewItem) {
        // Date texts are only updated when dayViewRowItem is non-null; otherwise the texts from an
        // earlier bind stay as they were.
        weekViewItem.dayViewRowItem?.let {
            this.tvWeekDayMonth.text = it.dateAndMonth
            this.tvWeekDate.text = "${it.date}"

            // Both texts take the today state from the same flag, so the date number and the
            // day-month label change together.
            this.tvWeekDate.setActiveDate(it.isToday)
            this.tvWeekDayMonth.setBoldText(it.isToday)
        }

        /**
         * Methods to Add or Remove Chapter Titles if available to show or not
         */
        if (weekViewItem.isChapterAvailable) {
            showViews(imgChapterIndicator, constrainLayoutChapter)

            weekViewItem.chapterTitles.applyIfNotEmpty { list ->
                addChapterViews(list)
            }
        } else {
            goneViews(imgChapterIndicator, constrainLayoutChapter)
        }
    }

    /**
     * Dynamically add chapter titles if exist for each date
     */
    private fun addChapterViews(list: ArrayList<String>) {
        // Margins are converted to pixels because ConstraintSet margins are in pixels. The first
        // title sits 22dp below the parent top, and each later title sits 16dp below the one
        // before it.
        val firstTopMargin = dpToPx(22)
        val middleTopMargin = dpToPx(16)

        // Id of the previously added title, read by the next iteration to chain under it.
        var topID = 0

        /* Remove if previously added child*/
        if (constrainLayoutChapter.childCount > 0)
            constrainLayoutChapter.removeAllViews()

        list.forEachIndexed { index, text ->
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            val textViewTitle = TextView(context)

            textViewTitle.id = index + 1 // + 1 so that 0 can mark that no title was added yet
            textViewTitle.text = text
            textViewTitle.layoutParams = layoutParams
            TextViewCompat.setTextAppearance(textViewTitle, R.style.ChapterTextStyle)

            constrainLayoutChapter.addView(textViewTitle, layoutParams)

            // Cloning inside the loop copies the constraints already applied to the earlier
            // titles, so applyTo keeps them while adding the new one. Example with three titles:
            // id 1 goes top-to-parent-top with 22dp and bottom-to-parent-bottom; id 2 goes top to
            // the bottom of id 1 with 16dp; id 3 goes top to the bottom of id 2 with 16dp.
            ConstraintSet().apply {
                clone(constrainLayoutChapter)

                if (topID == 0) { // First TextView
                    connect(textViewTitle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, firstTopMargin)
                    connect(textViewTitle.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                } else {
                    connect(textViewTitle.id, ConstraintSet.TOP, topID, ConstraintSet.BOTTOM, middleTopMargin)
                }
                applyTo(constrainLayoutChapter)
            }

            topID = textViewTitle.id
        }
    }
}
