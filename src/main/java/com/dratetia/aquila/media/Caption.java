/*
 * Carries one caption track (id, label, uri and index) across process boundaries as a Parcelable.
 * Two captions are equal when their ids match, whatever the other fields hold, so collections
 * treat same-id captions as duplicates.
 */
package com.dratetia.aquila.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {
    private String captionId;
    private String label;
    private Uri uri;
    private int index;

    protected Caption() {
    }

    public String getLabel() {
        return this.label;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Caption.class != obj.getClass()) {
            return false;
        }
        // Only the exact Caption class matches, so a subclass instance never equals a Caption.
        return this.captionId.equals(((Caption) obj).captionId);
    }

    public int hashCode() {
        return this.captionId.hashCode();
    }

    public String id() {
        return this.captionId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, uri, label, index) must match the read order in Caption(Parcel).
        // Otherwise fields are read from the wrong positions.
        dest.writeString(captionId);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.label);
        dest.writeInt(index);
    }

    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        public Caption createFromParcel(Parcel source) {
            return new Caption(source);
        }

        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };

    protected Caption(Parcel in) {
        this.captionId = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.label = in.readString();
        this.index = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
