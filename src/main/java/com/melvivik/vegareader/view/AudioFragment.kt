/*
 * Shows an audio player view, supplied by ReaderSdk, inside this fragment's container. newInstance
 * puts the local-launch flag into the arguments Bundle and stores the two callbacks in fields.
 * onCreateView inflates the layout. onViewCreated then reads the flag and picks a view. If the
 * flag is set, it reuses the SDK's existing player view. Otherwise it asks the SDK to build one
 * through showAudioPlayer. It moves the chosen view into the container and reloads it.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk

/**
 * This class is used for to hold the audio view player
 *
 * @constructor Create empty Audio fragment
 */
class AudioFragment : Fragment() {

    private var _listener: PlaybackListener? = null
    /**
     * Used only on the non-local path, where it is handed to showAudioPlayer.
     */
    private var mediaCallback : VegaAudioPlayerView.TrackSelectionHandler? = null

    companion object {

        /**
         * Bundle key for the local-launch flag; newInstance writes it and onViewCreated reads it.
         */
        private val LOCAL_AUDIO_LAUNCH_KEY: String = "isLocalAudioLaunch"

        /**
         * Only the flag is kept in arguments; the listener and callback are plain fields, so only
         * an instance built here has them set.
         */
        fun newInstance(listener: PlaybackListener?, callback: VegaAudioPlayerView.TrackSelectionHandler?, isLocalAudioLaunch: Boolean): AudioFragment {
            val audioFragment = AudioFragment()
            val args = Bundle()
            args.putBoolean(LOCAL_AUDIO_LAUNCH_KEY, isLocalAudioLaunch)
            audioFragment.arguments = args
            audioFragment._listener = listener
            audioFragment.mediaCallback = callback
            return audioFragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_audio_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the container first, so at most one player view sits in it each time the view is
        // created.
        requireView().findViewById<LinearLayout>(R.id.audio_view_container).removeAllViews()
        var audioView : VegaAudioPlayerView? = null
        // Arguments are nullable, so comparing with true treats a missing Bundle or a missing flag
        // as false, which takes the showAudioPlayer path.
        if (arguments?.getBoolean(LOCAL_AUDIO_LAUNCH_KEY, false) == true) {
           audioView = ReaderSdk.getInstance().getAudioPlayerView()
        } else {
           // The cast requires the host activity to be an AppCompatActivity; a null or different
           // activity makes the cast throw.
           audioView= ReaderSdk.getInstance().showAudioPlayer(
                activity as AppCompatActivity,
                0, null,
                mediaCallback,
            )
        }

        // If the SDK returned null, the container is left empty.
        audioView?.let {
            //Detaching the audio view from another parent if already attached
            if (it.parent is ViewGroup) {
                (it.parent as ViewGroup).removeView(it)
            }
            // A view can have only one parent, and addView throws if the child is still attached
            // elsewhere, so the detach above has to come first.
            requireView().findViewById<LinearLayout>(R.id.audio_view_container)
                .addView(it)
            // Reloads only after the view is attached to this fragment.
            audioView?.reloadPlayer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
