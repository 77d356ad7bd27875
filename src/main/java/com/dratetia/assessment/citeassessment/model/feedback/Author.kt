/*
 * Holds an id, a first name and a last name for a Parcel. The Parcel constructor reads them back
 * in the same order that writeToParcel writes them.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Author() : Parcelable {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
    }
    
    /**
     * Null strings survive the round trip, because writeString and readString carry null
     * explicitly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }
        
        override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
    }
}
