/*
 * Opens "Rivers of the World" as a CITE book through OpenBook before each test, with one chapter
 * whose two children are the pages p1 and p2. One test hands the page a link labelled POP_UP and
 * expects a PopupInteractiveActivity holding a CiteReaderView that shows the pop-up's text and
 * closes with its close button. The other starts the quick view from SenseOfPlaceActivity's own
 * intent, expects the chapter's two pages, selects the second and checks that its href comes back
 * as the result.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.altair.sdk.cite.view.CiteReaderView;
import com.dratetia.altair.sdk.model.LinkElement;
import com.dratetia.altair.sdk.quickview.QuickViewLayout;
import com.dratetia.altair.sdk.quickview2.ReaderPosition;
import com.dratetia.aquila.quickview.ui.QuickViewActivity;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.vegareader.model.Children;
import com.melvivik.vegareader.view.PopupInteractiveActivity;
import com.melvivik.vegareader.view.SenseOfPlaceActivity;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 38, reached from a CITE book in the reader: a pop-up link of a page opens the pop-up page, and the sense of
 * place (the quick view of the chapter around the page) opens with the intent its own code makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class PopUpPageTest {
  private final AppHost host = new AppHost();
  /**
   * Set in openCiteBook; JUnit makes a new instance for each test, so every test gets a freshly
   * opened reader.
   */
  private Activity reader;

  /** "Rivers of the World" opened as a CITE book whose chapter holds two pages, as the host app answers its data. */
  @Before
  public void openCiteBook() throws Exception {
    OpenBook.shelf(host);
    Children chapter = OpenBook.tocEntry("bk-rivers-ch1", "Rivers", "OEBPS/ch1.xhtml");
    chapter.setType("chapter");
    // These two children are the pages the quick-view test counts, and the second is the one it
    // selects.
    chapter.setChildren(Arrays.asList(OpenBook.tocEntry("bk-rivers-p1", "Where rivers begin", "OEBPS/p1.xhtml"),
        OpenBook.tocEntry("bk-rivers-p2", "Where rivers end", "OEBPS/p2.xhtml")));
    reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", chapter);
  }

  @Test
  public void popUpLinkOnThePageOpensThePopUpPageAndItsCloseButtonClosesIt() {
    LinkElement link = new LinkElement();
    link.setLabel5("POP_UP");
    link.setId4("asides/cells-popup.html");
    // The link reaches the page through onElementRemoved; its label and id are the only fields
    // set.
    OpenBook.citePage(reader).onElementRemoved(link);
    Activity popup = host.next();
    assertTrue(popup instanceof PopupInteractiveActivity);
    assertTrue(((ViewGroup) popup.findViewById(R.id.popupFrameHolder)).getChildAt(0) instanceof CiteReaderView);
    assertTrue("the pop-up's page is shown",
        AppHost.waitFor(() -> String.join("\n", AppHost.visibleText(popup)).contains("Why cells are small")));
    OpenBook.tap(popup.findViewById(R.id.closePopup));
    assertTrue(popup.isFinishing());
  }

  /**
   * Depth-first search of the view tree that stops at the first view of the given class.
   */
  private static boolean has(View view, Class<?> kind) {
    if (kind.isInstance(view)) return true;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), kind)) return true;
    }
    return false;
  }

  @Test
  public void senseOfPlaceShowsThePagesOfTheChapterAndReturnsTheTappedPage() {
    Intent intent = SenseOfPlaceActivity.Companion.createIntent(reader, "bk-rivers",
        new ReaderPosition(1, 400, 800, 0, 0, 0, 0, new HashMap<>()));
    QuickViewActivity quickView = (QuickViewActivity) host.start(intent);
    RecyclerView pages = quickView.findViewById(com.dratetia.aquila.quickview.R.id.content_detail_view);
    assertEquals("the chapter's two pages", 2, pages.getAdapter().getItemCount());
    assertTrue("the page is drawn as a CITE page", AppHost.waitFor(() -> has(pages, QuickViewLayout.class)));
    // The urn passed here is the href of the second page, p2, and it comes back unchanged as the
    // PAGE_URN extra.
    quickView.onPageSelected("OEBPS/p2.xhtml", false, 1, 0, 0);
    assertTrue(quickView.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(quickView).getResultCode());
    assertEquals("OEBPS/p2.xhtml", shadowOf(quickView).getResultIntent().getStringExtra("PAGE_URN"));
  }
}
