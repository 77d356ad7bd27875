/*
 * Shows one tag as parsed HTML with its styled runs made bold, and marks the row as non-clickable
 * for accessibility.
 */
package com.dratetia.ada.search2.ui

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.setA11yNonClickable

class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(text: String) {
        (itemView as TextView).text = text.htmlToBoldText()

        itemView.setA11yNonClickable()
    }
}
