/*
 * Carries one table row's text, formatting flags, border data and cells, and moves it across
 * Android Parcels. writeToParcel writes each field in a fixed sequence, and
 * CREATOR.createFromParcel reads that same sequence back into the constructor, so the two must
 * stay in lockstep. Nested BorderStyle, BorderWidth and Cell values are written through their own
 * writeToParcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

/**
 * createFromParcel passes its reads positionally, so adding, removing or reordering these
 * parameters needs matching edits in both parcel methods.
 */
data class Row(

	var bold: Boolean = false,

	var text: String? = null,

	var borderStyles: BorderStyle? = null,

	var align: String? = null,

	var underline: String? = null,

	var conditionalIndent: String? = null,

	var borderWidths: BorderWidth? = null,

	var italic: Boolean = false,

	var type: String? = null,

	var isNumber: Boolean = false,

	var th: String? = null,

	var colSpan: Int? = 1,

	var backgroundColor: String? = null,

	var currency: String? = null,

	val cells: List<Cell>,

	val listName: String? = null,

) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(if (bold == true) 1 else 0)
		parcel.writeString(text)
		// Nullable parcelables and numbers are preceded by a presence flag
		parcel.writeInt(if (borderStyles != null) 1 else 0)
		borderStyles?.writeToParcel(parcel, 0)
		parcel.writeString(align)
		parcel.writeString(underline)
		parcel.writeString(conditionalIndent)
		parcel.writeInt(if (borderWidths != null) 1 else 0)
		borderWidths?.writeToParcel(parcel, 0)
		parcel.writeInt(if (italic == true) 1 else 0)
		parcel.writeString(type)
		parcel.writeInt(if (isNumber == true) 1 else 0)
		parcel.writeString(th)
		// The local copy gives a stable value to smart-cast, since colSpan is a var; the default 1
		// is written as flag 1 then 1, while null writes only 0.
		val colSpan = colSpan
		if (colSpan != null) {
			parcel.writeInt(1)
			parcel.writeInt(colSpan)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(backgroundColor)
		parcel.writeString(currency)
		// The count tells the reader's repeat how many cells follow; an empty list writes 0 and
		// reads back as an empty list.
		parcel.writeInt(cells.size)
		cells.forEach { it.writeToParcel(parcel, 0) }
		parcel.writeString(listName)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Row> {
		override fun createFromParcel(parcel: Parcel): Row {
			return Row(
				parcel.readInt() != 0,
				parcel.readString(),
				if (parcel.readInt() != 0) BorderStyle.CREATOR.createFromParcel(parcel) else null,
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() != 0) BorderWidth.CREATOR.createFromParcel(parcel) else null,
				parcel.readInt() != 0,
				parcel.readString(),
				parcel.readInt() != 0,
				parcel.readString(),
				if (parcel.readInt() != 0) parcel.readInt() else null,
				parcel.readString(),
				parcel.readString(),
				mutableListOf<Cell>().apply {
					repeat(parcel.readInt()) {
						add(parcelableCreator<Cell>().createFromParcel(parcel))
					}
				},
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<Row?> {
			return arrayOfNulls(size)
		}
	}

}
