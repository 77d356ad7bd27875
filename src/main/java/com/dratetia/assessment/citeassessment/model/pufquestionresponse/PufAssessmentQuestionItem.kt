/*
 * Bundles a question's body, id, schema, stimulus, title and type so it can travel in an Android
 * Parcel. writeToParcel writes the fields in a fixed sequence: body, id, schema, stimulus, title,
 * type. createFromParcel reads them back in that same sequence. Each nested object is preceded by
 * an int flag, 1 when present and 0 when null, which tells the reader whether to delegate to that
 * type's CREATOR. Strings are written directly, with no flag.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionItem(
    var body: PufAssessmentQuestionBody? = null,
    var id: String? = null,
    var schema: String? = null,
    var stimulus: PufAssessmentQuestionStimulus? = null,
    var title: PufAssessmentQuestionTitle? = null,
    var type: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionItem> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionItem? {
            val body: PufAssessmentQuestionBody?
            val stimulus: PufAssessmentQuestionStimulus?
            val title: PufAssessmentQuestionTitle?

            body = if (parcel.readInt() != 0) {
                PufAssessmentQuestionBody.CREATOR.createFromParcel(parcel)
            } else null
            val id = parcel.readString()
            val schema = parcel.readString()
            stimulus = if (parcel.readInt() != 0) {
                PufAssessmentQuestionStimulus.CREATOR.createFromParcel(parcel)
            } else null
            title = if (parcel.readInt() != 0) {
                PufAssessmentQuestionTitle.CREATOR.createFromParcel(parcel)
            } else null
            // The type string is read inside the constructor call. Kotlin evaluates arguments left
            // to right, so this read happens after title, which matches type's last position in
            // writeToParcel.
            return PufAssessmentQuestionItem(body, id, schema,
                stimulus, title, parcel.readString())
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val body = this.body
        if (body != null) {
            // The incoming flags are not forwarded; each nested write here passes 0.
            parcel.writeInt(1)
            body.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        parcel.writeString(schema)
        val stimulus = this.stimulus
        if (stimulus != null) {
            parcel.writeInt(1)
            stimulus.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val title = this.title
        if (title != null) {
            parcel.writeInt(1)
            title.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
    }

    override fun describeContents() = 0
}
