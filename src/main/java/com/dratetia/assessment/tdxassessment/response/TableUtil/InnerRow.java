/*
 * Wraps a list of CellData as one row nested inside a TableCell. TableCell.addRow fills it through
 * addInnerRow. In a Parcel it is just the typed list of its cells.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of cells inside a table cell.
 */
public class InnerRow implements Parcelable {

    private List<CellData> cellDataList;

    /**
     * Starts with an empty list so addInnerRow can append right away; addInnerRow needs the list
     * to be non-null.
     */
    public InnerRow(){
        cellDataList = new ArrayList<>();
    }

    /**
     * Copies every cell from the given list in order; the list object itself is not kept, so later
     * changes to it do not change this row.
     */
    void addInnerRow(List<CellData> cellData){
        cellDataList.addAll(cellData);
    }

    public List<CellData> getCellDataList() {
        return cellDataList;
    }

    public void setCellDataList(List<CellData> cellDataList) {
        this.cellDataList = cellDataList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder =  new StringBuilder();
        // A null or empty list yields "", while cells print one after another with no separator.
        if(cellDataList != null && !cellDataList.isEmpty()){
            for(CellData cellData: cellDataList){
                stringBuilder.append(cellData.toString());
            }
        }
        return stringBuilder.toString();
    }

    //For Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The cell list is the whole Parcel content; the private constructor reads it back with
        // CellData.CREATOR.
        parcel.writeTypedList(cellDataList);
    }

    private InnerRow(Parcel in) {
        cellDataList = in.createTypedArrayList(CellData.CREATOR);
    }

    public static final Creator<InnerRow> CREATOR = new Creator<InnerRow>() {
        @Override
        public InnerRow createFromParcel(Parcel in) {
            return new InnerRow(in);
        }

        @Override
        public InnerRow[] newArray(int size) {
            return new InnerRow[size];
        }
    };
}
