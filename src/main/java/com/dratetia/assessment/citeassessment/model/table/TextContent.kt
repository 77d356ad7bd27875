/*
 * Plain text with an optional value is parcelled as two nullable strings, text first.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TextContent(
        val text: String? = null,
        val value: String? = null
) : CiteContent() {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(text)
    dest.writeString(value)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TextContent> = object : Parcelable.Creator<TextContent> {
      override fun createFromParcel(source: Parcel): TextContent {
        // Arguments are evaluated left to right, so the first string read becomes text and the
        // second becomes value, matching the write order.
        return TextContent(source.readString(), source.readString())
      }

      override fun newArray(size: Int): Array<TextContent?> = arrayOfNulls(size)
    }
  }
}
