/*
 * Carries a question's correctness, feedback and inputs through an Android Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding or moving
 * a field means changing both.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.submitdata.Inputs

data class AssessmentQuestionState(
    var correctness: Correctness? = null,
    var feedback: AssessmentFeedback? = null,
    var inputs:List<Inputs>? = null
):Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readSerializable() as Correctness?,
    parcel.readSerializable() as AssessmentFeedback?,
    if (parcel.readInt() != 0) {
      val arrayList = mutableListOf<Inputs>()
      repeat(parcel.readInt()){
        arrayList+=( parcel.readSerializable() as Inputs)
      }
      arrayList

    } else {
      null
    }
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeSerializable(correctness)
    parcel.writeSerializable(feedback)

    // Inputs are framed as flag, count, then items. Two inputs write 1, 2 and both items, and null
    // writes only 0. An empty list writes 1, 0 and reads back as an empty list, not null.
    inputs?.let {list->
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      for (element in list){
        parcel.writeSerializable(element)
      }
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AssessmentQuestionState> {
    override fun createFromParcel(parcel: Parcel): AssessmentQuestionState {
      return AssessmentQuestionState(parcel)
    }

    override fun newArray(size: Int): Array<AssessmentQuestionState?> {
      return arrayOfNulls(size)
    }
  }


}
