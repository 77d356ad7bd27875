package com.melvivik.vegareader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.view.BookPageView;
import com.melvivik.vegareader.repository.AnnotationRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 30: the bookmark ribbon of the page bookmarks it; the bookmark is listed in the Bookmarks tab of the contents
 * panel, and picking it there takes the reader back to that page, where the ribbon takes it off again
 * (on the server too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class BookmarkTest {
  @Test
  public void aBookmarkedPageIsListedAndOpensFromTheBookmarks() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    // The page's script tells the page view that the page is laid out.
    HighlightTest.first(reader.getWindow().getDecorView(), BookPageView.class).pageLoaded();
    AppHost.idle();
    View ribbon = reader.findViewById(com.melvivik.android.gutenberg.R.id.rightBookmark);
    OpenBook.tap(ribbon);
    assertTrue(AppHost.waitFor(() -> "selected".contentEquals(String.valueOf(ribbon.getContentDescription()))));

    Activity contents = RecentPagesTest.panel(host, reader, "Contents");
    OpenBook.tap(TableOfContentsTest.find(contents.getWindow().getDecorView(), "Rivers and people"));
    RecentPagesTest.back(reader, contents);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("People have settled beside rivers")));

    Activity bookmarks = RecentPagesTest.panel(host, reader, "Bookmarks");
    View list = bookmarks.findViewById(R.id.adaBookmarksView);
    assertTrue(AppHost.waitFor(() -> TableOfContentsTest.find(list, "Where rivers begin") != null));
    OpenBook.tap(TableOfContentsTest.find(list, "Where rivers begin"));
    RecentPagesTest.back(reader, bookmarks);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Most rivers begin as small streams")));

    // The ribbon of a bookmarked page takes the bookmark off.
    BookPageView page = HighlightTest.first(reader.getWindow().getDecorView(), BookPageView.class);
    page.pageLoaded();
    AppHost.idle();
    // The page's script reports where the page is scrolled: the ribbon shows the page's bookmark.
    page.pagePositionChanged("ch1.xhtml", 0, 0f);
    View shown = reader.findViewById(com.melvivik.android.gutenberg.R.id.rightBookmark);
    assertTrue(AppHost.waitFor(() -> "selected".contentEquals(String.valueOf(shown.getContentDescription()))));
    OpenBook.tap(shown);
    assertTrue(AppHost.waitFor(() -> OpenBook.server.log.contains("DELETE /sync/annotations")
        && AnnotationRepository.Companion.getInstance().getAnnotationForPageId("bk-rivers", "ch1.xhtml") == null));
  }
}
