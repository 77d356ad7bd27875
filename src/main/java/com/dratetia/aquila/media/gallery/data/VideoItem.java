/*
 * Extends an image item with video details: a description, transcripts, audio descriptions,
 * resolution, duration and start and end times, a chaptering flag, a clip id and a cookie flag.
 * The thumbnail aspect ratio is fixed at 16:9, whatever the thumbnail's real size. Parcelling adds
 * these fields after everything ImageItem writes, and the Parcel constructor reads them back in
 * the same order.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoItem extends ImageItem {
    public String description;
    public List<Transcript> transcript;
    public List<AudioDescription> audioDescriptions;

    public String resolution;

    public long duration = 0;
    public long startTime;
    public long endTime;
    public boolean isChapteringAvail = false;
    public String videoClipId;
    public boolean canAcceptAllCookies;

    public VideoItem() { }

    public List<AudioDescription> audioDescriptions() {
        return audioDescriptions;
    }
    public List<Transcript> transcripts() {
        return transcript;
    }

    /*
        GalleryItem interface
     */

    @Override
    public float thumbnailAspectRatio() {
        // The 9f forces float division, giving about 1.778; with integer division, 16 / 9 would be
        // 1.
        return 16 / 9f;
    }

    /*
        Parcelable interface
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ImageItem's fields, its expanded flag included, come first in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeTypedList(transcript);
        dest.writeTypedList(audioDescriptions);
        dest.writeString(resolution);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // Booleans are written as the ints 1 or 0, and on reading only an exact 1 counts as true.
        dest.writeInt(isChapteringAvail ? 1 : 0);
        dest.writeString(videoClipId);
        dest.writeInt(canAcceptAllCookies ? 1 : 0);
    }

    protected VideoItem(Parcel in) {
        super(in);
        description = in.readString();
        transcript = in.createTypedArrayList(Transcript.CREATOR);
        audioDescriptions = in.createTypedArrayList(AudioDescription.CREATOR);
        resolution = in.readString();
        duration = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        isChapteringAvail = in.readInt() == 1 ? true : false;
        videoClipId = in.readString();
        canAcceptAllCookies = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

}
