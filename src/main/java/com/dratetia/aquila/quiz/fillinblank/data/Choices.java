/*
 * Models one selectable answer with an id, its display content and its feedback content, and can
 * be sent in a Parcel. The text, type and image getters look only at the first content entry. When
 * there is none, they fall back to an empty string or null.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

public class Choices implements Parcelable {

    public List<Content> content;
    public List<Content> feedback;
    public String id;

    public Choices() {
    }

    public List<Content> getContent() {
        return content != null ? content : null;
    }

    public SimpleMediaItem getMediaItem() {
        // Null when the list is null or empty, or when the first entry has no fallback image.
        return content != null && !content.isEmpty() && content.get(0).fallbackImage != null ? content.get(0).fallbackImage : null;
    }

    public String getText() {
        // Returns an empty string only when there is no content; the first entry's own text may
        // still be null.
        return content != null && !content.isEmpty() ? content.get(0).text : "";
    }

    public String getType() {
        return content != null && !content.isEmpty() ? content.get(0).type : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: content, feedback, then id.
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.feedback);
        dest.writeString(this.id);
    }

    protected Choices(Parcel in) {
        this.content = in.createTypedArrayList(Content.CREATOR);
        this.feedback = in.createTypedArrayList(Content.CREATOR);
        this.id = in.readString();
    }

    public static final Parcelable.Creator<Choices> CREATOR = new Parcelable.Creator<Choices>() {
        @Override
        public Choices createFromParcel(Parcel source) {
            return new Choices(source);
        }

        @Override
        public Choices[] newArray(int size) {
            return new Choices[size];
        }
    };
}
