/*
 * Models a whole image-identification quiz: its id, titles, type and a Body whose parts are the
 * questions. noOfQuestions derives the question count from that body. The class writes itself to
 * and rebuilds itself from a Parcel, so it can be passed between Android components.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

/**
 * Model class used to hold the image Id json data.
 */

public class ImageIdDataSet implements Parcelable {

    public String id;

    public String title;

    public String type;

    public List< Content > displayTitle;

    public Body body;
    

    /**
     * Counts the body's parts as questions, so 3 parts give 3. Returns 0 when the body or its
     * parts list is missing.
     */
    public int noOfQuestions() {
        if (body != null && body.parts != null) {
            return body.parts.size();
        }
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, title, type, displayTitle, body) must match the read order in the
        // Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeTypedList(this.displayTitle);
        dest.writeParcelable(this.body, flags);
    }

    public ImageIdDataSet() {
    }

    protected ImageIdDataSet(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.displayTitle = in.createTypedArrayList(Content.CREATOR);
        this.body = in.readParcelable(Body.class.getClassLoader());
    }

    public static final Creator< ImageIdDataSet > CREATOR = new Creator< ImageIdDataSet >() {
        @Override
        public ImageIdDataSet createFromParcel(Parcel source) {
            return new ImageIdDataSet(source);
        }

        @Override
        public ImageIdDataSet[] newArray(int size) {
            return new ImageIdDataSet[size];
        }
    };
}
