/*
 * Hosts a side panel that shows one reader tool at a time (table of contents, search, notes, study
 * guide, display settings or audio) as a fragment in the frameContainer slot of the inflated
 * layout. The owner must call setCallbacks first, because showTool and applyFullScreenMode use the
 * lateinit fragment manager and listeners it sets. showTool builds or reuses the fragment for the
 * chosen ToolOption, keeps a typed reference to it, and swaps it in with a fragment transaction.
 * The refresh, text and preference methods forward to those stored fragments. Full screen mode is
 * kept as a flag that is passed to new fragments and pushed to the panel already on screen.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.study.StudyFragment
import com.melvivik.vegareader.studytools.model.StudyGuideBook
import com.melvivik.vegareader.utils.BookDataHelper
import java.util.HashMap

class ToolLayoutView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Typed references to the last fragment built for each tool, so later calls such as
     * refreshTocFragment or sendSelectedText can reach it; each stays null until its tool is first
     * shown.
     */
    private var tocFragment: TableOfContentsFragment? = null
    private var fontSettingsFragment: DisplaySettingsFragment? = null
    private var notesFragment: Fragment? = null
    private var searchFragment: SearchFragment? = null
    private var studyFragment: StudyFragment? = null
    private var audioFragment: AudioFragment? = null

    private lateinit var supportFragmentManager: FragmentManager
    private lateinit var dataCallback: DataCallback
    private lateinit var searchCallback: NavigationHost
    private lateinit var notebookCallback: ActivityResultHost
    private lateinit var studyCallback: StudyPanelListener
    private lateinit var tocCallback: IntentLauncher
    private lateinit var displaySettingsCallback: PreferenceListener
    private lateinit var audioStateCallback: PlaybackListener
    private var featureBarState: VegaAudioPlayerView.TrackSelectionHandler? = null
    /**
     * The fragment most recently committed by showTool; forwardActivityResult sends results to it.
     */
    private var currentFragment: Fragment? = null
    private var fullScreenModeEnabled: Boolean = false
    /**
     * Last tool shown; showTool compares against it to skip rebuilding the same panel, and
     * clearCurrentOption resets it so the next showTool always rebuilds.
     */
    private var currentOption: ToolOption? = null
    /**
     * Set from outside when the study deck needs a reload; it is only cleared once a refresh
     * actually runs on an added, attached StudyFragment.
     */
    private var pendingDeckRefreshInStudy: Boolean = false

    /**
     * Lazily created id-to-view map used by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tools, this, true)
    }

    fun clearCurrentOption() {
        currentOption = null
    }

    fun getCurrentOption(): ToolOption? = currentOption

    /**
     * Without forceCreate, asking for the tool already shown does nothing, e.g. showTool(SEARCH)
     * twice leaves the first SearchFragment in place. autoStart is used only by the AUDIO panel.
     */
    fun showTool(toolOption: ToolOption, forceCreate: Boolean = false, autoStart: Boolean = false) {
        // The audio panel is rebuilt every time it is shown.
        if (currentOption != toolOption || forceCreate || toolOption == ToolOption.AUDIO) {
            currentOption = toolOption
            val fragment: Fragment? = when (toolOption) {
                ToolOption.TABLE_OF_CONTENT -> {
                    val contentsFragment = TableOfContentsFragment.newInstance(tocCallback, fullScreenModeEnabled).also {
                        tocFragment = it
                    }
                    // Contents are refreshed on the new instance before it is committed.
                    contentsFragment.refreshContents()
                    tocFragment
                }
                ToolOption.SEARCH -> {
                    val dataProvider = dataCallback.getLaunchIntent()
                    SearchFragment.create(dataProvider, dataCallback.isLaunchedFromContentSelector(), searchCallback).also {
                        searchFragment = it
                    }
                }
                ToolOption.NOTES_PANEL -> {
                    NotebookFragment().newInstance(
                            notebookCallback,
                            DataManager.productId,
                            DataManager.bookTitle,
                            "",
                            fullScreenModeEnabled
                    ).also { notesFragment = it }
                }
                ToolOption.STUDY_GUIDE -> {
                    // Unlike the other tools, the StudyFragment is kept across calls and rebuilt
                    // only when none exists or its theme no longer matches
                    // DataManager.currentTheme.
                    val guideBook = dataCallback.getStudyGuideBook()
                    val themeChanged: Boolean = studyFragment?.let { it.getCurrentTheme() != DataManager.currentTheme } ?: false
                    if (studyFragment == null || themeChanged) {
                        studyFragment = StudyFragment.newInstance(
                                guideBook,
                                studyCallback,
                                fullScreenModeEnabled
                        )
                        // The launch analytics event fires only when a StudyFragment is created,
                        // not when an existing one is shown again.
                        logLaunchEvent()
                    }
                    // A fragment created just above is not added yet, so the refresh is skipped
                    // and the flag stays set until a later showTool finds the fragment added and
                    // attached.
                    if (pendingDeckRefreshInStudy && studyFragment?.isAdded() == true && studyFragment?.isDetached() == false) {
                        studyFragment?.refresh()
                        pendingDeckRefreshInStudy = false
                    }
                    studyFragment
                }
                ToolOption.FONT_SETTINGS -> {
                    DisplaySettingsFragment.newInstance(displaySettingsCallback, buildPreferenceConfig(forceCreate)).also {
                        fontSettingsFragment = it
                    }
                }
                ToolOption.AUDIO -> {
                    AudioFragment.newInstance(audioStateCallback, featureBarState, autoStart).also {
                        audioFragment = it
                    }
                }
            }

            // The fragment goes into frameContainer under the tag SidePanel, replacing whatever
            // was there; commit() schedules the change rather than running it at once.
            if (fragment != null) {
                currentFragment = fragment
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.frameContainer, fragment, "SidePanel")
                        .commit()
            }
        }
    }

    /**
     * Fills the shared PreferenceConfig from DataManager values. The checks against bookType 11
     * switch isSerif, isFullscreen, isSepiaTheme, isSeekbarVisible and isTtsEnabled, and the
     * tablet flag passed to applyDefaults also needs double-page support and
     * BookDataHelper.isTablet.
     */
    fun buildPreferenceConfig(forceCreate: Boolean): PreferenceConfig {
        val config = DataManager.preferenceConfig

        var showHighlight = DataManager.isHotspotEnabled
        config.isUnderlined = showHighlight

        val highlightEnabled = DataManager.isHighlightEnabled
        config.isPaged = highlightEnabled

        val isDrm = DataManager.bookType == 11
        config.isSerif = isDrm
        config.isFullscreen = !isDrm

        val isTablet = DataManager.enableDoublePageSupport && DataManager.bookType == 11 && BookDataHelper.isTablet(getContext())
        config.applyDefaults(isTablet)

        val hasSepiaSupport = DataManager.isFontOptionEnabled && DataManager.bookType != 11
        config.isSepiaTheme = hasSepiaSupport

        val hasSeekbarSupport = DataManager.isFontCharacterCaseEnabled && DataManager.bookType != 11
        config.isSeekbarVisible = hasSeekbarSupport

        val ttsEnabled = DataManager.isLineSpaceEnabled && DataManager.bookType != 11
        config.isTtsEnabled = ttsEnabled

        // With forceCreate true, the nine fields below are not copied from DataManager and keep
        // the values the config already holds.
        if (!forceCreate) {
            config.lineSpacing = DataManager.fontScale
            config.isBold = DataManager.showHotspot
            config.isNightMode = DataManager.isDoublePage
            config.isJustified = DataManager.showHighlight
            config.isItalic = DataManager.isFitToPage
            config.fontSize = DataManager.currentTheme
            config.marginSize = DataManager.fontOptions
            config.widthLevel = DataManager.fontCharacterCase
            config.brightnessLevel = DataManager.fontLineSpace
        }

        return config
    }

    /**
     * Only the notes panel receives activity results; with any other tool shown, or none, the
     * result is dropped.
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (currentOption) {
            ToolOption.NOTES_PANEL -> currentFragment?.onActivityResult(requestCode, resultCode, data)
            else -> {
            }
        }
    }

    /**
     * Must be called before showTool or applyFullScreenMode. featureBarState is stored for the
     * audio panel, and the featureBar argument is not stored.
     */
    fun setCallbacks(
            supportFragmentManager: FragmentManager,
            dataCallback: DataCallback,
            searchCallback: NavigationHost,
            tocCallback: IntentLauncher,
            notebookCallback: ActivityResultHost,
            displaySettingsCallback: PreferenceListener,
            studyCallback: StudyPanelListener,
            audioStateCallback: PlaybackListener,
            featureBarState: VegaAudioPlayerView.TrackSelectionHandler? = null,
            featureBar: FeatureBar? = null
    ) {
        this.supportFragmentManager = supportFragmentManager
        this.dataCallback = dataCallback
        this.searchCallback = searchCallback
        this.tocCallback = tocCallback
        this.notebookCallback = notebookCallback
        this.studyCallback = studyCallback
        this.displaySettingsCallback = displaySettingsCallback
        this.audioStateCallback = audioStateCallback
        this.featureBarState = featureBarState
    }

    fun isFullScreenModeEnabled(): Boolean = fullScreenModeEnabled

    fun refreshStudyFragment() {
        studyFragment?.refresh()
    }

    fun sendSelectedText(selectedText: String) {
        searchFragment?.setQueryFromSelection(selectedText)
    }

    fun refreshTocFragment() {
        tocFragment?.refreshContents()
    }

    /**
     * Records the flag, resets frameContainer to fill its parent, and updates the panel on screen.
     * The cast throws if frameContainer is not found.
     */
    fun applyFullScreenMode(fullScreen: Boolean) {
        fullScreenModeEnabled = fullScreen
        (findCachedView(R.id.frameContainer) as FrameLayout).layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

        val activeFragment = supportFragmentManager.findFragmentById(R.id.frameContainer)
        if (activeFragment != null) {
            val isStudyFragment = activeFragment is StudyFragment
            if (!isStudyFragment) {
                // Detaching and attaching recreates the fragment's view so it lays out again; the
                // study panel is left alone and updated through setFullScreen instead.
                supportFragmentManager.beginTransaction()
                        .detach(activeFragment)
                        .attach(activeFragment)
                        .commit()
            }
            when (activeFragment) {
                is NotebookFragment -> activeFragment.onFullScreenModeChanged(fullScreen)
                is StudyFragment -> activeFragment.setFullScreen(fullScreen)
                is TableOfContentsFragment -> activeFragment.updateExpandIcon(fullScreen)
            }
        }
    }

    fun applyPreferenceConfig(preferenceConfig: PreferenceConfig) {
        fontSettingsFragment?.applyPreferences(preferenceConfig)
    }

    fun setFullScreenModeEnabled(enabled: Boolean) {
        fullScreenModeEnabled = enabled
    }

    fun setPendingDeckRefreshInStudy(pending: Boolean) {
        pendingDeckRefreshInStudy = pending
    }

    /**
     * Looks each id up once and then serves it from the map. A missing view is stored as null, and
     * the ?: treats that as a miss, so the lookup repeats on later calls.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    private fun logLaunchEvent() {
        val bundle = bundleOf(
                "event_label" to "Launch From:Content",
                "event_action" to "Launch Study",
                "event_category" to "Study"
        )
        AnalyticsTracker2.trackStudy(bundle)
    }

    /**
     * Supplied by the host through setCallbacks: the study guide book for the study panel, and the
     * launch intent and launch-source flag passed to SearchFragment.create.
     */
    interface DataCallback {
        fun getStudyGuideBook(): StudyGuideBook?

        fun isLaunchedFromContentSelector(): Boolean

        fun getLaunchIntent(): Intent
    }

    enum class ToolOption(val value: Int) {
        TABLE_OF_CONTENT(0),
        SEARCH(1),
        NOTES_PANEL(2),
        STUDY_GUIDE(3),
        FONT_SETTINGS(4),
        AUDIO(5);

        companion object {
            /**
             * Maps the stored int back to a tool, e.g. 3 gives STUDY_GUIDE and 7 gives null.
             */
            fun fromValue(value: Int): ToolOption? {
                return when (value) {
                    0 -> TABLE_OF_CONTENT
                    1 -> SEARCH
                    2 -> NOTES_PANEL
                    3 -> STUDY_GUIDE
                    4 -> FONT_SETTINGS
                    5 -> AUDIO
                    else -> null
                }
            }
        }
    }
}
