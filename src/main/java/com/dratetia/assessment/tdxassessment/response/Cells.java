/*
 * Describes one cell of a rendered table: its text and type, and styling such as bold, italic,
 * alignment, fill and border. It also holds layout values like width, column span and row span,
 * and input details such as the user's response, a list name and nested display items. Setters
 * fill it field by field, and the Parcelable methods flatten and rebuild every field, including
 * the nested DisplayItem array and VisibleBorder, so a Cells object can move between Android
 * components. Serialization follows its own field order, not the declaration order, and
 * writeToParcel and the Parcel constructor must stay in step.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Cells implements Parcelable {

    private int responseItem;
    private String userResponse;
    private String listName;
    private boolean isNumber;
    private boolean showEllipsiss;
    private int width;
    private String text;
    private String type;
    private boolean isBold;
    private boolean isItalic;
    private int colSpan;
    private int rowSpan;
    private String align;
    /**
     * Nested items shown inside the cell; they are parcelled as a typed array, so DisplayItem
     * itself must be Parcelable with a CREATOR.
     */
    private DisplayItem[] displayItems;
    private boolean hidden;
    private String headerType;
    private boolean isDummy;
    /**
     * Parcelled as a nested Parcelable, so VisibleBorder must implement Parcelable.
     */
    private VisibleBorder visibleBorders;
    private String dollar;
    private String fill;
    private String border;

    public String getAlign() {
        return align;
    }

    public String getBorder() {
        return border;
    }

    public int getColSpan() {
        return colSpan;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public String getDollar() {
        return dollar;
    }

    public String getFill() {
        return fill;
    }

    public String getHeaderType() {
        return headerType;
    }

    public String getListName() {
        return listName;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public VisibleBorder getVisibleBorders() {
        return visibleBorders;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public boolean isShowEllipsiss() {
        return showEllipsiss;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setShowEllipsiss(boolean showEllipsiss) {
        this.showEllipsiss = showEllipsiss;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    public void setVisibleBorders(VisibleBorder visibleBorders) {
        this.visibleBorders = visibleBorders;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence runs width, text, type, then the style flags and onward, with rowSpan
        // last even though it is declared next to colSpan. The constructor reads the same
        // sequence, and any new field must be added at the same position in both methods.
        dest.writeInt(this.width);
        dest.writeString(this.text);
        dest.writeString(this.type);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isBold ? 1 : 0));
        dest.writeByte((byte) (this.isItalic ? 1 : 0));
        dest.writeInt(this.colSpan);
        dest.writeString(this.align);
        dest.writeByte((byte) (this.showEllipsiss ? 1 : 0));
        dest.writeByte((byte) (this.isNumber ? 1 : 0));
        dest.writeString(this.userResponse);
        dest.writeString(this.listName);
        dest.writeString(this.headerType);
        // writeTypedArray records the array length before the elements, and a null array is
        // written as a marker that createTypedArray turns back into null, so a cell without
        // display items comes back with null rather than an empty array.
        dest.writeTypedArray(this.displayItems, flags);
        dest.writeInt(this.responseItem);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeByte((byte) (this.isDummy ? 1 : 0));
        dest.writeString(this.border);
        dest.writeString(this.fill);
        dest.writeString(this.dollar);
        // writeParcelable stores the class name before the object's fields, which is why the read
        // side passes VisibleBorder's class loader to find that class again.
        dest.writeParcelable(this.visibleBorders, flags);
        dest.writeInt(this.rowSpan);
    }

    /**
     * Empty instance for building a cell through the setters; every int starts at 0, every boolean
     * at false and every reference at null.
     */
    public Cells() {
    }

    protected Cells(Parcel in) {
        this.width = in.readInt();
        this.text = in.readString();
        this.type = in.readString();
        this.isBold = in.readByte() != 0;
        this.isItalic = in.readByte() != 0;
        this.colSpan = in.readInt();
        this.align = in.readString();
        this.showEllipsiss = in.readByte() != 0;
        this.isNumber = in.readByte() != 0;
        this.userResponse = in.readString();
        this.listName = in.readString();
        this.headerType = in.readString();
        // The DisplayItem CREATOR builds each element, matching writeTypedArray above.
        this.displayItems = in.createTypedArray(DisplayItem.CREATOR);
        this.responseItem = in.readInt();
        this.hidden = in.readByte() != 0;
        this.isDummy = in.readByte() != 0;
        this.border = in.readString();
        this.fill = in.readString();
        this.dollar = in.readString();
        this.visibleBorders = in.readParcelable(VisibleBorder.class.getClassLoader());
        this.rowSpan = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild Cells from a Parcel and to allocate Cells
     * arrays.
     */
    public static final Creator<Cells> CREATOR = new Creator<Cells>() {
        @Override
        public Cells createFromParcel(Parcel source) {
            return new Cells(source);
        }

        @Override
        public Cells[] newArray(int size) {
            return new Cells[size];
        }
    };
}
