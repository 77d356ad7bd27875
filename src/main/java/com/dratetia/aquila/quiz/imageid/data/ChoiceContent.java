/*
 * Adds a text field to the ImageItem image data, so a choice entry can carry text alongside its
 * picture, and parcels that text after the inherited fields.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.media.gallery.data.ImageItem;

public class ChoiceContent extends ImageItem {
    public String text;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, and the Parcel constructor calls super(in)
        // before reading text. Both sides must keep this order, or text is read from the wrong
        // position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }

    public ChoiceContent() {
    }

    protected ChoiceContent(Parcel in) {
        super(in);
        this.text = in.readString();
    }

    public static final Parcelable.Creator<ChoiceContent> CREATOR = new Parcelable.Creator<ChoiceContent>() {
        @Override
        public ChoiceContent createFromParcel(Parcel source) {
            return new ChoiceContent(source);
        }

        @Override
        public ChoiceContent[] newArray(int size) {
            return new ChoiceContent[size];
        }
    };
}
