/*
 * Hosts a user-controlled animation screen whose concrete data and analytics come from a subclass.
 * onCreate inflates the layout, registers the activity as the animation view's event listener and
 * sets up the toolbar; onPostCreate then asks the subclass for data through getAnimationData and
 * binds it. Every zoom, play and pause callback, plus finish, forwards an InteractionEvent with
 * the view's content-info bundle and mediaInfo to the subclass's dispatchEvent. A ViewFlipper
 * switches between the animation and a long-description pane: the options item moves forward and
 * pauses playback, and back moves in reverse and can resume it.
 */
package com.dratetia.aquila.media.playerui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.widget.ImageDescriptionFragment
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView

/** The base (abstract) class for "User Control Animations" (UCAs).  */
abstract class UserControlAnimationActivity : AppCompatActivity(), UserControlEventListener {

    /**
     * Filled in onPostCreate from the subclass; binding is skipped while it is null.
     */
    private var animationData: UserControlAnimationData? = null
    /**
     * Stays null until bindAnimationData runs, so any event dispatched before binding carries null
     * metadata.
     */
    private var mediaInfo: AnalyticsMetadata? = null
    /**
     * Assigned only in onCreateOptionsMenu, so every use checks for null; if onGalleryUpdate runs
     * before the menu exists, its visibility change is skipped and the item starts hidden.
     */
    private var longDescriptionItem: MenuItem? = null
    /**
     * True only when the description pane was opened while the view was PLAYING; onBackPressed
     * reads it to restart playback.
     */
    private var resumeOnBack: Boolean = false

    /**
     * Turns the layout's toolbar into the action bar with a back-arrow home button labelled as
     * close; the options item and onBackPressed later swap that icon.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            actionBar.setHomeActionContentDescription(R.string.a11y_close)
        }
    }

    /**
     * A null title leaves whatever the toolbar title already shows.
     */
    private fun setToolbarTitle(titleContent: List<Content>?) {
        if (titleContent != null) {
            (findViewById<View>(R.id.toolbar_title) as MathMlTextView).setContent(titleContent)
        }
    }

    override fun onZoomIn() {
        dispatchEvent(InteractionEvent.ZOOM_IN, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }

    /**
     * Pushes title and id to the toolbar, analytics metadata and the animation view, then reports
     * OPEN; a null argument does nothing at all.
     */
    protected fun bindAnimationData(animationData: UserControlAnimationData?) {
        if (animationData == null) {
            return
        }

        // Missing id or title become empty strings, so the metadata and content info never receive
        // null.
        val id = animationData.id ?: ""
        val title = animationData.title ?: ""

        // A rich displayTitle wins; otherwise the plain title is wrapped as a single Content item,
        // for example "Heart" becomes one-element list.
        setToolbarTitle(
            animationData.displayTitle
                ?: listOf(Content.from(title))
        )
        mediaInfo = AnalyticsMetadata.of(id, title)
        // The view's content info is set before the OPEN event below reads the view's bundle.
        findViewById<UserControlAnimationView>(R.id.ucaView).setContentInfo(title, id)
        findViewById<UserControlAnimationView>(R.id.ucaView).setValue(animationData)

        dispatchEvent(InteractionEvent.OPEN, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }

    /**
     * Shows a status message instead of the flipper, hiding both the animation and the description
     * pane.
     */
    protected fun showStatus(statusRsrc: Int) {
        findViewById<TextView>(R.id.txtStatus).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtStatus).setText(statusRsrc)
        findViewById<ViewFlipper>(R.id.viewFlipper).visibility = View.GONE
    }

    /** Get the animation data.  */
    protected abstract fun getAnimationData(): UserControlAnimationData?

    /** Dispatch an interaction event.  */
    protected abstract fun dispatchEvent(eventType: InteractionEvent, extra: Bundle?, mediaInfo: AnalyticsMetadata?)

    /**
     * Shows the long-description menu item and loads its fragment only when the current gallery
     * has a non-empty long description; otherwise the item is hidden.
     */
    override fun onGalleryUpdate(currentGallery: Gallery?) {
        if (currentGallery != null && !currentGallery.longDescription.isNullOrEmpty()) {
            // Reset the fragment if we need it.
            if (longDescriptionItem != null) {
                longDescriptionItem!!.isVisible = true
            }
            // Replace keeps one description fragment in the container, swapping in the new
            // gallery's text on every update.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.frameFragmentContainer, ImageDescriptionFragment.newInstance(currentGallery.longDescription))
                commit()
            }
        } else if (longDescriptionItem != null) {
            longDescriptionItem!!.isVisible = false
        }
    }

    override fun onMediaPlay() {
        dispatchEvent(InteractionEvent.PLAY, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }

    /**
     * super.finish only requests closing, so the view can still be found to build the CLOSE event.
     */
    override fun finish() {
        super.finish()
        dispatchEvent(InteractionEvent.CLOSE, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }

    override fun onZoomOut() {
        dispatchEvent(InteractionEvent.ZOOM_OUT, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }

    /**
     * Back leaves the screen only from the flipper's first child; from the description pane it
     * returns to the animation instead.
     */
    override fun onBackPressed() {
        if (findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild == 0) {
            super.onBackPressed()
        } else {
            // Animations mirror the forward ones set in onOptionsItemSelected, so the pane slides
            // back the way it came.
            findViewById<ViewFlipper>(R.id.viewFlipper).inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_left)
            findViewById<ViewFlipper>(R.id.viewFlipper).outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_right)
            findViewById<ViewFlipper>(R.id.viewFlipper).showPrevious()

            // Playback restarts only if it was running when the pane was opened.
            if (resumeOnBack) {
                findViewById<UserControlAnimationView>(R.id.ucaView).onPlay()
            }

            if (supportActionBar != null) {
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            }

            if (longDescriptionItem != null) {
                longDescriptionItem!!.isVisible = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_control_animation)
        // The listener is registered before any data is bound, so the OPEN-time callbacks reach
        // this activity.
        findViewById<UserControlAnimationView>(R.id.ucaView).setEventListener(this)
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_user_control_animation, menu)
        // Hidden until onGalleryUpdate finds a long description.
        longDescriptionItem = menu.findItem(R.id.action_long_description)
        longDescriptionItem?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the description pane; the toolbar icon becomes close and the item is hidden
            // until back is pressed.
            R.id.action_long_description -> {
                findViewById<ViewFlipper>(R.id.viewFlipper).inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right)
                findViewById<ViewFlipper>(R.id.viewFlipper).outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_left)
                findViewById<ViewFlipper>(R.id.viewFlipper).showNext()

                // Current state decides resumeOnBack: PLAYING pauses now and resumes later, any
                // other state leaves playback alone.
                val playbackState = findViewById<UserControlAnimationView>(R.id.ucaView).mediaState
                if (playbackState == UserControlAnimationView.MediaState.PLAYING) {
                    resumeOnBack = true
                    findViewById<UserControlAnimationView>(R.id.ucaView).onPause()
                } else {
                    resumeOnBack = false
                }

                if (supportActionBar != null) {
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                }

                longDescriptionItem?.isVisible = false
            }
            // The toolbar home button follows the same path as the system back key.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Handled items still return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Playback is only stopped when the activity is not changing configurations.
        if (!isChangingConfigurations) {
            findViewById<UserControlAnimationView>(R.id.ucaView).stopPlayback()
        }
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate has set the content view and toolbar, so bindAnimationData can find
        // its views.
        animationData = getAnimationData()
        if (animationData != null) {
            bindAnimationData(animationData)
        }
    }

    override fun onMediaPause() {
        dispatchEvent(InteractionEvent.PAUSE, findViewById<UserControlAnimationView>(R.id.ucaView).getContentInfoBundle(), mediaInfo)
    }
}
