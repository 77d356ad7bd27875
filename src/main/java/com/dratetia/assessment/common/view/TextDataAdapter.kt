/*
 * Binds a fixed list of rich text rows into fib_row_item views and reports taps through one
 * listener. The rows, the current choice and the reported id are set at construction; only the
 * listener can change later. Each bind picks how the row text is rendered and whether it is bold.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.AssessmentTextRenderer

/**
 * A pickable list of rich text rows (choices of a table cell, learning aids). The row whose id
 * matches the current choice is shown in bold. A tap reports the id the list was opened for, the
 * tapped row and its position.
 */
class TextDataAdapter(
    private val context: Context,
    private val items: List<TextData>,
    private val current: TextData?,
    private val selectedId: String?
) : RecyclerView.Adapter<TextDataAdapter.RowHolder>() {

    interface OnChoiceSelectedListener {
        fun onSelected(responseId: String?, richContent: TextData?, position: Int)
    }

    /**
     * Null until set; taps then do nothing.
     */
    private var listener: OnChoiceSelectedListener? = null

    fun setOnChoiceSelectedListener(listener: OnChoiceSelectedListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fib_row_item, parent, false)
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        // Bold only when the current choice and its id are both non-null and equal the row's id; a
        // null current leaves every row normal.
        val selected = current != null && current.id != null && current.id == item.id
        val colorRes = ContentSpanHelper.getPrimaryTextColorRes()
        val code = item.codeSpannableStringBuilder
        // Prebuilt code text wins; eqlabel rows with data go through the renderer in the primary
        // colour; any other row is parsed as HTML, with null data shown as empty.
        when {
            code != null -> holder.text.text = code
            "eqlabel".equals(item.type, ignoreCase = true) && !TextUtils.isEmpty(item.data) ->
                AssessmentTextRenderer.getInstance().setHtmlText(holder.text, item.data, colorRes)
            else -> holder.text.text = AppUtils.fromHtml(item.data ?: "")
        }
        // Set on every bind because holders are reused, so a recycled bold row does not stay bold.
        holder.text.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so it follows moves since binding.
            listener?.onSelected(selectedId, item, holder.adapterPosition)
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.choice)
    }
}
