package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.VegaReaderActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 22: a book picked on the shelf opens in the reader at its first chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class OpenBookTest {
  @Test
  public void epubBookOpensAtItsFirstChapter() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    assertEquals(VegaReaderActivity.class, reader.getClass());
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("Where rivers begin")));
    assertTrue(AppHost.visibleText(reader).contains("Rivers of the World"));
  }

  /** The engine refuses a PDF book while the PDF library is unlicensed (the reader then shows its error and closes). */
  @Test
  public void pdfBookIsRefusedWhileThePdfLibraryIsUnlicensed() {
    com.melvivik.android.gutenberg.model.PDF pdf = new com.melvivik.android.gutenberg.model.PDF();
    try {
      com.melvivik.android.gutenberg.view.BookController.create(pdf, org.robolectric.RuntimeEnvironment.getApplication());
      org.junit.Assert.fail("an unlicensed PDF library opened a book");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("not licensed"));
    }
  }
}
