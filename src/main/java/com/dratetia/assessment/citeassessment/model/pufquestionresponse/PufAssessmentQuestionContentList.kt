/*
 * Holds one entry of a question's content as nullable fields and converts it to and from an
 * Android Parcel. writeToParcel and Creator.createFromParcel walk the fields in the same fixed
 * order, and that order alone defines the layout, so any field added, removed or moved must be
 * changed identically on both sides. Nullable nested objects, object lists, Boolean and Int are
 * each preceded by an int flag (1 present, 0 absent), while strings and string lists rely on the
 * Parcel's own null handling.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CompErr
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.TestCase
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureAudioContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent

/**
 * Holds the values of one item of a question's content list.
 */
data class PufAssessmentQuestionContentList(
    var inlineContents: List<PufCiteContent>? = null,
    var textBlockType: String? = null,
    var type: String? = null,
    var figureType: String? = null,
    val listType: String? = null,
    val listItems: ArrayList<PufAssessmentQuestionListItem>? = null,
    val video: PufFigureVideoContent? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var errorType: String? = null,
    var compErr: List<CompErr>? = null,
    var feedback: List<String>? = null,
    val audio: PufFigureAudioContent? = null,
    var testCase: TestCase? = null,
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionContentList> = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionContentList> {
        // Entries read as null from the parcel are kept in the list as they are.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionContentList {
            // Reads the flag that writeToParcel wrote first; any non-zero value means a count and
            // that many entries follow.
            val hasInlineContents = parcel.readInt()
            val inlineContentsItems = if (hasInlineContents != 0) {
                val size = parcel.readInt()
                ArrayList<PufCiteContent?>(size).apply {
                    repeat(size) {
                        // These entries were written with writeParcelable, which records the class
                        // name, so they must be read with readParcelable and a class loader that
                        // can resolve PufCiteContent.
                        add(parcel.readParcelable<PufCiteContent>(PufAssessmentQuestionContentList::class.java.classLoader))
                    }
                }
            } else {
                null
            }

            val textBlockTypeField = parcel.readString()
            val typeField = parcel.readString()
            val figureTypeField = parcel.readString()
            val listTypeField = parcel.readString()

            val hasListItems = parcel.readInt()
            val listItemsField = if (hasListItems != 0) {
                val size = parcel.readInt()
                ArrayList<PufAssessmentQuestionListItem>(size).apply {
                    repeat(size) {
                        // Items were written by their own writeToParcel with no class header, so
                        // they are rebuilt by calling the item creator directly.
                        add(PufAssessmentQuestionListItem.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val hasVideo = parcel.readInt()
            val videoField = if (hasVideo != 0) {
                // The nested object is read only when the flag is set; reading it when the flag is
                // 0 would consume the bytes that belong to src.
                PufFigureVideoContent.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val srcField = parcel.readString()
            val heightField = parcel.readString()
            val widthField = parcel.readString()
            val altField = parcel.readString()
            val errorTypeField = parcel.readString()

            val hasCompErr = parcel.readInt()
            val compErrItems = if (hasCompErr != 0) {
                val size = parcel.readInt()
                ArrayList<CompErr>(size).apply {
                    repeat(size) {
                        // Each error is rebuilt with the creator returned by parcelableCreator,
                        // mirroring the headerless writeToParcel calls on the write side.
                        add(parcelableCreator<CompErr>().createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            // createStringArrayList gives null back when writeStringList was given null, so no
            // separate flag is read here.
            val feedbackList = parcel.createStringArrayList()

            val hasAudio = parcel.readInt()
            val audioField = if (hasAudio != 0) {
                PufFigureAudioContent.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val hasTestCase = parcel.readInt()
            val testCaseField = if (hasTestCase != 0) {
                TestCase.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val subTypeField = parcel.readString()

            val hasNumbered = parcel.readInt()
            val numberedField = if (hasNumbered != 0) {
                // A set value takes two ints: true is written as 1, 1, false as 1, 0, and null as
                // a single 0, so all three states survive the round trip.
                parcel.readInt() != 0
            } else {
                null
            }

            val hasStartValue = parcel.readInt()
            // Same flag-then-value scheme: 3 travels as 1, 3 and null as 0, which keeps a start
            // value of 0 distinct from an absent one.
            val startValueField = if (hasStartValue != 0) {
                parcel.readInt()
            } else {
                null
            }

            val programLanguageField = parcel.readString()
            val linesList = parcel.createStringArrayList()

            // Arguments are passed positionally in the constructor's parameter order, which is
            // also the order they were read.
            return PufAssessmentQuestionContentList(
                inlineContentsItems as List<PufCiteContent>?, textBlockTypeField, typeField, figureTypeField, listTypeField,
                listItemsField, videoField, srcField, heightField, widthField, altField, errorTypeField,
                compErrItems, feedbackList, audioField, testCaseField, subTypeField, numberedField,
                startValueField, programLanguageField, linesList
            )
        }

        /**
         * Used when a Parcel reads an array of this type; every slot starts null.
         */
        override fun newArray(size: Int): Array<PufAssessmentQuestionContentList?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 0 reports that no special objects such as file descriptors are contained.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (inlineContents != null) {
            parcel.writeInt(1)
            // The count tells the reader exactly how many writeParcelable records follow the flag.
            parcel.writeInt(inlineContents!!.size)
            inlineContents!!.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(textBlockType)
        parcel.writeString(type)
        parcel.writeString(figureType)
        parcel.writeString(listType)

        if (listItems != null) {
            parcel.writeInt(1)
            parcel.writeInt(listItems!!.size)
            // Children are written without a class header, which is why the reader calls the item
            // creator instead of readParcelable.
            listItems!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        if (video != null) {
            parcel.writeInt(1)
            video!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(errorType)

        if (compErr != null) {
            parcel.writeInt(1)
            parcel.writeInt(compErr!!.size)
            compErr!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeStringList(feedback)

        if (audio != null) {
            parcel.writeInt(1)
            audio!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (testCase != null) {
            parcel.writeInt(1)
            testCase!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(subType)

        if (numbered != null) {
            parcel.writeInt(1)
            // The Boolean is stored as the int 1 or 0 after the presence flag.
            parcel.writeInt(if (numbered!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        if (startValue != null) {
            parcel.writeInt(1)
            parcel.writeInt(startValue!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(programLanguage)
        // lines is the last value in the layout; anything appended after it must also be read
        // after linesList.
        parcel.writeStringList(lines)
    }
}
