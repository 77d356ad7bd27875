/*
 * Models one notebook entry that can be passed between Android components as a Parcelable. The
 * private Parcel constructor reads the fields in exactly the order writeToParcel writes them, so
 * the two must always be changed together. Each nullable list is written as a 1/0 presence flag,
 * then a count, then the elements, and each boolean is written as an int. The color string is
 * turned into display values by filterColor, noteColor, noteStripColor and the two get methods.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class Note(
    val id: String,
    val timestamp: Long,
    val chapterId: String? = "",
    val chapterTitle: String,
    val title: String? = null,
    var highlightContent: List<Content>? = null,
    val note: String? = null,
    var tags: List<Tag>? = null,
    val color: String? = null,
    val editable: Boolean = true,
    val titleEditable: Boolean = true,
    val sortOrder: Int = -1) : Parcelable {

    companion object {
        /**
         * Placeholder instance with an empty id, timestamp -1 and an empty chapter title; every
         * other field keeps its default.
         */
        val EMPTY = Note(id = "", timestamp = -1, chapterTitle = "")

        @JvmField
        val CREATOR: Parcelable.Creator<Note> = object : Parcelable.Creator<Note> {

            override fun createFromParcel(source: Parcel): Note {
                return Note(source)
            }

            override fun newArray(size: Int): Array<Note?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads fields in write order; the !! on id and chapterTitle throws if the parcel held null
     * for them. For each list, a flag of 0 gives null; otherwise the next int is the count, read
     * once when the range is built, and that many elements follow, so flag 1 and count 2 read two
     * Content objects.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<Content>().also {list ->
            for (i in 0 until parcel.readInt()) {
                list.add(Content.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<Tag>().also {list ->
            for (i in 0 until parcel.readInt()) {
                list.add(Tag.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt()) {
    }


    /**
     * Null, empty or "Nocolor" in any case gives "Blank", and "Blue" in any case gives
     * "Blue-Instructor note". Any other value is returned as stored, so "green" stays lowercase.
     */
    val filterColor: String
        get() = if (color.isNullOrEmpty() || color.equals("Nocolor", ignoreCase = true)) {
            "Blank"
        } else if (color.equals("Blue", ignoreCase = true)) {
            "Blue-Instructor note"
        } else {
            // Not null here, because the first branch already caught null.
            color!!
        }

    /**
     * Matches the four named colors without regard to case and returns their light Color value;
     * null, empty or unknown names fall back to Color.None.
     */
    val noteColor: Int
        get() {
            return if (color.isNullOrEmpty()) {
                Color.None.color
            } else if (color.equals("Blue", ignoreCase = true)) {
                Color.Blue.color
            } else if (color.equals("Green", ignoreCase = true)) {
                Color.Green.color
            } else if (color.equals("Pink", ignoreCase = true)) {
                Color.Pink.color
            } else if (color.equals("Yellow", ignoreCase = true)) {
                Color.Yellow.color
            } else Color.None.color
        }

    /**
     * Uses the same name matching as noteColor but returns the dark variants, so a note's strip
     * and body colors stay paired.
     */
    val noteStripColor: Int
        get() {
            return if (color.isNullOrEmpty()) {
                Color.None.color
            } else if (color.equals("Blue", ignoreCase = true)) {
                Color.DarkBlue.color
            } else if (color.equals("Green", ignoreCase = true)) {
                Color.DarkGreen.color
            } else if (color.equals("Pink", ignoreCase = true)) {
                Color.DarkPink.color
            } else if (color.equals("Yellow", ignoreCase = true)) {
                Color.DarkYellow.color
            } else Color.None.color
        }

    /**
     * Same mapping as noteColor, but for a color passed in rather than this note's own color.
     */
    fun getNoteColor(color: String?): Int {
        return if (color.isNullOrEmpty()) {
            Color.None.color
        } else if (color.equals("Blue", ignoreCase = true)) {
            Color.Blue.color
        } else if (color.equals("Green", ignoreCase = true)) {
            Color.Green.color
        } else if (color.equals("Pink", ignoreCase = true)) {
            Color.Pink.color
        } else if (color.equals("Yellow", ignoreCase = true)) {
            Color.Yellow.color
        } else Color.None.color
    }

    /**
     * Same mapping as noteStripColor, but for a color passed in rather than this note's own color.
     */
    fun getNoteStripColor(color: String?): Int {
        return if (color.isNullOrEmpty()) {
            Color.None.color
        } else if (color.equals("Blue", ignoreCase = true)) {
            Color.DarkBlue.color
        } else if (color.equals("Green", ignoreCase = true)) {
            Color.DarkGreen.color
        } else if (color.equals("Pink", ignoreCase = true)) {
            Color.DarkPink.color
        } else if (color.equals("Yellow", ignoreCase = true)) {
            Color.DarkYellow.color
        } else Color.None.color
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor field for field, or every later read is
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeLong(timestamp)
        writeString(chapterId)
        writeString(chapterTitle)
        writeString(title)
        // The flag lets the reader tell null from an empty list; an empty list writes 1 and then
        // 0.
        if (highlightContent != null) {
            writeInt(1)
            writeInt(highlightContent!!.size)
            highlightContent?.forEach {
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        writeString(note)
        if (tags != null) {
            writeInt(1)
            writeInt(tags!!.size)
            tags?.forEach {
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        writeString(color)
        // Stored as 1 or 0, and read back as true for any nonzero int.
        writeInt(if(editable) 1 else 0)
        writeInt(if(titleEditable) 1 else 0)
        writeInt(sortOrder)
    }
}
