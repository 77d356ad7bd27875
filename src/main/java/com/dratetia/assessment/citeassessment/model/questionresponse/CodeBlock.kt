/*
 * Holds a titled piece of source text with its language and a duration, and parcels them in the
 * order title, src, language, duration. src is a CharSequence, so it goes through TextUtils, which
 * keeps supported styling spans instead of reducing it to a plain String.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CodeBlock(
    val title: String,
    val src: CharSequence,
    val language: String,
    val duration: Long = 0
) :
    Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        TextUtils.writeToParcel(src, dest, 0)
        dest.writeString(language)
        dest.writeLong(duration)
    }

    class Creator : Parcelable.Creator<CodeBlock> {
        override fun createFromParcel(source: Parcel): CodeBlock {
            val title = source.readString()

            val src =
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
            val language = source.readString()
            val duration = source.readLong()

            return CodeBlock(title, src, language, duration)
        }

        override fun newArray(size: Int): Array<CodeBlock?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
