/*
 * Carries a type string and an optional Body through a Parcel in that order. The secondary
 * constructor does the reading, and CREATOR delegates to it.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class AssessmentItem() : Parcelable {
    var type: String? = null
    var body: Body? = null
    
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        body = parcel.readValue(Body::class.java.classLoader) as Body?
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // writeValue tags the value's kind, so a null body comes back as null from readValue.
        parcel.writeValue(body)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<AssessmentItem> {
        override fun createFromParcel(parcel: Parcel): AssessmentItem {
            return AssessmentItem(parcel)
        }
        
        override fun newArray(size: Int): Array<AssessmentItem?> = arrayOfNulls(size)
    }
}
