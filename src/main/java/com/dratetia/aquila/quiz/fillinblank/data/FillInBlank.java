/*
 * Holds a whole fill-in-the-blank question: its id, type list, titles, description, a stimulus
 * with the question content, and a Body whose parts hold the blanks. getFibContent reaches down to
 * the child items of the first part's first FibContent. getQuestionContent returns the stimulus's
 * content. Both return null instead of throwing when any level is missing. The whole tree can be
 * sent in a Parcel.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class FillInBlank implements Parcelable {

    public String id;
    public List<String> type;
    public Body body;
    public List<Content> displayTitle;
    public String title;
    public String description;
    public Content stimulus;

    public FillInBlank() {
    }

    public List<FibContent> getFibContent() {
        // The path is body.parts[0].content[0].content. Each level is checked for null or
        // emptiness in order, so a partial tree yields null; further parts and entries are
        // ignored.
        if (body != null && body.parts != null && body.parts.size() > 0 && body.parts.get(0).content != null
                && body.parts.get(0).content.size() > 0 && body.parts.get(0).content.get(0) != null &&
                body.parts.get(0).content.get(0).content != null) {
            return body.parts.get(0).content.get(0).content;
        }
        return null;
    }

    public List<Content> getQuestionContent() {
        if (stimulus != null && stimulus.content != null) {
            return stimulus.content;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. body and stimulus go through
        // writeParcelable, which records their class so readParcelable can rebuild them with the
        // given class loader.
        dest.writeString(this.id);
        dest.writeStringList(this.type);
        dest.writeParcelable(this.body, flags);
        dest.writeTypedList(this.displayTitle);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.stimulus, flags);
    }

    protected FillInBlank(Parcel in) {
        this.id = in.readString();
        this.type = in.createStringArrayList();
        this.body = in.readParcelable(Body.class.getClassLoader());
        this.displayTitle = in.createTypedArrayList(Content.CREATOR);
        this.title = in.readString();
        this.description = in.readString();
        this.stimulus = in.readParcelable(Content.class.getClassLoader());
    }

    public static final Parcelable.Creator<FillInBlank> CREATOR = new Parcelable.Creator<FillInBlank>() {
        @Override
        public FillInBlank createFromParcel(Parcel source) {
            return new FillInBlank(source);
        }

        @Override
        public FillInBlank[] newArray(int size) {
            return new FillInBlank[size];
        }
    };
}
