/*
 * Hosts a RecyclerView that lists an audio playlist's chapters through a PlaylistAdapter and keeps
 * the adapter's selection, timing and text scale in step with the caller. bindPlaylist is the main
 * entry. It pushes the callback and flags to the adapter, then either refreshes it as empty or
 * builds the track list. It then reports a newly selected track to the listener set by
 * setEventListener and hands the chapters and view items to the adapter. The selected media id
 * survives view recreation inside a Bundle that also wraps the parent's saved state.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.PlaylistTracks
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.navigation.PlaylistAdapter

open class AudioPlaylistView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutManager = LinearLayoutManager(context)
    /**
     * Assigned once in init, so it is non-null after construction despite its nullable type.
     */
    private val adapter: PlaylistAdapter?
    private val recyclerView: RecyclerView
    private var mediaId: String? = null
    private var viewItems: ArrayList<ViewItem>? = null
    private var playlist: AudioPlaylist? = null
    private var playlistPosition: Int = 0
    private var subtitle: String? = null
    private var eventListener: AudioEventAdapter? = null

    var slideOffset = 1f

    /**
     * True only when the row at position 0 is completely visible; an empty list gives NO_POSITION
     * from the lookup and so false.
     */
    val isAtStart: Boolean
        get() = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_playlist, this, true)

        val playlistView = findViewById<RecyclerView>(R.id.audio_playlist)
        playlistView.setHasFixedSize(true)
        playlistView.layoutManager = layoutManager
        adapter = PlaylistAdapter()
        playlistView.adapter = adapter
        this.recyclerView = playlistView
    }

    fun scrollToTop() {
        // The item count check keeps an empty list from being scrolled.
        adapter!!.let {
            if (it.itemCount > 0) {
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    fun bindPlaylist(
            playlist: AudioPlaylist?,
            eventCallback: AudioPlayer?,
            empty: String?,
            mediaId: String?,
            emptyState: Boolean,
            mergedOffset: Float,
            items: ArrayList<ViewItem>?,
            currentPosition: Long,
            duration: Long,
            amazonPollyEnabled: Boolean
    ) {
        this.slideOffset = mergedOffset
        this.viewItems = items
        adapter?.run {
            callback = eventCallback
            setTextScaleSilently(mergedOffset)
            this.empty = emptyState
            this.amazonPollyEnabled = amazonPollyEnabled
        }

        // An empty state only refreshes the adapter with no arguments and leaves the stored
        // playlist, media id and subtitle as they were.
        if (emptyState) {
            adapter?.updateItems()
        } else {
            this.playlist = playlist
            playlist?.let {
                this.mediaId = mediaId
                // The second part of the returned pair becomes the subtitle that is passed to the
                // adapter as mediaTitle.
                val result = PlaylistTracks.buildTrackList(it, mediaId)
                val trackList = result.first
                subtitle = result.second
                val oldAdapter = adapter

                if (mediaId != null) {
                    // selectedId still holds the previous binding's id here, because it is
                    // replaced further down. The listener hears of a track when the position is 0
                    // or the id differs from that one. For example, rebinding the same id at 5000
                    // ms sends nothing, while the same id at 0 sends it again.
                    val isNewSelection =
                        currentPosition == 0L || oldAdapter == null || oldAdapter.selectedId != mediaId
                    if (isNewSelection) {
                        eventListener?.onTrackSelected(mediaId, currentPosition)
                    }
                }

                adapter?.run {
                    selectedIndex = playlistPosition
                    selectedId = this@AudioPlaylistView.mediaId
                    mediaTitle = subtitle
                    playbackPosition = currentPosition
                    this.duration = duration
                    updateItems(it.chapters, viewItems)
                }
            }
        }
        // On every bind, empty or not, the adapter is attached to the list again and its player is
        // set to the current event listener.
        adapter?.let {
            recyclerView.adapter = it
        }
        adapter?.player = eventListener
    }

    fun updateSlideOffset(offset: Float) {
        slideOffset = offset
        adapter?.setTextScale(offset)
    }

    fun getViewItems(): ArrayList<ViewItem>? {
        return adapter?.items
    }

    /**
     * A non-Bundle state, or a Bundle without a saved parent state, restores the parent from
     * EMPTY_STATE; only the media id is read back and the adapter is not rebound.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            mediaId = state.getString(KEY_MEDIA_ID)
            val parentState = state.getParcelable<Parcelable>(KEY_PARENT_STATE)
            super.onRestoreInstanceState(parentState ?: View.BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Saves the adapter's selected id rather than the mediaId field, so the value comes from the
     * last non-empty bind.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState())
        bundle.putString(KEY_MEDIA_ID, adapter?.selectedId)
        return bundle
    }

    fun setEventListener(eventListener: AudioEventAdapter) {
        this.eventListener = eventListener
    }

    companion object {
        private const val KEY_MEDIA_ID = "PlaylistView.mediaId"
        private const val KEY_PARENT_STATE = "PlaylistView.parentState"
    }
}
