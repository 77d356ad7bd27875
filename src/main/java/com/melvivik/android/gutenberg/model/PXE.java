/*
 * Holds a PXE package as an ordered list of Page objects in the inherited pages list. getPage
 * returns the stored page untouched, while index lookups and removal by page go through indexOf
 * and Page.equals. Each add or remove notifies the BookChangedListener when one is set. toJson
 * writes the shared manifest layout, and the parcel form carries the string metadata and a typed
 * page list.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model representing a PXE package
 */
public class PXE extends Book {

    public PXE() {
        super();
    }

    public int getPageCount(){
        return pages.size();
    }

    public int getPageIndex(Page page) {
        return pages.indexOf(page);
    }

    public int getPageNumber(Page page) {
        return getPageIndex(page);
    }

    /**
     * Unlike the Epub and PDF versions, this stamps no id and no pageNumber; any exception from
     * get, such as index 5 on a 3-page list, gives null.
     */
    public Page getPage(int i) throws IndexOutOfBoundsException {
        Page newPage;
        try {
            newPage = pages.get(i);
        } catch (Exception e) {
            newPage = null;
        }
        return newPage;
    }

    public void addPage(Page page) {
        pages.add(page);
        if(listener != null) listener.onBookChanged();
    }

    public void addPage(int i, Page page) {
        pages.add(i, page);
        if(listener != null) listener.onBookChanged();
    }

    public void removePage(Page page) {
        // An unmatched page gives -1, which makes pages.remove throw IndexOutOfBoundsException.
        removePage(pages.indexOf(page));
    }

    public void removePage(int i) {
        pages.remove(i);
        if(listener != null) listener.onBookChanged();
    }

    public String toJson() {
        try {
            JSONObject manifest = new JSONObject();
            JSONArray spine = new JSONArray();
            JSONArray components = new JSONArray();

            // Each page adds one chapter entry and one component. An empty list yields empty
            // components and chapters arrays, with metadata still set.
            for (Page page : pages) {
                JSONObject jsonPage = new JSONObject();
                jsonPage.put("title", page.title != null ? page.title : "Page Title");
                jsonPage.put("src", page.uri);
                spine.put(jsonPage);
                components.put(page.uri);
            }

            manifest.put("components", components);
            manifest.put("chapters", spine);

            JSONObject metadata = new JSONObject();
            metadata.put("title", title != null ? title : "Book Title");
            metadata.put("creator", author != null ? author : "Author");

            manifest.put("metadata", metadata);

            return manifest.toString();

        } catch (JSONException e) {
            // Failure returns "", which a successful call never does, because the manifest always
            // contains its keys.
            e.printStackTrace();
            return "";

        }

    }



    // ---------------------------------------------------Parcels------------------------------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        dest.writeString(this.language);
        dest.writeString(this.password);
        dest.writeString(this.filename);
        // toc, productModel and thumbnailUrl are not written, so they are null after unparceling.
        // Pages pass through Page.writeToParcel, which drops id and type.
        dest.writeTypedList(this.pages);
    }

    protected PXE(Parcel in) {
        super();

        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        this.language = in.readString();
        this.password = in.readString();
        this.filename = in.readString();
        this.pages = in.createTypedArrayList(Page.CREATOR);
    }

    public static final Parcelable.Creator<PXE> CREATOR = new Parcelable.Creator<PXE>() {
        public PXE createFromParcel(Parcel source) {return new PXE(source);}
        public PXE[] newArray(int size) {return new PXE[size];}
    };

}
