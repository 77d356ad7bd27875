/*
 * Bundles a user-controlled animation and carries it through a Parcel: identity and title strings,
 * content titles, a thumbnail, a list of Gallery frames, a Config, and caption and type strings.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

public class UserControlAnimationData implements Parcelable {
    public String id;
    public String title;
    public List<Content> displayTitle;
    public SimpleMediaItem thumbnail;

    public ArrayList<Gallery> gallery;
    public Config config;
    public String caption;
    public String type;

    protected UserControlAnimationData(Parcel in) {
        id = in.readString();
        title = in.readString();
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        // Nested parcelables are read with their declared class's loader so the class named in the
        // parcel can be found and instantiated.
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        gallery = in.createTypedArrayList(Gallery.CREATOR);
        config = in.readParcelable(Config.class.getClassLoader());
        caption = in.readString();
        type = in.readString();
    }

    public static final Creator<UserControlAnimationData> CREATOR = new Creator<UserControlAnimationData>() {
        @Override
        public UserControlAnimationData createFromParcel(Parcel in) {
            return new UserControlAnimationData(in);
        }

        @Override
        public UserControlAnimationData[] newArray(int size) {
            return new UserControlAnimationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedList(displayTitle);
        // writeParcelable stores the object's class name with its data, letting the read side
        // rebuild the right type; flags pass through unchanged.
        dest.writeParcelable(thumbnail, flags);
        dest.writeTypedList(gallery);
        dest.writeParcelable(config, flags);
        dest.writeString(caption);
        dest.writeString(type);
    }
}
