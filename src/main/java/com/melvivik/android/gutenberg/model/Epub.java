/*
 * Holds an EPUB-like package as an ordered list of Page objects in the inherited pages list.
 * Lookups use indexOf and so Page.equals, which means a page can be found through a loosely
 * matching uri or id. Each add or remove notifies the BookChangedListener when one is set. toJson
 * turns the list and the metadata into a manifest string.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model representing a Web Package - which is based on the structure of an EPUB package
 */
public class Epub extends Book {
    public String moActiveClass;
    public ArrayList<String> pageLabelList;
    public Toc toc;
    public Object customData;

    public Epub() {
        super();
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getPageIndex(Page page) {
        return pages.indexOf(page);
    }

    /**
     * Returns the same zero-based value as getPageIndex, while getPage stamps pageNumber as i + 1,
     * so the first page gives 0 here and 1 there.
     */
    public int getPageNumber(Page page) {
        return getPageIndex(page);
    }

    public Page getPage(int i) throws IndexOutOfBoundsException {

        Page newPage;
        try {
            newPage = pages.get(i);
            // Overwrites the stored page's id with the part of the uri after the last '/':
            // "OEBPS/ch1.xhtml#s2" yields "ch1.xhtml#s2". A uri without '/' is kept whole, because
            // lastIndexOf returns -1 and the start becomes 0.
            newPage.id = newPage != null ? newPage.uri.substring(newPage.uri.lastIndexOf("/") + 1, newPage.uri.length()) : null;
            newPage.pageNumber = i + 1;
        } catch (Exception e) {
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
        // A page that matches nothing gives -1, and removing at -1 throws
        // IndexOutOfBoundsException.
        removePage(pages.indexOf(page));
    }

    public void removePage(int i) {
        pages.remove(i);
        if (listener != null) listener.onBookChanged();
    }

    /**
     * @return
     *      Return the page configuration as a JSON string
     */
    public String toJson() {
        try {
            JSONObject manifest = new JSONObject();
            JSONArray spine = new JSONArray();
            JSONArray components = new JSONArray();

            // For a single untitled page "a.xhtml" the result is
            // {"components":["a.xhtml"],"chapters":[{"title":"Page
            // Title","src":"a.xhtml"}],"metadata":{...}}. A null uri leaves src out of that
            // chapter, because org.json drops a key that is put with null.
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
            // The defaults apply only when a field was set to null, since Book starts title and
            // author as "".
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
        dest.writeParcelable(this.toc, flags);
        dest.writeString(this.id);
        dest.writeString(this.author);
        dest.writeString(this.title);
        dest.writeString(this.language);
        dest.writeString(this.password);
        dest.writeString(this.filename);
        dest.writeTypedList(this.pages);
        dest.writeParcelable(this.toc, flags);
    }

    protected Epub(Parcel in) {
        super();
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        this.language = in.readString();
        this.password = in.readString();
        this.filename = in.readString();
        // Pages come back through Page.CREATOR, so the id and type of each page are null after
        // unparceling.
        this.pages = in.createTypedArrayList(Page.CREATOR);
        this.toc = in.readParcelable(Toc.class.getClassLoader());
    }

    public static final Parcelable.Creator<Epub> CREATOR = new Parcelable.Creator<Epub>() {
        public Epub createFromParcel(Parcel source) {
            return new Epub(source);
        }

        public Epub[] newArray(int size) {
            return new Epub[size];
        }
    };
}
