package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.dratetia.assessment.tdxassessment.response.Config

class TextConfig : Config, Parcelable {
	@SerializedName("val")
	var value: String? = null
	var fontStyle: String? = null
	var codeSpannableStringBuilder: SpannableStringBuilder? = null

	constructor() : super()

	/**
	 * The read order here must match writeToParcel exactly: the Config base, value, fontStyle, then
	 * the spanned text.
	 */
	constructor(parcel: Parcel) : super(parcel) {
		value = parcel.readString()
		fontStyle = parcel.readString()
		// The spanned text goes through TextUtils so its spans travel with it; a null builder is
		// written and read back as null.
		codeSpannableStringBuilder = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
	}

	/**
	 * The Config base writes first, and the parcel constructor reads it back first.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		super.writeToParcel(parcel, flags)
		parcel.writeString(value)
		parcel.writeString(fontStyle)
		TextUtils.writeToParcel(codeSpannableStringBuilder, parcel, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<TextConfig> {
		override fun createFromParcel(parcel: Parcel): TextConfig {
			return TextConfig(parcel)
		}

		override fun newArray(size: Int): Array<TextConfig?> {
			return arrayOfNulls(size)
		}
	}


}
