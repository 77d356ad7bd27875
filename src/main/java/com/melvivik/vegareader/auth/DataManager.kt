/*
 * Holds process-wide reader state in one singleton: user and tenant identifiers, display settings,
 * feature and coach-mark flags, and details of the currently open book and audio. There are no
 * methods, only public mutable properties with defaults, so any class can write a value and every
 * other class reads the same value afterward. Nothing here validates, synchronizes or persists the
 * values; callers see the defaults until something assigns them.
 */
package com.melvivik.vegareader.auth

import com.melvivik.vegareader.sync.ServerType
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.AudioPlaylistUtils

/**
 * As a Kotlin object there is exactly one instance, created on first access, so these values act
 * as shared globals rather than per-screen state.
 */
object DataManager {
    /**
     * The identifier strings start empty rather than null, so readers never need a null check and
     * see "" until a value is assigned.
     */
    var userId: String = ""
    var tenantId: String = ""
    var tenantKey: String = ""
    var xRole: String = ""
    var clientApp: String = ""
    var productId: String = ""
    var courseId: String = ""
    var searchAppId: String = ""
    var appVersion: String = ""
    var useColorCode : Boolean = false
    var citeDataDirectory: String = ""
    var showHighlight: Boolean = true
    /**
     * The numeric display settings start at fixed values, such as theme 1 and font scale 5; no
     * range is enforced here, so any Int can be stored.
     */
    var currentTheme: Int = 1
    var fontScale: Int = 5
    var fontCharacterCase: Int = 0
    var fontLineSpace: Int = 0
    /**
     * Despite the boolean-style name, this holds an AudioPlayerType enum value, starting at OFF.
     */
    var isAudioPlayerEnable: AudioPlayerType = AudioPlayerType.OFF
    var fontOptions: Int = 0
    var isSideBarCollapsed: Boolean = false
    var showCoachMark: Boolean = false
    var isFitToPage: Boolean = false
    var isDoublePage: Boolean = false
    var enableStudyToolsCoachMark: Boolean = false
    var enableScrubberCoachMark: Boolean = false
    var enableFontSettingsCoachMark: Boolean = false
    var enablePDFSettingsCoachMark: Boolean = false
    var enableDoublePageSupport: Boolean = false
    var enableScheduledReadingCoachMark: Boolean = false
    var enableTOCCoachMark: Boolean = false
    var enableNotebookCoachMark: Boolean = false
    var enableSearchCoachMark: Boolean = false
    var enableAudioPlayListCoachMark: Boolean = false
    var assessmentApiKey: String = ""
    var offlineSearchEnabled: Boolean = true
    var isCiteHtmlViewEnabled: Boolean = false
    var bookType  : Int = 0
    var bookTitle : String = ""
    /**
     * Nullable properties such as this start as null, so readers must handle the case where no
     * value has been assigned.
     */
    var indexId   : String? = null
    var serverPath: String = ""
    var launchUserLastLocationActivity: Boolean = false
    var bookToc   : BookToc ? = null
    var pdfToc : Toc ? = null
    var bookDirPath: String = ""
    var deckTitle: String? = null
    var deckId   : String? = null
    var isGlobalApp: Boolean = false
    var businessModelCode : String? = null
    var pageLocation   : PageLocation ?  = null
    var lastActivity   : String ?  = null
    var isScheduledReadingEnabled : Boolean = false
    var isMOEnabled: Boolean = false
    var isTooltipEnabled: Boolean = false
    var isSettingsEnabled: Boolean = false
    var isSearchEnabled: Boolean = false
    var isStudyToolsEnabled: Boolean = false
    var isHighlightEnabled: Boolean = false
    var isResourceViewEnabled: Boolean = false
    var isCollectionType: Boolean = false
    var appId: String = ""
    var isBookmarkEnabled: Boolean = false
    var bookthumbnailURL : String = ""
    var bookAuthor : String = ""
    /**
     * A fresh PreferenceConfig is built when the object initializes, so this is non-null from the
     * start.
     */
    var preferenceConfig : PreferenceConfig = PreferenceConfig()
    var showHotspot: Boolean = true
    var dashboardLessTabItemSelectedPosition: Int = 0
    var searchQuery : String = ""
    var isLineSpaceEnabled : Boolean = false
    var audioUrn : String? = null
    var isHotspotEnabled: Boolean = false
    var isFontOptionEnabled: Boolean = false
    var audioTitle : String? = null
    var audioOffset : Long? = null
    var isFontCharacterCaseEnabled: Boolean = false
    /**
     * Starts at -1, a value that no non-negative index can take.
     */
    var launchPageIndex: Int = -1
    var isLegacyAnnotation: Boolean = false
    var citeExpandableItemToc: List<ExpandableItem>? = null
    var isStudyGuideShuffleEnabled : Boolean = false
    var isRTLEnabled : Boolean = false
    var isBeta : Boolean = false
    var syncUserLocationInterval: Int = 1
    var serverEndPoint: ServerType? = null
    var langCodePdf: String = "en"
    var isIllustrationEnabled: Boolean = false
    var isCoachMarkEnabled: Boolean = false
    /**
     * Both the HashMap and its ArrayList values are mutable, so their contents can change without
     * this property being reassigned.
     */
    var mainChapterMapper : HashMap<AudioPlaylistUtils.MainChapter,ArrayList<String>>? = null
    var applicationType: SyncManager.ApplicationType? = null
    var isScrubberViewEnabled: Boolean = false
    var isPageDecryptionRequired: Boolean = false

}
