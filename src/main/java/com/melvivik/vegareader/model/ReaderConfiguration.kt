/*
 * Holds the settings one reader session needs: feature switches, coach-mark switches, font and
 * layout values, and the current book's identity and reading position. It can be passed between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with nothing in the stream marking which field is which. Any field
 * added, removed or reordered must therefore change both methods in the same way. The companion
 * object holds the CREATOR that Android uses to rebuild instances, plus shared integer and string
 * constants.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor sets every field to its declared default. The Parcel constructor
 * starts from those defaults and then overwrites each field from the stream.
 */
class ReaderConfiguration() : Parcelable {
    var isStudyToolsEnabled: Boolean = false
    var isScheduledReadingEnabled: Boolean = false
    var isSearchEnabled: Boolean = false
    var isHighlightEnabled: Boolean = false
    /**
     * This switch starts out true, unlike most of the feature switches around it, which start out
     * false.
     */
    var isHotspotEnabled: Boolean = true
    var isBookmarkEnabled: Boolean = false
    var isMOEnabled: Boolean = false
    var isTooltipEnabled: Boolean = false
    var isWebViewerEnabled: Boolean = false
    var isVoiceNoteEnabled: Boolean = false
    var isVideoPlayerEnabled: Boolean = false
    var isAudioPlayerEnabled: Boolean = false
    var isResourceViewEnabled: Boolean = false
    var isSettingsEnabled: Boolean = false
    var isDoublePageSupportEnabled: Boolean = false
    var isResourceTooltipUserCanceled: Boolean = false
    var isHighlightHintEnabled: Boolean = false
    var isHighlightCrossRefEnabled: Boolean = false
    var isScheduleReadingDeepLinked: Boolean = false
    var offlineSearchEnabled: Boolean = false
    var isLegacyAnnotation: Boolean = false
    /**
     * May be null, because Parcel.writeString and readString carry null through the parcel
     * unchanged.
     */
    var businessModelCode: String? = null

    var enableTOCCoachMark: Boolean = false
    var enableSearchCoachMark: Boolean = false
    var enablePDFSettingsCoachMark: Boolean = false
    var enableFontSettingsCoachMark: Boolean = false
    var enableAudioPlayListCoachMark: Boolean = false
    var enableScheduledReadingCoachMark: Boolean = false
    var enableNotebookCoachMark: Boolean = false
    var enableStudyToolsCoachMark: Boolean = false
    var isCiteHtmlViewEnabled: Boolean = false
    var isStudyGuideShuffleEnabled: Boolean = false

    var isFontOptionEnabled: Boolean = false
    var isFontCharacterCaseEnabled: Boolean = false
    var isLineSpaceEnabled: Boolean = false

    var fontOptions: Int = 0
    var fontCharacterCase: Int = 0
    var fontLineSpace: Int = 0

     /**
      * Despite its Boolean-style name, this holds an AudioPlayerType constant and not a Boolean.
      * It is parceled as the constant's name and rebuilt with valueOf.
      */
     var isAudioBookEnabled = AudioPlayerType.OFF
     /**
      * Defaults to -1, a value no zero-based page index can take. Page 0 is therefore not confused
      * with an unset value.
      */
     var lastReadPageIndex = -1
     /**
      * Defaults to 10; the parcel carries it as a plain Int.
      */
     var syncUserLocationIntervalInMinitues = 10

     /**
      * Starts at -1f, the same negative default used for lastReadPageIndex.
      */
     var scrollPosition = -1f

     /**
      * Starts at -1, while fontScale below starts at 5. Both values are copied through the parcel
      * unchanged.
      */
     var bookTheme: Int = -1
     var fontScale: Int = 5
    /**
     * Never null. A null string read from the parcel is replaced with an empty string.
     */
    var assessmentApiKey: String = ""


    /**
     * book specific details
     */
    var bookId: String = ""
    var courseId: String = ""
    var isPageDecryptionRequired: Boolean = false

    /**
     * Boolean flag to control the visibility of coach marks and scrubber
     */
    var showCoachMark: Boolean = false
    var enableScrubberCoachMark: Boolean = false
    var entitlementSource: String = ""

    /**
     * Flag to enable/disable illustrations
     */
    var isIllustrationEnabled: Boolean = true

    /**
     * Search AppId
     */
    var searchAppId: String? = null


    var isBeta: Boolean = false

    var isGlobalApp: Boolean = false

    /**
     * Each Boolean is read back as one byte, where any nonzero byte means true. For example,
     * isStudyToolsEnabled written as 1 reads back as 1 != 0, which is true. If one read is skipped
     * or out of order, every later field shifts and takes a neighbour's bytes.
     */
    constructor(parcel: Parcel) : this() {
        searchAppId = parcel.readString()
        isStudyToolsEnabled = parcel.readByte() != 0.toByte()
        isScheduledReadingEnabled = parcel.readByte() != 0.toByte()
        isSearchEnabled = parcel.readByte() != 0.toByte()
        isHighlightEnabled = parcel.readByte() != 0.toByte()
        isHotspotEnabled = parcel.readByte() != 0.toByte()
        isBookmarkEnabled = parcel.readByte() != 0.toByte()
        isMOEnabled = parcel.readByte() != 0.toByte()
        isTooltipEnabled = parcel.readByte() != 0.toByte()
        isWebViewerEnabled = parcel.readByte() != 0.toByte()
        isVoiceNoteEnabled = parcel.readByte() != 0.toByte()
        isVideoPlayerEnabled = parcel.readByte() != 0.toByte()
        isAudioPlayerEnabled = parcel.readByte() != 0.toByte()
        isResourceViewEnabled = parcel.readByte() != 0.toByte()
        isSettingsEnabled = parcel.readByte() != 0.toByte()
        isDoublePageSupportEnabled = parcel.readByte() != 0.toByte()
        isResourceTooltipUserCanceled = parcel.readByte() != 0.toByte()
        isHighlightHintEnabled = parcel.readByte() != 0.toByte()
        // The stored name must match an AudioPlayerType constant exactly, because enum valueOf
        // throws IllegalArgumentException for any other string. A null name becomes an empty
        // string, which matches no constant and therefore also throws.
        isAudioBookEnabled = AudioPlayerType.valueOf(parcel.readString() ?: "")
        isHighlightCrossRefEnabled = parcel.readByte() != 0.toByte()
        isScheduleReadingDeepLinked = parcel.readByte() != 0.toByte()
        lastReadPageIndex = parcel.readInt()
        syncUserLocationIntervalInMinitues = parcel.readInt()
        scrollPosition = parcel.readFloat()
        bookTheme = parcel.readInt()
        fontScale = parcel.readInt()
        // Required String fields turn a null read into an empty string, while businessModelCode
        // keeps null as is.
        assessmentApiKey = parcel.readString() ?: ""
        offlineSearchEnabled = parcel.readByte() != 0.toByte()
        bookId = parcel.readString() ?: ""
        courseId = parcel.readString() ?: ""
        isLegacyAnnotation = parcel.readByte() != 0.toByte()
        businessModelCode = parcel.readString()
        enableTOCCoachMark = parcel.readByte() != 0.toByte()
        enableSearchCoachMark = parcel.readByte() != 0.toByte()
        enablePDFSettingsCoachMark = parcel.readByte() != 0.toByte()
        enableFontSettingsCoachMark = parcel.readByte() != 0.toByte()
        enableAudioPlayListCoachMark = parcel.readByte() != 0.toByte()
        enableScheduledReadingCoachMark = parcel.readByte() != 0.toByte()
        enableNotebookCoachMark = parcel.readByte() != 0.toByte()
        enableStudyToolsCoachMark = parcel.readByte() != 0.toByte()
        isCiteHtmlViewEnabled = parcel.readByte() != 0.toByte()
        isStudyGuideShuffleEnabled = parcel.readByte() != 0.toByte()
        isFontOptionEnabled = parcel.readByte() != 0.toByte()
        isFontCharacterCaseEnabled = parcel.readByte() != 0.toByte()
        isLineSpaceEnabled = parcel.readByte() != 0.toByte()
        fontOptions = parcel.readInt()
        fontCharacterCase = parcel.readInt()
        fontLineSpace = parcel.readInt()
        isPageDecryptionRequired = parcel.readByte() != 0.toByte()
        showCoachMark = parcel.readByte() != 0.toByte()
        enableScrubberCoachMark = parcel.readByte() != 0.toByte()
        entitlementSource = parcel.readString() ?: ""
        isIllustrationEnabled = parcel.readByte() != 0.toByte()
        isBeta = parcel.readByte() != 0.toByte()
        isGlobalApp = parcel.readByte() != 0.toByte()
    }


    /**
     * Writes the stream that the Parcel constructor reads back. The order is searchAppId first,
     * then 17 one-byte Booleans from isStudyToolsEnabled to isHighlightHintEnabled, then the audio
     * type name, then the remaining fields. Booleans are written as 1 or 0. Adding a field at the
     * end here and at the end of the constructor keeps all existing positions the same.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchAppId)
        parcel.writeByte(if (isStudyToolsEnabled) 1 else 0)
        parcel.writeByte(if (isScheduledReadingEnabled) 1 else 0)
        parcel.writeByte(if (isSearchEnabled) 1 else 0)
        parcel.writeByte(if (isHighlightEnabled) 1 else 0)
        parcel.writeByte(if (isHotspotEnabled) 1 else 0)
        parcel.writeByte(if (isBookmarkEnabled) 1 else 0)
        parcel.writeByte(if (isMOEnabled) 1 else 0)
        parcel.writeByte(if (isTooltipEnabled) 1 else 0)
        parcel.writeByte(if (isWebViewerEnabled) 1 else 0)
        parcel.writeByte(if (isVoiceNoteEnabled) 1 else 0)
        parcel.writeByte(if (isVideoPlayerEnabled) 1 else 0)
        parcel.writeByte(if (isAudioPlayerEnabled) 1 else 0)
        parcel.writeByte(if (isResourceViewEnabled) 1 else 0)
        parcel.writeByte(if (isSettingsEnabled) 1 else 0)
        parcel.writeByte(if (isDoublePageSupportEnabled) 1 else 0)
        parcel.writeByte(if (isResourceTooltipUserCanceled) 1 else 0)
        parcel.writeByte(if (isHighlightHintEnabled) 1 else 0)
        // The enum is written by its name rather than its ordinal, so reordering AudioPlayerType
        // constants does not change how stored values read back.
        parcel.writeString(isAudioBookEnabled.name)
        parcel.writeByte(if (isHighlightCrossRefEnabled) 1 else 0)
        parcel.writeByte(if (isScheduleReadingDeepLinked) 1 else 0)
        parcel.writeInt(lastReadPageIndex)
        parcel.writeInt(syncUserLocationIntervalInMinitues)
        parcel.writeFloat(scrollPosition)
        parcel.writeInt(bookTheme)
        parcel.writeInt(fontScale)
        parcel.writeString(assessmentApiKey)
        parcel.writeByte(if (offlineSearchEnabled) 1 else 0)
        parcel.writeString(bookId)
        parcel.writeString(courseId)
        parcel.writeByte(if (isLegacyAnnotation) 1 else 0)
        parcel.writeString(businessModelCode)
        parcel.writeByte(if (enableTOCCoachMark) 1 else 0)
        parcel.writeByte(if (enableSearchCoachMark) 1 else 0)
        parcel.writeByte(if (enablePDFSettingsCoachMark) 1 else 0)
        parcel.writeByte(if (enableFontSettingsCoachMark) 1 else 0)
        parcel.writeByte(if (enableAudioPlayListCoachMark) 1 else 0)
        parcel.writeByte(if (enableScheduledReadingCoachMark) 1 else 0)
        parcel.writeByte(if (enableNotebookCoachMark) 1 else 0)
        parcel.writeByte(if (enableStudyToolsCoachMark) 1 else 0)
        parcel.writeByte(if (isCiteHtmlViewEnabled) 1 else 0)
        parcel.writeByte(if (isStudyGuideShuffleEnabled) 1 else 0)
        parcel.writeByte(if (isFontOptionEnabled) 1 else 0)
        parcel.writeByte(if (isFontCharacterCaseEnabled) 1 else 0)
        parcel.writeByte(if (isLineSpaceEnabled) 1 else 0)
        parcel.writeInt(fontOptions)
        parcel.writeInt(fontCharacterCase)
        parcel.writeInt(fontLineSpace)
        parcel.writeByte(if (isPageDecryptionRequired) 1 else 0)
        parcel.writeByte(if (showCoachMark) 1 else 0)
        parcel.writeByte(if (enableScrubberCoachMark) 1 else 0)
        parcel.writeString(entitlementSource)
        parcel.writeByte(if (isIllustrationEnabled) 1 else 0)
        parcel.writeByte(if (isBeta) 1 else 0)
        parcel.writeByte(if (isGlobalApp) 1 else 0)
    }


    /**
     * Returns 0 because the instance writes only primitives and strings to the parcel and no file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR gives the class a static CREATOR field, which Android
     * looks up when it unparcels a ReaderConfiguration. Shared constants are kept in this same
     * object.
     */
    companion object CREATOR : Parcelable.Creator<ReaderConfiguration> {
        /**
         * The content-type codes run from 10 to 14 and do not overlap the FIXED and FLOWABLE
         * values, 1 and 2.
         */
        const val TYPE_EPUB = 10
        const val TYPE_PDF = 11
        const val TYPE_CITE = 12
        const val TYPE_PXE = 13

        const val TYPE_EPUB3 = 14

        /**
         * A string key constant kept beside the type codes.
         */
        const val CONFIGURATION = "configuration"

        /**
         * EPUB Types
         */
        const val FIXED = 1
        /**
         * EPUB layout codes, separate from the content-type codes above.
         */
        const val FLOWABLE = 2


        /**
         * Delegates to the secondary constructor, which reads the whole stream in field order.
         */
        override fun createFromParcel(parcel: Parcel): ReaderConfiguration {
            return ReaderConfiguration(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null; Android fills the slots
         * when it unparcels an array.
         */
        override fun newArray(size: Int): Array<ReaderConfiguration?> {
            return arrayOfNulls(size)
        }
    }

}
