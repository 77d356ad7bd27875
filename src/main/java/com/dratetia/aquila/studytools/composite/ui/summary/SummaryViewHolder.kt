/*
 * Fills a summary row with a title, a terms-correct status line and an arc that shows current out
 * of total both as a percentage and as formatted text.
 */
package com.dratetia.aquila.studytools.composite.ui.summary

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ArcProgressTextView

open class SummaryViewHolder : RecyclerView.ViewHolder {
    private val titleView: TextView
    private val progressView: ArcProgressTextView
    private val statusView: TextView

    constructor(itemView: View) : super(itemView) {
        titleView = itemView.findViewById<View>(R.id.title_message) as TextView
        progressView =
            itemView.findViewById<View>(R.id.progress) as ArcProgressTextView
        statusView = itemView.findViewById<View>(R.id.status) as TextView
    }

    fun bind(current: Int, total: Int, titleResId: Int) {
        val res = itemView.context.resources
        statusView.text = res.getText(R.string.studytools_terms_correct)
        titleView.text = res.getString(titleResId)
        // Integer percentage: 7 of 9 gives 700 / 9 = 77. total must be non-zero, because the
        // integer division throws otherwise.
        progressView.setProgress(current * 100 / total)
        // The format string receives current and then total as its two arguments.
        progressView.text = String.format(
            res.getString(R.string.studytools_prepare_summary_progress),
            current,
            total
        )
    }

}
