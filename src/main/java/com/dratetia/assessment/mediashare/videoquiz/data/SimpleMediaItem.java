/*
 * Media reference carried inside content, for example behind a mathML node whose description
 * stands in for its text. getUrl and getAbsoluteUrl both return the stored url with https: put in
 * front when it has no scheme. Fields are parceled in a fixed order.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class SimpleMediaItem implements Parcelable {
    public String key;
    public String mimeType;
    public String title;
    public List<Content> contents;
    public String description;
    /**
     * Returned as stored; only url goes through withScheme.
     */
    public String thumbnailPath;
    public String url;
    public int width;
    public int height;

    public SimpleMediaItem() {
    }

    protected String withScheme(String url) {
        boolean hasScheme = !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("file"));
        if (!hasScheme)
            url = "https:" + url;
        return url;
    }

    public String getUrl() {
        return withScheme(url);
    }

    public String getAbsoluteUrl() {
        return getUrl();
    }

    public String id() {
        return key;
    }

    public String title() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; contents is rebuilt with Content.CREATOR.
        dest.writeString(this.key);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeTypedList(this.contents);
        dest.writeString(this.description);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected SimpleMediaItem(Parcel in) {
        this.key = in.readString();
        this.mimeType = in.readString();
        this.title = in.readString();
        this.contents = in.createTypedArrayList(Content.CREATOR);
        this.description = in.readString();
        this.thumbnailPath = in.readString();
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<SimpleMediaItem> CREATOR = new Parcelable.Creator<SimpleMediaItem>() {
        @Override
        public SimpleMediaItem createFromParcel(Parcel source) {
            return new SimpleMediaItem(source);
        }

        @Override
        public SimpleMediaItem[] newArray(int size) {
            return new SimpleMediaItem[size];
        }
    };
}
