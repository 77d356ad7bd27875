/*
 * Records a matching-game answer as a StudyFeedback whose success needs the base success check to
 * pass and exactly one attempt. The create factory fills id, status and attempts directly, and
 * fromFeedback upgrades a plain StudyFeedback to this type so the overrides below apply to it.
 * Parceling adds no fields of its own and defers wholly to the base class.
 */
package com.dratetia.study.match.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.StudyFeedback;

import java.util.Locale;

public class StudyMatchFeedback extends StudyFeedback {

    public static final Creator<StudyMatchFeedback> CREATOR = new Creator<StudyMatchFeedback>() {
        @Override
        public StudyMatchFeedback createFromParcel(Parcel source) {
            return new StudyMatchFeedback(source);
        }

        @Override
        public StudyMatchFeedback[] newArray(int size) {
            return new StudyMatchFeedback[size];
        }
    };

    private StudyMatchFeedback() {
    }

    public static StudyMatchFeedback create(String cardId, int answerStatus, int oldAttemptCount) {
        StudyMatchFeedback feedback = new StudyMatchFeedback();

        feedback.id = cardId;
        feedback.status = answerStatus;
        feedback.attempts = oldAttemptCount;

        return feedback;
    }

    public static StudyMatchFeedback fromFeedback(StudyFeedback feedback) {
        if (feedback == null) {
            return null;
        }

        // An instance already of this type is returned as is, so later changes reach the caller's
        // object.
        if (feedback instanceof StudyMatchFeedback) {
            return (StudyMatchFeedback) feedback;
        }

        StudyMatchFeedback matchFeedback = StudyMatchFeedback.create(feedback.id, feedback.status, feedback.attempts);
        // create does not take points, so they are copied here separately.
        matchFeedback.points = feedback.points;

        return matchFeedback;
    }

    @Override
    public int attemptsToShow() {
        return 1;
    }

    @Override
    public boolean isSuccessful() {
        // A match counts only when right at the first try: attempts of 2 fails even when the base
        // check passes.
        return super.isSuccessful() && this.attempts == 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "MatchFeedback { id: %s, status: %d, attempts: %d, points: %d }", id, status, attempts, points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected StudyMatchFeedback(Parcel in) {
        super(in);
    }
}
