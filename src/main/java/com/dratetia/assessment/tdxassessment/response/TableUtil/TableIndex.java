/*
 * Locates one cell in a table by table id and row and column index, and can also carry the table's
 * row and column counts. The id and indices are fixed when the object is built, while the counts
 * are set later through setters and stay 0 until then. As a Parcelable it writes the five fields
 * in declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

public class TableIndex implements Parcelable {

    private String tableId;

    private int rowIndex;

    private int columnIndex;

    private int rowCount;

    private int columnCount;

    /**
     * The nodeId argument becomes the table id; rowCount and columnCount are not set here and stay
     * 0.
     */
    public TableIndex(String nodeId, int rowIndex, int colIndex){
        this.tableId = nodeId;
        this.rowIndex = rowIndex;
        this.columnIndex = colIndex;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public String getTableId() {
        return tableId;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    //Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is id, row, column, row count, column count; the protected constructor
        // at the reading end must keep this order.
        parcel.writeString(this.tableId);
        parcel.writeInt(this.rowIndex);
        parcel.writeInt(this.columnIndex);
        parcel.writeInt(this.rowCount);
        parcel.writeInt(this.columnCount);
    }


    protected TableIndex(Parcel in) {
        tableId = in.readString();
        rowIndex = in.readInt();
        columnIndex = in.readInt();
        rowCount = in.readInt();
        columnCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild a TableIndex from a Parcel.
     */
    public static final Creator<TableIndex> CREATOR = new Creator<TableIndex>() {
        @Override
        public TableIndex createFromParcel(Parcel in) {
            return new TableIndex(in);
        }

        @Override
        public TableIndex[] newArray(int size) {
            return new TableIndex[size];
        }
    };
}
