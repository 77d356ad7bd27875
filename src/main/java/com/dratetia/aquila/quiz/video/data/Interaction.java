/*
 * Holds one quiz question for a video quiz (a prompt, answer choices, the correct choice ids and
 * feedback content keyed by condition) and can be passed through an Android Parcel. evaluate
 * compares a set of chosen answers with the correct choices held in Validation. getFeedback picks
 * the feedback content for a condition and falls back to the entry marked default. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;

import java.util.List;
import java.util.Set;

@Deprecated
public class Interaction implements Parcelable {
    public Interaction() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * would misread every later field.
     */
    protected Interaction(Parcel in) {
        id = in.readString();
        type = in.readString();
        prompt = in.readParcelable(Content.class.getClassLoader());
        maxChoices = in.readInt();
        choices = in.createTypedArrayList(Content.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
    }

    public String id;
    public String type;
    public Content prompt;
    public int maxChoices;
    public List<Content> choices;
    public Validation validation;
    public List<Feedback> feedback;

    public static final Creator<Interaction> CREATOR = new Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(Parcel in) {
            return new Interaction(in);
        }

        @Override
        public Interaction[] newArray(int size) {
            return new Interaction[size];
        }
    };

    public int choiceCount() {
        return choices != null ? choices.size() : 0;
    }

    public List<Content> choices() {
        return choices;
    }

    /**
     * Returns true only when both lists exist, their sizes match and every correct choice is in
     * answers; for example correct [a, b] with answers {b, a} gives true, while {a} fails the size
     * check.
     */
    public boolean evaluate(Set<String> answers) {
        final List<String> correctAnswers = validation != null ? validation.correctChoices : null;

        boolean result = null != correctAnswers && null != answers;

        if (result && correctAnswers.size() == answers.size()) {
            for (String correct : correctAnswers) {
                result &= answers.contains(correct);
            }
        } else {
            result = false;
        }

        return result;
    }

    public List<String> getCorrectChoices () {
        return validation != null ? validation.correctChoices : null;
    }

    /**
     * Matches condition case-insensitively and stops at the first hit. A null or empty condition
     * can only be served by a default entry. With no match, the last default entry seen is
     * returned, or null if there is none.
     */
    public List<Content> getFeedback(String condition) {
        List<Content> defaultContent = null;
        List<Content> result = null;

        if (null != feedback) {
            for (Feedback f : feedback) {
                if (!TextUtils.isEmpty(condition) && condition.equalsIgnoreCase(f.condition)) {
                    result = f.content;
                    break;
                } else if ("default".equalsIgnoreCase(f.condition)) {
                    defaultContent = f.content;
                }
            }

            if (result == null) {
                result = defaultContent;
            }
        }
        return result;
    }

    public boolean hasValidation() {
        return validation != null && validation.correctChoices != null && !validation.correctChoices.isEmpty();
    }

    public int maxChoices() {
        return maxChoices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(prompt, flags);
        dest.writeInt(maxChoices);
        dest.writeTypedList(choices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
    }
}
