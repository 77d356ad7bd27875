/*
 * Video media item built on ImageItem, adding a video URL, transcripts, caption language, and
 * duration, start and end values, all parceled after ImageItem's own fields.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoItem extends ImageItem {
    public String videoUrl;
    public List<Transcript> transcripts;
    public String captionLanguage;
    /**
     * Set explicitly to 0, the same default a long field would get anyway.
     */
    public long duration = 0;
    public long startTime;
    public long endTime;

    public VideoItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ImageItem's fields go first, and the Parcel constructor calls super(in) before reading
        // its own, so both sides keep the same order; any change must be made in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoUrl);
        dest.writeTypedList(this.transcripts);
        dest.writeString(this.captionLanguage);
        dest.writeLong(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);

    }

    protected VideoItem(Parcel in) {
        super(in);
        this.videoUrl = in.readString();
        this.transcripts = in.createTypedArrayList(Transcript.CREATOR);
        this.captionLanguage = in.readString();
        this.duration = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
