/*
 * Match-exercise variant of Feedback that counts only a first-try success as successful and always
 * reports one attempt to show. Instances come from create, which fills id, status and attempts, or
 * from wrap, which converts any Feedback and carries its points over. Parceling adds no fields and
 * defers entirely to Feedback.
 */
package com.dratetia.aquila.studytools.match.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Locale;

public class MatchFeedback extends Feedback {

    /**
     * Private, so callers build instances through create or wrap.
     */
    private MatchFeedback() {
        super();
    }

    public static MatchFeedback create(String itemId, int status, int attempts) {
        MatchFeedback feedback = new MatchFeedback();
        feedback.id = itemId;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    /**
     * Wraps an existing feedback, converting it to a MatchFeedback.
     *
     * @param feedback the feedback to wrap; may be {@code null}
     * @return the wrapped feedback
     */
    public static MatchFeedback wrap(Feedback feedback) {
        if (feedback == null) {
            return null;
        }
        // An object that is already a MatchFeedback is returned as is, not copied, so changes made
        // through the result reach the caller's object.
        if (feedback instanceof MatchFeedback) {
            return (MatchFeedback) feedback;
        }

        // Other Feedback types are copied; only id, status, attempts and points carry over.
        MatchFeedback result = create(feedback.id, feedback.status, feedback.attempts);
        result.points = feedback.points;

        return result;
    }

    @Override
    public int attemptsToShow() {
        return 1;
    }

    @Override
    public boolean isSuccessful() {
        // A status the base class counts as successful still fails unless it came on attempt 1;
        // for example, attempts 2 makes this false.
        return super.isSuccessful() && attempts == 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }",
                id, status, attempts, points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        // There is no subclass state, so the Parcel layout matches Feedback's and the Parcel
        // constructor only calls super.
        super.writeToParcel(dest, flags);
    }

    protected MatchFeedback(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MatchFeedback> CREATOR = new Parcelable.Creator<MatchFeedback>() {
        @Override
        public MatchFeedback createFromParcel(Parcel in) {
            return new MatchFeedback(in);
        }

        @Override
        public MatchFeedback[] newArray(int size) {
            return new MatchFeedback[size];
        }
    };
}
