/*
 * Holds a whole guided example in a form that can be put into an Android Parcel: metadata strings,
 * a numbered flag, lists of titles, intro parts and steps, and an optional thumbnail.
 * writeToParcel lays the fields out in a fixed order, and GuidedExampleCreator reads them back in
 * exactly that order. Nested Title, Intro and Step objects are written inline through their own
 * writeToParcel and read through their CREATOR, so no class names are stored for them. Any field
 * that is added or moved must change on both sides together.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.SimpleMediaItem

data class GuidedExample(
        val contentUrn: String?,
        val validAgainstPUFVersion: String?,
        val versionUrn: String?,
        val id: String,
        val type: String?,
        val displayMarker: String?,
        val label: String?,
        val schema: String?,
        val numbered: Boolean,
        val titles: List<Title>,
        val intro: List<Intro>,
        val steps: List<Step>,
        val thumbnail: SimpleMediaItem?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentUrn)
        parcel.writeString(validAgainstPUFVersion)
        parcel.writeString(versionUrn)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(displayMarker)
        parcel.writeString(label)
        parcel.writeString(schema)
        // Booleans travel as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (numbered) 1 else 0)
        // Each list is preceded by its size, which the reader turns into the range 1..size to know
        // how many inline objects to rebuild.
        parcel.writeInt(titles.size)
        for (element in titles) element.writeToParcel(parcel, 0)
        parcel.writeInt(intro.size)
        for (element in intro) element.writeToParcel(parcel, 0)
        parcel.writeInt(steps.size)
        for (element in steps) element.writeToParcel(parcel, 0)
        // The thumbnail may be null; writeParcelable records that, and the matching readParcelable
        // then returns null.
        parcel.writeParcelable(thumbnail, flags)
    }

    class GuidedExampleCreator : Parcelable.Creator<GuidedExample> {
        override fun createFromParcel(parcel: Parcel): GuidedExample {
            val contentUrn = parcel.readString()
            val validAgainstPUFVersion = parcel.readString()
            val versionUrn = parcel.readString()
            val id = parcel.readString()
            val type = parcel.readString()
            val displayMarker = parcel.readString()
            val label = parcel.readString()
            val schema = parcel.readString()
            val numbered = parcel.readInt() != 0
            // For two titles, the count 2 yields the range 1..2 and two calls to Title.CREATOR,
            // each consuming one title's fields from the current parcel position.
            val titles = (1..parcel.readInt()).map { Title.CREATOR.createFromParcel(parcel) }.toList()
            val intro = (1..parcel.readInt()).map { Intro.CREATOR.createFromParcel(parcel) }.toList()
            val steps = (1..parcel.readInt()).map { Step.CREATOR.createFromParcel(parcel) }.toList()
            // This class's class loader is passed so the framework can locate the thumbnail's
            // CREATOR.
            val thumbnail = parcel.readParcelable<SimpleMediaItem>(GuidedExample::class.java.classLoader)
            return GuidedExample(contentUrn, validAgainstPUFVersion, versionUrn, id, type, displayMarker,
                    label, schema, numbered, titles, intro, steps, thumbnail)
        }

        override fun newArray(size: Int): Array<GuidedExample?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GuidedExample> = GuidedExampleCreator()
    }
}
