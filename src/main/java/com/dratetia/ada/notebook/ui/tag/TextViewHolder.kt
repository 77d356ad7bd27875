/*
 * Shows text in a row whose root must be a TextView, prefixed with "# ".
 */
package com.dratetia.ada.notebook.ui.tag

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    fun bindText(text: String) {
        (itemView as TextView).text = "# $text"
    }
}
