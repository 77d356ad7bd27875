/*
 * Parcelable holder for one nullable audio URL.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Audio (
        var completeUrl: String? = null
):Parcelable
