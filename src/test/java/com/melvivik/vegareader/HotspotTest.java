package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.dratetia.aqua.util.BookShelfUtility;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 36: the hotspots of a PDF book's pages come from the hotspot service when the book downloads; opening the
 * book registers them with the reader, which gives each page the hotspots that the user's role may see. The PDF
 * page itself is refused while the PDF library is unlicensed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class HotspotTest {
  @Test
  public void aPdfPageGetsTheHotspotsOfTheUsersRole() throws Exception {
    AppHost host = new AppHost();
    // The hotspots a page gets depend on the signed-in user's role, so the test signs in a
    // specific account.
    Activity shelf = OpenBook.shelf(host, "charts", "charts-pass");
    OpenBook.download(shelf, "Maps of the Sea");
    assertTrue("the shelf keeps the book's hotspots",
        AppHost.waitFor(() -> new BookShelfUtility().isGlossaryDownloaded(shelf, "bk-maps")));
    Activity reader = OpenBook.open(host, shelf, "Maps of the Sea");

    // A page is asked for by its 1-based number, given both as an int and as text. The page index
    // in the result is 0-based, so page 1 has index 0.
    ReaderSdk.ExternalBitmapData first = ReaderSdk.ReaderSdkCompanion.getExternalBitmapData(1, "1");
    assertEquals(0, first.getPageIndex());
    List<ExternalBitmap> spots = first.getExternalBitmapList();
    assertEquals("the teacher's hotspot is not a student's", 1, spots.size());
    assertEquals("https://charts.example.org/coast", spots.get(0).getHotspotLink());
    assertEquals(120.0, spots.get(0).getBitmapYPosition(), 0);
    // A page with no hotspots gives null, not an empty list.
    assertNull("a page without hotspots", ReaderSdk.ReaderSdkCompanion.getExternalBitmapData(3, "3"));

    assertTrue(shadowOf(reader).getResultIntent().getStringExtra("error").contains("not licensed"));
  }
}
