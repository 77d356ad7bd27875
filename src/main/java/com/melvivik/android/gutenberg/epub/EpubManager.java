/*
 * Links a caller to the extraction service for one book. It first registers a listener for that
 * book's final state, then sends an extract request, either forced or queued. On EXTRACTED the
 * book folder is parsed into an Epub whose id is set to the book id. On CORRUPTED the caller gets
 * an error message, and low-disk notices pass straight through to the same callback.
 */
package com.melvivik.android.gutenberg.epub;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.data.BookCustomData;
import com.melvivik.android.gutenberg.model.Epub;

import java.io.File;

public class EpubManager {

  /**
   * The callback passed to createBook may be null; each use checks for it.
   */
  public interface EpubManagerCallback {
    public void onEpubCreated(Epub epub);

    public void onEpubError(String message);

    public void onOutOfSpaceErrorExtract();
  }

  /**
   * Each call registers another listener that stays until the service is destroyed; it reacts
   * only to the first result for the requested book.
   */
  public static void createBook(final Context context, BookInfo bookInfo, boolean forceExtract, final EpubManagerCallback callback) {
    final BookInfo requestedBook = bookInfo;
    EpubExtractorService.addListener(new EpubExtractorService.ExtractionListener() {
      private boolean handled;

      @Override
      public void onExtractionUpdate(final BookInfo bookInfo) {
        // String.valueOf turns a null id into "null", so the comparison never throws and two null
        // ids match. States such as EXTRACTING or DOWNLOADED fall through the switch and leave
        // handled false.
        if (handled || !String.valueOf(bookInfo.bookId).equals(String.valueOf(requestedBook.bookId))) {
          return;
        }
        switch (bookInfo.state) {
          case BookInfo.EXTRACTED:
            handled = true;
            // Rebuilds the service's destination path, files dir plus content folder plus id, so
            // it must follow any change to that layout.
            File destinationDir = new File(context.getFilesDir() + EpubExtractorService.getSDKBookContentFolder(context) + bookInfo.bookId);
            EpubParser epubParser = new EpubParser();
            epubParser.parse(bookInfo.bookFile, destinationDir, BookCustomData.class, new EpubParser.EpubParserCallback() {
              @Override
              public void onCompleted(Epub epub) {
                epub.id = bookInfo.bookId;

                if (callback != null) {
                  callback.onEpubCreated(epub);
                }
              }
            });
            break;
          case BookInfo.CORRUPTED:
            handled = true;
            if (callback != null) {
              callback.onEpubError("The epub cannot be converted into a book");
            }
            break;
        }
      }
    });

    // The listener is already registered at this point, so even a result reported at once from an
    // existing marker reaches it.
    if (forceExtract)
      EpubExtractorService.forceExtract(bookInfo, context, new EpubExtractorService.LowDiskSpaceCallback() {
        @Override
        public void onOutOfSpaceErrorExtract() {
          if (callback != null) {
            callback.onOutOfSpaceErrorExtract();
          }
        }
      });
    else
      EpubExtractorService.queueExtract(bookInfo, context, new EpubExtractorService.LowDiskSpaceCallback() {
        @Override
        public void onOutOfSpaceErrorExtract() {
          if (callback != null) {
            callback.onOutOfSpaceErrorExtract();
          }
        }
      });
  }

}
