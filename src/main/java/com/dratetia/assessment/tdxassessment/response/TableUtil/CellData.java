/*
 * Holds everything needed to draw one table cell: its text, styling, spans, borders, link, image
 * and popup data. Values go in through setters or the public fields and come out through getters.
 * The class implements Parcelable, so a cell can travel inside a Parcel as part of an InnerRow's
 * typed list. writeToParcel and the Parcel constructor must visit the same fields in the same
 * order. A field added to one of them has to go in the same position in the other, or every later
 * read picks up the wrong bytes.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

/**
 * Class containing the cells information.
 */
public class CellData implements Parcelable {

    private String linkText;

    private String linkType;

    private String alignment;

    private boolean isBorderPresent;

    /**
     * setBorders keeps the caller's array itself rather than a copy, so later changes to that
     * array show through getBorders.
     */
    private int[] borders;

    private boolean isBold;

    private boolean isItalic;

    private int layoutSpan;

    /**
     * New cells default to a row span of 1, while layoutSpan and width default to 0; a cell
     * rebuilt from a Parcel takes the value that was written instead.
     */
    private int rowSpan = 1;

    private boolean isHidden;

    private String cellColor;

    private String type;

    /**
     * displayConfig is never written to the Parcel, so on a cell rebuilt by CREATOR it is null.
     */
    public Config displayConfig;

    private String mapId;

    private String listIdentifierId;

    private String data;

    private List<TextData> textDataList;

    private int width;

    private String dollar;

    private boolean isInteractive;

    private boolean isHeader;

    public String url;

    public List<PopupItem> popupItemList;

    private boolean isBreak;

    public String title;

    public String imgSrc;

    public String imgWidth;

    public String imgHeight;

    public String imgAlt;

    public String imgId;

    public String imgTitle;

    public Bitmap imgBitmap;

    private String assessmentItemId;

    private String graphID;

    public Spanned spannedText;

    public String caption;

    private String groupType;

    private String displayType;

    /**
     * Leaves every field at its Java default (null, false or 0), apart from rowSpan, which is 1.
     */
    public CellData() {

    }

    public String getAlignment() {
        return alignment;
    }

    public String getAssessmentItemId() {
        return assessmentItemId;
    }

    public int[] getBorders() {
        return borders;
    }

    public String getCaption() {
        return caption;
    }

    public String getCellColor() {
        return cellColor;
    }

    public String getData() {
        return data;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getDollar() {
        return dollar;
    }

    public String getGraphID() {
        return graphID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public int getLayoutSpan() {
        return layoutSpan;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getListIdentifierId() {
        return listIdentifierId;
    }

    public String getMapId() {
        return mapId;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public Spanned getSpannedText() {
        return spannedText;
    }

    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isBorderPresent() {
        return isBorderPresent;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isInteractive() {
        return isInteractive;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setAssessmentItemId(String assessmentItemId) {
        this.assessmentItemId = assessmentItemId;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setBorderPresent(boolean borderPresent) {
        isBorderPresent = borderPresent;
    }

    public void setBorders(int[] borders) {
        this.borders = borders;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCellColor(String cellColor) {
        this.cellColor = cellColor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public void setGraphID(String graphID) {
        this.graphID = graphID;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setInteractive(boolean interactive) {
        isInteractive = interactive;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public void setLayoutSpan(int layoutSpan) {
        this.layoutSpan = layoutSpan;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setListIdentifierId(String listIdentifierId) {
        this.listIdentifierId = listIdentifierId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setSpannedText(Spanned spannedText) {
        this.spannedText = spannedText;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints only type, mapId and data, so two cells that differ in styling or image fields
        // print the same, e.g. "{Type=x mapId=m1 data=5}".
        return "{" +
                "Type=" + type + " " +
                "mapId=" + mapId + " " +
                "data=" + data +
                "}";
    }



    //region Parcelable

    @Override
    public int describeContents() {
        // Returns 0 because no special contents are flagged for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the fields in a fixed order that is the Parcel layout; the protected constructor
        // reads them back in this exact order.
        parcel.writeString(linkText);
        parcel.writeString(linkType);
        parcel.writeString(alignment);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (isBorderPresent ? 1 : 0));
        // writeIntArray writes a length of -1 for a null array, and createIntArray turns that back
        // into null, so a missing borders array stays null after the round trip.
        parcel.writeIntArray(borders);
        parcel.writeByte((byte) (isBold ? 1 : 0));
        parcel.writeByte((byte) (isItalic ? 1 : 0));
        parcel.writeInt(layoutSpan);
        parcel.writeByte((byte) (isHidden ? 1 : 0));
        parcel.writeString(cellColor);
        parcel.writeString(type);
        parcel.writeString(mapId);
        parcel.writeString(listIdentifierId);
        parcel.writeString(data);
        // writeTypedList writes a count and then each TextData through its own writeToParcel; a
        // null list becomes -1 and is read back as null by createTypedArrayList.
        parcel.writeTypedList(textDataList);
        parcel.writeInt(width);
        parcel.writeString(dollar);
        parcel.writeByte((byte) (isInteractive ? 1 : 0));
        parcel.writeByte((byte) (isHeader ? 1 : 0));
        parcel.writeString(url);
        // popupItemList is written the same way, and PopupItem.CREATOR reads it back.
        parcel.writeTypedList(popupItemList);
        parcel.writeByte((byte) (isBreak ? 1 : 0));
        parcel.writeString(title);
        parcel.writeString(imgSrc);
        parcel.writeString(imgWidth);
        parcel.writeString(imgHeight);
        parcel.writeString(imgAlt);
        parcel.writeString(imgId);
        parcel.writeString(imgTitle);
        // writeParcelable records the Bitmap's class name ahead of its data, so the reader at the
        // matching step needs a class loader to resolve it.
        parcel.writeParcelable(imgBitmap, flags);
        parcel.writeString(assessmentItemId);
        parcel.writeString(graphID);
        // TextUtils.writeToParcel keeps the span markup of the styled text, not just its
        // characters.
        TextUtils.writeToParcel(spannedText, parcel, flags);
        parcel.writeString(caption);
        parcel.writeString(groupType);
        parcel.writeString(displayType);
        // rowSpan is written last, so the reader must also take it last.
        parcel.writeInt(rowSpan);
    }

    /**
     * Used only by CREATOR to rebuild a cell; each read matches the write in the same position in
     * writeToParcel.
     */
    protected CellData(Parcel in) {
        linkText = in.readString();
        linkType = in.readString();
        alignment = in.readString();
        isBorderPresent = in.readByte() != 0;
        borders = in.createIntArray();
        isBold = in.readByte() != 0;
        isItalic = in.readByte() != 0;
        layoutSpan = in.readInt();
        isHidden = in.readByte() != 0;
        cellColor = in.readString();
        type = in.readString();
        mapId = in.readString();
        listIdentifierId = in.readString();
        data = in.readString();
        textDataList = in.createTypedArrayList(TextData.CREATOR);
        width = in.readInt();
        dollar = in.readString();
        isInteractive = in.readByte() != 0;
        isHeader = in.readByte() != 0;
        url = in.readString();
        popupItemList = in.createTypedArrayList(PopupItem.CREATOR);
        isBreak = in.readByte() != 0;
        title = in.readString();
        imgSrc = in.readString();
        imgWidth = in.readString();
        imgHeight = in.readString();
        imgAlt = in.readString();
        imgId = in.readString();
        imgTitle = in.readString();
        // Passes this class's loader to resolve the Bitmap class name written by writeParcelable.
        imgBitmap = in.readParcelable(CellData.class.getClassLoader());
        assessmentItemId = in.readString();
        graphID = in.readString();
        // Reads the text back through the same TextUtils format, so the spans written at the
        // matching write step come back with it.
        spannedText = (Spanned) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        caption = in.readString();
        groupType = in.readString();
        displayType = in.readString();
        rowSpan = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild cells from a Parcel, including inside
     * InnerRow.createTypedArrayList.
     */
    public static final Creator<CellData> CREATOR = new Creator<CellData>() {
        @Override
        public CellData createFromParcel(Parcel in) {
            return new CellData(in);
        }

        @Override
        public CellData[] newArray(int size) {
            return new CellData[size];
        }
    };

    //endregion
}
