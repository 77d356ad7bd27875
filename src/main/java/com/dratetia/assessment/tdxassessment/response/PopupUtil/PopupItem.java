/*
 * Parcelable data holder for one popup link: its id, link and icon types, link text, title, the
 * flattened list of TextData entries to show, and whether that content includes tables or graphs.
 * PopupParser fills it, and the Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.dratetia.assessment.tdxassessment.response.PopupUtil;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

public class PopupItem implements Parcelable{

    /**
     * Known values for iconType.
     */
    public static final String ICON_TYPE_INFO = "MOREINFO";
    public static final String ICON_TYPE_GRAPH = "GRAPHORCHART";
    public static final String ICON_TYPE_TABLE = "DATATABLE";
    public static final String ICON_TYPE_REFERENCE = "REFERENCE";

    //properties
    private String id;
    private String type;
    private List<TextData> textDataList;
    /**
     * Public, unlike the other fields, so it can also be read or written directly without
     * setLinkType.
     */
    public String linkType;
    /**
     * Has no setter; it is set only by the six-argument constructor or from a Parcel.
     */
    private String linkText;
    private String iconType;
    private String title;
    /**
     * True when the parser met a table, account table or graph among the popup's content.
     */
    private boolean isDynamic;

    //getters
    public String getIconType() {
        return iconType;
    }

    public String getId() {
        return id;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkType() {
        return linkType;
    }

    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }


    public boolean isDynamic() {
        return isDynamic;
    }


    //setters
    void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PopupItem() {

    }

    /**
     * type and textDataList are not taken here; PopupParser passes null for type and sets the list
     * afterwards.
     */
    public PopupItem(String id, String type, String linkType, String iconType, String linkText, String title) {
        this.id = id;
        this.type = type;
        this.linkType = linkType;
        this.iconType = iconType;
        this.linkText = linkText;
        this.title = title;
    }

    /**
     * Reads in the same order writeToParcel writes, so changing one without the other misreads
     * every field after the change. textDataList comes back as a new list of TextData, or null if
     * null was written.
     */
    protected PopupItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        textDataList = in.createTypedArrayList(TextData.CREATOR);
        linkType = in.readString();
        linkText = in.readString();
        iconType = in.readString();
        title = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isDynamic = in.readByte() != 0;
    }

    public static final Creator<PopupItem> CREATOR = new Creator<PopupItem>() {
        @Override
        public PopupItem createFromParcel(Parcel in) {
            return new PopupItem(in);
        }

        @Override
        public PopupItem[] newArray(int size) {
            return new PopupItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeTypedList(textDataList);
        dest.writeString(linkType);
        dest.writeString(linkText);
        dest.writeString(iconType);
        dest.writeString(title);
        dest.writeByte((byte) (isDynamic ? 1 : 0));
    }
}
