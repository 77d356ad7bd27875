/*
 * Shows recorded files in a list where tapping a row expands it to reveal an inline audio player
 * with delete and upload buttons, collapsing whichever row was expanded before. Expansion lives in
 * each RecordInfo's isExpand flag, mirrored by selectedPosition, and selectRecord changes both and
 * then rebinds every row. Binding an expanded row creates a fresh AudioPlayer and stores the row's
 * adapter position in boundPosition and its path in recordPath. The player listener and
 * stopPlayback use those two fields to find the row's holder while it is on screen. RecordListener
 * is told of selection changes, deletes and uploads, and setClickLocked makes all three taps do
 * nothing.
 */
package com.dratetia.assessment.audio.recordlist

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.model.RecordInfo
import com.dratetia.assessment.audio.format.AudioDurationUtil

class RecordAdapter(private val context: Context, onRecordAdapterListener: RecordListener) : RecyclerView.Adapter<RecordViewHolder>() {

    private var listener: RecordListener = onRecordAdapterListener
    /**
     * Null until setRecords is called, and getItemCount reports 0 meanwhile; the caller's list is
     * kept by reference, not copied.
     */
    private var records: ArrayList<RecordInfo>? = null
    /**
     * When true, row, delete and upload taps are ignored.
     */
    private var clickLocked = false
    /**
     * Player of the expanded row; it is replaced each time that row is bound and dropped by
     * stopAudio.
     */
    private var playBack: AudioPlayer? = null
    /**
     * Set in onAttachedToRecyclerView; until then the player callbacks and stopPlayback do
     * nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter position of the last bound expanded row, used to look up its holder.
     */
    private var boundPosition = 0
    /**
     * Index into records of the expanded row, or NO_POSITION when every row is collapsed.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Path of the expanded row's file, empty until such a row is bound.
     */
    private var recordPath = ""

    /**
     * Changes only the index; isExpand flags and views stay as they are until the next rebind.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Copies isSelected into the isExpand flag of the record at selectedPosition, and does nothing
     * when no row is selected.
     */
    private fun setItemSelected(isSelected: Boolean) {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            val record = records?.get(selectedPosition)
            if (record != null) {
                record.isExpand = isSelected
                records!![selectedPosition] = record
            }
        }
    }

    // Drives the player of the currently expanded row
    private val playerListener: AudioEventAdapter = object : AudioEventAdapter() {
        // Loads the track when play is tapped on the idle row, and only if the expanded row's
        // holder is still on screen and a path is known.
        override fun onPlay() {
            if (null != recyclerView) {
                val vh = recyclerView!!.findViewHolderForAdapterPosition(boundPosition) as RecordViewHolder?
                if (null != vh) {
                    vh.audioPlayerView.setPlayBack(playBack)
                    val filePath = recordPath
                    if (null != playBack && !TextUtils.isEmpty(filePath)) {
                        val track = Track.create(filePath, 0, null, "Record", null, Uri.parse(filePath))
                        playBack?.load(track, false)
                    }
                }
            }
        }

        override fun onPause() {

        }

        override fun onStop() {

        }

        // Returns the expanded row's player to idle with zero progress and the full file duration,
        // so it can be started again.
        override fun onFinished() {
            if (null != recyclerView) {
                val vh = recyclerView!!.findViewHolderForAdapterPosition(boundPosition) as RecordViewHolder?
                if (null != vh) {
                    vh.audioPlayerView.currentPlaybackState = 0
                    vh.audioPlayerView.resetProgress()
                    vh.audioPlayerView.setTotalDuration(AudioDurationUtil.getDuration(context, recordPath))
                }
            }
        }
    }

    /**
     * Toggles a row: with row 2 expanded, tapping 4 collapses 2 (reporting false) and expands 4
     * (reporting true), while tapping 2 again only collapses it and leaves no row selected.
     */
    private fun selectRecord(position: Int) {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            setItemSelected(false)
            listener.onRecordSelectionChanged(false)
        }
        if (selectedPosition != position) {
            selectedPosition = position
            val record = records?.get(selectedPosition)
            record?.isExpand = true
            setItemSelected(true)
            listener.onRecordSelectionChanged(true)
        } else {
            selectedPosition = RecyclerView.NO_POSITION
        }
        // Both the old and the new row change look, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * The playBack field itself is kept; only the on-screen holder's player is stopped and
     * detached.
     */
    private fun stopPlayback() {
        if (null != recyclerView) {
            val viewHolder = recyclerView!!.findViewHolderForAdapterPosition(boundPosition) as RecordViewHolder?
            if (null != viewHolder) {
                viewHolder.audioPlayerView.getPlayBack()?.stop()
                viewHolder.audioPlayerView.currentPlaybackState = 0
                viewHolder.audioPlayerView.setPlayBack(null)
            }
        }
    }

    /**
     * Collapses the expanded row after stopping its playback; with no records set, only the
     * playback is stopped.
     */
    fun clearSelection() {
        stopPlayback()
        if (records != null) {
            setItemSelected(false)
            selectedPosition = RecyclerView.NO_POSITION
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val record = records?.get(position)
        if (record != null) {
            holder.recordFileText.text = record.fileName
            holder.fileDuration.text = record.fileDuration
            // An expanded row hides its duration text and shows the child layout with a player
            // reset to the start of this record.
            if (record.isExpand) {
                boundPosition = holder.adapterPosition
                holder.childLayout.visibility = View.VISIBLE
                holder.recordFileText.setTextColor(ContextCompat.getColor(context, R.color.record_gray))
                holder.recordFileText.setTypeface(null, Typeface.NORMAL)
                holder.fileDuration.visibility = View.GONE
                val contextualAudioPlayer = holder.audioPlayerView
                contextualAudioPlayer.eventListener = playerListener
                // The previous player is stopped before being replaced, so it does not keep
                // playing unreferenced.
                playBack?.stop()
                contextualAudioPlayer.currentPlaybackState = 0
                playBack = AudioPlayer(context, false)
                contextualAudioPlayer.setPlayBack(playBack)
                contextualAudioPlayer.resetProgress()
                recordPath = record.filePath.toString()
                contextualAudioPlayer.setTotalDuration(AudioDurationUtil.getDuration(context, recordPath))
            } else {
                holder.recordFileText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                holder.recordFileText.setTypeface(null, Typeface.BOLD)
                holder.fileDuration.visibility = View.VISIBLE
                // A recycled holder may still carry a running player from an earlier expanded row,
                // so it is stopped here.
                if (holder.audioPlayerView.currentPlaybackState != 0) {
                    holder.audioPlayerView.getPlayBack()?.stop()
                    holder.audioPlayerView.currentPlaybackState = 0
                }
                holder.childLayout.visibility = View.GONE
            }
        }
        // The first row gets the shadowed top border and every other row the plain one.
        if (position == 0) {
            holder.recordRowLayout.background = ContextCompat.getDrawable(context, R.drawable.recorded_top_border_shadow)
        } else {
            holder.recordRowLayout.background = ContextCompat.getDrawable(context, R.drawable.recorded_top_border)
        }
        // Listeners are set on every bind and capture the position passed to this bind.
        holder.parentLayout.setOnClickListener {
            if (!clickLocked) {
                selectRecord(position)
            }
        }
        holder.deleteButton.setOnClickListener {
            if (!clickLocked) {
                // Playback is stopped before the record is handed to the listener.
                stopPlayback()
                listener.onRecordDelete(records?.get(position))
            }
        }
        holder.uploadButton.setOnClickListener {
            if (!clickLocked) {
                stopPlayback()
                listener.onRecordUpload(records?.get(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder.create(parent)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Does not notify RecyclerView, so the rows change only on the next notify or rebind.
     */
    fun setRecords(recordedList: ArrayList<RecordInfo>) {
        this.records = recordedList
    }

    fun setClickLocked(clickLocked: Boolean) {
        this.clickLocked = clickLocked
    }

    override fun getItemCount(): Int {
        return if (records == null) 0 else records!!.size
    }

    /**
     * Stops and drops the current player without touching any row's views; the next bind of an
     * expanded row creates a new one.
     */
    fun stopAudio() {
        if (playBack != null) {
            playBack!!.stop()
            playBack = null
        }
    }
}
