package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.view.BookPageView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 31: the pages read are listed in the Recent tab of the contents panel, newest first, and one picked there
 * opens again; leaving the reader sends the place read to the reading-location server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class RecentPagesTest {
  @Test
  public void pagesReadAreListedAndReopenFromTheRecentPages() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    // Each page is reported as laid out before the reader leaves it, as the page script would
    // report it.
    loaded(reader);
    Activity contents = panel(host, reader, "Contents");
    OpenBook.tap(TableOfContentsTest.find(contents.getWindow().getDecorView(), "Rivers and people"));
    back(reader, contents);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("People have settled beside rivers")));
    loaded(reader);

    Activity recent = panel(host, reader, "Recent");
    List<String> text = AppHost.visibleText(recent);
    // Newest first means the chapter opened second comes before the first one. The >= 0 check is
    // needed because indexOf returns -1 for a missing title, which would also be less than the
    // other index.
    assertTrue(text.toString(), text.indexOf("Rivers and people") >= 0
        && text.indexOf("Rivers and people") < text.indexOf("Where rivers begin"));
    // The search stays inside the recent list, because the contents tab can show the same title.
    OpenBook.tap(TableOfContentsTest.find(recent.findViewById(R.id.adaRecentView), "Where rivers begin"));
    back(reader, recent);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Most rivers begin as small streams")));

    // Pausing the reader is what the test relies on to send the place read to the location server.
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
    assertTrue(AppHost.waitFor(() -> OpenBook.server.log.contains("POST /reader-location/api/v4/user/location")));
  }

  /** With no reading-location server set, the place is kept on the device only. */
  @Test
  public void thePlaceIsNotSentWithoutALocationServer() {
    com.melvivik.vegareader.utils.AppSettings.INSTANCE.setBookId("");
    com.melvivik.vegareader.db.entities.BookHistory history = new com.melvivik.vegareader.db.entities.BookHistory();
    history.setProductId("bk-rivers");
    history.setChapterUrl("ch1.xhtml");
    assertEquals("", com.melvivik.vegareader.altairmaps.BookLocationSync.INSTANCE.saveBookHistory(
        org.robolectric.RuntimeEnvironment.getApplication(), history));
  }

  /** The page's script tells the page view that the page is laid out. */
  private static void loaded(Activity reader) {
    // pageLoaded is called directly on the first page view in the tree, and then pending work
    // runs.
    HighlightTest.first(reader.getWindow().getDecorView(), BookPageView.class).pageLoaded();
    AppHost.idle();
  }

  /** Opens the contents panel from the tool bar at the given tab. */
  static Activity panel(AppHost host, Activity reader, String tab) {
    OpenBook.tap(reader.findViewById(R.id.sidePanelToc));
    Activity panel = host.next();
    // The tab is found by its label text.
    OpenBook.tap(TableOfContentsTest.find(panel.getWindow().getDecorView(), tab));
    AppHost.idle();
    return panel;
  }

  /** The panel closed with its pick: the reader gets the result. */
  static void back(Activity reader, Activity panel) {
    // The panel's pending work runs first, so its finish and result are set before they are
    // checked.
    AppHost.idle();
    assertTrue(panel.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    // Robolectric does not deliver results between activities, so the panel's result is handed to
    // the reader here.
    shadowOf(reader).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
  }
}
