/*
 * Carries a question stimulus as two optional lists, PufCiteContent items and content-list
 * entries, and converts it to and from an Android Parcel. Each list is written as a presence flag,
 * then its size, then its elements, and the Parcel constructor reads those values in the same
 * order. The two lists use different element encodings: content goes through writeParcelable and
 * readParcelable, while contentList entries are written directly and read back through their
 * CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

data class PufAssessmentQuestionStimulus (
    var content: List<PufCiteContent>? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable{

    /**
     * An empty list writes flag 1 and size 0, so it comes back as an empty list rather than null;
     * only a null list writes flag 0 and reads back as null.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() != 0) arrayListOf<PufCiteContent>().also { arrayList ->
            repeat(parcel.readInt()) { arrayList.add(parcel.readParcelable(PufAssessmentQuestionStimulus::class.java.classLoader)) }
        } else null,
        if(parcel.readInt() != 0 ) arrayListOf<PufAssessmentQuestionContentList>().also { arrayList ->
            repeat(parcel.readInt()) { arrayList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel)) }
        }else null

    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest){
        if(content != null) {
            dest.writeInt(1)
            content?.let {
                dest.writeInt(it.size)
                for (i in content!!) {
                    dest.writeParcelable(i, flags)
                }
            }
        }
        else dest.writeInt(0)
        if(contentList != null)
        {
            dest.writeInt(1)
            contentList?.let {
                dest.writeInt(it.size)
                for (i in contentList!!) {
                    i.writeToParcel(dest, 0)
                }
            }
        }
        else dest.writeInt(0)
    }
    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionStimulus> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionStimulus {
            return PufAssessmentQuestionStimulus(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionStimulus?> {
            return arrayOfNulls(size)
        }
    }

}
