package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.view.BookPageView;
import com.melvivik.vegareader.bookmarksview.widget.BookmarksView;
import com.melvivik.vegareader.repository.AnnotationRepository;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 30: the bookmark ribbon of the page bookmarks it; the bookmark is listed in the Bookmarks tab of the contents
 * panel, and picking it there takes the reader back to that page, where the ribbon takes it off again
 * (on the server too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class BookmarkTest {
  /** A book with no bookmarks: the panel shows its empty state and no list. */
  @Test
  public void theBookmarksOfABookWithNoneShowTheEmptyState() throws Exception {
    AppHost host = new AppHost();
    Activity reader = laidOut(host, "The Living Cell");
    // Opens the contents panel on its Bookmarks tab.
    Activity bookmarks = RecentPagesTest.panel(host, reader, "Bookmarks");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(bookmarks).contains("No bookmarks yet")));
    assertTrue(AppHost.visibleText(bookmarks).contains("Tap the bookmark icon on a page to bookmark it."));
    // No "Remove" action shows while there are no bookmarks.
    assertTrue(AppHost.visibleText(bookmarks).toString().indexOf("Remove") < 0);
  }

  @Test
  public void aBookmarkedPageIsListedAndOpensFromTheBookmarks() throws Exception {
    AppHost host = new AppHost();
    Activity reader = laidOut(host, "Rivers of the World");
    View ribbon = reader.findViewById(com.melvivik.android.gutenberg.R.id.rightBookmark);
    OpenBook.tap(ribbon);
    // The content description "selected" marks the ribbon as on.
    assertTrue(AppHost.waitFor(() -> "selected".contentEquals(String.valueOf(ribbon.getContentDescription()))));

    Activity contents = RecentPagesTest.panel(host, reader, "Contents");
    // Moves to another chapter, so picking the bookmark later has a page to take the reader back
    // to.
    OpenBook.tap(TableOfContentsTest.find(contents.getWindow().getDecorView(), "Rivers and people"));
    RecentPagesTest.back(reader, contents);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("People have settled beside rivers")));

    // Two bookmarks (this page's, and the one the server already held): each row shows its card with the title
    // once, and neither the empty state nor the selection bar shows.
    Activity bookmarks = RecentPagesTest.panel(host, reader, "Bookmarks");
    View list = bookmarks.findViewById(R.id.adaBookmarksView);
    assertTrue(AppHost.waitFor(() -> TableOfContentsTest.find(list, "Rivers and people") != null
        && TableOfContentsTest.find(list, "Where rivers begin") != null));
    List<String> text = AppHost.visibleText(bookmarks);
    // Each title shows once: a second copy would mean a doubled row or card.
    assertEquals(text.toString(), 1, Collections.frequency(text, "Where rivers begin"));
    assertEquals(text.toString(), 1, Collections.frequency(text, "Rivers and people"));
    // Neither empty-state text shows, and no selection bar.
    assertFalse(text.toString(), text.contains("No bookmarks yet") || text.contains("Nothing here yet")
        || text.toString().contains("selected"));

    // The adapter's selection listener selects a row (a tap opens a bookmark, a long press offers its delete);
    // with one selected, a tap on another row selects it too. The selection bar counts them.
    BookmarksView panel = (BookmarksView) list;
    RecyclerView rows = bookmarks.findViewById(R.id.bookmarksListView);
    int first = rows.getChildAdapterPosition(TableOfContentsTest.find(list, "Where rivers begin"));
    // Called directly, as the long press would.
    panel.onItemSelectionChanged(first, true);
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(bookmarks).contains("1 bookmark selected")));
    OpenBook.tap(TableOfContentsTest.find(list, "Rivers and people"));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(bookmarks).contains("2 bookmarks selected")));
    // The second tap takes that row out of the selection again.
    OpenBook.tap(TableOfContentsTest.find(list, "Rivers and people"));
    // With none selected, the selection bar leaves.
    panel.onItemSelectionChanged(first, false);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the bar slides out, then hides
    assertTrue(AppHost.waitFor(() -> !AppHost.visibleText(bookmarks).toString().contains("selected")));
    // With nothing selected, a tap opens the bookmark.
    OpenBook.tap(TableOfContentsTest.find(list, "Where rivers begin"));
    RecentPagesTest.back(reader, bookmarks);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Most rivers begin as small streams")));

    // The ribbon of a bookmarked page takes the bookmark off.
    BookPageView page = HighlightTest.first(reader.getWindow().getDecorView(), BookPageView.class);
    // The chapter's page was loaded again, so its load is reported again, as the page's script
    // would.
    page.pageLoaded();
    AppHost.idle();
    // The page's script reports where the page is scrolled: the ribbon shows the page's bookmark.
    page.pagePositionChanged("ch1.xhtml", 0, 0f);
    // The ribbon is looked up again after the chapter change.
    View shown = reader.findViewById(com.melvivik.android.gutenberg.R.id.rightBookmark);
    assertTrue(AppHost.waitFor(() -> "selected".contentEquals(String.valueOf(shown.getContentDescription()))));
    OpenBook.tap(shown);
    // The bookmark must be off both on the server and in the local store.
    assertTrue(AppHost.waitFor(() -> OpenBook.server.log.contains("DELETE /sync/annotations")
        && AnnotationRepository.Companion.getInstance().getAnnotationForPageId("bk-rivers", "ch1.xhtml") == null));
  }

  /** Opens the book in the reader; the page's script tells the page view that the page is laid out. */
  private static Activity laidOut(AppHost host, String title) throws Exception {
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), title);
    // The page's script does not run here, so the load it would report is reported directly.
    HighlightTest.first(reader.getWindow().getDecorView(), BookPageView.class).pageLoaded();
    AppHost.idle();
    return reader;
  }
}
