/*
 * A text block with optional nested inline items is parcelled as two nullable strings. These are
 * followed by a presence flag, an item count and each item written with its class name, so mixed
 * CiteContent subtypes survive the round trip.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TextBlockContent(
        val text: String? = null,
        val value: String? = null,
        var inlineContents: List<CiteContent>? = null
) : CiteContent() {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(text)
    dest.writeString(value)
    if (inlineContents != null) {
      dest.writeInt(1)
      // A null list writes only 0, while an empty list writes 1 then 0, so the reader restores
      // null and empty as distinct values.
      dest.writeInt(inlineContents!!.size)
      for (content in inlineContents!!) {
        dest.writeParcelable(content, flags)
      }
    } else {
      dest.writeInt(0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TextBlockContent> = object : Parcelable.Creator<TextBlockContent> {
      override fun createFromParcel(source: Parcel): TextBlockContent {
        val text = source.readString()
        val value = source.readString()
        val inlineContents: MutableList<CiteContent>?

        if (source.readInt() != 0) {
          val size = source.readInt()
          inlineContents = mutableListOf()
          for (i in 1..size) {
            // The class loader resolves the concrete class recorded by writeParcelable for each
            // inline item.
            inlineContents.add(source.readParcelable(TextBlockContent::class.java.classLoader))
          }
        } else {
          inlineContents = null
        }

        return TextBlockContent(text, value, inlineContents)
      }

      override fun newArray(size: Int): Array<TextBlockContent?> = arrayOfNulls(size)
    }
  }
}
