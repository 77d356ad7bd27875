/*
 * Holds table settings (column definitions, named lists, rows, a column count, a row count and an
 * interactive flag) on top of the fields Config carries, and passes them through an Android
 * Parcel. writeToParcel lets Config write its fields first and then appends this class's fields.
 * The Parcel constructor reads them back in that same order, through super(parcel) and then its
 * own reads, so the two sequences must always change together. CREATOR is what Android uses to
 * rebuild single instances and typed arrays of them.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Columns;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.NamedLists;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class AccountTableConfig extends Config implements Parcelable {
    /**
     * Android looks this field up by name to unparcel the type; newArray lets typed arrays of this
     * class be rebuilt.
     */
    public static final Creator<AccountTableConfig> CREATOR = new Creator<AccountTableConfig>() {
        public AccountTableConfig createFromParcel(Parcel parcel) {
            return new AccountTableConfig(parcel);
        }

        public AccountTableConfig[] newArray(int size) {
            return new AccountTableConfig[size];
        }
    };
    private Columns[] columns;
    /**
     * Nothing here ties columnCount or rowCount to the lengths of columns and rows; each count is
     * set and carried on its own.
     */
    private int columnCount;
    private boolean isInteractive;
    private NamedLists[] namedLists;
    private int rowCount;
    private Rows[] rows;

    public AccountTableConfig() {
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public Columns[] getColumns() {
        return this.columns;
    }

    public NamedLists[] getNamedLists() {
        return this.namedLists;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public Rows[] getRows() {
        return this.rows;
    }

    public boolean isInteractive() {
        return this.isInteractive;
    }

    /**
     * Reads in exactly the order writeToParcel writes: Config's fields, columns, columnCount,
     * rowCount, the interactive byte, namedLists, rows. A null array written by writeTypedArray
     * comes back as null.
     */
    protected AccountTableConfig(Parcel parcel) {
        super(parcel);
        boolean interactiveFlag = true;
        this.columns = parcel.createTypedArray(Columns.CREATOR);
        this.columnCount = parcel.readInt();
        this.rowCount = parcel.readInt();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        if (parcel.readByte() == (byte) 0) {
            interactiveFlag = false;
        }
        this.isInteractive = interactiveFlag;
        this.namedLists = parcel.createTypedArray(NamedLists.CREATOR);
        this.rows = parcel.createTypedArray(Rows.CREATOR);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumns(Columns[] columns) {
        this.columns = columns;
    }

    public void setInteractive(boolean isInteractive) {
        this.isInteractive = isInteractive;
    }

    public void setNamedLists(NamedLists[] namedLists) {
        this.namedLists = namedLists;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(Rows[] rows) {
        this.rows = rows;
    }

    /**
     * The two ints and the flag sit between the columns and namedLists arrays, so moving any of
     * these writes shifts every later read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedArray(this.columns, flags);
        parcel.writeInt(this.columnCount);
        parcel.writeInt(this.rowCount);
        parcel.writeByte((byte) (this.isInteractive ? 1 : 0));
        parcel.writeTypedArray(this.namedLists, flags);
        parcel.writeTypedArray(this.rows, flags);
    }
}
