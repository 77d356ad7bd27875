/*
 * Adds a ContentLink to the Config base and carries it through an Android Parcel. writeToParcel
 * writes the base fields and then the link, and the parcel constructor reads them back in that
 * same order. The CREATOR companion rebuilds instances from a parcel.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.tdxassessment.response.Config

class ContentLinkConfig : Config, Parcelable {



	var contentLink: ContentLink? = null

	constructor() : super()

	constructor(parcel: Parcel) : super(parcel) {
		// The ContentLink class loader lets the nested parcelable be rebuilt, and a null link
		// written by writeParcelable reads back as null.
		contentLink = parcel.readParcelable(ContentLink::class.java.classLoader)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
		dest.writeParcelable(contentLink, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ContentLinkConfig> {
		override fun createFromParcel(parcel: Parcel): ContentLinkConfig {
			return ContentLinkConfig(parcel)
		}

		override fun newArray(size: Int): Array<ContentLinkConfig?> {
			return arrayOfNulls(size)
		}
	}

}
