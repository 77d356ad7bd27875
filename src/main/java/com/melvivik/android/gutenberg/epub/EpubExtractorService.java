/*
 * Handles intents that extract a book into a per-book folder under app storage or remove that
 * folder again. Each intent carries a parcelled BookInfo and an operation. Without a password the
 * book file is unzipped directly. With a password, an outer archive is first unpacked into a
 * temporary decrypt folder, and its entries are then unpacked or moved into the book folder. A
 * marker file written only after success lets later requests skip the work. State changes go out
 * through updateBook to SDKBus and to static listeners. Static fields link separate calls:
 * forceExtract sets yield so a running extraction cancels and requeues itself, and onDestroy sets
 * stop.
 */
package com.melvivik.android.gutenberg.epub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.melvivik.android.gutenberg.events.ExtractProgressEvent;
import com.melvivik.android.gutenberg.security.CryptoProvider;
import com.melvivik.android.gutenberg.util.DeviceUtil;
import com.melvivik.android.gutenberg.util.PriorityIntentService;
import com.melvivik.android.gutenberg.view.SDKBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class EpubExtractorService extends PriorityIntentService {

  private static final String TAG = "EpubExtractorService";
  /**
   * Extra keys and operation values; the intents also carry "priority" and "book_info".
   */
  private static final String OPERATION = "operation";
  private static final String CUSTOM_CLASS = "custom_class";
  private static String OPERATION_EXTRACT = "extract";
  private static String OPERATION_REMOVE = "remove";

  /**
   * Shared by all service instances and cleared in onDestroy, so a registration lasts only until
   * the service is destroyed.
   */
  private static List<ExtractionListener> listeners = new ArrayList<ExtractionListener>();
  /**
   * Held weakly, and replaced by every queueExtract or forceExtract call, so only the latest
   * caller's callback is reached.
   */
  private static WeakReference<LowDiskSpaceCallback> lowDiskSpaceCallback;
  /**
   * Static so that forceExtract, which runs without a service instance, can signal the extraction
   * polling in monitorProgress.
   */
  private static volatile boolean yield = false;

  /**
   * Set by onDestroy so that an extraction still being polled cancels.
   */
  private volatile boolean stop = false;

  //call EpubExtractorService.stop(context) to stop extraction
  public static void stop(Context context) {
    if (context != null)
      context.stopService(new Intent(context, EpubExtractorService.class));
  }

  /**
   * Non-static subclass used as the type of posted snapshots; since BookInfo.equals compares
   * getClass, a snapshot never equals a plain BookInfo with the same fields, and each snapshot
   * holds a reference to its service.
   */
  public class EpubExtractServiceUpdate extends BookInfo {

  }

  public EpubExtractorService() {
    super("EpubExtractorService");
  }

  /**
   * Must run before the first extraction, because onHandleIntent reads the folder name and access
   * token back from default shared preferences on every request.
   */
  public static void setupService(Context context, String bookContentFolder, String epubAccessToken, String epubKeyPassword, String epubStorePassword) {

    storeSDKBookFolderName(context, bookContentFolder);
    storeSDKEpubAccessToken(context, epubAccessToken);
    storeSDKEpubStorePassword(context, epubKeyPassword);
    storeSDKEpubKeyPassword(context, epubStorePassword);
  }

  public static interface ExtractionListener {
    public void onExtractionUpdate(final BookInfo bookInfo);
  }

  public static void addListener(ExtractionListener listener) {
    listeners.add(listener);
  }

  public static void removeListener(ExtractionListener listener) {
    listeners.remove(listener);
  }

  public static interface LowDiskSpaceCallback {
    void onOutOfSpaceErrorExtract();
  }

  public static void clearLowDiskSpaceCallback() {
    lowDiskSpaceCallback = null;
  }

  private void deleteFiles(File dir) {
    // list() returns null for a missing path or a non-directory, and then nothing is deleted.
    String[] files = dir.list();
    if (files == null) {
      return;
    }
    for (int i = 0; i < files.length; i++) {
      File file = new File(dir, files[i]);
      // Subdirectories are emptied first because File.delete fails on a non-empty directory; dir
      // itself is left in place.
      if (file.isDirectory()) {
        deleteFiles(file);
      }
      file.delete();
    }
  }

  /**
   * Sends the same request as queueExtract but with priority 0. yield is set after the service is
   * started, so an extraction already polling cancels, reports DOWNLOADED and requeues its own
   * book with priority 1.
   */
  public static void forceExtract(final BookInfo bookInfo, final Context context, LowDiskSpaceCallback callback) {
    EpubExtractorService.lowDiskSpaceCallback = new WeakReference<LowDiskSpaceCallback>(callback);
    Intent intent = new Intent(context, EpubExtractorService.class);
    intent.putExtra("priority", 0);
    intent.putExtra("book_info", bookInfo);
    intent.putExtra(OPERATION, OPERATION_EXTRACT);
    context.startService(intent);

    yield = true;
  }

  public static String getSDKBookContentFolder(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String key = "sdk_content_folder";
    String sdkContentFolder = prefs.getString(key, null);
    // Example: a stored folder "lib" gives "/lib/books/", while null or empty gives the default;
    // callers append the result to getFilesDir() and then append a book id.
    return TextUtils.isEmpty(sdkContentFolder) ? "/vegareader/books/" : "/" + sdkContentFolder + "/books/";
  }

  public static String getSDKBookDecryptFolder(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String key = "sdk_content_folder";
    String sdkContentFolder = prefs.getString(key, null);
    // Same layout as the content folder but ending in decrypt; the outer archive of a password
    // book is unpacked here for a short time.
    return TextUtils.isEmpty(sdkContentFolder) ? "/vegareader/decrypt/" : "/" + sdkContentFolder + "/decrypt/";
  }

  public static String getSDKEpubAccessToken(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String key = "sdk_epub_access_token";
    return prefs.getString(key, null);
  }

  public static String getSDKEpubKeyPassword(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String key = "sdk_epub_store_password";
    return prefs.getString(key, null);
  }

  public static String getSDKEpubStorePassword(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String key = "sdk_epub_store_password";
    return prefs.getString(key, null);
  }

  /**
   * Returns the first .pdf in listing order as dir + "/" + name, or null when dir is missing,
   * empty or cannot be listed.
   */
  public static String getZippedPDFFilePath(File dir, BookInfo bookInfo) {
    if (dir.exists()) {
      final File[] files = dir.listFiles();
      if (files != null && files.length != 0) {
        for (final File file : files) {
          final String name = file.getName();
          if (name.endsWith(".pdf")) {
            return dir + "/" + name;
          }
        }
      }
    }
    return null;
  }


  public static boolean isBookExtracted(File dir, BookInfo bookId) {
    // The marker is "<bookId>.extracted" inside dir; onHandleIntent creates it only after a
    // finished extraction.
    File marker = new File(dir + "/" + bookId.bookId + ".extracted");
    return marker.exists();
  }

  /**
   * Replaces the shared low-disk callback, then sends an extract request with priority 1.
   */
  public static void queueExtract(final BookInfo bookInfo, final Context context, LowDiskSpaceCallback callback) {
    EpubExtractorService.lowDiskSpaceCallback = new WeakReference<LowDiskSpaceCallback>(callback);
    Intent intent = new Intent(context, EpubExtractorService.class);
    intent.putExtra("priority", 1);
    intent.putExtra("book_info", bookInfo);
    intent.putExtra(OPERATION, OPERATION_EXTRACT);
    context.startService(intent);
  }

  private static void storeSDKBookFolderName(Context context, String sdkFolder) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    String key = "sdk_content_folder";
    editor.putString(key, sdkFolder);
    // commit writes synchronously, so the value can be read as soon as this returns.
    editor.commit();
  }

  private static void storeSDKEpubAccessToken(Context context, String accessToken) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    String key = "sdk_epub_access_token";
    editor.putString(key, accessToken);
    editor.commit();
  }

  private static void storeSDKEpubKeyPassword(Context context, String epubKeyPassword) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    String key = "sdk_epub_key_password";
    editor.putString(key, epubKeyPassword);
    editor.commit();
  }

  private static void storeSDKEpubStorePassword(Context context, String epubStorePassword) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    String key = "sdk_epub_store_password";
    editor.putString(key, epubStorePassword);
    editor.commit();
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy:");
    super.onDestroy();
    // Registrations end with this service instance; callers have to add listeners again for a
    // later run.
    listeners.clear();
    stop = true;
  }

  /**
   * Polls a threaded zip extraction every 500 ms, posting progress, until it stops being busy;
   * returns true when the extraction was cancelled or failed and the caller must not write the marker.
   */
  private boolean monitorProgress(ZipFile zipFile, BookInfo bookInfo, Handler handler) {
    boolean cancel = false;
    ProgressMonitor pm = zipFile.getProgressMonitor();
    // The loop relies on extractAll having been started with runInThread, so the work is still
    // going on when polling begins.
    while (pm.getState() == pm.STATE_BUSY) {

      Log.d(TAG, "monitorProgress: state=" + pm.getState() + ", percent=" + pm.getPercentDone() + ", file=" + pm.getFileName());

      // Progress events are keyed by the book file's absolute path, not by the book id.
      SDKBus.post(new ExtractProgressEvent(bookInfo.bookFile.getAbsolutePath(), pm.getPercentDone()));

      // stop when less than 500 MB of free space is left
      if (DeviceUtil.getFreeSpace() < 524288000L) {
        // A low-space cancel reverts the book to DOWNLOADED so a later request starts over; the
        // callback is taken from the weak reference only at this moment.
        stopSelf();
        stop = false;
        Log.d(TAG, "Out of disk space");
        bookInfo.state = BookInfo.DOWNLOADED;
        pm.cancelAllTasks();
        updateBook(handler, bookInfo);
        lowDiskSpaceCallback.get().onOutOfSpaceErrorExtract();
        cancel = true;
      }

      if (yield || stop) {
        Log.d(TAG, "task cancelled: yield = " + yield + ", stop = " + stop);
        pm.cancelAllTasks();
        bookInfo.state = BookInfo.DOWNLOADED;
        updateBook(handler, bookInfo);

        // yield is checked before stop: the book goes back into the queue with priority 1 and the
        // current low-disk callback, and yield is cleared so the next poll does not requeue it
        // again.
        if (yield) {
          yield = false;
          queueExtract(bookInfo, getApplicationContext(), lowDiskSpaceCallback.get());
        } else if (stop) {
          stopSelf();
          stop = false;
        }
        cancel = true;
      }

      try {
        Thread.sleep(500);
      } catch (Exception e) {
      }
    }
    // A zip error counts as CORRUPTED only when nothing above has already cancelled, so a
    // cancelled run is never reported as corrupt.
    if (!cancel && pm.getResult() == ProgressMonitor.RESULT_ERROR) {
      Log.e(TAG, "Error unzipping epub");
      bookInfo.state = BookInfo.CORRUPTED;
      updateBook(handler, bookInfo);
      cancel = true;
    }
    return cancel;
  }

  private boolean needsUnzipping(String bookLocation) {
    // Only .zip and .epub paths are unpacked; in the no-password branch any other file is left
    // where it is and the book is still marked extracted.
    return bookLocation != null && (bookLocation.endsWith(".zip") || bookLocation.endsWith(".epub"));
  }

  private boolean isEmpty(File dir) {
    File[] decryptFiles = dir.listFiles();
    return decryptFiles == null || decryptFiles.length == 0;
  }

  private static boolean isInside(File file, File base) {
    try {
      // A separator is appended to both paths so that a sibling sharing a prefix fails: base
      // /data/books and file /data/booksX give "/data/booksX/", which does not start with
      // "/data/books/". Canonical paths resolve ".." first, and an IOException counts as outside.
      String basePath = base.getCanonicalPath() + File.separator;
      return (file.getCanonicalPath() + File.separator).startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  private static void checkEntries(ZipFile zipFile, File destination) throws ZipException {
    // Every entry name is resolved against destination before extractAll runs, so a name that
    // leads outside throws ZipException before any file is written.
    List headers = zipFile.getFileHeaders();
    if (headers == null) {
      return;
    }
    for (Object header : headers) {
      String name = ((FileHeader) header).getFileName();
      if (!isInside(new File(destination, name), destination)) {
        throw new ZipException("Invalid entry name: " + name);
      }
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    final BookInfo bookInfo = intent.getParcelableExtra("book_info");
    // Any earlier extraction has finished by now, so the forced request must not give way itself.
    if (intent.getIntExtra("priority", 1) == 0) {
      yield = false;
    }
    Handler handler = new Handler(Looper.getMainLooper());
    // Example: files dir, then "/lib/books/", then book id "42" gives ".../lib/books/42".
    File destinationDir = new File(getFilesDir() + EpubExtractorService.getSDKBookContentFolder(this) + bookInfo.bookId);

    String operation = intent.getStringExtra(OPERATION);

    File contentDir = new File(getFilesDir() + EpubExtractorService.getSDKBookContentFolder(this));
    // Book ids that resolve outside the content folder, such as ones holding "..", are refused; an
    // extract request reports CORRUPTED, while a remove request just returns.
    if (!isInside(destinationDir, contentDir)) {
      Log.e(TAG, "Invalid book id");
      if (!operation.equals(OPERATION_REMOVE)) {
        bookInfo.state = BookInfo.CORRUPTED;
        updateBook(handler, bookInfo);
      }
      return;
    }

    if (operation.equals(OPERATION_REMOVE)) {
      // Removal empties the book folder, marker included, but keeps the folder itself.
      deleteFiles(destinationDir);
      return;
    }

    try {
      Log.d(TAG, "handling epub intent for book " + bookInfo.bookId);
      if (!destinationDir.exists()) {
        destinationDir.mkdirs();
      }

      if (isBookExtracted(destinationDir, bookInfo)) {
        //already extracted
        Log.d(TAG, "Marker file found, book is already extracted, book=" + bookInfo.bookId);
        bookInfo.state = BookInfo.EXTRACTED;
        updateBook(handler, bookInfo);
        return;
      } else {
        Log.d(TAG, "Marker file not found, start extracting, book=" + bookInfo.bookId);
      }

      // Listeners hear EXTRACTING before any file is touched.
      bookInfo.state = BookInfo.EXTRACTING;
      updateBook(handler, bookInfo);

      try {
        if (bookInfo.password == null) {
          // check if the bookLocation given to the action is actually a zip file
          String bookLocation = bookInfo.bookFile.getAbsolutePath();
          boolean needsUnzipping = needsUnzipping(bookLocation);
          if (needsUnzipping) {
            ZipFile zipFile = new ZipFile(bookInfo.bookFile);
            checkEntries(zipFile, destinationDir);
            zipFile.setRunInThread(true);
            zipFile.extractAll(destinationDir.getAbsolutePath());
            if (monitorProgress(zipFile, bookInfo, handler)) {
              //cancelled
              return;
            }
          }
        } else {
          // The decrypt folder is emptied first so that leftovers from an earlier attempt are not
          // moved into the book folder.
          File zipSDKFilesFolder = new File(getFilesDir() + getSDKBookDecryptFolder(this));
          if (!zipSDKFilesFolder.exists()) {
            zipSDKFilesFolder.mkdirs();
          } else {
            //clean up previous attempts
            if (!isEmpty(zipSDKFilesFolder)) {
              deleteFiles(zipSDKFilesFolder);
            }
          }

          //get decrypt key
          String epubAccessToken = getSDKEpubAccessToken(this);
          String decoded = CryptoProvider.instance(this).decrypt(epubAccessToken);
          // The key source is the text after the last colon of the decrypted token: "a:b:xyz"
          // gives "xyz", and a token with no colon is used whole, since lastIndexOf returns -1 and
          // substring starts at 0.
          String unlockEpubKey = decoded.substring(decoded.lastIndexOf(":") + 1);
          unlockEpubKey = CryptoProvider.instance(this).getUnlockEpubKey(unlockEpubKey, bookInfo.password);

          ZipFile zipFile = new ZipFile(bookInfo.bookFile.getAbsolutePath());
          // A null key leaves the outer archive opened without a password.
          if (unlockEpubKey != null) {
            zipFile.setPassword(unlockEpubKey);
          }
          checkEntries(zipFile, zipSDKFilesFolder);
          zipFile.setRunInThread(true);

          zipFile.extractAll(zipSDKFilesFolder.getPath());
          if (monitorProgress(zipFile, bookInfo, handler)) {
            //stopped
            return;
          }

          // Entries are sorted by name: names containing ".epub" are renamed and unpacked into the
          // book folder, names containing ".pdf" are moved there and become the book file, and all
          // others are moved as they are.
          String[] files = zipSDKFilesFolder.list();
          for (int i = 0; i < files.length; i++) {
            if (files[i].contains(".epub")) {
              File temp = new File(zipSDKFilesFolder, files[i]);
              // replace changes every ".epub" in the name, so "a.epub" becomes "a.zip" before
              // zip4j opens it.
              File newTemp = new File(zipSDKFilesFolder, files[i].replace(".epub", ".zip"));
              temp.renameTo(newTemp);
              zipFile = new ZipFile(newTemp);
              checkEntries(zipFile, destinationDir);
              zipFile.setRunInThread(true);
              zipFile.extractAll(destinationDir.getAbsolutePath());
              if (monitorProgress(zipFile, bookInfo, handler)) {
                //stopped
                return;
              }
            } else if (files[i].contains(".pdf")) {
              File temp = new File(zipSDKFilesFolder, files[i]);
              File toDir = new File(destinationDir, files[i]);
              boolean ok = temp.renameTo(toDir);
              if (!ok) {
                throw new Exception("File corrupted");
              }
              // Later updates and the EXTRACTED result carry the moved PDF, so listeners see its
              // new place.
              bookInfo.bookFile = toDir;
            } else {
              File temp = new File(zipSDKFilesFolder, files[i]);
              File toDir = new File(destinationDir, files[i]);
              temp.renameTo(toDir);
              temp.delete();
            }
          }
          // Removed only after all entries are handled; a cancelled run returns earlier and leaves
          // the folder for the cleanup at the start of the next password extraction.
          deleteFiles(zipSDKFilesFolder);
          zipSDKFilesFolder.delete();

        }
      } catch (ZipException ze) {
        // Entry checks and zip4j open or extract errors end here with CORRUPTED and no marker.
        Log.e(TAG, "Error unzipping epub");
        bookInfo.state = BookInfo.CORRUPTED;
        updateBook(handler, bookInfo);
        return;
      }

      //book is correctly extracted
      try {
        // A failed marker write is only logged: the book is still reported EXTRACTED, but the next
        // request will extract it again.
        Log.d(TAG, "Extraction finished, creating marker file for book " + bookInfo.bookId);
        File marker = new File(destinationDir + "/" + bookInfo.bookId + ".extracted");
        marker.createNewFile();
      } catch (Exception e) {
        Log.e(TAG, "Error creating marker file");
      }

      Log.d(TAG, "Updating book to EXTRACTED " + bookInfo.bookId);
      bookInfo.state = BookInfo.EXTRACTED;
      updateBook(handler, bookInfo);
    } catch (Exception e) {
      // Any other failure, including the failed PDF move, also ends in CORRUPTED.
      Log.e(TAG, "Error extracting epub");
      bookInfo.state = BookInfo.CORRUPTED;
      updateBook(handler, bookInfo);
      e.printStackTrace();
    }
  }

  private void notifyListeners(BookInfo bookInfo) {
    // Listeners run on the thread that called updateBook and receive the live BookInfo, not the
    // snapshot.
    for (ExtractionListener listener : listeners) {
      if (listener != null) {
        listener.onExtractionUpdate(bookInfo);
      }
    }
  }

  private void updateBook(Handler handler, final BookInfo bookInfo) {
    // The field-by-field copy is posted to the main thread, so later changes this worker makes to
    // bookInfo cannot alter an event still waiting in the queue.
    final EpubExtractServiceUpdate update = new EpubExtractServiceUpdate();
    update.state = bookInfo.state;
    update.bookFile = bookInfo.bookFile;
    update.bookTitle = bookInfo.bookTitle;
    update.bookId = bookInfo.bookId;
    update.password = bookInfo.password;
    update.recordId = bookInfo.recordId;
    update.indexState = bookInfo.indexState;
    handler.post(new Runnable() {
      @Override
      public void run() {
        SDKBus.post(update);
      }
    });

    notifyListeners(bookInfo);
  }
}
