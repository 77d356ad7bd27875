/*
 * Describes a single page by uri, id, title, chapter names, play order, page number and media
 * overlay entries. Static helpers split a uri at its last '#' into a base and an anchor, and
 * equals treats two pages as the same when their uris or ids overlap by containment. A page
 * travels either by Java serialization or through its Parcelable form, which carries only some of
 * the fields.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivik.android.gutenberg.epub.model.MoPar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model for a book page
 */
public class Page implements Parcelable, Serializable {
    public String type;
    public String id;
    public String uri;
    public String title;
    public String mainChapterName;
    public String childChapterName;
    /**
     * Starts at -1 unless a constructor, a Parcel read or a book's getPage sets it.
     */
    public int pageNumber = -1;
    public String playOrder;

    public ArrayList<MoPar> mediaOverlayList;

    public String getAnchorTag() {
        return getAnchorTag(this.uri);
    }

    public static String getAnchorTag(String uri) {
        if(uri == null) {
            return null;
        } else {
            // "ch1.html#sec2" yields "#sec2" with the '#' kept, and a uri without '#' yields ""
            // rather than null.
            return uri.lastIndexOf("#") == -1? "":uri.substring(uri.lastIndexOf("#"));
        }
    }

    public String getBaseUrl() {
        return getBaseUrl(this.uri);
    }

    public static String getBaseUrl(String uri) {
        if(uri == null) {
            return null;
        } else {
            // "ch1.html#sec2" yields "ch1.html"; a uri without '#' comes back unchanged.
            return uri.lastIndexOf("#") != -1? uri.substring(0, uri.lastIndexOf("#")):uri;
        }
    }

    public Page(String uri, String title) {
        super();

        this.uri = uri;
        this.title = title;
    }

    public Page(String uri, String title, int pageNumber) {
        super();

        this.uri = uri;
        this.title = title;
        this.pageNumber = pageNumber;
    }

    public Page() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        if (o instanceof Page) {
            final Page page = (Page) o;

            // Containment counts as a match: a page with uri "ch1.html#sec2" equals one with
            // "ch1.html" in either direction. This means indexOf in the book classes can return
            // the first page whose uri or id overlaps the target.
            if((uri != null && page.uri != null) && ((uri.equals(page.uri)) || (uri.contains(page.uri) && (!page.uri.isEmpty())) || page.uri.contains(uri))) result = true;
            if((id != null && page.id != null) && ((id.equals(page.id)) || (id.contains(page.id) && (!page.id.isEmpty())) || page.id.contains(id))) result = true;
        }
        return result;
    }

    // ---------------------------------------------------Parcels------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and type are not written, so they are null after a Parcel round trip; the reads in the
     * Parcel constructor must match this write order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.mainChapterName);
        dest.writeString(this.childChapterName);
        dest.writeString(this.playOrder);
        dest.writeInt(this.pageNumber);
        dest.writeTypedList(this.mediaOverlayList);
    }

    private Page(Parcel in) {
        this.uri = in.readString();
        this.title = in.readString();
        this.mainChapterName = in.readString();
        this.childChapterName = in.readString();
        this.playOrder = in.readString();
        this.pageNumber = in.readInt();
        this.mediaOverlayList = in.createTypedArrayList(MoPar.CREATOR);
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel source) {return new Page(source);}
        public Page[] newArray(int size) {return new Page[size];}
    };
}
