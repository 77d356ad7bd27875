package com.dratetia.study;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.melvivik.vegareader.altairmaps.GlossaryDownloader;
import com.melvivik.vegareader.auth.DataManager;
import com.melvivik.vegareader.utils.BookDataHelper;
import com.melvivik.vegareader.utils.ServiceLocator;
import com.melvivik.vegareader.view.ComponentContainerActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import stubserver.StubServer;

/**
 * The way into the reader's study tool: the user signs in, reaches the bookshelf and downloads a book; the book's
 * data goes into DataManager as VegaReaderActivity.openBook puts it (BookshelfViewModel.buildBookData, behind
 * ReaderSdk.requestBookData, finds no entry for the downloaded book yet), the reader fetches the book's glossary and study guide, and the study tool opens as
 * the reader opens it on a phone (VegaReaderActivity.addListener).
 */
final class StudyTools {
  private StudyTools() {}

  static StubServer server;

  static AppHost signIn() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBook.shelf(host);
    server = OpenBook.server;
    assertTrue(waitLong(() -> OpenBook.card(shelf, "Rivers of the World") != null));
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.downloadBtn).performClick();
    assertTrue("the book is downloaded",
        waitLong(() -> OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.readBtn).isShown()));
    return host;
  }

  /** AppHost.waitFor over thirty seconds: a loaded machine is slow to answer. */
  static boolean waitLong(java.util.function.BooleanSupplier condition) {
    return AppHost.waitFor(condition) || AppHost.waitFor(condition) || AppHost.waitFor(condition);
  }

  /**
   * VegaReaderActivity.launchReader, applyConfiguration and openBook: the study tools are on, the book's data is in
   * DataManager and the book's glossary and study guide are fetched.
   */
  static void openBook(String bookId, String indexId, String title) {
    // What VegaReaderActivity.openBook copies from the shelf's book data (an ETEXT_EPUB_BRONTE book is type 14).
    DataManager.INSTANCE.setStudyToolsEnabled(true);
    DataManager.INSTANCE.setProductId(bookId);
    DataManager.INSTANCE.setIndexId(indexId);
    DataManager.INSTANCE.setBookTitle(title);
    DataManager.INSTANCE.setBookType(14);
    Context context = RuntimeEnvironment.getApplication();
    ServiceLocator.INSTANCE.initialize(context);
    DataManager.INSTANCE.setCiteDataDirectory(BookDataHelper.INSTANCE.getBookFolderPath(context));
    GlossaryDownloader.INSTANCE.downloadGlossaries(indexId, 14,
        BookDataHelper.INSTANCE.getGlossaryFilePath(bookId, context));
    GlossaryDownloader.INSTANCE.downloadStudyGuides(indexId, 14,
        BookDataHelper.INSTANCE.getStudyGuidePath(bookId, context), BookDataHelper.INSTANCE.getStudyGuideMediaPath(bookId, context), null);
    assertTrue("the reader fetches the book's study guide", AppHost.waitFor(() ->
        new File(BookDataHelper.INSTANCE.getStudyGuidePath(bookId, context)).exists()
            && new File(BookDataHelper.INSTANCE.getGlossaryFilePath(bookId, context)).exists()));
  }

  /** The study tool as VegaReaderActivity.addListener starts it on a phone. */
  static Activity openStudy(AppHost host) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComponentContainerActivity.class);
    ComponentContainerActivity.intentBuilder.createSearchIntent(intent, DataManager.INSTANCE.getBookTitle(),
        DataManager.INSTANCE.getBookType(), "", new ArrayList<>());
    intent.putExtra("Tool_Option", ToolLayoutView.ToolOption.STUDY_GUIDE);
    return host.start(intent);
  }
}
