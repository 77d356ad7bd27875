/*
 * Groups the content items of one question and parcels them as a typed list built with
 * Content.CREATOR.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Part implements Parcelable {
    public static final String MCQ_INTERACTION = "multipleChoiceInteraction";

    public List<Content> content;

    /**
     * Returns the first item whose type equals multipleChoiceInteraction, ignoring case, or null
     * when none does. It requires the list and each visited item's type to be non-null.
     */
    public Content getMultiChoiceContent() {
        for (Content content : content) {
            if (content.type.equalsIgnoreCase(MCQ_INTERACTION)) {
                return content;
            }
        }
        return null;
    }

    public Part() {
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content);
    }

    protected Part(Parcel in) {
        content = in.createTypedArrayList(Content.CREATOR);
    }
}
