/*
 * Holds navigation data that Gson can fill, with the annotations mapping the lowercase keys
 * conceptchecks and clipnav, and flattens it into a Parcel. Each field is written as an int flag,
 * 1 or 0, followed by data only when the flag is 1: a list adds its item count and then each item,
 * and clipNav adds its own fields. Creator reads the fields in the same order, so any change to
 * field order or flag layout must be made in both methods.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * data class representing navigation related data
 *
 */
data class Navigation
(var sections: List<Section>?,
 @SerializedName("conceptchecks")  var conceptChecks: List<ConceptCheck>?,
 val clips: List<Clip>?,
 @SerializedName("clipnav")      val clipNav: ClipNav?
): Parcelable
{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Navigation> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: two sections write 1, 2, then both sections. A null list writes only 0, which
        // createFromParcel turns back into null, not an empty list.
        sections?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { section ->
                section.writeToParcel(parcel, 0)
            }
        }?: run{
            parcel.writeInt(0)
        }

        conceptChecks?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { check ->
                check.writeToParcel(parcel, 0)
            }
        }?: run{
            parcel.writeInt(0)
        }

        clips?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { clip ->
                clip.writeToParcel(parcel, 0)
            }
        }?:run {
            parcel.writeInt(0)
        }

        // clipNav gets a flag but no count because it is a single object.
        clipNav?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run{
            parcel.writeInt(0)
        }
    }

    class Creator: Parcelable.Creator<Navigation> {
        override fun createFromParcel(`in`: Parcel): Navigation {

            // This first flag must be the sections flag; reading the fields out of order would
            // misalign every later read.
            val sectionsList =
                if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    // Capacity is preset from the written count, and the loop calls Section's
                    // CREATOR exactly size times, each call consuming one section's data.
                    val sectionList = ArrayList<Section>(size)
                    var remaining = size
                    while (remaining != 0) {
                        sectionList.add(Section.CREATOR.createFromParcel(`in`))
                        remaining--
                    }
                    sectionList
                } else {
                    null
                }

            val ccList =
                if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    val ccList = ArrayList<ConceptCheck>(size)
                    var remaining = size
                    while (remaining != 0) {
                        ccList.add(ConceptCheck.CREATOR.createFromParcel(`in`))
                        remaining--
                    }
                    ccList
                } else null

            val clipsList =
                if (`in`.readInt() != 0) {
                    val size = `in`.readInt()
                    val clipsList = ArrayList<Clip>(size)
                    var remaining = size
                    while (remaining != 0) {
                        clipsList.add(Clip.CREATOR.createFromParcel(`in`))
                        remaining--
                    }
                    clipsList
                } else null

            // The clipNav flag is read last, after all three lists have consumed their data, which
            // matches its last place in writeToParcel.
            return Navigation(
                sectionsList,
                ccList,
                clipsList,
                if (`in`.readInt() != 0) ClipNav.CREATOR.createFromParcel(`in`) else null
            )
        }

        override fun newArray(size: Int): Array<Navigation?> {
            return arrayOfNulls(size)
        }
    }
}
