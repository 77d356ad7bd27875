/*
 * Holds one content node of an assessment question (text, image, choices, nested content or table
 * layout) and moves it across Android Parcels. writeToParcel emits every property in constructor
 * order, and the secondary Parcel constructor reads them back in that same order, so the two must
 * change together field for field. Nullable objects and lists are framed by an int flag (1
 * present, 0 absent). Lists also carry their size, and the content list recurses into further
 * Content nodes through CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.Column
import com.dratetia.assessment.citeassessment.model.table.Row
import com.dratetia.assessment.citeassessment.model.table.TableList

/**
 * Most properties default to null, zero or false. borderVSpacing and borderWidth have no default,
 * so every direct constructor call must pass them.
 */
data class Content(
    var id: String? = null,
    var type: String? = null,
    var text: String? = null,


    var value: String? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var credits: String? = null,
    var fallbackImage: FallbackImage? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null,
    var content: ArrayList<Content>? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var labelType: String? = null,
    var maxChoices: String? = null,
    var thumbnail: Thumbnail? = null,
    /***Table content
     */
    val rowCount: Int = 0,
    val colCount: Int = 0,
    val tableWidth: Int = 0,
    val borderColor: String? = null,
    val borderHSpacing: Int = 0,
    val borderLightColor: String? = null,
    val borderStyle: String? = null,
    val borderVSpacing: Int,
    val borderWidth: Int,
    val cellBorderColor: String? = null,
    val cellBorderLightColor: String? = null,
    val cellBorderStyle: String? = null,
    val cellBorderWidth: Int = 0,
    val cellHSpacing: Int = 0,
    val cellPadding: Int = 0,
    val cellVSpacing: Int = 0,
    val backgroundColor: String? = null,
    val backgroundImageStyle: String? = null,
    val autoSize: Boolean = false,
    var rows: List<Row>? = null,
    val columns: ArrayList<Column>? = null,
    var readOnly: String? = null,
    var format: String? = null,
    var accountTableRow: ArrayList<ArrayList<Row>>? = null,
    val align: String? = null,
    val lists: TableList? = null
) : Parcelable {
    // Reads the Parcel purely by position: each argument consumes exactly what the matching write
    // produced. Inserting or reordering one argument shifts every later read onto the wrong bytes.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            // A nonzero flag means the image's own fields follow in the stream; zero means nothing
            // follows and fallbackImage stays null.
            val stringBuilder: FallbackImage? = if (readInt() != 0) {
                FallbackImage.CREATOR.createFromParcel(this)
            } else null
            stringBuilder
        },
        // Each list is written as a presence flag followed by its size
        parcel.run {
            // For two choices the stream holds 1, 2, then two choice payloads. An empty list holds
            // 1, 0 and comes back as an empty list, not null.
            if (readInt() != 0) {
                val size = readInt()
                mutableListOf<AssessmentQuestionsPartsChoices>().apply {
                    repeat(size) {
                        add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
        } as List<AssessmentQuestionsPartsChoices>?,
        parcel.run {
            if (readInt() != 0) {
                val size = readInt()
                mutableListOf<Content>().apply {
                    repeat(size) {
                        // Children are read with this class's own CREATOR, so nested content of
                        // any depth is rebuilt in the same depth-first order writeToParcel wrote
                        // it.
                        add(CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
        } as ArrayList<Content>?,
        parcel.readString(),
        parcel.run {
            // The prompt uses the same flag-then-payload framing as fallbackImage, read from the
            // position right after title.
            val stringBuilder: AssessmentQuestionsPartsChoices? = if (readInt() != 0) {
                AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(this)


            } else null
            stringBuilder
        },
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            val stringBuilder: Thumbnail? = if (readInt() != 0) {
                Thumbnail.CREATOR.createFromParcel(this)


            } else null
            stringBuilder
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.run {
            // Rows are read as flag, size, then that many Row payloads. A null rows property
            // writes only the 0 flag.
            if (readInt() != 0) {
                val size = readInt()
                mutableListOf<Row>().apply {
                    repeat(size) {
                        add(Row.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
        } as ArrayList<Row>?,

        parcel.run {
            // Here the size is read inside apply, after the ArrayList is created. The stream order
            // of flag, size, then items is still the same as for the other lists.
            if (readInt() != 0) {
                ArrayList<Column>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(parcelableCreator<Column>().createFromParcel(parcel))
                    }

                }
            } else null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.run {
            // After the outer flag and count, each inner list carries its own size before its
            // rows. One list of three rows plus one empty list reads as 1, 2, 3, three rows, 0.
            if (readInt() != 0) {
                val size = readInt()
                mutableListOf<ArrayList<Row>>().apply {
                    repeat(size) {
                        add(arrayListOf<Row>().apply {
                            // This size shadows the outer one only inside this block; the outer
                            // repeat count was already fixed before the loop began.
                            val size = parcel.readInt()
                            repeat(size) {
                                add(Row.CREATOR.createFromParcel(parcel))
                            }

                        })
                    }
                }
            } else null
        } as ArrayList<ArrayList<Row>>?,
        parcel.readString(),

        if (parcel.readInt() != 0) {
            // lists is the last field both written and read, so its flag is the final int this
            // constructor consumes.
            TableList.CREATOR.createFromParcel(parcel)
        } else null

    ) {
    }

    // Writes fields in exactly the order the Parcel constructor reads them. Nested objects are
    // always written with flags 0 rather than the incoming flags.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
        // A present object writes flag 1 followed by its own fields. An absent one writes only 0,
        // which the reader maps back to null.
        fallbackImage?.let {
            parcel.writeInt(1)
            fallbackImage?.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }

        // Writes 1, then the size, then each choice. The size must come before the items because
        // the reader uses it as its repeat count.
        choices?.let { choices ->
            parcel.writeInt(1)
            parcel.writeInt(choices.size)
            choices.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        // Each child Content writes itself through this same method, so a whole content tree is
        // flattened depth-first into the Parcel.
        content?.let {
            parcel.writeInt(1)
            parcel.writeInt(content?.size ?: 0)
            content?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        prompt?.let {
            parcel.writeInt(1)
            prompt?.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(labelType)
        parcel.writeString(maxChoices)
        thumbnail?.let {
            parcel.writeInt(1)
            thumbnail?.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // The table's scalar ints and strings follow in fixed order. Ints are never null, so they
        // need no presence flag.
        parcel.writeInt(rowCount)
        parcel.writeInt(colCount)
        parcel.writeInt(tableWidth)
        parcel.writeString(borderColor)
        parcel.writeInt(borderHSpacing)
        parcel.writeString(borderLightColor)
        parcel.writeString(borderStyle)
        parcel.writeInt(borderVSpacing)
        parcel.writeInt(borderWidth)
        parcel.writeString(cellBorderColor)
        parcel.writeString(cellBorderLightColor)
        parcel.writeString(cellBorderStyle)
        parcel.writeInt(cellBorderWidth)
        parcel.writeInt(cellHSpacing)
        parcel.writeInt(cellPadding)
        parcel.writeInt(cellVSpacing)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImageStyle)
        // Stored as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (autoSize) 1 else 0)
        rows?.let {
            parcel.writeInt(1)
            parcel.writeInt(rows?.size ?: 0)
            rows?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        // Columns use the same flag, size, items layout as rows, matching the reader that builds
        // an ArrayList of Column.
        columns?.let {
            parcel.writeInt(1)
            parcel.writeInt(columns?.size ?: 0)
            columns?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(readOnly)
        parcel.writeString(format)
        // Writes flag 1 and the number of inner lists, then each inner list's size followed by its
        // rows. This two-level count is what the nested reader expects.
        accountTableRow?.let { listRow ->
            parcel.writeInt(1)
            parcel.writeInt(listRow.size)
            listRow.forEach { rowList ->
                parcel.writeInt(rowList.size)
                rowList.forEach { row ->
                    row.writeToParcel(parcel, 0)
                }
            }

        } ?: run {
            parcel.writeInt(0)
        }
        // align is written just before the lists flag so the final two reads in the constructor
        // line up.
        parcel.writeString(align)
        lists?.let {
            parcel.writeInt(1)
            lists?.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    // Returns 0, declaring that the written contents hold no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so the Android Parcelable machinery, and the recursive child reads above, can
    // find it. newArray returns an array of the requested size with every slot null.
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
