/*
 * Models a scheduled-reading payload as a tree of Parcelable classes: a ScheduledItem holds
 * ReadingGroups, each group holds Resources, and each Resource holds an Assignment plus Children
 * that carry their own Assignment. Each class writes its fields in writeToParcel and reads them
 * back in its Parcel constructor, which its CREATOR companion calls, so nested lists and objects
 * rebuild recursively. Reads must follow writes field by field, so any field change has to touch
 * both methods.
 */
package com.melvivik.vegareader.scheduled.reading.model

import android.os.Parcel
import android.os.Parcelable

/**
 * All properties are mutable with null or zero defaults, so the no-argument constructor yields an
 * empty instance that a parser or the Parcel constructor then fills in.
 */
class ScheduledItem() : Parcelable {
    var status: String? = null
    var message: String? = null
    var readingGroups: List<ReadingGroups>? = null
    var assignmentsCount: Int = 0
    var correlationId: String? = null

    /**
     * Android finds the Parcelable factory by the name CREATOR, and Kotlin exposes this named
     * companion as a static CREATOR field on the class.
     */
    companion object CREATOR : Parcelable.Creator<ScheduledItem> {
        override fun createFromParcel(parcel: Parcel): ScheduledItem {
            return ScheduledItem(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(message)
        // A null list is written as a length of -1, so createTypedArrayList reads it back as null
        // rather than as an empty list.
        parcel.writeTypedList(readingGroups)
        parcel.writeInt(assignmentsCount)
        parcel.writeString(correlationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads follow writeToParcel exactly: string, string, typed list, int, string. Reading one
     * value out of place shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        message = parcel.readString()
        // ReadingGroups here names that class's CREATOR companion, which builds each element of
        // the list.
        readingGroups = parcel.createTypedArrayList(ReadingGroups)
        assignmentsCount = parcel.readInt()
        correlationId = parcel.readString()
    }


    class Children() : Parcelable {
        var assignment: Assignment? = null
        var slateLaunchUri: String? = null

        companion object CREATOR : Parcelable.Creator<Children> {
            override fun createFromParcel(parcel: Parcel): Children {
                return Children(parcel)
            }

            override fun newArray(size: Int): Array<Children?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable stores the class name before the contents, so a null assignment
            // round-trips as null, and readParcelable needs Assignment's class loader to resolve
            // that name.
            parcel.writeParcelable(assignment, flags)
            parcel.writeString(slateLaunchUri)
        }

        /**
         * Zero means no file descriptors are carried, which holds for every class here because
         * they contain only strings, numbers, booleans and lists.
         */
        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            slateLaunchUri = parcel.readString()
        }
    }

    class ReadingGroups() : Parcelable {
        var dueDateStr: String? = null
        var dueDate: Long = 0
        var externalId: String? = null
        var status: String? = null
        var learningContextId: String? = null
        var released: Boolean = false
        var inProgress: Boolean = false
        var launchUri: String? = null
        var assignmentDueDate: String? = null
        var version: Int = 0
        var resource: List<Resource>? = null
        var bookId: String? = null
        var title: String? = null
        var dueInformations: String? = null

        companion object CREATOR : Parcelable.Creator<ReadingGroups> {
            override fun createFromParcel(parcel: Parcel): ReadingGroups {
                return ReadingGroups(parcel)
            }

            override fun newArray(size: Int): Array<ReadingGroups?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(dueDateStr)
            parcel.writeLong(dueDate)
            parcel.writeString(externalId)
            parcel.writeString(status)
            parcel.writeString(learningContextId)
            // Booleans travel as one byte, 1 or 0, and the reader treats any nonzero byte as true.
            parcel.writeByte(if (released) 1 else 0)
            parcel.writeByte(if (inProgress) 1 else 0)
            parcel.writeString(launchUri)
            parcel.writeString(assignmentDueDate)
            parcel.writeInt(version)
            parcel.writeTypedList(resource)
            parcel.writeString(bookId)
            parcel.writeString(title)
            parcel.writeString(dueInformations)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Mirrors the fourteen fields of writeToParcel in the same order, including the two
         * Boolean bytes and the nested resource list built by Resource's CREATOR.
         */
        constructor(parcel: Parcel) : this() {
            dueDateStr = parcel.readString()
            dueDate = parcel.readLong()
            externalId = parcel.readString()
            status = parcel.readString()
            learningContextId = parcel.readString()
            released = parcel.readByte() != 0.toByte()
            inProgress = parcel.readByte() != 0.toByte()
            launchUri = parcel.readString()
            assignmentDueDate = parcel.readString()
            version = parcel.readInt()
            resource = parcel.createTypedArrayList(Resource)
            bookId = parcel.readString()
            title = parcel.readString()
            dueInformations = parcel.readString()
        }
    }

    class Assignment() : Parcelable {
        var id: String? = null
        var title: String? = null
        var href: String? = null
        var released: Boolean = false
        var contentVersion: Int = 0
        var parentItemId: String? = null

        companion object CREATOR : Parcelable.Creator<Assignment> {
            override fun createFromParcel(parcel: Parcel): Assignment {
                return Assignment(parcel)
            }

            override fun newArray(size: Int): Array<Assignment?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(href)
            parcel.writeByte(if (released) 1 else 0)
            parcel.writeInt(contentVersion)
            parcel.writeString(parentItemId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads id, title, href, the released byte, contentVersion and parentItemId in the order
         * they were written above.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            href = parcel.readString()
            released = parcel.readByte() != 0.toByte()
            contentVersion = parcel.readInt()
            parentItemId = parcel.readString()
        }
    }

    /**
     * The deepest level of the tree: an Assignment can appear here and again inside each Children
     * entry of the same Resource.
     */
    class Resource() : Parcelable {
        var assignment: Assignment? = null
        var children: List<Children>? = null
        var metadata: String? = null
        var dueDate: Long = 0

        companion object CREATOR : Parcelable.Creator<Resource> {
            override fun createFromParcel(parcel: Parcel): Resource {
                return Resource(parcel)
            }

            override fun newArray(size: Int): Array<Resource?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(assignment, flags)
            parcel.writeTypedList(children)
            parcel.writeString(metadata)
            parcel.writeLong(dueDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            // Uses the same null-preserving pattern as Children, and then reads children, metadata
            // and dueDate in write order.
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            children = parcel.createTypedArrayList(Children)
            metadata = parcel.readString()
            dueDate = parcel.readLong()
        }
    }
}
