/*
 * Defines the shape every book format shares: public metadata fields, a page list, and abstract
 * page-access, page-mutation and JSON methods that each format implements. An optional listener
 * lets a subclass announce that its pages changed.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Base class for all book objects
 */
public abstract class Book implements Parcelable {
    /**
     * These strings start empty rather than null, and the initializers run during a subclass's
     * super() call, so a format whose parcel omits a field keeps "" for it.
     */
    public String id = "";
    public String author = "";
    public String title = "";
    public String language = "";
    public String password = "";
    public String filename = "";
    public String productModel;
    public String thumbnailUrl;
    public ArrayList<Page> pages = new ArrayList<>();
    public Toc toc = null;

    //region Managed Functions
    abstract public int getPageCount();
    abstract public int getPageIndex(Page page);
    abstract public int getPageNumber(Page page);
    abstract public Page getPage(int i) throws IndexOutOfBoundsException;
    abstract public void addPage(Page page);
    abstract public void addPage(int i, Page page);
    abstract public void removePage(Page page);
    abstract public void removePage(int i);

    abstract public String toJson();

    public interface BookChangedListener {
        void onBookChanged();
    }


    protected BookChangedListener listener = null;

    public Book() {
        super();
    }

    public void setBookChangedListener(BookChangedListener listener) {
        this.listener = listener;
    }
}
