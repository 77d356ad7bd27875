/*
 * Each test starts from openCells, which opens the book from the shelf and waits until the
 * glossary file is on disk, so a term can be resolved when it is tapped. tapTerm builds a glossary
 * footnote element and hands it to the reader's InteractiveViewFactory, as a page engine would. A
 * popup is checked through Robolectric's latest popup window, and texts collects every TextView
 * string under a view, depth first, for the assertions.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.reader.callbacks.InteractiveViewFactory;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.melvivik.vegareader.utils.BookDataHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The glossary of "The Living Cell", which the reader downloads from the glossary server as the book opens: the
 * pop-up of a term the page hands to the reader's interactive handler, and the book's glossary page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlossaryTest {
  @Test
  public void aTermTappedInThePageShowsItsDefinition() throws Exception {
    Activity reader = openCells();
    tapTerm(reader, "nucleus");
    // The application's latest popup is the one the tap opened.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup != null && popup.isShowing());
    // The definition must match the full text of a single TextView in the popup.
    assertTrue(texts(popup.getContentView()).contains("The part of a cell that holds its genetic material."));
  }

  @Test
  public void aTermTheGlossaryDoesNotHoldShowsNoPopup() throws Exception {
    Activity reader = openCells();
    // Recorded before the tap, null if none; assertSame then proves the tap opened no new popup,
    // even if an earlier one exists.
    PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    tapTerm(reader, "mitochondria");
    assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
  }

  @Test
  public void theGlossaryPageListsTheTermsOfTheBook() throws Exception {
    Activity reader = openCells();
    // A bare page whose type is "glossary" is enough for the reader's factory to build the
    // glossary view.
    CITBookPage page = new CITBookPage();
    page.setType("glossary");
    Fragment glossary = ((InteractiveViewFactory) reader).createFragment(page);
    ((FragmentActivity) reader).getSupportFragmentManager().beginTransaction().add(android.R.id.content, glossary).commitNow();
    // Polls until both a term and another term's definition are visible; on failure the message is
    // the visible text.
    assertTrue(String.valueOf(AppHost.visibleText(reader)), AppHost.waitFor(() ->
        AppHost.visibleText(reader).contains("nucleus")
            && AppHost.visibleText(reader).contains("The smallest unit of life that can live on its own.")));
  }

  /** The reader of "The Living Cell", opened from the shelf, once its glossary is downloaded. */
  static Activity openCells() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "The Living Cell");
    // The glossary path is looked up by the book id "bk-cells" for this reader.
    File glossary = new File(BookDataHelper.INSTANCE.getGlossaryFilePath("bk-cells", reader));
    assertTrue("the glossary downloads", AppHost.waitFor(glossary::isFile));
    return reader;
  }

  /** A glossary term tapped in a page, as the page engines hand it to the reader (ContentType2.GLOSSARY_FOOTNOTE). */
  private static void tapTerm(Activity reader, String term) {
    InteractiveElement element = new InteractiveElement();
    element.setUrn(term);
    // The urn carries the term itself; the type routes it to the glossary handling.
    element.setType(ContentType2.GLOSSARY_FOOTNOTE);
    ((InteractiveViewFactory) reader).createInteractiveView(element);
    // Lets the work started by the tap settle before the caller inspects the popup.
    AppHost.idle();
  }

  static android.view.View first(android.view.View view, Class<?> type) {
    // Returns the first view of the type in depth-first, child order, or null if none matches.
    if (type.isInstance(view)) return view;
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        android.view.View found = first(((android.view.ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  static List<String> texts(android.view.View view) {
    List<String> out = new ArrayList<>();
    // Text is gathered in tree order, so a popup's strings keep their layout order.
    if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }
}
