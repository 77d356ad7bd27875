/*
 * One quiz question: prompt, choices, points, accepted answers and per-choice feedback, parcelable
 * so it can travel between components. isCorrectAnswer grades a user's set of choice keys against
 * the validation answers. getFeedback picks the feedback content for a chosen key and falls back
 * to a default entry.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

public class Interaction implements Parcelable {
    public String key;
    public String type;
    public Content prompt;
    public int points;
    public List<Content> choices;
    public Validation validation;
    public List<Feedback> feedbacks;
    public String label;

    public Interaction() {
    }

    public int choiceCount() {
        return choices != null ? choices.size() : 0;
    }

    public List<Content> getChoices() {
        return choices;
    }

    /**
     * Correct only on an exact match: the same size, and every valid answer present. With valid
     * [a, b], {b, a} passes, {a} fails on size and {a, c} fails on contents; a null on either side
     * fails.
     */
    public boolean isCorrectAnswer(Set<String> userAnswers) {
        List<String> validAnswers = validation != null ? validation.answers : null;

        boolean flag = validAnswers != null && userAnswers != null;

        if (flag && validAnswers.size() == userAnswers.size()) {
            for (String answer : validAnswers) {
                flag &= userAnswers.contains(answer);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public List<String> getValidAnswers() {
        return validation != null ? validation.answers : null;
    }

    /**
     * The first feedback whose choice matches the key, ignoring case, wins at once. Otherwise the
     * last entry marked default is used, or null when there is none or feedbacks is null. An empty
     * or null key can only get the default.
     */
    public List<Content> getFeedback(String choiceKey) {
        List<Content> contents = null;

        if (this.feedbacks != null) {
            List<Content> defaultFeedback = null;

            for (Feedback feedback : this.feedbacks) {
                if (!TextUtils.isEmpty(choiceKey) && choiceKey.equalsIgnoreCase(feedback.choice)) {
                    contents = feedback.children;
                    break;
                }

                if ("default".equalsIgnoreCase(feedback.choice))
                    defaultFeedback = feedback.children;
            }

            if (contents == null) {
                contents = defaultFeedback;
            }
        }

        return contents;
    }

    public boolean hasValidAnswers() {
        // False when validation or its list is null, or the list is empty.
        return validation != null && validation.answers != null && !validation.answers.isEmpty();
    }

    public int getPoints() {
        return points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; the prompt, validation and feedback lists
        // are rebuilt with their own class loader or CREATOR.
        dest.writeString(this.key);
        dest.writeString(this.type);
        dest.writeParcelable(this.prompt, flags);
        dest.writeInt(this.points);
        dest.writeTypedList(this.choices);
        dest.writeParcelable(this.validation, flags);
        dest.writeTypedList(this.feedbacks);
        dest.writeString(this.label);
    }

    protected Interaction(Parcel in) {
        this.key = in.readString();
        this.type = in.readString();
        this.prompt = in.readParcelable(Content.class.getClassLoader());
        this.points = in.readInt();
        this.choices = in.createTypedArrayList(Content.CREATOR);
        this.validation = in.readParcelable(Validation.class.getClassLoader());
        this.feedbacks = in.createTypedArrayList(Feedback.CREATOR);
        this.label = in.readString();
    }

    public static final Parcelable.Creator<Interaction> CREATOR = new Parcelable.Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(Parcel source) {
            return new Interaction(source);
        }

        @Override
        public Interaction[] newArray(int size) {
            return new Interaction[size];
        }
    };
}
