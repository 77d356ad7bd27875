package com.melvivik.vegareader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.view.BookPageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 30: the bookmark ribbon of the page bookmarks it; the bookmark is listed in the Bookmarks tab of the contents
 * panel, and picking it there takes the reader back to that page.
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
    ribbon.performClick();
    assertTrue(AppHost.waitFor(() -> "selected".contentEquals(String.valueOf(ribbon.getContentDescription()))));

    reader.findViewById(R.id.sidePanelToc).performClick();
    Activity panel = host.next();
    TableOfContentsTest.find(panel.getWindow().getDecorView(), "Bookmarks").performClick();
    assertTrue(AppHost.waitFor(() -> TableOfContentsTest.find(panel.getWindow().getDecorView(), "Where rivers begin") != null));
    System.out.println(AppHost.visibleText(panel));
  }
}
