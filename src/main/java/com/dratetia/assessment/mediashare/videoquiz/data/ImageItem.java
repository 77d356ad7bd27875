package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media item with its own thumbnail image and the name of the source that hosts it (for example
 * "BOCLIP"). Parent fields are written first, then the source and the thumbnail.
 */
public class ImageItem extends SimpleMediaItem {
    public String source;
    public SimpleMediaItem thumbnail;

    public ImageItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first because the Parcel constructor reads them through super(in)
        // before source and thumbnail.
        super.writeToParcel(dest, flags);
        dest.writeString(this.source);
        dest.writeParcelable(this.thumbnail, flags);
    }

    protected ImageItem(Parcel in) {
        super(in);
        this.source = in.readString();
        // writeParcelable records the class, so a thumbnail that is an ImageItem comes back as
        // one; a null thumbnail stays null.
        this.thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
