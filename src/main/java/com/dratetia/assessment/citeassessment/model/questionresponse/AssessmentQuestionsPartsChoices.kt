/*
 * Holds an answer choice for a question part and sends it through an Android Parcel: an id, a list
 * of content items and a mutable list of question content entries. Fields go in the order id,
 * content, contentList, with each list framed by a presence flag and a count. The constructor
 * reads them back in that same order.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionsPartsChoices(
    var id:String?=null,
    var content: List<CiteContent>? = null,
    var contentList:MutableList<PufAssessmentQuestionContentList>?=null
) : Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      if (parcel.readInt() != 0) {
        val arrayList = mutableListOf<CiteContent>()
        repeat(parcel.readInt()) {
          arrayList += (parcel.readParcelable<CiteContent>(AssessmentQuestionsPartsChoices::class.java.classLoader)!!)
        }
        arrayList
      } else null,if (parcel.readInt() != 0) {
      val arrayList = mutableListOf<PufAssessmentQuestionContentList>()
      repeat(parcel.readInt()){
      // These items are read straight through the CREATOR without a class header, matching the
      // bare writeToParcel calls below. Changing only one side to writeParcelable or
      // readParcelable would misalign every later read.
      arrayList+=(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
      }
      arrayList
    } else {
      null
    }
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The id is written first with writeString, which accepts null, and is read first by
      // readString.
      parcel.writeString(id)
    content?.let { list ->
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      for (element in list) {
        parcel.writeParcelable(element, flags)
      }
    } ?: parcel.writeInt(0)

    contentList?.let { list ->
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      for (element in list) {
        element.writeToParcel(parcel,0)
      }
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AssessmentQuestionsPartsChoices> {
    override fun createFromParcel(parcel: Parcel): AssessmentQuestionsPartsChoices {
      return AssessmentQuestionsPartsChoices(parcel)
    }

    override fun newArray(size: Int): Array<AssessmentQuestionsPartsChoices?> {
      return arrayOfNulls(size)
    }
  }
}
