package com.melvivik.vegareader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.gutenberg.view.BookPageView;
import com.melvivik.vegareader.db.entities.Annotations;
import com.melvivik.vegareader.repository.AnnotationRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 29: text selected in the page brings up the colour picker; the colour picked highlights the selection, which
 * is stored, sent to the annotation server and drawn again when the page is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class HighlightTest {
  @Test
  public void aColourPickedForASelectionHighlightsItAndSyncsIt() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    BookPageView page = first(reader.getWindow().getDecorView(), BookPageView.class);
    // An empty selection brings up no picker.
    page.onTextSelectionChanged("");
    assertTrue(shadowOf(reader.getApplication()).getLatestPopupWindow() == null);
    // The page's script reports the selection, then the range it highlighted for the colour asked.
    page.onTextSelectionChanged("small streams");
    PopupWindow picker = shadowOf(reader.getApplication()).getLatestPopupWindow();
    assertTrue(picker.isShowing());
    View pink = picker.getContentView().findViewById(com.dratetia.contentselector.R.id.rdPink);
    AppHost.waitFor(() -> AppHost.onScreen(pink)); // the picker is laid out
    assertTrue("the picker offers its actions", OpenBook.byText(picker.getContentView(), "Search") != null);
    OpenBook.tap(pink);
    // The range string given here must match the one checked when the page is drawn again.
    page.onHighlightTaken("type:textContent|54$67$1$highlight$", "small streams");

    // Storing the highlight and getting its server id are separate steps, so the wait lasts until
    // both hold.
    assertTrue("stored and given its server id", AppHost.waitFor(() -> highlightOf("small streams") != null
        && highlightOf("small streams").getHighlightId() != null));
    // The page is shown again: the web engine starts and finishes it.
    shadowOf((WebView) page).getWebViewClient().onPageStarted(page, "file:///ch1.xhtml", null);
    shadowOf((WebView) page).getWebViewClient().onPageFinished(page, "file:///ch1.xhtml");
    // The stored range is sent back to the page followed by '&', in the same form it was taken at
    // selection.
    assertTrue("drawn in the page", AppHost.waitFor(() ->
        String.valueOf(shadowOf((WebView) page).getLastEvaluatedJavascript()).contains("loadHighlights('type:textContent|54$67$1$highlight$&")));
  }

  /**
   * Returns the pink highlight with exactly this text among the synced annotations of the book's
   * first chapter. Returns null when none matches.
   */
  private static Annotations highlightOf(String text) {
    for (Annotations a : AnnotationRepository.Companion.getInstance().getSyncedAnnotations("bk-rivers", "ch1.xhtml")) {
      if (text.equals(a.getHighlightText()) && "pink".equals(a.getColorName())) return a;
    }
    return null;
  }

  /**
   * Searches the view tree depth first, starting with the view itself, and returns the first view
   * of the given type. Returns null if none is found. RecentPagesTest uses it too.
   */
  static <T> T first(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = first(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
