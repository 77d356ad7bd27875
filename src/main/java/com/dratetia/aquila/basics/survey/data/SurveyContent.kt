/*
 * Survey content item that extends Content with title, banner, prompt, feedback, result and choice
 * fields, and writes them to and reads them from a Parcel by hand. The Parcel constructor and
 * writeToParcel must handle these fields in the same order, after the superclass's own fields, or
 * every later value is read from the wrong position.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

open class SurveyContent : Content, Parcelable {

    var title: String? = null
    var banner: Content? = null
    var prompt: Content? = null
    var authoredFeedback: List<Content>? = null
    var surveyResults: List<SurveyResult>? = null
    var maxChoices = 0
    var choices: List<Content>? = null

    constructor() : super()

    constructor(parVal: Parcel) : super(parVal) {
        title = parVal.readString()
        banner = parVal.readParcelable(Content::class.java.classLoader)
        prompt = parVal.readParcelable(Content::class.java.classLoader)
        authoredFeedback = parVal.createTypedArrayList(Content.CREATOR)
        // The creator is typed for nullable results, so entries are filtered to non-null ones; a
        // list written as null comes back as null.
        surveyResults = parVal.createTypedArrayList(SurveyResult.CREATOR)?.filterNotNull()
        maxChoices = parVal.readInt()
        choices = parVal.createTypedArrayList(Content.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Superclass fields go first because the Parcel constructor calls super(parVal) before it
        // reads anything else.
        super.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeParcelable(banner, flags)
        dest.writeParcelable(prompt, flags)
        dest.writeTypedList(authoredFeedback)
        dest.writeTypedList(surveyResults)
        dest.writeInt(maxChoices)
        dest.writeTypedList(choices)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SurveyContent?> = object : Parcelable.Creator<SurveyContent?> {
            override fun createFromParcel(parVal: Parcel): SurveyContent = SurveyContent(parVal)
            override fun newArray(size: Int): Array<SurveyContent?> = arrayOfNulls(size)
        }
    }
}
