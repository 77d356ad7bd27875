/*
 * Renders a linked audio item as an inline player inside the citation reader list. The Factory
 * inflates the audio layout into a frame container, and the holder finds the player widget once.
 * Each bind installs a fresh event listener that closes over the bound item. Nothing is loaded
 * until the user presses play. At that point a new player is built, attached to the widget and
 * handed to the hosting activity.
 */
package com.dratetia.altair.sdk.view.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.LinkItem
import com.dratetia.altair.sdk.cite.view.CiteReaderActivity
import com.dratetia.altair.sdk.view.CitationViewHolder
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView

class AudioViewHolder private constructor(
        itemView: View,
        textSelectionListener: TextSelectionListener
) : CitationViewHolder(itemView) {

    /**
     * Found once in init and reused across binds; each bind only reconfigures it and swaps its
     * listener.
     */
    private val audioPlayer: AudioPlayerView
    val context: Context

    init {
        context = itemView.context
        audioPlayer = itemView.findViewById<AudioPlayerView>(R.id.audio_player)
    }

    override fun getLayoutResId(): Int = 0

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onElementChanged(element: ContentUrnReference) {

    }

    override fun onViewAttached() {

    }

    override fun bindElement(
            element: BaseElement,
            isFirst: Boolean,
            topMargin: Float,
            isLast: Boolean,
            hasDivider: Boolean,
            scrollViewPadding: Float
    ) {

        // The element must be a LinkItem, or the cast throws ClassCastException. Because the
        // listener below is replaced on every bind, play always uses the item from the most recent
        // bind.
        val item = element as LinkItem
        audioPlayer.setExpansionProgress(1.0f)
        audioPlayer.setSkipButtonsVisible(false)
        audioPlayer.eventListener = object : AudioEventAdapter() {
            override fun onPlayClicked() {
                // Requires the holder's context to be a CiteReaderActivity; any other host makes
                // the cast below throw. Skip buttons hidden at bind become visible only once a
                // player exists.
                val player = AudioPlayer(context, true)
                audioPlayer.playBack = player
                (context as CiteReaderActivity).setLocalPlayer(player)
                audioPlayer.setSkipButtonsVisible(true)

                // title3 and url3 must be non-null when play is pressed, otherwise the !!
                // operators throw.
                val track = Track.create(item.title3!!, 1, null, item.url3!!, null, Uri.parse(item.title3!!))
                player.load(track, true)
            }

            override fun onSkipNext() {

            }

            override fun onStop() {
                audioPlayer.currentPlaybackState = 0
            }

            override fun onPauseClicked() {
            }
        }
    }

    override fun onRecycle() {

    }

    override fun onUnbind() {

    }

    override fun onDetach() {

    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onHighlightSelected(highlight: CITHighlight) {

    }

    override fun createHighlightInfoAt(highlightId: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(text: String, charStart: Int, charEnd: Int, highlightId: Int): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight) {

    }

    override fun onHighlightRemoved(highlight: CITHighlight) {

    }

    override fun onResourceSelected(resourceId: String) {

    }

    companion object Factory {

        fun create(parent: ViewGroup, textSelectionListener: TextSelectionListener): AudioViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.audio_view, container)
            return AudioViewHolder(view, textSelectionListener)
        }
    }
}
