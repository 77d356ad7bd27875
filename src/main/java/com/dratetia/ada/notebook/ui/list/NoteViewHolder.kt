/*
 * Wraps one MojoNoteItemView row for a note list: create builds the view and the holder, and bind
 * stores the note and passes it, the selection flag and the key-value store on to the view. Taps
 * and long presses on the row call the matching optional callback with the row view, the bound
 * note and the current adapter position.
 */
package com.dratetia.ada.notebook.ui.list

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView

class NoteViewHolder(
    v: View,
    private val longPressListener: ((View, Note, Int) -> Unit)?,
    private val clickListener: ((View, Note, Int) -> Unit)?
) :
    RecyclerView.ViewHolder(v) {

    private lateinit var note: Note

    init {
        val context = itemView.context
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                longPressListener?.invoke(itemView, note, adapterPosition)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                clickListener?.invoke(itemView, note, adapterPosition)
                return true
            }
        })
        // Both handlers read note, so bind must have run before the first click; note is lateinit
        // and throws if read unset.
        itemView.setOnClickListener{
            // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no current
            // adapter item, for example while it is being removed.
            clickListener?.invoke(itemView, note, adapterPosition)
        }
        itemView.setOnLongClickListener{
            longPressListener?.invoke(itemView,note,adapterPosition)
            // Returning true consumes the long press, so no ordinary click follows it.
            return@setOnLongClickListener true
        }
    }

    fun bind(note: Note, isSelected: Boolean, keyValueStore: KeyValueStore?) {
        this.note = note
        (itemView as MojoNoteItemView).bind(note, isSelected, keyValueStore)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            longPressListener: ((View, Note, Int) -> Unit)?,
            clickListener: ((View, Note, Int) -> Unit)?
        ): NoteViewHolder {
            val view = MojoNoteItemView(parent.context)
            return NoteViewHolder(view, longPressListener, clickListener)
        }
    }
}
