package com.dratetia.aquila.basics.guidedexample.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.GuidedExampleContent
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

/**
 * Lists the first count items of the current step of a guided example, each as text or math.
 */
class GuidedExampleAdapter : RecyclerView.Adapter<GuidedExampleAdapter.MathMlViewHolder>() {

    private var items: List<GuidedExampleContent> = emptyList()
    private var count = 0

    /**
     * The view is notified by the caller.
     */
    fun setItems(items: List<GuidedExampleContent>, count: Int) {
        this.items = items
        this.count = count
    }

    override fun getItemCount(): Int = minOf(count, items.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MathMlViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val separator = View(context).apply {
            setBackgroundColor(0x1F000000)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        }
        val text = MathMlTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        row.addView(separator)
        row.addView(text)
        return MathMlViewHolder(row, separator, text)
    }

    override fun onBindViewHolder(holder: MathMlViewHolder, position: Int) {
        holder.bind(items[position], true)
    }

    /**
     * One item: a separator line when the item starts its substep group, then the content aligned
     * as its substep asks.
     */
    class MathMlViewHolder(
        itemView: View,
        private val separator: View,
        private val textView: MathMlTextView
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * A hidden item keeps its place in the list until it is removed.
         */
        fun bind(content: GuidedExampleContent, visible: Boolean) {
            separator.visibility = if (content.showSeparator) View.VISIBLE else View.GONE
            textView.gravity = when (content.alignment?.lowercase()) {
                "center" -> Gravity.CENTER_HORIZONTAL
                "right", "end" -> Gravity.END
                else -> Gravity.START
            }
            textView.setContent(Content.from(content))
            itemView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }
}
