/*
 * Holds a parcelable table-of-contents node and flattens its children tree into ordered Page lists
 * in several ways. getPages and getAudioBookPages walk children depth-first and keep only entries
 * that have a uri. getCollectionPages walks the same tree without that filter, and getSlatesPages
 * reads only the top level of slates. Each Page gets a pageNumber equal to the list size when it
 * is appended, so it matches its index in the list at that moment.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.android.gutenberg.model.Page

class BookToc() : Parcelable {

    var id: String? = null
    var type: String? = null
    var mediaType: String? = null
    var title: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null
    var slates: List<Children>? = null

    /**
     * Pre-order walk: a node is added before its descendants, and null uris are copied as they
     * are, with no duplicate check.
     */
    private fun getCollectionPagesFromChildren(pages: MutableList<Page>, childs: List<Children>, mainChapterName: String) {
        for (child in childs) {
            val page = Page()
            page.id = child.id
            page.uri = child.uri
            page.title = child.title
            page.type = child.type
            page.mainChapterName = mainChapterName
            page.pageNumber = pages.size
            pages.add(page)
            val grandChild = child.children
            if (grandChild != null) {
                getCollectionPagesFromChildren(pages, grandChild, mainChapterName)
            }
        }
    }

    private fun getPagesFromChildren(pages: MutableList<Page>, childs: List<Children>, mainChapterName: String, isAudiobook: Boolean = false) {
        for (child in childs) {
            val page = Page()
            child.uri?.let { uri ->

                page.uri = (uri.split("#"))[0]
                if (!isAudiobook) {
                    if (pages.contains(page)) {
                        pages.remove(page)
                    }
                }
                page.id = child.id
                // The full uri, fragment included, is what gets stored.
                page.uri = uri
                page.title = child.title
                page.type = child.type
                page.mainChapterName = mainChapterName
                page.pageNumber = pages.size
                page.playOrder = child.playOrder
                pages.add(page)
            }
            // Descendants are walked even when this node has no uri.
            val grandChild = child.children
            if (grandChild != null) {
                getPagesFromChildren(pages, grandChild, mainChapterName, isAudiobook)
            }
        }
    }

    private fun getSlatesFromChildren(pages: MutableList<Page>, childs: List<Children>) {
        for (child in childs) {
            val page = Page()
            child.uri?.let { uri ->
                page.id = child.id
                page.uri = uri
                // Slate titles come from pageno, not title, and nested children of slates are
                // ignored.
                page.title = child.pageno
                page.type = child.type
                page.pageNumber = pages.size
                page.playOrder = child.playOrder
                pages.add(page)
            }
        }
    }

    fun List<Page>.findPageNumber(pageId: String): Int {
        // The id match ignores case and returns -1 when no page matches; as a member extension it
        // is usable only within BookToc's scope.
        return this.indexOfFirst { it.id.equals(pageId, true) }
    }

    fun getAudioBookPages(): List<Page> {
        val result = ArrayList<Page>()
        children?.let {
            // Audiobook mode skips the fragment-based removal, so several entries for the same
            // file are all kept.
            getPagesFromChildren(result, it, "", isAudiobook = true)
        }
        return result
    }

    fun getCollectionPages(): List<Page> {
        val result = ArrayList<Page>()
        children?.let {
            getCollectionPagesFromChildren(result, it, "")
        }
        return result
    }

    fun getPages(): List<Page> {
        val result = ArrayList<Page>()
        children?.let {
            getPagesFromChildren(result, it, "")
        }
        return result
    }

    fun getSlatesPages(): List<Page> {
        val result = ArrayList<Page>()
        slates?.let {
            getSlatesFromChildren(result, it)
        }
        return result
    }

    /**
     * The read order must match writeToParcel exactly; a null list written by writeTypedList is
     * read back as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        mediaType = parcel.readString()
        title = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        children = parcel.createTypedArrayList(Children)
        slates = parcel.createTypedArrayList(Children)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(mediaType)
        parcel.writeString(title)
        parcel.writeString(pageno)
        parcel.writeString(playOrder)
        parcel.writeTypedList(children)
        parcel.writeTypedList(slates)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookToc> {
        override fun createFromParcel(parcel: Parcel): BookToc {
            return BookToc(parcel)
        }

        override fun newArray(size: Int): Array<BookToc?> {
            return arrayOfNulls(size)
        }
    }
}
