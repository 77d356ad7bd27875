/*
 * Adapts pages from an external list of CITBookPage entries into this library's Page model,
 * alongside a server path, a chapter index and the wrapped CITBook. getPage reads only that list,
 * not the inherited pages list, and builds a new Page on every call. The parcel form writes the
 * wrapped book, its page list and the chapter data first, then selected Book fields, and the
 * private Parcel constructor reads them back in the same order.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.ArrayList;
import java.util.List;

public class CiteBook extends Book implements Parcelable {

    private String serverPath;
    private CITBook citBook;
    private List<CITBookPage> citeBookList;
    private int chapterIndex;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public CITBook getCitBook() {
        return citBook;
    }

    public List<CITBookPage> getCiteBookList() {
        return citeBookList;
    }

    @Override
    public Page getPage(int i) throws IndexOutOfBoundsException {
        Page page = null;
        // A null list, or an index at or past its size, gives null; a negative index still reaches
        // get and throws IndexOutOfBoundsException.
        if (this.citeBookList != null && i < this.citeBookList.size()) {
            final CITBookPage citeBookPage = citeBookList.get(i);
            // Each call returns a fresh Page, so edits to the returned page do not reach
            // citeBookList, and a second getPage(0) rebuilds it from the same entry.
            page = new Page();
            page.id = citeBookPage.getId();
            page.pageNumber = citeBookPage.getPageIndex();
            page.title = citeBookPage.getTitle();
            // The entry's label is stored as the uri, so Page.equals and the uri helpers act on
            // that label.
            page.uri = citeBookPage.getLabel();
        }
        return page;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCitBook(CITBook citBook) {
        this.citBook = citBook;
    }

    public void setCiteBookList(List<CITBookPage> citeBookList) {
        this.citeBookList = citeBookList;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getPageIndex(Page page) {
        return 0;
    }

    @Override
    public int getPageNumber(Page page) {
        return 0;
    }

    @Override
    public void addPage(Page page) {

    }

    @Override
    public void addPage(int i, Page page) {

    }

    @Override
    public void removePage(Page page) {

    }

    @Override
    public void removePage(int i) {

    }

    @Override
    public String toJson() {
        return null;
    }


    // ---------------------------------------------------Parcels------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(citBook, flags);
        out.writeString(serverPath);
        out.writeInt(chapterIndex);

        // The list is written with writeTypedList and read back with CITBookPage.CREATOR, so both
        // sides must agree on the element type.
        out.writeTypedList(citeBookList);

        out.writeString(this.id);
        out.writeString(this.author);
        out.writeString(this.title);
        // pages goes through Java serialization here rather than through Page's Parcelable form,
        // so each page keeps its id and type.
        out.writeSerializable(this.pages);
        out.writeParcelable(this.toc, flags);
        out.writeString(this.productModel);
        out.writeString(this.thumbnailUrl);
    }

    /**
     * Reads must follow exactly the order writeToParcel used; language, password and filename are
     * not in the parcel and keep the "" from Book's initializers.
     */
    private CiteBook(Parcel in) {
        super();

        this.citBook = in.readParcelable(CITBook.class.getClassLoader());
        this.serverPath = in.readString();
        this.chapterIndex = in.readInt();
        this.citeBookList = in.createTypedArrayList(CITBookPage.CREATOR);

        this.id = in.readString();
        this.author = in.readString();
        this.title = in.readString();
        this.pages = (ArrayList<Page>) in.readSerializable();
        this.toc = in.readParcelable(Toc.class.getClassLoader());
        this.productModel = in.readString();
        this.thumbnailUrl = in.readString();
    }

    public CiteBook() {
        super();
    }

    public static final Parcelable.Creator<CiteBook> CREATOR = new Parcelable.Creator<CiteBook>() {
        public CiteBook createFromParcel(Parcel in) {
            return new CiteBook(in);
        }

        public CiteBook[] newArray(int size) {
            return new CiteBook[size];
        }
    };


}
