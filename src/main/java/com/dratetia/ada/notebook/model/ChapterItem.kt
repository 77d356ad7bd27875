/*
 * Describes one chapter entry with an optional selection flag. It is written to an Android Parcel
 * as three strings and then an int.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterItem(
    val id: String? = null,
    val title: String,
    val type: String? = null,
    val isSelected: Boolean = false): Parcelable {

  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString()!!,
      parcel.readString(),
      parcel.readInt() != 0)

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
    parcel.writeString(type)
    // The flag is written as 1 or 0, and the constructor reads any nonzero int as true.
    parcel.writeInt(if (isSelected) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<ChapterItem> {
    override fun createFromParcel(parcel: Parcel): ChapterItem {
      return ChapterItem(parcel)
    }

    override fun newArray(size: Int): Array<ChapterItem?> {
      return arrayOfNulls(size)
    }
  }
}
