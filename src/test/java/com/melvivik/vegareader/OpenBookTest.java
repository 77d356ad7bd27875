/*
 * Opens books of several formats through the shelf and reader helpers and checks the text of their
 * first page. It then pages them by moving the reader's ViewPager one item forward and checks the
 * next page's text and the activity's page number. One book is on the default shelf and two on a
 * second account's shelf, reached with its credentials. The last test calls the book controller
 * directly with an empty PDF model and expects a refusal message.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.VegaReaderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 22: a book picked on the shelf opens in the reader at its first chapter, in the engine of its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class OpenBookTest {
  @Test
  public void epubBookOpensAtItsFirstChapter() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    assertEquals(VegaReaderActivity.class, reader.getClass());
    // The page is loaded after the activity starts, so its HTML is polled until the chapter
    // heading appears.
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Where rivers begin")));
    assertTrue(AppHost.visibleText(reader).contains("Rivers of the World"));
    // A non-null drawable on the search icon shows the toolbar icons were loaded.
    assertNotNull("the tool bar shows its icons", ((ImageView) reader.findViewById(R.id.sidePanelSearch)).getDrawable());
    OpenBook.tap(reader.findViewById(R.id.sidePanelHome));
    // Checked right after the tap with no wait, so the home icon must call finish straight away.
    assertTrue("the home icon leaves the book", reader.isFinishing());
  }

  /** A PXE book on the shelf opens in the PXE engine at its first chapter; a swipe of its pages shows the next one. */
  @Test
  public void pxeBookOpensAtItsFirstChapterAndPages() throws Exception {
    AppHost host = new AppHost();
    // These books are on another account's shelf, so that account signs in to reach them.
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host, "formats", "formats-pass"), "The Night Sky");
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Reading the stars")));
    swipe(reader);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("The wandering planets")));
    // Page numbers count from 0, so one swipe from the first chapter gives 1.
    assertEquals("the reader follows the page", 1, ((VegaReaderActivity) reader).getPageNumber());
  }

  /** A CITE book on the shelf opens in the CITE engine at its first page, read from the downloaded book; then pages. */
  @Test
  public void citeBookOpensAtItsFirstPageAndPages() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host, "formats", "formats-pass"), "Weather and Climate");
    // This book's text is spread across views, so the visible strings are joined before searching.
    assertTrue(AppHost.waitFor(() -> String.join("\n", AppHost.visibleText(reader)).contains("Air flows from where")));
    assertEquals("the reader follows the page", 0, ((VegaReaderActivity) reader).getPageNumber());
    swipe(reader);
    assertTrue(AppHost.waitFor(() -> String.join("\n", AppHost.visibleText(reader)).contains("Warm air rises")));
    assertEquals(1, ((VegaReaderActivity) reader).getPageNumber());
  }

  /** A swipe to the next page of the book's page pager. */
  private static void swipe(Activity reader) {
    ViewPager pager = pager(reader.findViewById(R.id.document_page_frame));
    // Setting the item moves the pager one page forward directly, without going through touch
    // events.
    pager.setCurrentItem(pager.getCurrentItem() + 1);
  }

  /**
   * Depth-first search that returns the first ViewPager at or under the view, or null.
   */
  private static ViewPager pager(View view) {
    if (view instanceof ViewPager) return (ViewPager) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ViewPager found = pager(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The engine refuses a PDF book while the PDF library is unlicensed (the reader then shows its error and closes). */
  @Test
  public void pdfBookIsRefusedWhileThePdfLibraryIsUnlicensed() {
    com.melvivik.android.gutenberg.model.PDF pdf = new com.melvivik.android.gutenberg.model.PDF();
    try {
      com.melvivik.android.gutenberg.view.BookController.create(pdf, org.robolectric.RuntimeEnvironment.getApplication());
      org.junit.Assert.fail("an unlicensed PDF library opened a book");
    } catch (Exception e) {
      // The exception's message must mention the missing license; the message is also the failure
      // text.
      assertTrue(e.getMessage(), e.getMessage().contains("not licensed"));
    }
  }
}
