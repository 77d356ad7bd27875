/*
 * Models one table cell that can stack several InnerRows of CellData, along with span, border,
 * skip and width values for layout. Package code builds it with the package-private constructor
 * and addRow. Each addRow call adds at most one InnerRow. As a Parcelable it writes innerRowList
 * first and rowSpan last, and the Parcel constructor must read in that same order.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TableCell implements Parcelable {

    /**
     * Public and set to an empty list by the no-argument constructor; toString loops over it, so
     * it must not be null when printing.
     */
    public List<InnerRow> innerRowList;

    private int layoutSpan;

    private int rowSpan;

    private int[] borders;

    private boolean skipped;

    private int spanColumnWidth;

    /**
     * Used to specify if the cell in a table is spanned.
     */
    private boolean isSpannedCell;

    private String type;


    /**
     * Only code in this package can create cells this way; layoutSpan and rowSpan start at 0 here,
     * unlike CellData, whose rowSpan starts at 1.
     */
    TableCell() {
        innerRowList = new ArrayList<>();
    }

    void addRow(List<CellData> cellData){
        // Null or empty input adds nothing, so no empty InnerRow is created; e.g. addRow with 3
        // cells, then addRow with an empty list, leaves one inner row of 3 cells.
        if(cellData != null && !cellData.isEmpty()){
            InnerRow innerRow = new InnerRow();
            innerRow.addInnerRow(cellData);
            innerRowList.add(innerRow);
        }
    }

    public int[] getBorders() {
        return borders;
    }

    public int getLayoutSpan() {
        return layoutSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getSpanColumnWidth() {
        return spanColumnWidth;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isSpannedCell() {
        return isSpannedCell;
    }

    public void setBorders(int[] borders) {
        this.borders = borders;
    }

    public void setLayoutSpan(int layoutSpan) {
        this.layoutSpan = layoutSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setSpanColumnWidth(int spanColumnWidth) {
        this.spanColumnWidth = spanColumnWidth;
    }

    public void setSpannedCell(boolean spannedCell) {
        isSpannedCell = spannedCell;
    }

    @Override
    public String toString() {
        // Wraps each inner row in braces inside square brackets; one row with one cell prints as
        // "[{{Type=t mapId=m data=d}}]".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for(InnerRow innerRow: innerRowList){
            stringBuilder.append("{").append(innerRow.toString()).append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    //For Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the Parcel layout read by the protected constructor;
        // rowSpan comes last in both.
        out.writeTypedList(innerRowList);
        out.writeInt(layoutSpan);
        // A null borders array is written with length -1 and comes back as null.
        out.writeIntArray(borders);
        out.writeByte((byte) (skipped ? 1 : 0));
        out.writeInt(spanColumnWidth);
        out.writeByte((byte) (isSpannedCell ? 1 : 0));
        out.writeString(type);
        out.writeInt(rowSpan);
    }

    /**
     * Used by CREATOR; each read matches the write at the same position in writeToParcel.
     */
    protected TableCell(Parcel in) {
        innerRowList = in.createTypedArrayList(InnerRow.CREATOR);
        layoutSpan = in.readInt();
        borders = in.createIntArray();
        skipped = in.readByte() != 0;
        spanColumnWidth = in.readInt();
        isSpannedCell = in.readByte() != 0;
        type = in.readString();
        rowSpan = in.readInt();
    }

    public static final Creator<TableCell> CREATOR = new Creator<TableCell>() {
        @Override
        public TableCell createFromParcel(Parcel in) {
            return new TableCell(in);
        }

        @Override
        public TableCell[] newArray(int size) {
            return new TableCell[size];
        }
    };

}
