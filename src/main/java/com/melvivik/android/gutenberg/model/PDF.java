/*
 * Holds a PDF book as an ordered list of Page objects plus a file path. Index lookups and removal
 * by page use indexOf and so Page.equals, and each add or remove notifies the BookChangedListener
 * when one is set. toJson emits the same manifest layout as the other formats, and the parcel form
 * carries id, author, title, pages, toc and filePath.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model for a PDF file
 */
public class PDF extends Book {

    public String filePath = "";

    public PDF() {
        super();
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public int getPageIndex(Page page) {
        return pages.indexOf(page);
    }

    public int getPageNumber(Page page) {
        // Gives the zero-based index, the same as getPageIndex, while getPage sets pageNumber to i
        // + 1.
        return getPageIndex(page);
    }

    public Page getPage(int i) throws IndexOutOfBoundsException {
        Page newPage;
        try {
            newPage = pages.get(i);
            // This changes the stored page, so a getPage(2) call leaves that list entry with
            // pageNumber 3.
            newPage.pageNumber = i + 1;
        } catch (Exception e) {
            // Out-of-range indexes land here and return null, so the declared exception never
            // leaves this method.
            newPage = null;
        }
        return newPage;
    }

    public void addPage(Page page) {
        pages.add(page);
        if (listener != null) listener.onBookChanged();
    }

    public void addPage(int i, Page page) {
        pages.add(i, page);
        if (listener != null) listener.onBookChanged();
    }

    public void removePage(Page page) {
        // An unmatched page gives -1, which pages.remove rejects with IndexOutOfBoundsException.
        removePage(pages.indexOf(page));
    }

    public void removePage(int i) {
        pages.remove(i);
        if (listener != null) listener.onBookChanged();
    }

    public String toJson() {
        try {
            JSONObject manifest = new JSONObject();
            JSONArray spine = new JSONArray();
            JSONArray components = new JSONArray();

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
            // Falls back only for a null title or author; the starting "" values are written as
            // they are.
            metadata.put("title", title != null ? title : "Book Title");
            metadata.put("creator", author != null ? author : "Author");

            manifest.put("metadata", metadata);

            return manifest.toString();

        } catch (JSONException e) {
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
        // Pages use Java serialization, which keeps each page's id and type, unlike the typed-list
        // form that Epub and PXE use.
        dest.writeSerializable(this.pages);
        dest.writeParcelable(this.toc, flags);
        dest.writeString(this.filePath);
    }

    protected PDF(Parcel in) {
        super();

        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        // The read order mirrors writeToParcel; language, password and filename are not stored and
        // keep the "" from Book's initializers.
        this.pages = (ArrayList<Page>) in.readSerializable();
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.filePath = in.readString();
    }

    public static final Parcelable.Creator<PDF> CREATOR = new Parcelable.Creator<PDF>() {
        public PDF createFromParcel(Parcel source) {
            return new PDF(source);
        }

        public PDF[] newArray(int size) {
            return new PDF[size];
        }
    };
}
