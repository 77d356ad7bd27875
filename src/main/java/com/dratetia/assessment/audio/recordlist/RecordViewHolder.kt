/*
 * Holds the views of one recorded-file row, looked up once when the holder is built, so each bind
 * can set text, visibility, the inline player and button listeners without searching the layout
 * again. create inflates the row layout with the parent's context but does not attach it, leaving
 * RecyclerView to add the view.
 */
package com.dratetia.assessment.audio.recordlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView
import com.dratetia.assessment.R

class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val recordFileText: TextView = itemView.findViewById(R.id.recordFileText)
    val fileDuration: TextView = itemView.findViewById(R.id.fileDuration)
    /**
     * Inline player that the adapter gives an AudioPlayer while the row is expanded.
     */
    val audioPlayerView: ContextualAudioPlayerView = itemView.findViewById(R.id.assessment_audio_layout)
    val recordRowLayout: RelativeLayout = itemView.findViewById(R.id.record_row_layout)
    val childLayout: RelativeLayout = itemView.findViewById(R.id.child_layout)
    val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent_layout)
    val deleteButton: Button = itemView.findViewById(R.id.delete_button)
    val uploadButton: Button = itemView.findViewById(R.id.upload_button)


    companion object {
        fun create(parent: ViewGroup): RecordViewHolder {
            return RecordViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.view_recorded_info, parent, false))
        }
    }
}
