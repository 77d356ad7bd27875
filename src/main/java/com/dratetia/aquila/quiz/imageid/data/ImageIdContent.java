/*
 * Models one node of the image-identification content tree: a question part with its prompt,
 * choices, validation and conditional feedback, plus nested child nodes in content. Callers reach
 * the multiple-choice node through getMultiChoiceContent. They then use its choices,
 * getCorrectAnswer and getFeedback to check a response and pick the feedback to show.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class used to hold the Content data json.
 */

public class ImageIdContent implements Parcelable {

    public String text;

    public String type;

    public String value;

    public String id;

    public String schema;

    public Content prompt;

    public ArrayList< Choice > choices;

    public Validation validation;

    public List< Feedback > feedback;

    public List< ImageIdContent > content;

    /**
     * Type value that marks the child node holding the multiple-choice interaction; it is compared
     * ignoring case.
     */
    private static final String MCQ_INTERACTION = "multipleChoiceInteraction";

    public List< Choice > choices() {
        return choices;
    }

    /**
     * Scans every choice and compares ids ignoring case, so when ids repeat the last match wins. A
     * null or empty id, or no match, returns null; for example, id "b" matches a choice whose id
     * is "B".
     */
    public Choice getChoice(String id) {
        Choice answerChoice = null;
        for (Choice c : choices) {
            if (id != null && !TextUtils.isEmpty(id)) {
                if (id.equalsIgnoreCase(c.id())) {
                    answerChoice = c;
                }
            }
        }
        return answerChoice;
    }

    /**
     * Returns the first listed correct choice id, or null when there is no validation or its list
     * is empty.
     */
    public String getCorrectAnswer() {
        return validation != null && !validation.correctChoices.isEmpty() ? validation.correctChoices.get(0) : null;
    }

    /**
     * Walks the feedback entries in order. The first entry whose condition equals the response,
     * ignoring case, ends the loop, while an entry with condition "default" is remembered as the
     * fallback. With entries [default, "b"], response "B" returns the "b" content and response "c"
     * returns the default content; a missing feedback list gives null.
     */
    public List< Content > getFeedback(String response) {
        List< Content > noCondition = null;
        List< Content > conditionFulfilled = null;
        if (feedback != null) {
            for (Feedback fb : feedback) {
                if (response != null && !TextUtils.isEmpty(response)
                        && response.equalsIgnoreCase(fb.condition)) {
                    conditionFulfilled = fb.content;
                    break;
                }
                if ("default".equalsIgnoreCase(fb.condition)) {
                    noCondition = fb.content;
                }
            }
            // Fall back to the "default" feedback when no condition matched
            return conditionFulfilled != null ? conditionFulfilled : noCondition;
        }
        return null;
    }

    public List< Content > getQuestion() {
        return prompt != null && prompt.content != null ? prompt.content : null;
    }

    public MediaType type() {
        return MediaType.of(type);
    }

    public String id() {
        return id;
    }

    public Content getPrompt(){
        return prompt;
    }

    /**
     * Returns the first child whose type is the multiple-choice interaction, or null when none
     * matches.
     */
    public ImageIdContent getMultiChoiceContent() {
        ImageIdContent multipleChoiceContent = null;
        for (ImageIdContent imageIdContent : content) {
            if (imageIdContent.type.equalsIgnoreCase(MCQ_INTERACTION)) {
                return imageIdContent;
            }
        }
        return multipleChoiceContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back by position,
        // so adding or reordering a field means changing both together.
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.id);
        dest.writeString(this.schema);
        dest.writeParcelable(this.prompt, flags);
        dest.writeTypedList(this.choices);
        dest.writeParcelable(this.validation, flags);
        dest.writeTypedList(this.feedback);
        dest.writeTypedList(this.content);
    }

    public ImageIdContent() {
    }

    protected ImageIdContent(Parcel in) {
        this.text = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.id = in.readString();
        this.schema = in.readString();
        this.prompt = in.readParcelable(Content.class.getClassLoader());
        this.choices = in.createTypedArrayList(Choice.CREATOR);
        this.validation = in.readParcelable(Validation.class.getClassLoader());
        this.feedback = in.createTypedArrayList(Feedback.CREATOR);
        this.content = in.createTypedArrayList(ImageIdContent.CREATOR);
    }

    public static final Creator< ImageIdContent > CREATOR = new Creator< ImageIdContent >() {
        @Override
        public ImageIdContent createFromParcel(Parcel source) {
            return new ImageIdContent(source);
        }

        @Override
        public ImageIdContent[] newArray(int size) {
            return new ImageIdContent[size];
        }
    };
}
