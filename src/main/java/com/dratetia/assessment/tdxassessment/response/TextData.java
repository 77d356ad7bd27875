/*
 * Carries one piece of display content (a type, a data string, an id, header text, optional popup
 * and table data, a styled code string, a size and two flags) and moves it through an Android
 * Parcel. It also holds a timeline grid in two forms. setTimelineData stores the grid together
 * with a flattened row-major copy, and getTimelineData builds a grid from that copy when none is
 * held. Only the fields listed in writeToParcel cross a parcel, and the Parcel constructor must
 * read them back in the same order.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class TextData implements Parcelable {
    public static final Creator<TextData> CREATOR = new Creator<TextData>() {
        public TextData createFromParcel(Parcel parcel) {
            return new TextData(parcel);
        }

        public TextData[] newArray(int size) {
            return new TextData[size];
        }
    };
    private int columnCount;
    /**
     * Kept as a SpannableStringBuilder so styling spans travel with the text; TextUtils writes and
     * reads it together with the spans Android can parcel.
     */
    private SpannableStringBuilder codeSpannableStringBuilder;
    private String data;
    private String fallbackImageSrc;
    private String header;
    private String id;
    private boolean isBreak;
    private boolean isNumberInput;
    private int height;
    private int width;
    private String type;
    private PopupItem popupItem;
    private TableData tableData;
    private int rowCount;
    private String[][] timelineData;
    /**
     * Row-major copy of timelineData built by setTimelineData; getTimelineData fills a new grid
     * from it when timelineData is null.
     */
    private List<String> timeLineDataList;

    public TextData() {
    }

    public int describeContents() {
        return 0;
    }

    public SpannableStringBuilder getCodeSpannableStringBuilder() {
        return this.codeSpannableStringBuilder;
    }

    public String getData() {
        return this.data;
    }

    public String getFallbackImageSrc() {
        return this.fallbackImageSrc;
    }

    public String getHeader() {
        return this.header;
    }

    public int getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public PopupItem getPopupItem() {
        return this.popupItem;
    }

    public TableData getTableData() {
        return this.tableData;
    }

    /**
     * Returns the held grid if there is one. Otherwise it allocates a rowCount-by-columnCount grid
     * and fills it from the flat list. With no list the grid keeps null cells, and with zero
     * counts it is empty.
     */
    public String[][] getTimelineData() {
        if (this.timelineData == null) {
            this.timelineData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.columnCount});
            if (this.timeLineDataList != null && this.timeLineDataList.size() > 0) {
                // Fill the grid row by row from the flat list
                int row = 0;
                int column = 0;
                for (String str : this.timeLineDataList) {
                    // Writes, then advances: with columnCount 2 and the list [a,b,c,d], a and b
                    // fill row 0, the column reaches 2 and wraps, and c and d fill row 1.
                    this.timelineData[row][column] = str;
                    column++;
                    if (column == this.columnCount) {
                        row++;
                        column = 0;
                    }
                }
            }
        }
        return this.timelineData;
    }

    public String getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isBreak() {
        return this.isBreak;
    }

    /**
     * Reads in writeToParcel's order: type, data, id, popupItem, the number-input and break bytes,
     * header, tableData, fallbackImageSrc, code text, width, height. The timeline fields are not
     * in the parcel, so an unparcelled instance starts with zero counts and no grid.
     */
    protected TextData(Parcel parcel) {
        boolean breakFlag = true;
        this.type = parcel.readString();
        this.data = parcel.readString();
        this.id = parcel.readString();
        // readParcelable needs a class loader that can resolve the stored class name, so the
        // loader of PopupItem is passed; a null written by writeParcelable comes back as null.
        this.popupItem = (PopupItem) parcel.readParcelable(PopupItem.class.getClassLoader());
        this.isNumberInput = parcel.readByte() != (byte) 0;
        // Any non-zero byte means true; writeToParcel writes only 1 or 0.
        if (parcel.readByte() == (byte) 0) {
            breakFlag = false;
        }
        this.isBreak = breakFlag;
        this.header = parcel.readString();
        this.tableData = (TableData) parcel.readParcelable(TableData.class.getClassLoader());
        this.fallbackImageSrc = parcel.readString();
        // The value is read back as a SpannableString or String, so it is copied into a new
        // SpannableStringBuilder.
        CharSequence code = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.codeSpannableStringBuilder = code == null ? null : new SpannableStringBuilder(code);
        // Width and height are the last two ints, matching the final two writes.
        this.width = parcel.readInt();
        this.height = parcel.readInt();
    }

    public boolean isNumberInput() {
        return this.isNumberInput;
    }

    public void setBreak(boolean isBreak) {
        this.isBreak = isBreak;
    }

    public void setCodeSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.codeSpannableStringBuilder = spannableStringBuilder;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFallbackImageSrc(String fallbackImageSrc) {
        this.fallbackImageSrc = fallbackImageSrc;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberInput(boolean isNumberInput) {
        this.isNumberInput = isNumberInput;
    }

    public void setPopupItem(PopupItem popupItem) {
        this.popupItem = popupItem;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * Stores the grid and counts, then rebuilds the flat list from scratch by reading rowCount by
     * columnCount cells, so the grid must have at least that many rows and columns. The grid
     * itself is kept as given, so later getTimelineData calls return it.
     */
    public void setTimelineData(String[][] timelineData, int rowCount, int columnCount) {
        this.timeLineDataList = new ArrayList();
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.timelineData = timelineData;
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                this.timeLineDataList.add(timelineData[row][column]);
            }
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The order of writes here defines the parcel format; TextData(Parcel) reads the same
     * sequence, so any change needs both. writeParcelable records the class name or a null, so
     * popupItem and tableData may be null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeString(this.data);
        parcel.writeString(this.id);
        parcel.writeParcelable(this.popupItem, flags);
        parcel.writeByte((byte) (this.isNumberInput ? 1 : 0));
        parcel.writeByte((byte) (this.isBreak ? 1 : 0));
        parcel.writeString(this.header);
        parcel.writeParcelable(this.tableData, flags);
        parcel.writeString(this.fallbackImageSrc);
        // Accepts a null builder and writes it so that the matching read returns null.
        TextUtils.writeToParcel(this.codeSpannableStringBuilder, parcel, flags);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }
}
