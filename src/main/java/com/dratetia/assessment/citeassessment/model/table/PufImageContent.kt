/*
 * Packs an image entry (size, alt text, source, credits, caption list and text caption) into a
 * Parcel and rebuilds it in Creator, which reads the values in exactly the order writeToParcel
 * writes them. The companion CREATOR is what Android uses to unparcel it.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufImageContent(
    val height: String? = null,
    val width: String? = null,
    val alt: String? = null,
    val src: String? = null,
    val credits: String? = null,
    var captionList: List<PufCiteContent>? = null,
    var txtCaption:String? = null
) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(credits)

        // A presence flag keeps a null list apart from an empty one: two captions write 1, 2, then
        // two parcelables, while null writes only 0.
        if (captionList != null) {
            parcel.writeInt(1)
            parcel.writeInt(captionList!!.size)
            // writeParcelable records each element's class name, so captions may be any
            // PufCiteContent subclass and come back as that subclass.
            captionList!!.forEach { parcel.writeParcelable(it, flags) }
        }
        else {
            parcel.writeInt(0)
        }
        // txtCaption follows the list, so the reader must consume the whole list before reading
        // it.
        parcel.writeString(txtCaption)
    }

    class Creator : Parcelable.Creator<PufImageContent> {
        override fun createFromParcel(parcel: Parcel): PufImageContent {
            val mHeight = parcel.readString()
            val mWidth = parcel.readString()
            val mAlt = parcel.readString()
            val mSrc = parcel.readString()
            val mCredits = parcel.readString()
            var mCaptionList: ArrayList<PufCiteContent>? = null
            // Mirrors the flag and count written above; any change in order shifts every later
            // read.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mCaptionList = ArrayList(size)
                for (i in 0 until size) {
                    mCaptionList.add(parcel.readParcelable<PufCiteContent>(PufImageContent::class.java.classLoader))
                }
            }
            val mTxtCaption = parcel.readString()

            return PufImageContent(mHeight, mWidth, mAlt, mSrc, mCredits, mCaptionList,mTxtCaption)
        }

        override fun newArray(size: Int): Array<PufImageContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufImageContent> = Creator()
    }
}
