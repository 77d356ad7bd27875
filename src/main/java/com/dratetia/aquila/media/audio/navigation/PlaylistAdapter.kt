/*
 * Adapts the chapter playlist for a RecyclerView: it creates a view holder for each item type,
 * binds it from the items and selection state held by TrackListAdapter, and receives expand,
 * collapse and action clicks from the chapter, module and track holders. Each AudioPlayerView it
 * creates sends its events to playbackListener, which updates selectedId, selection and progress
 * and then forwards the event to `player`. Two fields link the holders. textScale is set from
 * outside and applied when the player holder binds. playerHeight is measured when the player
 * holder binds and read when the empty holder binds, so the player must bind first for the height
 * to count.
 */
package com.dratetia.aquila.media.audio.navigation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayerView2.DisplayMode
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView

/**
 * The PlaylistAdapter manages a collection of [ViewItem]
 * holders and their associated views when displaying audio chapter tracks.
 *
 * @see TrackListAdapter
 */
internal class PlaylistAdapter : TrackListAdapter(), BaseItemViewHolder.ItemListener {

    /**
     * Set by setTextScale or setTextScaleSilently and passed to PlayerViewHolder.applyScale as the
     * player's expansion progress on each bind.
     */
    private var textScale: Float = 0.0f
    /**
     * Stays 0 until a PlayerViewHolder is bound, so an empty placeholder resized before then fills
     * the whole screen height minus 16dp.
     */
    private var playerHeight: Int = 0
    /**
     * Each override calls super first and then forwards to `player` through a null-safe call, so
     * an event is dropped when no player is set.
     */
    private val playbackListener = object : AudioEventAdapter() {

        override fun onError(e: Throwable?) {
            super.onError(e)

            player?.onError(e)
        }

        override fun onPauseClicked() {
            super.onPauseClicked()

            // Selection is cleared only when there are items to deselect.
            if (!empty) {
                clearSelection()
            }
            player?.onPauseClicked()
        }

        override fun onPlayClicked() {
            super.onPlayClicked()

            player?.onPlayClicked()
            // After forwarding, the player gets the current duration and position from callback.
            notifyPlaybackProgress()
        }

        override fun onSessionChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            super.onSessionChanged(metadata, state)

            // A missing metadata object or media id becomes an empty string, so the items are
            // still refreshed by updateItems below.
            selectedId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            player?.onSessionChanged(metadata, state)

            selectedId?.let {
                updateItems(chapters, viewItems)
            }
        }

        /**
         * Forwards the click on the player body to the player listener.
         *
         * @param view The view that was clicked.
         * @return Always `true`, the event is handled.
         */
        override fun handleViewClick(view: View): Boolean {
            // Returns true even when `player` is null, so the click counts as handled.
            player?.handleViewClick(view)
            return true
        }

        override fun onPlaybackSpeedChanged(newSpeed: PlaybackSpeed) {
            super.onPlaybackSpeedChanged(newSpeed)

            player?.onPlaybackSpeedChanged(newSpeed)
            notifyPlaybackProgress()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)

            // Passes only when the list has items and selectedId is empty or differs from the new
            // media id. For example, selectedId "a" with new id "b" passes, while "a" with "a"
            // skips straight to forwarding.
            if (!empty &&
                    (TextUtils.isEmpty(selectedId) ||
                            (!TextUtils.isEmpty(selectedId) &&
                                    !selectedId.equals(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))))) {
                // While stopped, selectedId is left as it is. Progress is pushed only when the
                // state is neither stopped nor paused.
                if (callback?.currentState != PlaybackStateCompat.STATE_STOPPED) {
                    selectedId =
                            metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                    ?: null

                    if (callback?.currentState != PlaybackStateCompat.STATE_PAUSED) {
                        notifyPlaybackProgress()
                    }
                }
            }
            player?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)

            if (!empty) {
                // applySelection runs only when callback reports a state. With no items, position
                // 0 is notified with the state as payload instead.
                callback?.currentState?.let { applySelection(selectedId, it) }
            } else {
                notifyItemChanged(0, callback?.currentState ?: null)
            }
            player?.onPlaybackStateChanged(state)
        }

        override fun onPlayUnavailable() {
            super.onPlayUnavailable()

            player?.onPlayUnavailable()
            notifyPlaybackProgress()
        }

        override fun onSeek(mediaId: String, position: Long, duration: Long) {
            super.onSeek(mediaId, position, duration)

            player?.onSeek(mediaId, position, duration)
        }

        override fun onRewindClicked() {
            super.onRewindClicked()

            player?.onRewindClicked()
            notifyPlaybackProgress()

        }

        override fun onForwardClicked() {
            super.onForwardClicked()
            player?.onForwardClicked()
            notifyPlaybackProgress()

        }

        override fun onFinished() {
            super.onFinished()

            if (!empty) {
                // Selection is resolved again after playback finishes, but only when there are
                // items.
                resolveSelectedId()
            }
        }

        override fun onDisplayModeChanged(newState: DisplayMode) {
            super.onDisplayModeChanged(newState)

            player?.onDisplayModeChanged(newState)
        }

        override fun onProgress(mediaId: String, duration: Long, position: Long) {
            super.onProgress(mediaId, duration, position)

            player?.onProgress(mediaId, duration, position)
        }
    }

    /**
     * Sends the player an empty id and zero duration and position when there is no selection or no
     * callback.
     */
    private fun notifyPlaybackProgress() {
        player?.onProgress(
                mediaId = selectedId ?: "",
                duration = callback?.duration ?: 0,
                position = callback?.position ?: 0
        )
    }

    /**
     * The holder's runtime type picks the binding. Chapter, module and track holders cast
     * items[position] to ViewItem and get the shared selectedIndex and amazonPollyEnabled.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is PlayerViewHolder) {
            holder.applyScale(textScale)
            // The height is read right after scaling. It is 0 if the root has not been laid out
            // yet.
            playerHeight = holder.measuredHeight
        } else if (holder is ChapterViewHolder) {
            holder.bind(items[position] as ViewItem, selectedIndex, amazonPollyEnabled)
        } else if (holder is ModuleItemViewHolder) {
            holder.bind(items[position] as ViewItem, selectedIndex, amazonPollyEnabled)
        } else if (holder is TrackItemViewHolder) {
            holder.bind(items[position] as ViewItem, selectedIndex, amazonPollyEnabled)
        } else if (holder is EmptyViewHolder) {
            holder.resize(playerHeight)
        } else if (holder is HeaderViewHolder) {
            holder.bindClickListeners()
        }
    }

    /**
     * viewType is matched against ItemType ordinals. A type that matches none of them returns
     * null.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context: Context = parent.context
        var viewHolder: RecyclerView.ViewHolder? = null

        if (viewType == ItemType.AmazonPolly.ordinal) {
            val headerView: View = LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_beta_header, parent, false)
            // Here `player` is the adapter's property, which the header uses as its event
            // callback.
            viewHolder = HeaderViewHolder(headerView, player)

        } else if (viewType == ItemType.Player.ordinal) {
            // This local `player` shadows the property. The new view is set up from the adapter's
            // current state: playback callback, contextual mode when the list is empty, no size
            // toggle, events sent to playbackListener, and the stored progress and title.
            val player = AudioPlayerView(context)
            player.playBack = callback
            player.amazonPollyEnabled = amazonPollyEnabled
            player.setIsContextual(empty)
            player.allowSizeToggle = false
            player.eventListener = playbackListener
            player.updateProgress(playbackPosition, duration)
            player.currentMediaTitle = mediaTitle
            viewHolder = PlayerViewHolder(player)
        } else if (viewType == ItemType.Chapter.ordinal) {
            val chapterView: View =
                    LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_chapter, parent, false)
            viewHolder = ChapterViewHolder(chapterView).apply {
                // Clicks on this holder come back to onItemExpand, onItemCollapse or onItemAction
                // below.
                listener = this@PlaylistAdapter
            }
        } else if (viewType == ItemType.Module.ordinal) {
            val moduleView: View =
                    LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_module, parent, false)
            viewHolder = ModuleItemViewHolder(moduleView).apply {
                listener = this@PlaylistAdapter
            }
        } else if (viewType == ItemType.Track.ordinal) {
            val trackView: View =
                    LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_track, parent, false)
            viewHolder = TrackItemViewHolder(trackView).apply {
                listener = this@PlaylistAdapter
            }
        } else if (viewType == ItemType.Empty.ordinal) {
            val emptyView: View =
                    LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_empty, parent, false)
            viewHolder = EmptyViewHolder(emptyView)
        }

        return viewHolder
    }


    override fun onItemExpand(position: Int) {
        // ChapterViewHolder disables itself on click and enables itself again on bind, so it stays
        // disabled until the expand or collapse causes a rebind.
        expandChapter(getItemAt(position), position)
    }

    override fun onItemCollapse(position: Int) {
        collapseChapter(getItemAt(position), position)
    }

    override fun onItemAction(position: Int) {
        // Action clicks select the item at the adapter position reported by the holder.
        selectItem(position)
    }

    /* Applies the text scale and refreshes all items. */
    fun setTextScale(scale: Float) {
        textScale = scale
        // The polly item is updated only when polly is enabled.
        if (amazonPollyEnabled) {
            updatePollyItem(scale)
        }
        // A full rebind makes the player holder apply the new scale.
        notifyDataSetChanged()
    }

    /* Stores the text scale without refreshing the items. */
    fun setTextScaleSilently(scale: Float) {
        // The new scale takes effect the next time the player holder binds.
        textScale = scale
    }


    /**
     * itemView must be an AudioPlayerView that contains a RelativeLayout with id root, or the cast
     * and lookup in applyScale fail.
     */
    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var measuredHeight: Int = 0
            private set

        fun applyScale(scale: Float) {
            (itemView as AudioPlayerView).setExpansionProgress(scale)
            val root: RelativeLayout = itemView.findViewById(R.id.root)
            measuredHeight = root.height
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val placeholderView: TextView = itemView.findViewById(R.id.content_placeholder)

        fun resize(playerHeight: Int) {
            // Height = screen height in pixels − player height − 16dp in pixels. For example, 1920
            // − 600 − 48 (16dp at density 3) = 1272px. The screen height comes from the system
            // display metrics, while the dp conversion uses the item context's metrics.
            placeholderView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Resources.getSystem().displayMetrics.heightPixels - playerHeight -
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    16.0f,
                                    itemView.context.resources.displayMetrics
                            ).toInt()
            )
        }
    }


    /**
     * callback is the adapter's player at creation time and may be null, in which case the
     * minimize tap does nothing.
     */
    class HeaderViewHolder(itemView: View, private val callback: AudioEventAdapter?) : RecyclerView.ViewHolder(itemView) {
        private val infoIcon: ImageView = itemView.findViewById(R.id.info_icon)
        private val minimizeButton: ImageView = itemView.findViewById(R.id.minimize_player)
        private val context = itemView.context

        fun bindClickListeners() {
            // A new dialog is inflated and built on every tap of the info icon.
            infoIcon.setOnClickListener {
                // Show the alert dialog
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                val inflater: LayoutInflater = LayoutInflater.from(context)

                // The view is inflated without a parent because the dialog attaches it through
                // setView.
                @SuppressLint("InflateParams") var dialogView: View = inflater.inflate(
                        R.layout.dialog_audio_playlist_info, null)

                val positiveButton: TextView = dialogView.findViewById<View>(R.id.info_positive_button) as TextView

                builder.setView(dialogView)

                val dialog: AlertDialog = builder.create()

                // The positive button is the only way the dialog itself closes it.
                positiveButton.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()

            }

            minimizeButton.setOnClickListener {
                // A minimize tap is forwarded as a long click on the minimize button.
                callback?.onLongClick(minimizeButton)
            }
        }

    }

}
