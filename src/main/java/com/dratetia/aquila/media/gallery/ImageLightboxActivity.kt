/*
 * Shows a list of image items passed in through intent extras built by createIntent. It puts one
 * GalleryFragment at a time into R.id.container, chosen by contentMode. IMAGE shows an
 * ImageViewerFragment that starts at startPosition. DESCRIPTION and SCALE_MARKER show the long
 * description or the scale image of the item at currentPosition. onItemSelected keeps
 * currentPosition and the toolbar title in step with the viewer and refreshes the menu.
 * onPrepareOptionsMenu then offers the two extra modes only when the current item has that data.
 * Back and home return to IMAGE from the other modes or close the viewer. Zoom callbacks are
 * passed on to an optional ZoomEventListener.
 */
package com.dratetia.aquila.media.gallery

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.dratetia.aquila.common.util.FileUtils
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageDescriptionFragment
import com.dratetia.aquila.media.gallery.widget.GalleryFragment
import com.dratetia.aquila.media.gallery.widget.ImageLightboxView
import com.dratetia.aquila.media.gallery.widget.ImageViewerFragment
import com.dratetia.aquila.media.gallery.widget.ImageScaleMarkerFragment

/**
 * Image viewer Lightbox
 *
 *  * Handles content mode i.e. IMAGE, DESCRIPTION, SCALE_MARKER switches
 *
 */
open class ImageLightboxActivity :
    AppCompatActivity(),
    GalleryFragment.ItemClickListener,
    ImageLightboxView.LightboxCallback {
    /**
     * This starts as UNDEFINED, for which createFragment returns null. onCreate switches it to
     * IMAGE once items are present.
     */
    private var contentMode: ContentMode = ContentMode.UNDEFINED

    protected lateinit var toolbar: Toolbar
    protected lateinit var toolbarTitleTextView: MathMlTextView
    /**
     * On first creation the holder is added under DATA_HOLDER_TAG. After recreation the retained
     * instance is looked up by that tag.
     */
    private var dataHolder: DataHolderFragment? = null
    private var items: List<ImageItem>? = null
    /**
     * This is updated by onItemSelected and picks the item whose description or scale image is
     * shown.
     */
    private var currentPosition: Int = 0
    /**
     * This is read from the intent and passed to each new ImageViewerFragment. refreshFragment
     * copies currentPosition into it, so the viewer reopens on the last selected item.
     */
    private var startPosition: Int = 0
    private var zoomEventListener: ZoomEventListener? = null

    /**
     * Set the listener to know about zoom events and react accordingly
     * @param zoomEventListener  ZoomEventListener
     */
    fun setZoomEventListener(zoomEventListener: ZoomEventListener) {
        this.zoomEventListener = zoomEventListener
    }

    /**
     * Sets up the toolbar, the data holder and the initial fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_lightbox)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)
        val fragmentManager = supportFragmentManager
        // Only a first creation adds the holder. A recreated activity finds the retained one
        // instead of adding a second copy.
        if (savedInstanceState == null) {
            dataHolder = DataHolderFragment.newInstance()
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.add(dataHolder!!, DATA_HOLDER_TAG)
            transaction.commit()
        } else {
            dataHolder = fragmentManager.findFragmentByTag(DATA_HOLDER_TAG) as DataHolderFragment
        }
        setSupportActionBar(toolbar)
        configureToolbar()
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // These keys must match the ones written in createIntent.
                items = bundle.getParcelableArrayList("ImageLightboxActivity.ITEMS")
                startPosition = bundle.getInt("ImageLightboxActivity.START_POSITION")
                bundle.getString("ImageLightboxActivity.ORIGIN_ID")
                bundle.getString("ImageLightboxActivity.ORIGIN")
            }
        }
        if (items != null) {
            // After recreation the fragment manager has already restored the container's fragment.
            // In that case only the viewer's callback is wired again instead of creating a new
            // fragment.
            val frag: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
            if (frag == null) {
                contentMode = ContentMode.IMAGE
                // Passing false skips the slide animations. replaceFragment still adds the
                // transaction to the back stack.
                replaceFragment(createFragment(contentMode), false)
            } else if (frag is ImageViewerFragment) {
                contentMode = ContentMode.IMAGE
                frag.setCallBack(this)
            }
        }
    }

    /**
     * Set up toolbar
     */
    private fun configureToolbar() {
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            // At this point the container is usually empty, so the null fragment gets the
            // back-arrow icon.
            val icons = getNavigationIcons(currentFragment)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(icons.first)
            actionBar.setHomeActionContentDescription(icons.second)
            // The title stays blank until onItemSelected sets it for an item.
            toolbarTitleTextView!!.text = ""
        }
        FileUtils.prepareToolbar(toolbar)
        toolbar!!.requestFocus()
    }

    /**
     * Get current fragment
     */
    private val currentFragment: GalleryFragment?
        get() {
            val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
            return if (fragment is GalleryFragment) fragment else null
        }

    /**
     * Create fragment based on mode.
     *
     * Currently same app supports image, long description and scale images..
     *
     * @return returns appropriate Fragment
     */
    private fun createFragment(mode: ContentMode): GalleryFragment? {
        // DESCRIPTION and SCALE_MARKER read the item at currentPosition and need items to be
        // non-null. UNDEFINED returns null, which replaceFragment logs and skips.
        var frag: GalleryFragment? = null
        when (mode) {
            ContentMode.IMAGE -> {
                frag = ImageViewerFragment.newInstance(items!!, startPosition)
                frag.setCallBack(this)
            }
            ContentMode.DESCRIPTION -> frag = ImageDescriptionFragment.newInstance(items!![currentPosition].longDescription)
            ContentMode.SCALE_MARKER -> frag = ImageScaleMarkerFragment.newInstance(items!![currentPosition].scaleImage)
            ContentMode.UNDEFINED -> {
            }
        }
        return frag
    }

    /**
     * Replaces the current fragment with new one
     * @param fragment  Fragment to be replaced with
     * @param backstack Animate the transition
     */
    private fun replaceFragment(fragment: GalleryFragment?, backstack: Boolean = true) {
        if (fragment == null) {
            Log.e("ImageLightboxActivity", "Invalid fragment instance. Unable to replace.")
            return
        }
        // Only image-viewer transactions get a back-stack name; all others use null.
        val tag =
            if (fragment is ImageViewerFragment) "ImageLightboxActivity.stack.image" else null

        val transaction = supportFragmentManager.beginTransaction()

        // The four animations are, in order: enter, exit, pop-enter and pop-exit. The new screen
        // slides in from the right, and popping reverses the motion.
        if (backstack) {
            transaction.setCustomAnimations(
                R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left,
                R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right
            )
        }
        transaction.replace(R.id.container, fragment)
        // Every replacement is pushed onto the back stack, whatever the backstack argument.
        transaction.addToBackStack(tag)
        transaction.commit()

        // The icons follow the new fragment rather than the one being replaced.
        val icons = getNavigationIcons(fragment)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(icons.first)
            actionBar.setHomeActionContentDescription(icons.second)
        }
        FileUtils.prepareToolbar(toolbar)
        toolbar!!.requestFocus()
    }

    /**
     * Get navigation icon based on the view type
     *
     * @param fragment  Fragment for which navigation icon is needed
     * @return  Icon and content description resource ids
     */
    private fun getNavigationIcons(fragment: Fragment?): Pair<Int, Int> {
        // The image viewer, or an empty container, shows a back arrow. The description and
        // scale-marker screens show a close icon.
        return if (fragment == null || fragment is ImageViewerFragment) {
            Pair(R.drawable.ic_arrow_back_black_24dp, R.string.a11y_back)
        } else Pair(
            R.drawable.ic_close_black_24dp,
            R.string.a11y_close
        )
    }

    /**
     * Refresh current fragment
     */
    private fun refreshFragment() {
        // Typical trace: start at 0, then onItemSelected(3), then the description action. The
        // description is built for item 3, and startPosition becomes 3. Returning to IMAGE then
        // opens the viewer at item 3.
        replaceFragment(createFragment(contentMode))
        invalidateOptionsMenu()
        startPosition = currentPosition
    }

    /**
     * If no listener has been set, zoom events are dropped.
     */
    override fun onZoomIn() {
        zoomEventListener?.onZoomIn()
    }

    override fun onZoomOut() {
        zoomEventListener?.onZoomOut()
    }

    /**
     * These accessors give subclasses read-only access to the selection state.
     */
    protected fun getCurrentPosition(): Int = currentPosition

    protected fun getItems(): List<ImageItem>? = items

    /**
     * The overlay is made visible exactly when the toolbar is hidden, so both end up in the same
     * state. The overlay changes only in IMAGE mode, while the toolbar toggles in every mode.
     */
    override fun onOverlayToggle() {
        if (contentMode == ContentMode.IMAGE) {
            (currentFragment as? ImageViewerFragment)?.let {
                it.setOverlayVisible(toolbar.visibility != View.VISIBLE)
            }
        }
        toolbar.visibility = if (toolbar.visibility != View.VISIBLE) View.VISIBLE else View.GONE

    }

    /**
     * Caption state is passed on only while the image viewer is showing.
     */
    override fun onCaptionStateChanged(collapsed: Boolean) {
        if (contentMode == ContentMode.IMAGE) {
            val fragment = currentFragment as? ImageViewerFragment
            fragment?.setCaptionCollapsed(collapsed)
        }
    }

    /**
     * Navigate back: closes the viewer from the image view, otherwise returns to the image view.
     */
    override fun onBackPressed() {
        // The local copy is checked once, while this.currentFragment queries the fragment manager
        // again. A true result from the fragment's onBackPressed means the fragment consumed the
        // press. With no GalleryFragment in the container, nothing happens because
        // super.onBackPressed is never called.
        val currentFragment = currentFragment

        if (currentFragment != null && !currentFragment.onBackPressed()) {
            if (this.currentFragment is ImageViewerFragment) {
                finish()
            } else {
                // Leaving description or scale-marker mode pushes a new viewer at startPosition
                // without animation. It does not pop the back stack.
                contentMode = ContentMode.IMAGE
                replaceFragment(createFragment(contentMode), false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_viewer_v2, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Navigate actions on option menu
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when {
            // The toolbar home button goes through onBackPressed, so it behaves like the system
            // back key.
            menuItem.itemId == android.R.id.home -> {
                onBackPressed()
                invalidateOptionsMenu()
                true
            }
            menuItem.itemId == R.id.action_long_alt -> {
                contentMode = ContentMode.DESCRIPTION
                refreshFragment()
                true
            }
            menuItem.itemId == R.id.action_scale_marker -> {
                contentMode = ContentMode.SCALE_MARKER
                refreshFragment()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    /**
     * Fetch appropriate menu items based on current fragment displayed
     * @param menu  Menu instance
     * @return  true if a fragment is displayed, otherwise the default result
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // When the container holds a fragment, returning true keeps the menu shown. Otherwise the
        // platform default decides.
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)

        if (fragment != null) {
            if (fragment is ImageDescriptionFragment || fragment is ImageScaleMarkerFragment) {
                menu.findItem(R.id.action_long_alt).isVisible = false
                menu.findItem(R.id.action_scale_marker).isVisible = false
            } else {
                // If items is null, item is null, so both actions are hidden. An empty long
                // description also hides its action.
                val item = items?.get(currentPosition)
                val longDesc = menu.findItem(R.id.action_long_alt)
                longDesc.isVisible = !TextUtils.isEmpty(item?.longDescription)
                val scaleImage = menu.findItem(R.id.action_scale_marker)
                scaleImage.isVisible = item?.scaleImage != null
            }

            return true
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Handle action when a gallery item is selected.
     * @param position  Index of the selected item in the item list.
     */
    override fun onItemSelected(position: Int) {
        // A displayTitle goes to the MathMl view as is. Otherwise the plain title is parsed as
        // HTML with a strikethrough tag handler, using the flag overload on API 24 and above. An
        // empty title gives "". The menu is then refreshed so the action visibility follows the
        // new item.
        currentPosition = position

        val currentItem = items?.get(position)

        if (currentItem != null) {
            if (currentItem.displayTitle != null) {
                toolbarTitleTextView.setContent(currentItem.displayTitle!!)
            } else {
                val itemTitle = currentItem.title()
                var spannedTitle: CharSequence

                spannedTitle = if (!TextUtils.isEmpty(itemTitle)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(itemTitle, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                    } else {
                        Html.fromHtml(itemTitle, null, StrikethroughTagHandler())
                    }
                } else {
                    ""
                }
                toolbarTitleTextView.setText(spannedTitle, TextView.BufferType.SPANNABLE)
            }

            // The title is forced to one line whichever path set it.
            toolbarTitleTextView.isSingleLine = true
        } else {
            toolbarTitleTextView.text = ""
        }

        invalidateOptionsMenu()
    }

    /**
     * This receives the zoom callbacks forwarded from LightboxCallback. Only one listener is kept,
     * and each call to setZoomEventListener replaces it.
     */
    interface ZoomEventListener {
        fun onZoomIn()
        fun onZoomOut()
    }

    companion object {
        private const val DATA_HOLDER_TAG: String = "ImageLightboxActivity.dataHolder"

        /**
         * Intent factory
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            items: List<ImageItem>,
            startPosition: Int,
            impl: Class<out ImageLightboxActivity>,
            originId: String?,
            origin: String?
        ): Intent {
            // impl lets a subclass of this activity be launched. The list is copied into an
            // ArrayList because the parcelable extra requires that type. The extra keys match the
            // ones onCreate reads.
            val intent = Intent(context, impl)
            intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", ArrayList(items))
            intent.putExtra("ImageLightboxActivity.START_POSITION", startPosition)
            intent.putExtra("ImageLightboxActivity.ORIGIN_ID", originId)
            intent.putExtra("ImageLightboxActivity.ORIGIN", origin)
            return intent
        }

        /**
         * UNDEFINED is used only before a fragment is chosen and produces no fragment.
         */
        enum class ContentMode { UNDEFINED, IMAGE, DESCRIPTION, SCALE_MARKER }
    }
}
