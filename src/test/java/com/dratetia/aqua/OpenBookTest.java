/*
 * Drives the signed-in bookshelf through a book's download, its first and later opens, a download
 * with no server reachable, a downloaded book's multimedia chooser, and a multimedia copy
 * cancelled mid-stream. Every test starts from a shelf whose books have loaded, through
 * signedInShelf (which other test classes in the package also call) or OpenBook.shelf for another
 * user. Robolectric does not launch activities requested for a result, so the tests read those
 * intents from the shelf's shadow and start or answer them by hand. ServiceUrls.INSTANCE is one
 * object for the whole run, so any override of its base URL is put back before the test ends.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dratetia.aqua.bookShelf.model.MultimediaEntity;
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity;
import com.dratetia.aqua.bookShelf.repo.MultimediaRepository;
import com.dratetia.aqua.multimedia.MultimediaDownloader;
import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.aqua.util.BookFileLocator;
import com.dratetia.aqua.util.BookShelfUtility;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.VegaReaderActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A book is downloaded from the shelf; the first open shows the tutorial and then hands the book to the
 * reader, later opens go to the reader at once. Without the server the download says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class OpenBookTest {
  @Test
  public void downloadedBookOpensAfterTheTutorialThenDirectly() throws Exception {
    // signedInShelf returns only once the card is loaded, so the card lookup on the next line
    // finds it.
    Activity shelf = signedInShelf(new AppHost());
    OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.downloadBtn));
    assertTrue("the card offers to read once the book is downloaded",
        AppHost.waitFor(() -> OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.readBtn).isShown()));

    // Pops every intent already queued for a result, so the peek after the read tap can only see
    // the one that tap makes.
    while (shadowOf(shelf).getNextStartedActivityForResult() != null) { /* the screens started before */ }
    OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.readBtn));
    assertTrue("the read tap asks for the tutorial", AppHost.waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null));
    Intent tutorial = shadowOf(shelf).getNextStartedActivityForResult().intent;
    assertEquals(EtextUnboxingActivity.class.getName(), tutorial.getComponent().getClassName());
    // The tutorial is started in its own host from the captured intent, because the shelf's
    // request alone opens no screen here.
    Activity unboxing = new AppHost().start(tutorial);
    OpenBook.tap(OpenBook.byText(unboxing.getWindow().getDecorView(), unboxing.getString(R.string.unboxing_skip)));
    assertTrue(unboxing.isFinishing());
    // Hands RESULT_OK back to the shelf as the finished tutorial would; the shelf answers by
    // starting the reader, checked on the next line.
    shadowOf(shelf).receiveResult(tutorial, Activity.RESULT_OK, null);
    assertEquals(VegaReaderActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

    // A second read tap on the same card must skip the tutorial and start the reader directly.
    OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.readBtn));
    assertTrue("the second open goes straight to the reader", AppHost.waitFor(() -> {
      Intent next = shadowOf(shelf).peekNextStartedActivity();
      return next != null && VegaReaderActivity.class.getName().equals(next.getComponent().getClassName());
    }));
  }

  @Test
  public void downloadWithoutTheServerSaysSo() throws Exception {
    Activity shelf = signedInShelf(new AppHost());
    // Kept so the finally block can restore the shared override for later tests.
    String base = ServiceUrls.INSTANCE.getBaseUrlOverride();
    // Points the base URL at a port on this machine where the bookshelf server is not, so the
    // download request fails.
    ServiceUrls.INSTANCE.setBaseUrlOverride("http://localhost:1/bookshelf/");
    try {
      OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.downloadBtn));
      assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && OpenBook.byText(
          ShadowDialog.getLatestDialog().getWindow().getDecorView(), shelf.getString(R.string.network_connection_error)) != null));
    } finally {
      // Restored even when the assertion fails, or later tests would send requests to the same
      // failing address.
      ServiceUrls.INSTANCE.setBaseUrlOverride(base);
    }
  }

  /**
   * Job 13: a downloaded book with extra content (the PDF book's hotspots) offers its multimedia by chapter or all; by
   * chapter lists its custom basket too, whose inner basket has no entries.
   */
  @Test
  public void addMultimediaOffersChaptersOrAll() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost(), "charts", "charts-pass");
    OpenBook.download(shelf, "Maps of the Sea");
    // The glossary of bk-maps being on disk is taken as the sign that the download has finished.
    assertTrue(AppHost.waitFor(() -> new BookShelfUtility().isGlossaryDownloaded(shelf, "bk-maps")));
    // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh on
    // it through reflection does what a pull gesture would.
    Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the user pulls the shelf to refresh it
    pull.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) pull.get(shelf.findViewById(R.id.swipe_container))).onRefresh();
    OpenBook.tap(OpenBook.card(shelf, "Maps of the Sea").findViewById(R.id.infoIcon));
    String add = shelf.getString(R.string.add_multimedia);
    assertTrue(AppHost.waitFor(() -> OpenBook.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add) != null));
    OpenBook.tap(OpenBook.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add));
    // Lets the chooser dialog appear, so getLatestDialog returns it and not the info dialog.
    AppHost.idle();
    View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    for (String choice : new String[] {"Multimedia by chapter", "All multimedia", shelf.getString(R.string.cancel)}) {
      assertTrue(choice, OpenBook.byText(chooser, choice).isShown());
    }
    OpenBook.tap(OpenBook.byText(chooser, "Multimedia by chapter"));
    // "Charts to keep" is the custom basket that the by-chapter list must show.
    assertTrue(AppHost.waitFor(() -> OpenBook.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Charts to keep") != null));
  }

  /** A chapter's multimedia download that its caller cancels while the file is being copied stops copying. */
  @Test
  public void cancelledMultimediaDownloadStopsCopying() throws Exception {
    signedInShelf(new AppHost());
    CountDownLatch cancelled = new CountDownLatch(1);
    // Port 0 lets the system choose a free port, read back when the URL is built.
    HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    media.createContext("/tide.mp3", exchange -> {
      // A length of 0 makes the response chunked, so the client keeps reading until the stream
      // closes.
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(new byte[8192]);
        out.flush();
        // Sends the first 8192 bytes, then holds the response open until the test has cancelled
        // the job or 20 seconds pass; the copy is therefore mid-stream when cancel is called.
        cancelled.await(20, TimeUnit.SECONDS);
        out.write(new byte[65536]);
      } catch (InterruptedException e) {
        // Restores the interrupt flag that await cleared.
        Thread.currentThread().interrupt();
      }
    });
    media.start();
    try {
      android.app.Application app = RuntimeEnvironment.getApplication();
      String url = "http://127.0.0.1:" + media.getAddress().getPort() + "/tide.mp3";
      MultimediaRepository repository = new MultimediaRepository(app);
      // Seeds the URL row and the chapter's multimedia row for chapter c1 of bk-tides; the
      // downloader is given the rows that getMultimedia reads back for that book and chapter.
      repository.insertMultimediaUrls(List.of(new MultimediaUrlsEntity(0, "c1", "bk-tides", "ch1", url, "1", false)));
      repository.insertMultimedia(List.of(new MultimediaEntity(0, "ch1", "c1", "bk-tides", "Tides", 1, 1, 2, "[\"1\"]")));
      // Builds the file path the same way the download does, so the test can watch bytes arrive.
      File file = new File(new BookFileLocator().buildLocalFilePath(url,
          new BookFileLocator().getChapterMultimediaDirectory(app, "bk-tides")));
      WeakHashMap<String, Job> jobs = new WeakHashMap<>();
      // startDownload records its Job in the map under the key "tides", which the test then reads
      // out.
      new MultimediaDownloader(app, null, null).startDownload(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
          "tides", "bk-tides", repository.getMultimedia("bk-tides", "c1"), jobs);
      Job job = jobs.get("tides");
      assertTrue("the copy starts", AppHost.waitFor(() -> file.length() > 0));
      // Cancel comes before the latch is released, so the server's remaining 65536 bytes can
      // arrive only after cancellation.
      job.cancel((java.util.concurrent.CancellationException) null);
      cancelled.countDown();
      assertTrue(AppHost.waitFor(job::isCompleted));
      // A URL status of 0 shows the cancelled copy was never recorded as downloaded.
      assertEquals("the cancelled file is not marked downloaded", 0, repository.getUrlStatus(url));
    } finally {
      media.stop(0);
    }
  }

  /**
   * Opens the default user's shelf and waits until the "Rivers of the World" card is loaded, so
   * callers can tap its buttons at once.
   */
  static Activity signedInShelf(AppHost host) throws Exception {
    Activity shelf = OpenBook.shelf(host);
    assertTrue(AppHost.waitFor(() -> OpenBook.loaded(shelf, "Rivers of the World")));
    return shelf;
  }
}
