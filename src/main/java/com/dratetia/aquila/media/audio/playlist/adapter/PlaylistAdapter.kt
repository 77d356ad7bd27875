/*
 * Builds and binds the rows of a collapsible audio playlist and acts as the action listener for
 * the chapter, module and track rows it creates. createItemViewHolder maps each ItemType ordinal
 * to a holder. bindItemViewHolder dispatches on the holder's class and passes the base adapter's
 * selected index, theme and duration to each row. Row taps come back through the three listener
 * methods, which expand, collapse or select the item at the tapped position.
 */
package com.dratetia.aquila.media.audio.playlist.adapter

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.navigation.TrackListAdapter
import com.dratetia.aquila.media.audio.navigation.TrackListAdapter.ItemType
import com.dratetia.aquila.media.audio.playlist.adapter.PlaylistRowViewHolder.ItemActionListener

/**
 * An adapter for an audio controller with an expandable/collapsable playlist.
 */
internal class PlaylistAdapter : TrackListAdapter(), ItemActionListener {
    /**
     * Height in pixels that the player row gets on each bind.
     */
    var playerHeight = 0
    private var emptyTopOffset = 0

    /**
     * Dispatches on the holder's class rather than the view type. Each row holder gets the
     * selected index as its position argument and treats it as the playback state; a holder of any
     * other class is left unbound.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bind according to the holder type
        when (holder) {
            is PlayerViewHolder -> holder.setHeight(playerHeight)
            is ChapterViewHolder -> holder.bind(items[position] as ViewItem, selectedIndex, theme, duration)
            is ModuleViewHolder -> holder.bind(items[position] as ViewItem, selectedIndex, theme, duration)
            is TrackViewHolder -> holder.bind(items[position] as ViewItem, selectedIndex, theme, duration)
            is EmptyViewHolder -> holder.applyLayout(emptyTopOffset, theme)
        }
    }

    /**
     * The chapter, module and track rows get this adapter as their listener, the empty row gets
     * none, and an unknown view type returns null.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context
        return if (viewType == ItemType.Player.ordinal) {
            PlayerViewHolder(View(context))
        } else if (viewType == ItemType.Chapter.ordinal) {
            ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_chapter, parent, false)).apply { listener = this@PlaylistAdapter }
        } else if (viewType == ItemType.Module.ordinal) {
            ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_module, parent, false)).apply { listener = this@PlaylistAdapter }
        } else if (viewType == ItemType.Track.ordinal) {
            TrackViewHolder(LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_track, parent, false)).apply { listener = this@PlaylistAdapter }
        } else if (viewType == ItemType.Empty.ordinal) {
            EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_empty, parent, false))
        } else null
    }

    /**
     * Expands the tapped item; ChapterViewHolder sends this for rows whose selected flag is off.
     */
    override fun onItemAction(position: Int) {
        val viewItem = getItemAt(position)
        expandChapter(viewItem, position)
    }

    /**
     * Collapses the tapped item; ChapterViewHolder sends this for rows whose selected flag is on.
     */
    override fun onItemToggle(position: Int) {
        val viewItem = getItemAt(position)
        collapseChapter(viewItem, position)
    }

    /**
     * Selects the item outright; ChapterViewHolder sends this for chapters that have urls.
     */
    override fun onItemClick(position: Int) {
        selectItem(position)
    }

    internal class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun setHeight(height: Int) {
            // Replaces the layout params so the row spans the full width and takes the given
            // height; 600, for example, gives a 600 px tall row.
            itemView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        }
    }

    internal class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val contentView: TextView = view.findViewById(R.id.content_placeholder)

        fun applyLayout(topOffset: Int, theme: PlayerTheme) {
            val displayMetrics = Resources.getSystem().displayMetrics
            // Uses the whole display height from the system resources, minus the top offset and
            // 16dp. A 1920 px display at density 3 with offset 0, for example, gives 1920 - 48 =
            // 1872 px.
            val totalHeight = displayMetrics.heightPixels - topOffset
            val verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.context.getResources().getDisplayMetrics()).toInt()

            contentView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight - verticalPadding)
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), theme.backgroundColor))
            contentView.setTextColor(ContextCompat.getColor(itemView.getContext(), theme.emptyViewTextColor))
        }
    }
}
