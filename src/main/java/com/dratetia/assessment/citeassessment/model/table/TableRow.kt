/*
 * Table rows, their cells and cell border flags are written to and rebuilt from an Android Parcel
 * by hand. A row writes its cell count and then each cell's fields inline, without a class name.
 * Reading therefore goes straight through TableCell.CREATOR, and each reader takes values in
 * exactly the order its writer put them. Adding, dropping or reordering a field on one side only
 * shifts every later read. Nullable values are preceded by a 1 or 0 presence flag. Nested content
 * items go through writeParcelable, so their concrete subtype travels with them.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableRow(
        val cells: List<TableCell>
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The count goes first so the reader knows how many cells follow; an empty row writes only 0.
    dest.writeInt(cells.size)
    for (cell in cells) {
      // Cells are flattened inline rather than through writeParcelable, so the stream carries no
      // type marker for them.
      cell.writeToParcel(dest, 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TableRow> = object : Parcelable.Creator<TableRow> {
      override fun createFromParcel(source: Parcel): TableRow {
        val size = source.readInt()
        val cells = ArrayList<TableCell>(size)
        // With size 0 the range 1..0 is empty and an empty list results; each pass consumes
        // exactly one cell's run of fields.
        for (i in 1..size) {
          cells.add(TableCell.CREATOR.createFromParcel(source))
        }
        return TableRow(cells)
      }

      override fun newArray(size: Int): Array<TableRow?> = arrayOfNulls(size)
    }
  }

  /**
   * One cell's size, style and nested content, with both spans defaulting to 1; content is a var,
   * so it can be replaced after the cell is built.
   */
  data class TableCell(
          val height: Int = 0,
          val minWidth: Int = 0,
          val borderColor: String? = null,
          val borderLightColor: String? = null,
          val colSpan: Int? = 1,
          val rowSpan: Int? = 1,
          val backgroundColor: String? = null,
          val verticalAlign: String? = null,
          val visibleBorders: TableBorder? = null,
          val backgroundImageStyle: String? = null,
          val headerType: String? = null,
          var content: List<CiteContent>? = null
  ) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(height)
      dest.writeInt(minWidth)
      dest.writeString(borderColor)
      dest.writeString(borderLightColor)
      // A nullable span gets a presence flag: colSpan 2 writes 1 then 2, while a null colSpan
      // writes only 0.
      if (colSpan != null) {
        dest.writeInt(1)
        dest.writeInt(colSpan)
      } else {
        dest.writeInt(0)
      }
      if (rowSpan != null) {
        dest.writeInt(1)
        dest.writeInt(rowSpan)
      } else {
        dest.writeInt(0)
      }
      dest.writeString(backgroundColor)
      dest.writeString(verticalAlign)
      if (visibleBorders != null) {
        dest.writeInt(1)
        // Borders are written inline as four ints, so the reader must use TableBorder.CREATOR
        // rather than readParcelable.
        visibleBorders.writeToParcel(dest, 0)
      } else {
        dest.writeInt(0)
      }
      dest.writeString(backgroundImageStyle)
      dest.writeString(headerType)
      if (content != null) {
        dest.writeInt(1)
        dest.writeInt(content!!.size)
        for (content in content!!) {
          // writeParcelable records each item's class name, so a list mixing CiteContent subtypes
          // comes back with the same subtypes.
          dest.writeParcelable(content, flags)
        }
      } else {
        dest.writeInt(0)
      }
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<TableCell> = object : Parcelable.Creator<TableCell> {
        override fun createFromParcel(source: Parcel): TableCell {
          val height = source.readInt()
          val minWidth = source.readInt()
          val borderColor = source.readString()
          val borderLightColor = source.readString()
          // These stay unassigned until the branches below, which set each one once while
          // following the writer's order after the two colors.
          val colSpan: Int?
          val rowSpan: Int?
          val backgroundColor: String?
          val verticalAlign: String?
          val visibleBorders: TableBorder?
          val backgroundImageStyle: String?
          val headerType: String?
          val content: MutableList<CiteContent>?

          if (source.readInt() != 0) {
            colSpan = source.readInt()
          } else {
            colSpan = null
          }
          if (source.readInt() != 0) {
            rowSpan = source.readInt()
          } else {
            rowSpan = null
          }
          backgroundColor = source.readString()
          verticalAlign = source.readString()
          if (source.readInt() != 0) {
            visibleBorders = TableBorder.CREATOR.createFromParcel(source)
          } else {
            visibleBorders = null
          }
          backgroundImageStyle = source.readString()
          headerType = source.readString()

          if (source.readInt() != 0) {
            val size = source.readInt()
            content = mutableListOf()
            for (i in 1..size) {
              // The class loader lets the parcel find the concrete CiteContent class named in the
              // stream for each item.
              content.add(source.readParcelable(TableCell::class.java.classLoader))
            }
          } else {
            content = null
          }

          return TableCell(height,
                  minWidth,
                  borderColor,
                  borderLightColor,
                  colSpan,
                  rowSpan,
                  backgroundColor,
                  verticalAlign,
                  visibleBorders,
                  backgroundImageStyle,
                  headerType,
                  content)
        }

        override fun newArray(size: Int): Array<TableCell?> = arrayOfNulls(size)
      }
    }
  }

  data class TableBorder(
          val top: Boolean = false,
          val bottom: Boolean = false,
          val left: Boolean = false,
          val right: Boolean = false
  ) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      // Each flag goes out as 1 or 0, so a border with only top set writes 1, 0, 0, 0.
      dest.writeInt(if (top) 1 else 0)
      dest.writeInt(if (bottom) 1 else 0)
      dest.writeInt(if (left) 1 else 0)
      dest.writeInt(if (right) 1 else 0)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<TableBorder> = object : Parcelable.Creator<TableBorder> {
        override fun createFromParcel(source: Parcel): TableBorder {
          // Any nonzero int reads back as true, and the four reads keep the write order of top,
          // bottom, left, right.
          val top = source.readInt() != 0
          val bottom = source.readInt() != 0
          val left = source.readInt() != 0
          val right = source.readInt() != 0

          return TableBorder(top, bottom, left, right)
        }

        override fun newArray(size: Int): Array<TableBorder?> = arrayOfNulls(size)
      }
    }
  }
}
