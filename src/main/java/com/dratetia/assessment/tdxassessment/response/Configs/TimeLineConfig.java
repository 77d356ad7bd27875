/*
 * Holds a timeline grid of strings with its row and column counts over Config's fields, in two
 * forms: a two-dimensional array, filled by Gson from the JSON key "data", and a flat row-major
 * list. Only the list and the counts are written to a Parcel. setTimelineData and writeToParcel
 * flatten the grid into the list, and getTimelineData rebuilds the grid from the list. Both
 * directions depend on rowCount and colCount being set and positive.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.tdxassessment.response.Config;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class TimeLineConfig extends Config implements Parcelable {
    public static final Creator<TimeLineConfig> CREATOR = new Creator<TimeLineConfig>() {
        public TimeLineConfig createFromParcel(Parcel parcel) {
            return new TimeLineConfig(parcel);
        }

        public TimeLineConfig[] newArray(int size) {
            return new TimeLineConfig[size];
        }
    };
    private int colCount;
    private int rowCount;
    /**
     * Gson fills fields directly rather than through setters, so after JSON parsing timelineList
     * stays null until writeToParcel or setTimelineData flattens the grid.
     */
    @SerializedName("data")
    private String[][] timelineData;
    private List<String> timelineList;

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the list before the counts, matching writeToParcel; timelineData stays null here until
     * getTimelineData rebuilds it.
     */
    protected TimeLineConfig(Parcel parcel) {
        super(parcel);
        this.timelineList = parcel.createStringArrayList();
        this.rowCount = parcel.readInt();
        this.colCount = parcel.readInt();
    }

    /**
     * Flattens row by row, so a 2x2 grid {{a,b},{c,d}} becomes [a,b,c,d]. Does nothing when either
     * count is zero or less or the grid is null, which leaves any earlier list in place. Each of
     * the first rowCount rows must hold at least colCount entries.
     */
    private void convertTwoDimenArrayToList() {
        if (this.rowCount > 0 && this.colCount > 0 && this.timelineData != null) {
            this.timelineList = new ArrayList();
            for (int row = 0; row < this.rowCount; row++) {
                for (int column = 0; column < this.colCount; column++) {
                    this.timelineList.add(this.timelineData[row][column]);
                }
            }
        }
    }

    public int getColCount() {
        return this.colCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    /**
     * When both counts are positive and the list is non-empty, builds a fresh rowCount-by-colCount
     * grid from the list on every call. Otherwise it returns whatever grid is held, which may be
     * null.
     */
    public String[][] getTimelineData() {
        if (this.rowCount > 0 && this.colCount > 0 && this.timelineList != null && !this.timelineList.isEmpty()) {
            this.timelineData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.colCount});
            int row = 0;
            int column = 0;
            for (String str : this.timelineList) {
                // Moves to the next row before writing once a row is full: with colCount 3, the
                // fourth item lands at row 1, column 0.
                if (column >= this.colCount) {
                    row++;
                    column = 0;
                }
                this.timelineData[row][column] = str;
                column++;
            }
        }
        return this.timelineData;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
        convertTwoDimenArrayToList();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The list is null when only the grid was filled, for example by Gson; flattening here
        // lets the grid survive the parcel. If the counts are unset the list stays null, and
        // writeStringList records null.
        if (this.timelineList == null) {
            convertTwoDimenArrayToList();
        }
        parcel.writeStringList(this.timelineList);
        parcel.writeInt(this.rowCount);
        parcel.writeInt(this.colCount);
    }
}
