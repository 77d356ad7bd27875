/*
 * Turns a book into a PXE by first subscribing to EpubExtractorService events and then starting a
 * queued or forced extraction. When extraction of the matching book completes, PXEParser parses
 * the extracted content and the callback receives the PXE. Failures and out-of-space conditions go
 * to the callback's other methods.
 */
package com.melvivik.android.gutenberg.pxe;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.epub.EpubExtractorService;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.vegareader.model.BookToc;

import java.io.File;

public class PXEManager {

    /**
     * For a given book, at most one of onPXECreated or onPXEError is reported, because of the
     * handled flag.
     */
    public interface PXEManagerCallback {
        void onPXECreated(PXE pxe);
        void onPXEError(String errorMsg);
        void onOutOfSpaceErrorExtract();
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // Public Methods

    /**
     * Takes a book and converts it into a PXE.
     */
    public static void createBook(final Context context, final BookInfo bookInfo, final BookToc bookToc, boolean forceExtract, final PXEManagerCallback listener){
        // A one-element array lets the lambda set the flag while the captured variable stays
        // effectively final.
        final boolean[] handled = {false};
        // Registered before extraction starts, so an early completion event is not missed.
        EpubExtractorService.addListener(event -> {
            // Only the first result for the requested book is taken; other books' updates are not ours.
            if (handled[0] || !String.valueOf(event.bookId).equals(String.valueOf(bookInfo.bookId))) return;
            switch (event.state){
                // extraction completed
                case 7:
                    handled[0] = true;
                    File bookFile;

                    // For a .zip result, the path is built from the files directory, the SDK
                    // content folder and the book id. Other results use the reported file's
                    // absolute path.
                    if(event.bookFile.getName().endsWith(".zip")){
                        bookFile = new File(context.getFilesDir() + EpubExtractorService.getSDKBookContentFolder(context) + event.bookId);
                    }else{
                        bookFile = new File(event.bookFile.getAbsolutePath());
                    }

                    PXEParser pxeParser = new PXEParser();
                    // The id is stamped onto the PXE before the listener sees it.
                    pxeParser.parse(bookFile,bookToc, pxe -> {
                        pxe.id = event.bookId;
                        if (listener != null) listener.onPXECreated(pxe);
                    });
                    break;
                // extraction failed
                case 8:
                    handled[0] = true;
                    if(listener != null) listener.onPXEError("The pxe cannot be converted into a book");
                    break;
            }
        });

        // Both branches report lack of space through the same callback method.
        if(forceExtract){
            EpubExtractorService.forceExtract(bookInfo, context, () -> {
                if(listener != null) listener.onOutOfSpaceErrorExtract();
            });
        }else{
            EpubExtractorService.queueExtract(bookInfo, context, () -> {
                if(listener != null) listener.onOutOfSpaceErrorExtract();
            });
        }
    }
}
