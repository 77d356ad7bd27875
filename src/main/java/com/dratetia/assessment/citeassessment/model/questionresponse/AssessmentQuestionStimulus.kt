/*
 * Holds a question stimulus as a list of content items and moves it through an Android Parcel. The
 * list is framed by a presence flag, then a count, then each item written with its class name so
 * that readParcelable can rebuild it.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionStimulus(
    var content:List<CiteContent>? = null
): Parcelable {
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() != 0) {
      val arrayList = mutableListOf<CiteContent>()
      repeat(parcel.readInt()){
        // Every item must read back non-null, because the assertion throws otherwise. The class
        // loader is what lets the item's class be found.
        arrayList+=(parcel.readParcelable<CiteContent>(AssessmentQuestionStimulus::class.java.classLoader) !!)
      }
      arrayList

    } else {
      null
    }
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {

    content?.let { list->
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      for (element in list){
        parcel.writeParcelable(element, flags)
      }
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AssessmentQuestionStimulus> {
    override fun createFromParcel(parcel: Parcel): AssessmentQuestionStimulus {
      return AssessmentQuestionStimulus(parcel)
    }

    override fun newArray(size: Int): Array<AssessmentQuestionStimulus?> {
      return arrayOfNulls(size)
    }
  }
}
