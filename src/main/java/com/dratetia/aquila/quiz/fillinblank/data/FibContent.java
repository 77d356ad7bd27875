/*
 * Describes one fill-in-the-blank item: its text, type, id and schema, its choices, nested child
 * items of the same type, the correct choice ids, condition-keyed feedback, a choice limit and a
 * fallback image. The lookups match ids or conditions ignoring case. getCorrectAnswerContent and
 * getFeedbackContent fall back to an entry named "default". The whole tree, children included, can
 * be sent in a Parcel.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

public class FibContent implements Parcelable {

    public String text;
    public String type;
    public String id;
    public String schema;
    public ArrayList<Choices> choices;
    public List<FibContent> content;
    public Validation validation;
    public List<Feedback> feedback;
    public int maxChoices;
    public SimpleMediaItem fallbackImage;

    public FibContent() {
    }

    /**
     * Scans every choice without stopping, so when several ids match ignoring case, the last one's
     * text wins. Returns null for an empty argument or when nothing matches; otherwise choices
     * must be non-null. For ids ["a","B"] and the argument "b", the result is B's text.
     */
    public String getCorrectAnswer(String correctAns) {
        String correctAnswer = null;
        if (!TextUtils.isEmpty(correctAns)) {
            for (int i = 0; i < choices.size(); i++) {
                if (correctAns.equalsIgnoreCase(choices.get(i).id)) {
                    correctAnswer = choices.get(i).getText();
                }
            }
        }
        return correctAnswer;
    }
    /**
     * An id match (ignoring case) wins and ends the scan; until then the latest "default" choice
     * is kept as a fallback. For ids ["default","x"], "x" gives x's content and "y" gives the
     * default's content. Returns null when neither exists or the argument is empty.
     */
    public List<Content> getCorrectAnswerContent(String correctAns) {
        List<Content> correctAnswer = null;
        if (!TextUtils.isEmpty(correctAns)) {
            for (int i = 0; i < choices.size(); i++) {
                if (correctAns.equalsIgnoreCase(choices.get(i).id)) {
                    correctAnswer = choices.get(i).content;
                    break;
                } else if ("default".equalsIgnoreCase(choices.get(i).id)) {
                    correctAnswer = choices.get(i).content;
                }
            }
        }
        return correctAnswer;
    }


    public String getCorrectChoiceId() {
        String correctId = null;
        // Uses only the first correct choice id; null when validation or its list is missing or
        // empty.
        if (validation != null && validation.correctChoices != null && validation.correctChoices.size() > 0) {
            correctId = validation.correctChoices.get(0);
        }
        return correctId;
    }

    /**
     * Follows the same rule as getCorrectAnswerContent: the first feedback whose condition equals
     * correctId ignoring case is returned, otherwise the last "default" entry, otherwise null. An
     * empty correctId can only reach the default.
     */
    public List<Content> getFeedbackContent(String correctId) {
        List<Content> defFeedback = null;
        List<Content> conditionBased = null;
        if (feedback != null) {
            for (Feedback feedBk : feedback) {
                if (!TextUtils.isEmpty(correctId) && correctId.equalsIgnoreCase(feedBk.condition)) {
                    conditionBased = feedBk.content;
                    break;
                } else if ("default".equalsIgnoreCase(feedBk.condition)) {
                    defFeedback = feedBk.content;
                }
            }
        }

        return (conditionBased == null ? defFeedback : conditionBased);
    }

    /**
     * Skips choices whose type is empty or is mathML in any case. Keeps the first of equally long
     * texts, because the length test is strict, and returns "" when nothing qualifies. Two text
     * choices "cat" and "horse" give "horse".
     */
    public String getLongestChoiceText() {
        String longestText = "";
        for (int i = 0; i < choices.size(); i++) {
            if (!TextUtils.isEmpty(choices.get(i).getType()) && !"mathML".equalsIgnoreCase(choices.get(i).getType())) {
                if (longestText.length() < choices.get(i).getText().length()) {
                    longestText = choices.get(i).getText();
                }
            }
        }

        return longestText;
    }

    public String getMediaUrl() {
        return fallbackImage != null ? fallbackImage.src() : null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly. content is a list of
        // FibContent, so nested items are written recursively.
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.schema);
        dest.writeTypedList(this.choices);
        dest.writeTypedList(this.content);
        dest.writeParcelable(this.validation, flags);
        dest.writeTypedList(this.feedback);
        dest.writeInt(this.maxChoices);
        dest.writeParcelable(this.fallbackImage, flags);
    }

    protected FibContent(Parcel in) {
        this.text = in.readString();
        this.type = in.readString();
        this.id = in.readString();
        this.schema = in.readString();
        this.choices = in.createTypedArrayList(Choices.CREATOR);
        this.content = in.createTypedArrayList(FibContent.CREATOR);
        this.validation = in.readParcelable(Validation.class.getClassLoader());
        this.feedback = in.createTypedArrayList(Feedback.CREATOR);
        this.maxChoices = in.readInt();
        this.fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<FibContent> CREATOR = new Parcelable.Creator<FibContent>() {
        @Override
        public FibContent createFromParcel(Parcel source) {
            return new FibContent(source);
        }

        @Override
        public FibContent[] newArray(int size) {
            return new FibContent[size];
        }
    };
}
