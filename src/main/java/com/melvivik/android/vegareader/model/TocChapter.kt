/*
 * Models one table-of-contents entry that Gson can fill from JSON and Android can pass between
 * components as a Parcelable. The fields tagged with @SerializedName are read under the
 * capitalized JSON keys, while the rest carry no annotation. copy() and the Parcel constructor
 * each rebuild the full set of seventeen properties. Adding a field therefore means updating copy,
 * writeToParcel and the Parcel constructor together.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TocChapter : Parcelable {
    @SerializedName("ChapterName")
    var chapterName: String? = null
    @SerializedName("ChapterPath")
    var chapterPath: String? = null
    @SerializedName("ChapterPathWithHash")
    var chapterPathWithHash: String? = null
    var isMainHeading: Boolean = false
    @SerializedName("MainChapterName")
    var mainChapterName: String? = null

    @SerializedName("ChapterId")
    var chapterId: String? = null
    var isBookmarked: Boolean = false
    var mainChapterId: String? = null
    var childChapterName: String? = null

    var type: String? = null

    var isDuplicateChapter: Boolean = false
    var isChapterHidden: Boolean = false

    var originalOrder: Int = 0

    var sortOrder: Int = 0

    var playOrder: Int = 0

    var isOptional: Boolean = false
    var moduleId: String? = null

    /**
     * Produces a shallow copy; all fields are strings, booleans or ints, so reassigning the copy's
     * properties never touches the original.
     */
    fun copy(): TocChapter {
        val copy = TocChapter()

        copy.chapterName = this.chapterName
        copy.chapterPath = this.chapterPath
        copy.chapterPathWithHash = this.chapterPathWithHash
        copy.isMainHeading = this.isMainHeading
        copy.mainChapterName = this.mainChapterName
        copy.chapterId = this.chapterId
        copy.isBookmarked = this.isBookmarked
        copy.mainChapterId = this.mainChapterId
        copy.childChapterName = this.childChapterName
        copy.type = this.type
        copy.isDuplicateChapter = this.isDuplicateChapter
        copy.isChapterHidden = this.isChapterHidden
        copy.originalOrder = this.originalOrder
        copy.sortOrder = this.sortOrder
        copy.playOrder = this.playOrder
        copy.isOptional = this.isOptional
        copy.moduleId = this.moduleId

        return copy
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as single bytes, 1 for true and 0 for false, because this writer uses
     * writeByte; the sequence must match the Parcel constructor field for field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.chapterName)
        out.writeString(this.chapterPath)
        out.writeString(this.chapterPathWithHash)
        out.writeByte(if (this.isMainHeading) 1.toByte() else 0.toByte())
        out.writeString(this.mainChapterName)
        out.writeString(this.chapterId)
        out.writeByte(if (this.isBookmarked) 1.toByte() else 0.toByte())
        out.writeString(this.mainChapterId)
        out.writeString(this.childChapterName)
        out.writeString(this.type)
        out.writeByte(if (this.isDuplicateChapter) 1.toByte() else 0.toByte())
        out.writeByte(if (this.isChapterHidden) 1.toByte() else 0.toByte())
        out.writeInt(this.originalOrder)
        out.writeInt(this.sortOrder)
        out.writeInt(this.playOrder)
        out.writeByte(if (this.isOptional) 1.toByte() else 0.toByte())
        out.writeString(this.moduleId)
    }

    /**
     * The no-argument constructor is what copy() and direct construction use; defaults are null,
     * false and 0.
     */
    constructor()

    constructor(`in`: Parcel) {
        this.chapterName = `in`.readString()
        this.chapterPath = `in`.readString()
        this.chapterPathWithHash = `in`.readString()
        // Any nonzero byte reads as true, so the 1 written by writeToParcel restores true and 0
        // restores false.
        this.isMainHeading = `in`.readByte().toInt() != 0
        this.mainChapterName = `in`.readString()
        this.chapterId = `in`.readString()
        this.isBookmarked = `in`.readByte().toInt() != 0
        this.mainChapterId = `in`.readString()
        this.childChapterName = `in`.readString()
        this.type = `in`.readString()
        this.isDuplicateChapter = `in`.readByte().toInt() != 0
        this.isChapterHidden = `in`.readByte().toInt() != 0
        this.originalOrder = `in`.readInt()
        this.sortOrder = `in`.readInt()
        this.playOrder = `in`.readInt()
        this.isOptional = `in`.readByte().toInt() != 0
        this.moduleId = `in`.readString()
    }

    /**
     * Android looks up this CREATOR to rebuild TocChapter objects from a Parcel; newArray returns
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TocChapter> {
        override fun createFromParcel(`in`: Parcel): TocChapter {
            return TocChapter(`in`)
        }

        override fun newArray(size: Int): Array<TocChapter?> {
            return arrayOfNulls(size)
        }
    }
}
