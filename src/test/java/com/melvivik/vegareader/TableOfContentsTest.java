/*
 * Robolectric tests that drive the reader's contents panel. Each test opens a book through
 * OpenBook, taps the contents icon and takes the activity from host.next() as the panel. The first
 * test picks a chapter, hands the panel's result back to the reader by hand, and checks the reader
 * shows that chapter. The second makes the only chapter optional and scrolls the list to reach it.
 * find walks the view tree to locate the row to tap.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.vegareader.model.Children;
import com.melvivik.vegareader.view.ComponentContainerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 23 and 24: the tool bar's contents icon opens the contents panel (on a phone as a screen of its own) with
 * the book's chapters; picking a chapter takes the reader there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class TableOfContentsTest {
  @Test
  public void pickingAChapterInTheContentsOpensIt() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    OpenBook.tap(reader.findViewById(R.id.sidePanelToc));
    // The panel is whatever host.next() yields, so the class check also confirms the tap opened
    // the right screen.
    Activity panel = host.next();
    assertEquals(ComponentContainerActivity.class, panel.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(panel).containsAll(
        java.util.List.of("Contents", "Where rivers begin", "Rivers and people"))));

    // find returns the row's clickable ancestor, so the tap reaches the row's click handler.
    OpenBook.tap(find(panel.getWindow().getDecorView(), "Rivers and people"));
    AppHost.idle();
    // The pick must end the panel before its result can be replayed.
    assertTrue(panel.isFinishing());
    // receiveResult feeds the panel's request intent, result code and result intent into the
    // reader, which is what makes the reader move to the chosen chapter.
    shadowOf(reader).receiveResult(panel.getIntent(),
        shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("People have settled beside rivers")));
  }

  /** A CITE book whose only chapter is optional reading: the contents panel lists it. */
  @Test
  public void aBookWithOnlyOptionalChaptersShowsItsContents() throws Exception {
    AppHost host = new AppHost();
    OpenBook.shelf(host);
    Children extra = OpenBook.tocEntry("bk-rivers-p1", "Where rivers begin", "OEBPS/p1.xhtml");
    // The optional flag is the case under test; without it this would repeat an ordinary contents
    // listing.
    extra.setOptional(true);
    Activity reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", extra);
    OpenBook.tap(reader.findViewById(R.id.sidePanelToc));
    Activity panel = host.next();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(panel).contains("Rivers of the World")));
    // The user scrolls down the list to the optional content, below its title.
    androidx.recyclerview.widget.RecyclerView list =
        panel.findViewById(com.melvivik.vegareader.expandablelistview.R.id.rvExpItem);
    // The last index is count minus one, so with two rows it scrolls to position 1.
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    // The visible text is the failure message, so a failing run shows what was listed.
    assertTrue(String.valueOf(AppHost.visibleText(panel)),
        AppHost.waitFor(() -> AppHost.visibleText(panel).contains("Where rivers begin")));
  }

  /** The shown view whose text is the given text, or its nearest clickable parent. */
  static View find(View view, String text) {
    // A hidden view is skipped along with everything beneath it.
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
      // This climbs parents until one is clickable. If none is, it returns the topmost View
      // ancestor.
      View v = view;
      while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
      return v;
    }
    if (view instanceof ViewGroup) {
      // The search is depth-first, so the first match in child order wins.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
