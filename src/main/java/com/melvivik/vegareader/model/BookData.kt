/*
 * Carries a book's metadata between Android components through a Parcel. writeToParcel and the
 * Parcel constructor handle the same fields in the same sequence, and CREATOR rebuilds instances
 * through that constructor. Nested BookToc and UserLastLocation values travel as their own
 * parcelables inside the same stream.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.android.vegareader.model.BookToc

class BookData() : Parcelable {
    var bookTitle: String = ""
    var bookId: String = ""
    var authorName: String = ""
    var bookType: Int = -1
    var thumbnailUrl: String = ""
    var citeBookManifestPath: String = ""
    var filePath: String = ""
    var courseId: String = ""
    var userId: String = ""
    var langCodePdf: String = ""
    var bookPassword: String? = null
    var layout: Int = 0
    var indexId: String? = null
    var bookToc: BookToc? = null
    var isCollectionType: Boolean = false
    var userLastLocation: UserLastLocation? = null

    /**
     * Fields are written in an order that differs from their declarations, for example
     * bookPassword after authorName and layout after thumbnailUrl. The Parcel constructor must
     * read in exactly this order, or every later value lands in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(bookTitle)
        parcel.writeString(bookId)
        parcel.writeString(authorName)
        parcel.writeString(bookPassword)
        parcel.writeInt(bookType)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(layout)
        parcel.writeString(citeBookManifestPath)
        parcel.writeString(filePath)
        parcel.writeString(courseId)
        parcel.writeString(userId)
        parcel.writeString(indexId)
        // writeParcelable accepts null here, and readParcelable then returns null for bookToc.
        parcel.writeParcelable(bookToc, i)
        // The Boolean travels as one byte: 1 for true, 0 for false.
        parcel.writeByte((if (isCollectionType) 1 else 0).toByte())
        parcel.writeParcelable(userLastLocation, i)
        parcel.writeString(langCodePdf)
    }

    override fun describeContents() = 0

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes "" for these non-null fields.
        bookTitle = parcel.readString() ?: ""
        bookId = parcel.readString() ?: ""
        authorName = parcel.readString() ?: ""
        // Because of the ?: "" fallback, a null bookPassword written out comes back as "" rather
        // than null. indexId, read without a fallback, keeps its null.
        bookPassword = parcel.readString() ?: ""
        bookType = parcel.readInt()
        thumbnailUrl = parcel.readString() ?: ""
        layout = parcel.readInt()
        citeBookManifestPath = parcel.readString() ?: ""
        filePath = parcel.readString() ?: ""
        courseId = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
        indexId = parcel.readString()
        // The class loader of each nested type lets readParcelable find that class when rebuilding
        // it.
        bookToc = parcel.readParcelable(BookToc::class.java.classLoader)
        isCollectionType = parcel.readByte() != 0.toByte()
        userLastLocation = parcel.readParcelable(UserLastLocation::class.java.classLoader)
        langCodePdf = parcel.readString() ?: ""
    }

    /**
     * Parcelable requires this companion to be named CREATOR. newArray returns an array of nulls
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<BookData> {
        override fun createFromParcel(parcel: Parcel): BookData {
            return BookData(parcel)
        }

        override fun newArray(size: Int): Array<BookData?> {
            return arrayOfNulls(size)
        }
    }
}
