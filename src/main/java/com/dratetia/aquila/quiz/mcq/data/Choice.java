/*
 * Describes one answer option: an id, which the quiz compares with the correct answer, and a list
 * of content items. Only the first content item supplies getText and getType.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Choice implements Parcelable {
    public List<com.dratetia.aquila.common.data.Content> content;
    public String id;

    public List<com.dratetia.aquila.common.data.Content> content() {
        return content;
    }

    /**
     * Returns the first item's text, or an empty string instead of null when content is null or
     * empty.
     */
    public String getText() {
        if (content != null && !content.isEmpty()) {
            return content.get(0).text;
        }
        return "";
    }

    public String id() {
        return this.id;
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    /**
     * Content is written before id, the same order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Choice(Parcel in) {
        content = in.createTypedArrayList(com.dratetia.aquila.common.data.Content.CREATOR);
        id = in.readString();
    }

    public Choice() {
    }

    public String getType (){
        if (content != null && !content.isEmpty()) {
            return content.get(0).type;
        }
        return "";
    }
}
