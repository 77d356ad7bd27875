package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One survey question: its prompt, choices and the frequencies other readers chose them with.
 */
class Question : SurveyContent {

    constructor() : super()

    constructor(parVal: Parcel) : super(parVal)

    fun getId(): String? = id

    /**
     * The result counted for the given choice, or null when there is none.
     */
    fun getResult(choiceId: String?): SurveyResult? = surveyResults?.firstOrNull { it.id == choiceId }

    companion object {
        /**
         * Copies the survey content into a question; a content without an id takes the given one.
         */
        @JvmStatic
        fun from(content: SurveyContent, id: String): Question {
            val parcel = Parcel.obtain()
            try {
                content.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                return Question(parcel).also { if (it.id == null) it.id = id }
            } finally {
                parcel.recycle()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Question?> = object : Parcelable.Creator<Question?> {
            override fun createFromParcel(parVal: Parcel): Question = Question(parVal)
            override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
        }
    }
}
