/*
 * Holds a chapter list with an id and a title, and Gson fills the list from a JSON field named
 * children. It can be written to and rebuilt from an Android Parcel. Writing and reading must use
 * the same field order, and each list item is handled by FilterItem's own parcel code.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AllChapters(
    val id: String? = null,
    val title: String? = null,
    @SerializedName("children")
    val items: List<FilterItem>? = listOf()
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      // A presence flag, then the item count, then each item
      if (parcel.readInt() != 0) {
        val size = parcel.readInt()
        ArrayList<FilterItem>(size).apply {
          repeat(size) { add(FilterItem.CREATOR.createFromParcel(parcel)) }
        }
      } else null)

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(title)
    // A null list writes only a 0 flag and reads back as null, while an empty list writes 1 then 0
    // and reads back as an empty list.
    items?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)
      it.forEach { it.writeToParcel(parcel, 0) }
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AllChapters> {
    override fun createFromParcel(parcel: Parcel): AllChapters {
      return AllChapters(parcel)
    }

    override fun newArray(size: Int): Array<AllChapters?> {
      return arrayOfNulls(size)
    }
  }
}
