/*
 * Models one selectable answer of an image-identification question: an id, a type, a list of image
 * content entries and optional feedback. The string getters read only the first content entry and
 * return "" instead of null, so callers never get null back from them. ImageIdContent looks up a
 * choice by matching this id.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class Choice implements Parcelable {


    public String id;

    public String type;

    public List< ChoiceContent > content;

    public Content feedback;

    public List< ChoiceContent > content() {
        return content;
    }


    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public String getSrc(){
        // Only the first content entry is consulted; an empty list gives "".
        return content != null && !content.isEmpty() && content.get(0) != null && !TextUtils.isEmpty(content.get(0).src()) ? content.get(0).src() : "";
    }

    public String getAltText(){
        // Applies the same first-entry rule as getSrc to the alt text.
        return content != null && !content.isEmpty() && content.get(0) != null && !TextUtils.isEmpty(content.get(0).alt) ? content.get(0).alt : "";
    }

    public String getTitle(){
        return content != null && !content.isEmpty() && content.get(0) != null && !TextUtils.isEmpty(content.get(0).title) ? content.get(0).title : "";
    }

    /**
     * Returns the text of the first feedback content entry, or "" when feedback is absent or that
     * text is empty.
     */
    public String getChoiceFeedback(){
        return feedback!= null && feedback.content.get(0)!= null && !TextUtils.isEmpty(feedback.content.get(0).text) ? feedback.content.get(0).text : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order (id, type, content,
        // feedback) must match the Parcel constructor exactly.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeTypedList(this.content);
        dest.writeParcelable(this.feedback,flags);
    }

    public Choice() {
    }

    protected Choice(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.content = in.createTypedArrayList(ChoiceContent.CREATOR);
        this.feedback = in.readParcelable(Content.class.getClassLoader());
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel source) {
            return new Choice(source);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}
