/*
 * Carries a scheduled book's metadata as nullable strings so it can be passed in a Parcel. The
 * Parcel constructor and writeToParcel handle the same thirteen fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class ScheduledBookDetails() : Parcelable {
     var title: String? = null
     var bookId: String? = null
     var globalBookId: String? = null
     var filepath: String? = null
     var author: String? = null
     var coverImageUrl: String? = null
     var expirationDate: String? = null
     var courseId: String? = null
     var bookIndexId: String? = null
     var bookServerUrl: String? = null
     var globalUserId: String? = null
     var productModel: String? = null
     /**
      * This is a nullable String, not a Boolean, and it is parceled like every other field.
      */
     var isScheduledAvailable : String? = null

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        bookId = parcel.readString()
        globalBookId = parcel.readString()
        filepath = parcel.readString()
        author = parcel.readString()
        coverImageUrl = parcel.readString()
        expirationDate = parcel.readString()
        courseId = parcel.readString()
        bookIndexId = parcel.readString()
        bookServerUrl = parcel.readString()
        globalUserId = parcel.readString()
        productModel = parcel.readString()
        isScheduledAvailable = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(bookId)
        parcel.writeString(globalBookId)
        parcel.writeString(filepath)
        parcel.writeString(author)
        parcel.writeString(coverImageUrl)
        parcel.writeString(expirationDate)
        parcel.writeString(courseId)
        parcel.writeString(bookIndexId)
        parcel.writeString(bookServerUrl)
        parcel.writeString(globalUserId)
        parcel.writeString(productModel)
        parcel.writeString(isScheduledAvailable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScheduledBookDetails> {
        override fun createFromParcel(parcel: Parcel): ScheduledBookDetails {
            // Delegates to the Parcel constructor, which restores all thirteen fields.
            return ScheduledBookDetails(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledBookDetails?> {
            return arrayOfNulls(size)
        }
    }

}
