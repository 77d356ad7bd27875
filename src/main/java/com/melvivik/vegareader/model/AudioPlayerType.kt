/*
 * Three-state audio player setting (ON, OFF, BETA), made Parcelable so it can be passed in Android
 * bundles.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class AudioPlayerType : Parcelable {
    ON,OFF,BETA
}
