/*
 * Carries one item of content to display, with its type, config, interactive ids and graph JSON,
 * and passes it through an Android Parcel. writeToParcel and the parcel constructor use the same
 * field order: id list, config, type, graphJson, fullScreenGraphJson, id. A new field must go at
 * the same place in both, or every later field is misread.
 */
package com.dratetia.assessment.tdxassessment.response

import android.os.Parcel
import android.os.Parcelable

class DisplayItem() : Parcelable {

	var type: String? = null
	var displayConfig: Config? = null
	var interactiveIdList: List<String>? = null
	var graphJson: String? = null
	private var fullScreenGraphJson: String? = null
	var id: String? = null

	constructor(parcel: Parcel) : this() {

		interactiveIdList = parcel.createStringArrayList()
				// Reading with Config's class loader still brings back the actual subclass, such
				// as TextConfig, because writeParcelable stores the class name.
				displayConfig = parcel.readParcelable(Config::class.java.classLoader)
		type = parcel.readString()
		graphJson = parcel.readString()
		fullScreenGraphJson = parcel.readString()
		id = parcel.readString()
	}

	override fun toString(): String{
		return "DisplayItem [type = $type, interactiveIdList = $interactiveIdList" +
				", graphJson = $graphJson, fullScreenGraphJson = $fullScreenGraphJson, id = $id]"
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeStringList(interactiveIdList)
		parcel.writeParcelable(displayConfig, flags)
		parcel.writeString(type)
		parcel.writeString(graphJson)
		parcel.writeString(fullScreenGraphJson)
		parcel.writeString(id)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<DisplayItem> {
		override fun createFromParcel(parcel: Parcel): DisplayItem {
			return DisplayItem(parcel)
		}

		override fun newArray(size: Int): Array<DisplayItem?> {
			return arrayOfNulls(size)
		}
	}
}
