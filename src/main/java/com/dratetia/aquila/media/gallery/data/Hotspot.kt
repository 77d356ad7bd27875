/*
 * Models an image hotspot with its pins, where each pin has a point, optional text and an optional
 * annotation, and lets every class round-trip through an Android Parcel. Each Parcel constructor
 * must read fields in exactly the order its writeToParcel writes them. Pins, their Location and
 * Annotation are written inline without class headers, so readers call the matching CREATOR
 * directly. Nullable lists are written as a presence flag, then a count and the items.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Hotspot(
    val id: String,
    val type: String? = "hotspot",
    val title: String,
    val displayTitle: List<Content>? = null,
    val image: SimpleMediaItem,
    val pins: List<Pin>
) : Parcelable {
    /**
     * Field order here mirrors writeToParcel: id, type, title, the flagged displayTitle list,
     * image, then the pin count and pins; the !! on id, title and image makes a null in those
     * slots throw.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString()!!,
        if (source.readInt() != 0) arrayListOf<Content>().apply {
            // 1..n is empty when n is 0, so a count of 0 reads no items; a count of 2 reads two
            // Content entries.
            for (i in 1..source.readInt()) {
                add(source.readParcelable<Content>(Hotspot::class.java.classLoader)!!)
            }
        } else null,
        source.readParcelable<SimpleMediaItem>(Hotspot::class.java.classLoader)!!,
        ArrayList<Pin>().apply {
            for (i in 1..source.readInt()) {
                add(Pin.CREATOR.createFromParcel(source))
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(type)
        writeString(title)
        if (displayTitle != null) {
            writeInt(1)
            writeInt(displayTitle.size)
            displayTitle.forEach { writeParcelable(it, flags) }
        } else writeInt(0)
        writeParcelable(image, flags)
        writeInt(pins.size)
        // Each pin is written inline without a class header, which is why the reader uses
        // Pin.CREATOR directly; it passes 0 instead of the received flags.
        pins.forEach { it.writeToParcel(dest, 0) }
    }

    data class Pin(
        val title: String? = "",
        val location: Location,
        val accessibleDescription: String? = null,
        val annotation: Annotation?
    ) : Parcelable {

        /**
         * rX and rY sit outside the primary constructor, so they are not parcelled and not part of
         * equals, hashCode, copy or the generated toString; after unparcelling they start at 0f.
         */
        internal var rX: Float = 0f
        internal var rY: Float = 0f
        internal val x: Int
            get() = location.x
        internal val y: Int
            get() = location.y

        override fun toString(): String {
            return "Pin: $title (${location.x} x ${location.y})"
        }

        /**
         * Reads title, the inline Location, accessibleDescription, then a flag that says whether
         * an inline Annotation follows; the order must track Pin.writeToParcel.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            Location.CREATOR.createFromParcel(source),
            source.readString(),
            if (source.readInt() != 0) com.dratetia.aquila.media.gallery.data.Hotspot.Annotation.CREATOR.createFromParcel(source) else null
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(title)
            location.writeToParcel(dest, 0)
            writeString(accessibleDescription)
            if (annotation != null) {
                writeInt(1)
                annotation.writeToParcel(dest, 0)
            } else writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Pin> = object :
                Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Pin> {
                override fun createFromParcel(source: Parcel): com.dratetia.aquila.media.gallery.data.Hotspot.Pin = com.dratetia.aquila.media.gallery.data.Hotspot.Pin(source)
                override fun newArray(size: Int): Array<com.dratetia.aquila.media.gallery.data.Hotspot.Pin?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelled as two ints, x then y, with no presence flag, since a Pin's location is non-null.
     */
    data class Location(val x: Int, val y: Int) : Parcelable {
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(x)
            writeInt(y)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Location> = object :
                Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Location> {
                override fun createFromParcel(source: Parcel): com.dratetia.aquila.media.gallery.data.Hotspot.Location = com.dratetia.aquila.media.gallery.data.Hotspot.Location(source)
                override fun newArray(size: Int): Array<com.dratetia.aquila.media.gallery.data.Hotspot.Location?> = arrayOfNulls(
                    size
                )
            }
        }
    }

    data class Annotation(
        val displayTitle: List<Content>? = null,
        val description: List<Content>? = null
    ) : Parcelable {
        /**
         * Both lists use the same flag, count, items layout as Hotspot.displayTitle; a null
         * displayTitle and a one-item description read as 0, then 1, 1, item.
         */
        constructor(source: Parcel) : this(
            if (source.readInt() != 0) arrayListOf<Content>().apply {
                for (i in 1..source.readInt()) {
                    add(source.readParcelable<Content>(Annotation::class.java.classLoader)!!)
                }
            } else null,
            if (source.readInt() != 0) arrayListOf<Content>().apply {
                for (i in 1..source.readInt()) {
                    add(source.readParcelable<Content>(Annotation::class.java.classLoader)!!)
                }
            } else null
        )

        override fun describeContents() = 0

        /**
         * Writes displayTitle before description; swapping them here without swapping the reader
         * would hand each list the other's content.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            if (displayTitle != null) {
                writeInt(1)
                writeInt(displayTitle.size)
                displayTitle.forEach { writeParcelable(it, flags) }
            } else writeInt(0)
            if (description != null) {
                writeInt(1)
                writeInt(description.size)
                description.forEach { writeParcelable(it, flags) }
            } else writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Annotation> = object :
                Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot.Annotation> {
                override fun createFromParcel(source: Parcel): com.dratetia.aquila.media.gallery.data.Hotspot.Annotation = com.dratetia.aquila.media.gallery.data.Hotspot.Annotation(source)
                override fun newArray(size: Int): Array<com.dratetia.aquila.media.gallery.data.Hotspot.Annotation?> = arrayOfNulls(
                    size
                )
            }
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot> = object :
            Parcelable.Creator<com.dratetia.aquila.media.gallery.data.Hotspot> {
            override fun createFromParcel(source: Parcel): com.dratetia.aquila.media.gallery.data.Hotspot = com.dratetia.aquila.media.gallery.data.Hotspot(source)
            override fun newArray(size: Int): Array<com.dratetia.aquila.media.gallery.data.Hotspot?> = arrayOfNulls(size)
        }
    }
}
