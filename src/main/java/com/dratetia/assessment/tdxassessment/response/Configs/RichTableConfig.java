/*
 * Describes a table by a cell border width, column and row counts and an array of rows, layered
 * over Config's fields and moved through an Android Parcel. The three ints are written in the
 * order cellBorderWidth, colCount, rowCount, then the rows. Because the ints share a type,
 * reordering the writes or the reads would put values in the wrong fields without any error.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class RichTableConfig extends Config implements Parcelable {
    public static final Creator<RichTableConfig> CREATOR = new Creator<RichTableConfig>() {
        public RichTableConfig createFromParcel(Parcel parcel) {
            return new RichTableConfig(parcel);
        }

        public RichTableConfig[] newArray(int size) {
            return new RichTableConfig[size];
        }
    };
    private int cellBorderWidth;
    private int colCount;
    private int rowCount;
    /**
     * Kept separately from rowCount; nothing here keeps the array length and the count in step.
     */
    private Rows[] rows;

    public RichTableConfig() {
    }

    public int describeContents() {
        return 0;
    }

    public int getCellBorderWidth() {
        return this.cellBorderWidth;
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public Rows[] getRows() {
        return this.rows;
    }

    public void setCellBorderWidth(int cellBorderWidth) {
        this.cellBorderWidth = cellBorderWidth;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(Rows[] rows) {
        this.rows = rows;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.cellBorderWidth);
        parcel.writeInt(this.colCount);
        parcel.writeInt(this.rowCount);
        parcel.writeTypedArray(this.rows, flags);
    }

    /**
     * Reads Config's fields, then the three ints in their written order, then rows; a null rows
     * array comes back as null.
     */
    protected RichTableConfig(Parcel parcel) {
        super(parcel);
        this.cellBorderWidth = parcel.readInt();
        this.colCount = parcel.readInt();
        this.rowCount = parcel.readInt();
        this.rows = parcel.createTypedArray(Rows.CREATOR);
    }
}
