/*
 * Models one content item of a question part. For a multiple-choice interaction it carries the
 * prompt, the choices, the maximum number of picks, the correct choices and per-choice feedback.
 * getQuestion, getCorrectAnswer and getFeedback pull these out for display and grading. The Parcel
 * methods carry the item between components.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable{
    public String value;
    public String text;
    public String type;
    public String id;
    public String schema;
    public ArrayList<Choice> choices;
    public int maxChoices;

    public Content() {
    }

    public Validation validation;

    public List<Feedback> feedback;
    public com.dratetia.aquila.common.data.Content prompt;

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    public List<com.dratetia.aquila.common.data.Content> getQuestion() {
        return prompt != null ? prompt.content : null;
    }

    /**
     * Picks feedback whose condition equals the choice id, ignoring case, and stops at the first
     * match. If nothing matches, it uses the last "default" entry seen. For example, entries
     * default then B with choiceId "b" give B's content, while choiceId "c" gives the default's.
     * It returns null when there is no feedback list.
     */
    public List<com.dratetia.aquila.common.data.Content> getFeedback(String choiceId) {
        List result = null;
        List defaultResult = null;
        if (feedback != null) {
            for (Feedback feedback : feedback) {
                if (!TextUtils.isEmpty(choiceId) && choiceId.equalsIgnoreCase(feedback.condition)) {
                    result = feedback.content;
                    break;
                }

                if ("default".equalsIgnoreCase(feedback.condition)) {
                    defaultResult = feedback.content;
                }
            }

            if (result == null) {
                result = defaultResult;
            }
        }
        return result;
    }

    /**
     * Returns only the first correct choice, or null when there is no validation.
     */
    public String getCorrectAnswer() {
        return validation != null && !validation.correctChoices.isEmpty() ?
                validation.correctChoices.get(0) :
                null;
    }

    public MediaType type() {
        return MediaType.of(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them, so any change
     * must be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(schema);
        dest.writeTypedList(choices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
        dest.writeInt(maxChoices);
    }

    protected Content(Parcel in) {
        text = in.readString();
        type = in.readString();
        id = in.readString();
        schema = in.readString();
        choices = in.createTypedArrayList(Choice.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
        maxChoices = in.readInt();
    }
}
