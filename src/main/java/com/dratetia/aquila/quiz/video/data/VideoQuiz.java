/*
 * Describes a video quiz: a video, a thumbnail, a title and description, and the list of timed
 * interactions shown along the video. All of it is parcelable so the quiz can travel between
 * Android components. size and getInteractionAt treat a null interactions list as empty. The
 * parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import java.util.List;

@Deprecated
public class VideoQuiz implements Parcelable {
    public VideoQuiz() {
    }

    protected VideoQuiz(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        video = in.readParcelable(VideoItem.class.getClassLoader());
        interactions = in.createTypedArrayList(TimedInteraction.CREATOR);
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }
    public String id;
    public String title;
    public String description;
    public VideoItem video;
    public List<TimedInteraction> interactions;

    public SimpleMediaItem thumbnail;

    public static final Creator<VideoQuiz> CREATOR = new Creator<VideoQuiz>() {
        @Override
        public VideoQuiz createFromParcel(Parcel in) {
            return new VideoQuiz(in);
        }

        @Override
        public VideoQuiz[] newArray(int size) {
            return new VideoQuiz[size];
        }
    };

    /**
     * Returns null when index is at or past size(), for example index 3 on a quiz with 3
     * interactions or any index when the list is null, so callers must check the result.
     */
    public TimedInteraction getInteractionAt(int index) {
        return size() > index ? interactions.get(index) : null;
    }

    public int size() {
        return interactions != null ? interactions.size() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(interactions);
        dest.writeParcelable(thumbnail, flags);
    }
}
