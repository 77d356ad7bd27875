/*
 * Holds a question title as a list of content items and passes it through an Android Parcel.
 * Reading mirrors the writing order exactly.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionTitle(
    var content:List<CiteContent>? = null
):Parcelable {
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() != 0) {
      val arrayList = mutableListOf<CiteContent>()
      repeat(parcel.readInt()){
        arrayList+=(parcel.readParcelable<CiteContent>(AssessmentQuestionTitle::class.java.classLoader) !!)
      }
      arrayList;
    } else {
      null
    }
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A null list writes only 0. Three items write 1, 3 and then each item with its class name,
    // and the constructor reads that count to know how many items follow.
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

  companion object CREATOR : Parcelable.Creator<AssessmentQuestionTitle> {
    override fun createFromParcel(parcel: Parcel): AssessmentQuestionTitle {
      return AssessmentQuestionTitle(parcel)
    }

    override fun newArray(size: Int): Array<AssessmentQuestionTitle?> {
      return arrayOfNulls(size)
    }
  }
}
