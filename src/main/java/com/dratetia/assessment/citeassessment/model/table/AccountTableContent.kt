/*
 * Holds a table's styling, its column widths and a grid of cells, and converts it to and from an
 * Android Parcel. Each nested type writes its fields in a fixed order in writeToParcel, and its
 * CREATOR reads them back in that same order. The outer writeToParcel hands off to Column and Row,
 * and Row hands off to BorderStyle and BorderWidth, so everything ends up in one flat stream. A
 * nullable nested object, span or list is preceded by an int flag (1 present, 0 null), and a list
 * also carries its element count. Reordering a field on one side without the other makes every
 * later value be read from the wrong position.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * rows is a list of inner lists, and each inner list holds the Row cells of one table row. Apart
 * from the two lists, every top-level field is a nullable String.
 */
data class AccountTableContent(
    var borderColor: String? = null,
    var readOnly: String? = null,
    var backgroundColor: String? = null,
    var borderWidth: String? = null,
    var columns: ArrayList<Column>? = null,
    var format: String? = null,
    var rows: ArrayList<ArrayList<Row>>? = null,
    var listItems: String? = null
) : CiteContent() {
    /**
     * The single width is the whole parcelled form, written and read as one float.
     */
    data class Column(
        var width: Float = 0f
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readFloat()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(width)
        }

        /**
         * Returns 0 because no file descriptors or other special objects are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Column> {
            override fun createFromParcel(parcel: Parcel): Column {
                return Column(parcel)
            }

            override fun newArray(size: Int): Array<Column?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Describes one cell's text and formatting. The three booleans are parcelled as ints 1 or 0.
     * colSpan and rowSpan default to 1, but they are nullable, so the writer keeps an explicit
     * null flag for each.
     */
    data class Row(
        var bold: Boolean = false,
        var text: String? = null,
        var borderStyles: BorderStyle? = null,
        var align: String? = null,
        var underline: String? = null,
        var conditionalIndent: String? = null,
        var borderWidths: BorderWidth? = null,
        var italic: Boolean = false,
        var type: String? = null,
        var isNumber: Boolean = false,
        var th: String? = null,
        var colSpan: Int? = 1,
        var rowSpan: Int? = 1,
        var backgroundColor: String? = null,
        var currency: String? = null,
        val listName: String? = null
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Row> {
            override fun createFromParcel(parcel: Parcel): Row {
                // The arguments follow the constructor order and mirror writeToParcel exactly. A
                // nested object or span is read only when the flag int just before it is non-zero.
                // For example, colSpan = 2 is written as 1 then 2, so the reader sees flag 1 and
                // reads 2, while null is written as a single 0 and nothing follows it.
                return Row(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) BorderStyle.createFromParcel(parcel) else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) BorderWidth.createFromParcel(parcel) else null,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Row?> {
                return arrayOfNulls(size)
            }
        }


        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (bold) 1 else 0)
            parcel.writeString(text)
            if (borderStyles != null) {
                parcel.writeInt(1)
                // The BorderStyle fields go inline after the flag with no class header, which is
                // why the reader calls BorderStyle.createFromParcel directly.
                borderStyles?.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0) // flag to indicate borderStyles is null
            }
            parcel.writeString(align)
            parcel.writeString(underline)
            parcel.writeString(conditionalIndent)
            if (borderWidths != null) {
                parcel.writeInt(1)
                borderWidths?.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeInt(if (italic) 1 else 0)
            parcel.writeString(type)
            parcel.writeInt(if (isNumber) 1 else 0)
            parcel.writeString(th)
            if (colSpan != null) {
                parcel.writeInt(1)
                // The fallback of 1 cannot apply after the null check; it is there because a
                // mutable property does not smart-cast to non-null.
                parcel.writeInt(colSpan ?: 1)
            } else {
                parcel.writeInt(0)
            }
            if (rowSpan != null) {
                parcel.writeInt(1)
                parcel.writeInt(rowSpan ?: 1)
            } else {
                parcel.writeInt(0)
            }

            // These trailing strings are read back last and must stay in this order.
            parcel.writeString(backgroundColor)
            parcel.writeString(currency)
            parcel.writeString(listName)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * The four nullable strings are parcelled in the order bottom, left, right, top, and the
     * Parcel constructor must consume them in that order.
     */
    data class BorderStyle(
        var bottom: String? = null,
        var left: String? = null,
        var right: String? = null,
        var top: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bottom)
            parcel.writeString(left)
            parcel.writeString(right)
            parcel.writeString(top)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BorderStyle> {
            override fun createFromParcel(parcel: Parcel): BorderStyle {
                return BorderStyle(parcel)
            }

            override fun newArray(size: Int): Array<BorderStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same layout as BorderStyle, but with four ints that default to 0.
     */
    data class BorderWidth(
        var bottom: Int = 0,
        var left: Int = 0,
        var right: Int = 0,
        var top: Int = 0
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(bottom)
            parcel.writeInt(left)
            parcel.writeInt(right)
            parcel.writeInt(top)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BorderWidth> {
            override fun createFromParcel(parcel: Parcel): BorderWidth {
                return BorderWidth(parcel)
            }

            override fun newArray(size: Int): Array<BorderWidth?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds the table in the exact order writeToParcel produced.
     */
    companion object CREATOR : Parcelable.Creator<AccountTableContent> {
        override fun createFromParcel(parcel: Parcel): AccountTableContent {
            return AccountTableContent(
                parcel.readString(),    // borderColor
                parcel.readString(),    // readOnly
                parcel.readString(),    // backgroundColor
                parcel.readString(),    // borderWidth
                if (parcel.readInt() != 0) {  // Check if columns is not null
                    // The int after the non-null flag is the element count. The list is presized
                    // and filled by reading that many Column records back to back.
                    val size = parcel.readInt()
                    ArrayList<Column>(size).apply {
                        repeat(size) {
                            add(Column.createFromParcel(parcel))
                        }
                    }
                } else null,
                parcel.readString(),    // format
                if (parcel.readInt() != 0) {  // Check if rows is not null
                    // The outer count is followed, for each table row, by its cell count and then
                    // that many Row records. For example, rows [[a,b],[c]] arrive as 1, 2, 2, a,
                    // b, 1, c.
                    val rowSize = parcel.readInt()
                    ArrayList<ArrayList<Row>>(rowSize).apply {
                        repeat(rowSize) {
                            // An empty inner row has a count of 0, so it is rebuilt as an empty
                            // list rather than skipped.
                            val cellSize = parcel.readInt()
                            val cellList = ArrayList<Row>(cellSize)
                            repeat(cellSize) {
                                cellList.add(Row.createFromParcel(parcel))
                            }
                            add(cellList)
                        }
                    }
                } else null,
                parcel.readString()      // listItems
            )
        }

        /**
         * Returns an array with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<AccountTableContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is four strings, the columns block, format, the rows block, then listItems, and
     * createFromParcel must match it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(borderColor)
        parcel.writeString(readOnly)
        parcel.writeString(backgroundColor)
        parcel.writeString(borderWidth)

        // Write columns
        if (columns != null) {
            parcel.writeInt(1) // Flag to indicate non-null
            // The size must come before the elements because the reader does not know where the
            // column records end without it.
            parcel.writeInt(columns!!.size)
            columns!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0) // Flag to indicate null
        }

        parcel.writeString(format)

        if (rows != null) {
            parcel.writeInt(1) // Flag to indicate non-null
            parcel.writeInt(rows!!.size)
            // Each inner list's size is written ahead of its cells so the reader can split the
            // flat stream back into rows.
            rows!!.forEach { row ->
                parcel.writeInt(row.size)
                row.forEach { it.writeToParcel(parcel, 0) }
            }
        } else {
            parcel.writeInt(0) // Flag to indicate null
        }

        // listItems is written last, matching the final read in createFromParcel.
        parcel.writeString(listItems)
    }

}
