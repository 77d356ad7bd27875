/*
 * Parcelable record for one book page: type, title, label, content, id, tags and the pager
 * position, plus five strings that are only filled from a parcel here. writeToParcel and the
 * Parcel constructor handle all twelve fields in the same order, which must stay matched or every
 * later field is read into the wrong place.
 */
package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CITBookPage implements Parcelable {
    public static final Creator<CITBookPage> CREATOR = new Creator<CITBookPage>() {
        @Override
        public CITBookPage createFromParcel(Parcel source) {
            return new CITBookPage(source);
        }

        @Override
        public CITBookPage[] newArray(int size) {
            return new CITBookPage[size];
        }
    };
    private String altText;
    private String content;
    private String cssClass;
    private String extra;
    private String id;
    private String label;
    private String layout;
    private int pageIndex;
    private String source;
    private List<String> tags;
    private String title;
    /**
     * The pager adapter compares type without case to choose between a custom fragment and a
     * reader fragment.
     */
    private String type;

    public List<String> getTags() {
        return this.tags;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public String getContent() {
        return this.content;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getLabel() {
        return this.label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Overwritten by the pager adapter with the current position each time this page's fragment is
     * created.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.title);
        dest.writeString(this.label);
        dest.writeString(this.altText);
        dest.writeString(this.source);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.cssClass);
        dest.writeString(this.layout);
        // writeStringList keeps a null list null, and createStringArrayList reads it back as null
        // rather than as an empty list.
        dest.writeStringList(this.tags);
        dest.writeString(this.extra);
    }

    /**
     * Reads in exactly the write order; a new field has to go in at the same place in both
     * methods.
     */
    protected CITBookPage(Parcel in) {
        this.id = in.readString();
        this.pageIndex = in.readInt();
        this.title = in.readString();
        this.label = in.readString();
        this.altText = in.readString();
        this.source = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.cssClass = in.readString();
        this.layout = in.readString();
        this.tags = in.createStringArrayList();
        this.extra = in.readString();
    }

    public CITBookPage() {
    }
}
