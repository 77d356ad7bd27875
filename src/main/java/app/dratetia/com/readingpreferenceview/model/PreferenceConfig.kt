/*
 * Holds the reader's display settings as mutable fields with defaults and carries them between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same fields in
 * the same fixed order: two ints, then ten booleans as bytes, then three ints. The CREATOR
 * companion is the object Android uses to rebuild an instance from a parcel. Adding a field means
 * placing it at the same position in both methods, because otherwise every later read is shifted
 * and gets the wrong value.
 */
package app.dratetia.com.readingpreferenceview.model

import android.os.Parcel
import android.os.Parcelable

class PreferenceConfig() : Parcelable {
    /**
     * The defaults apply to new instances. A parcel-built instance overwrites every field except
     * isNightMode and isFullscreen, which remain false.
     */
    var fontSize: Int = 1
    var lineSpacing: Int = 0
    var isBold: Boolean = false
    var isJustified: Boolean = false
    var isNightMode: Boolean = false
    var isFullscreen: Boolean = false
    var isItalic: Boolean = false
    var isUnderlined: Boolean = false
    var isPaged: Boolean = false
    var isSerif: Boolean = false
    var isSepiaTheme: Boolean = false
    var isAnimated: Boolean = true
    var isSeekbarVisible: Boolean = false
    var isTtsEnabled: Boolean = false
    var marginSize: Int = 0
    var widthLevel: Int = 0
    var brightnessLevel: Int = 0

    // isNightMode and isFullscreen are not part of the parcel
    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order exactly, because a Parcel has no field names.
        fontSize = parcel.readInt()
        lineSpacing = parcel.readInt()
        // Any nonzero byte counts as true, which matches the 1/0 written by writeToParcel.
        isBold = parcel.readByte() != 0.toByte()
        isJustified = parcel.readByte() != 0.toByte()
        isItalic = parcel.readByte() != 0.toByte()
        isUnderlined = parcel.readByte() != 0.toByte()
        isPaged = parcel.readByte() != 0.toByte()
        isSerif = parcel.readByte() != 0.toByte()
        isSepiaTheme = parcel.readByte() != 0.toByte()
        isAnimated = parcel.readByte() != 0.toByte()
        isSeekbarVisible = parcel.readByte() != 0.toByte()
        isTtsEnabled = parcel.readByte() != 0.toByte()
        marginSize = parcel.readInt()
        widthLevel = parcel.readInt()
        brightnessLevel = parcel.readInt()
    }

    fun applyDefaults(isIrCatalog: Boolean) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fontSize)
        parcel.writeInt(lineSpacing)
        // Each boolean takes one byte: 1 for true and 0 for false.
        parcel.writeByte(if (isBold) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isJustified) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isItalic) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isUnderlined) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isPaged) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isSerif) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isSepiaTheme) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isAnimated) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isSeekbarVisible) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isTtsEnabled) 1.toByte() else 0.toByte())
        parcel.writeInt(marginSize)
        parcel.writeInt(widthLevel)
        parcel.writeInt(brightnessLevel)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through this CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<PreferenceConfig> {
        override fun createFromParcel(parcel: Parcel): PreferenceConfig {
            return PreferenceConfig(parcel)
        }

        /**
         * Returns an array of nulls with the requested length, for example 3 gives [null, null,
         * null].
         */
        override fun newArray(size: Int): Array<PreferenceConfig?> {
            return arrayOfNulls(size)
        }
    }
}
