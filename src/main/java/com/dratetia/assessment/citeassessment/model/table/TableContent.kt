/*
 * Holds the layout and styling of a table (counts, width, border, cell spacing and background
 * settings), plus optional row and column lists, and moves it through an Android Parcel. The
 * Parcel constructor must read values in exactly the order writeToParcel writes them, because a
 * Parcel carries no field names. Nested rows and columns are written by their own writeToParcel
 * and rebuilt through their creators, so their formats must stay in step too. borderVSpacing and
 * borderWidth have no defaults and must always be given.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

data class TableContent(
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
    val rows: List<TableRow>? = null,
    val columns: List<Column>? = null
) : CiteContent(), Parcelable {
    /**
     * Reading one value out of order shifts every value after it into the wrong field.
     */
    constructor(parcel: Parcel) : this(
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
        // each list is written as a presence flag, then its size, then its items
        if(parcel.readInt() != 0) {
            // The size is read only after a nonzero presence flag, so a null list takes up just
            // one int.
            val size = parcel.readInt()
            ArrayList<TableRow>(size).apply {
                // Each row reads exactly the bytes its own writeToParcel wrote, which leaves the
                // parcel positioned at the start of the next row.
                repeat(size) { add(TableRow.CREATOR.createFromParcel(parcel) as TableRow) }
            }
        } else null,
        if(parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Column>(size).apply {
                // Columns are rebuilt through parcelableCreator<Column>() rather than a CREATOR
                // field.
                repeat(size) { add(parcelableCreator<Column>().createFromParcel(parcel) as Column) }
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
        // On reading, any nonzero value counts as true.
        parcel.writeInt(if (autoSize) 1 else 0)
        // Two rows are written as 1, 2, row0, row1, and a null list as a single 0. An empty list
        // writes 1, 0 and reads back as an empty list rather than null.
        if(rows != null){
            parcel.writeInt(1)
            parcel.writeInt(rows.size)
            rows.forEach { row ->
                row.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0)
        }
        if(columns != null){
            parcel.writeInt(1)
            parcel.writeInt(columns.size)
            columns.forEach { column ->
                column.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TableContent> {
            override fun createFromParcel(parcel: Parcel): TableContent {
                return TableContent(parcel)
            }

            override fun newArray(size: Int): Array<TableContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
