/*
 * Flattens a book's table-of-contents tree into the ordered page list of a PXE. The synchronous
 * parse creates the PXE and hands its top-level entries to parseMainChapters, which builds one
 * Page per entry and passes each entry's descendants to parseSubChapters. parseSubChapters
 * recurses, so pages come out depth-first, with each parent before its children. The callback
 * overload runs the same parse on an AsyncTask and delivers the PXE to the callback.
 */
package com.melvivik.android.gutenberg.pxe;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PXEParser {

    // ----------------------------------------------------------------------------------------------------------------------------
    // Class Variables

    public interface PXEParserCallback {
        void onCompleted(PXE pxe);
    }

    private static final String FILE_PREFIX = "file://";

    // ----------------------------------------------------------------------------------------------------------------------------
    // Private Methods

    private void parseMainChapters(List<Children> children, ArrayList<Page> pages, String filePath, String mainChapterName){
        if(children == null || children.isEmpty()) return;

        for(Children c: children){
            String uri = FILE_PREFIX + filePath + File.separator + c.getUri();
            Page page = new Page();
            // The page first gets the TOC uri with any '#' fragment cut off, so contains and
            // remove (which go by Page.equals) are checked against that value before the real
            // fields are set. For example, 'ch1.xhtml#s2' is checked as 'ch1.xhtml'.
            page.uri = c.getUri().split("#")[0];
            if (pages.contains(page)) {
                pages.remove(page);
            }

            page.id = c.getId();
            page.uri = uri;
            page.type = c.getType();
            page.title = c.getTitle();
            page.mainChapterName = mainChapterName;
            // pageNumber is the list index the page takes, counted after any removal above.
            page.pageNumber = pages.size();
            pages.add(page);

            if(c.getChildren() != null && !c.getChildren().isEmpty()){
                // The top-level entry's own title becomes mainChapterName for all of its
                // descendants.
                parseSubChapters(c.getChildren(), pages, filePath, c.getTitle());
            }
        }
    }

    private void parseSubChapters(List<Children> children, ArrayList<Page> pages, String filePath, String mainChapterName){
        if(children == null || children.isEmpty()) return;

        for(Children c: children){
            String uri = FILE_PREFIX + filePath + File.separator + c.getUri();
            Page page = new Page();
            page.uri = c.getUri().split("#")[0];
            if (pages.contains(page)) {
                pages.remove(page);
            }

            page.id = c.getId();
            page.uri = uri;
            page.type = c.getType();
            page.title = c.getTitle();
            page.mainChapterName = mainChapterName;
            page.pageNumber = pages.size();
            pages.add(page);

            if(c.getChildren() != null && !c.getChildren().isEmpty()){
                // The inherited name is passed down unchanged, so pages at every depth keep their
                // top-level chapter's title.
                parseSubChapters(c.getChildren(), pages, filePath, mainChapterName);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // Public Methods

    public PXE parse(File bookFolder, BookToc bookToc){
        PXE pxe = new PXE();

        if(bookToc != null && bookToc.getChildren() != null && !bookToc.getChildren().isEmpty()){
            // Top-level pages take the book title as mainChapterName. bookFolder is only read
            // here, after the TOC has been found to have children.
            parseMainChapters(bookToc.getChildren(), pxe.pages, bookFolder.getPath(), bookToc.getTitle());
        }

        // If the TOC is null or has no children, the PXE is returned with its page list untouched.
        return pxe;
    }

    /**
     * The anonymous AsyncTask holds a reference to this parser; the annotation silences the lint
     * warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    public void parse(final File bookFolder, final BookToc bookToc, final PXEParserCallback callback){
        new AsyncTask<Void, Void, PXE>(){

            @Override
            protected PXE doInBackground(Void... params) {
               return parse(bookFolder,bookToc);
            }

            @Override
            protected void onPostExecute(PXE pxe) {
                // onPostExecute runs on the main thread, and a null callback simply drops the
                // result.
                if(callback != null) callback.onCompleted(pxe);
            }

        }.execute();
    }
}
