/*
 * Wraps an optional list of Part objects so that it passes through a Parcel as one typed list.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Body() : Parcelable {
    
    var parts: List<Part>? = null
    
    constructor(parcel: Parcel) : this() {
        parts= parcel.createTypedArrayList(Part.CREATOR)
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList stores the length, or -1 for null, before the items; createTypedArrayList
        // turns -1 back into null.
        parcel.writeTypedList(parts)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<Body> {
        override fun createFromParcel(parcel: Parcel): Body {
            return Body(parcel)
        }
        
        override fun newArray(size: Int): Array<Body?> =arrayOfNulls(size)
    }
}
