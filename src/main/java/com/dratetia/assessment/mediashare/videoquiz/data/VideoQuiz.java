/*
 * Top-level quiz model: title, description, locale, the VideoItem to play and its list of timed
 * interactions. It is parcelable as a whole, so the nested items travel with it.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoQuiz implements Parcelable {
    public String quizKey;
    public String title;
    public String description;
    public VideoItem video;
    public List<TimedInteraction> interactions;
    public String locale;

    public VideoQuiz() {
    }

    /**
     * The bounds check uses the count, which is 0 for a null list; with three interactions, index
     * 3 gives null instead of throwing.
     */
    public TimedInteraction getInteraction(int index) {
        return getInteractionCount() > index ? interactions.get(index) : null;
    }

    public int getInteractionCount() {
        return interactions != null ? interactions.size() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; video is read with VideoItem's class
        // loader and interactions are rebuilt with TimedInteraction.CREATOR.
        dest.writeString(this.quizKey);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.video, flags);
        dest.writeTypedList(this.interactions);
        dest.writeString(this.locale);
    }

    protected VideoQuiz(Parcel in) {
        this.quizKey = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.video = in.readParcelable(VideoItem.class.getClassLoader());
        this.interactions = in.createTypedArrayList(TimedInteraction.CREATOR);
        this.locale = in.readString();
    }

    public static final Parcelable.Creator<VideoQuiz> CREATOR = new Parcelable.Creator<VideoQuiz>() {
        @Override
        public VideoQuiz createFromParcel(Parcel source) {
            return new VideoQuiz(source);
        }

        @Override
        public VideoQuiz[] newArray(int size) {
            return new VideoQuiz[size];
        }
    };
}
