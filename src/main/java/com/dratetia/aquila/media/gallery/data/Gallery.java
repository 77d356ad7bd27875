/*
 * Holds a titled list of gallery items along with id, type, caption and credits strings and a
 * thumbnail, and converts all of it to and from an Android Parcel. The item list is created only
 * when add gets its first non-null item, and size counts a null list as empty. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. The class of the first
 * item is written ahead of the list so that the reader can choose a class loader for the items.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a gallery of media items.
 */
public class Gallery<T extends GalleryItem> implements Parcelable {
    public String id;                   // item identifier
    public String type;                 // content type
    public String title;                // headline or title
    public String caption;
    public String credits;              // source or credits line
    public List<T> gallery;
    public SimpleMediaItem thumbnail;

    public Gallery() { }

    public void add(T item) {
        // Null items are dropped, so a gallery that was only given nulls keeps a null list.
        if (item != null) {
            List<T> list = gallery != null ? gallery : new ArrayList<>();
            gallery = list;
            list.add(item);
        }
    }

    /**
     * Returns the field itself, which stays null until an item is added or the field is assigned.
     */
    public List<T> items() {
        return gallery;
    }

    public int size() {
        return gallery != null ? gallery.size() : 0;
    }

    @Override
    public String toString() {
        return String.format("Gallery { title: %s }", title);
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
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        dest.writeParcelable(thumbnail, flags);

        // Special case to handle serialization when there are no items
        Class<? extends GalleryItem> clazz = null;
        if (size() > 0) {
            GalleryItem item = gallery.get(0);
            if (item != null) {
                clazz = item.getClass();
            }
        }
        dest.writeSerializable(clazz);
        dest.writeList(gallery);
    }

    protected Gallery(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());

        // Special case to handle de-serialization when there are no items
        Class<?> clazz = (Class<?>)in.readSerializable();
        // A null class means the list was empty or began with null, so the class loader of
        // SimpleMediaItem is used.
        ClassLoader loader = clazz == null ? SimpleMediaItem.class.getClassLoader() : clazz.getClassLoader();
        gallery = in.readArrayList(loader);
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

}
