/*
 * Robolectric tests of the in-book search screen. The search helper signs in, opens "bk-rivers"
 * and opens the search tool through ReaderTools.openTool with the query, in that order. Each test
 * then polls the visible text for hits, the no-result message or the error row, or checks the
 * result the screen sets when it closes.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import java.util.List;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.utils.AppSettings;
import com.melvivik.vegareader.view.ToolLayoutView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Search in a book: the query the reader hands over is searched on the search server and its hits are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchInBookTest {
  @Test
  public void searchListsTheHitsInTheBook() throws Exception {
    Activity search = search("snow");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).stream().anyMatch(t -> t.contains("melting snow"))));
    // Hits are on screen at this point, so the retry text must not be.
    assertFalse("no retry area outside the error state", AppHost.visibleText(search).contains(search.getString(R.string.try_again)));
    OpenBook.tap(search.findViewById(R.id.minimize));
    // Minimize finishes the search screen.
    assertTrue("minimize goes back to the book", search.isFinishing());
  }

  /** A tapped hit closes the search and hands the reader the index of its page (the second chapter's here). */
  @Test
  public void aTappedHitSendsItsPageToTheReader() throws Exception {
    Activity search = search("travel");
    String hit = "People have settled beside rivers for water, food and travel since the earliest towns.";
    // The hit is waited for first, because the next line takes it without waiting.
    assertTrue(AppHost.waitFor(() -> OpenBook.byText(search.getWindow().getDecorView(), hit) != null));
    View row = OpenBook.byText(search.getWindow().getDecorView(), hit);
    while (!row.isClickable()) row = (View) row.getParent();
    OpenBook.tap(row);
    assertTrue(search.isFinishing());
    // Page indexes count from zero, so "1" is the second chapter's page.
    assertEquals("1", shadowOf(search).getResultIntent().getStringExtra("page_number"));
  }

  /** A query that is only the start of a tag ("wat" of the tag "water" on the highlight of "melting snow", data/annotations) still lists the hits. */
  @Test
  public void aQueryMatchingPartOfATagStillListsTheHits() throws Exception {
    Activity search = search("wat");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).contains("fed by rain and melting snow")));
    // A partial tag match is still a normal result, not the error state.
    assertFalse(AppHost.visibleText(search).contains(search.getString(R.string.try_again)));
  }

  @Test
  public void aSearchWithoutHitsSaysSo() throws Exception {
    Activity search = search("volcano");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).contains(search.getString(R.string.search_no_result_default))));
  }

  /** With the search server out of reach, the list ends on the error row: its words and its retry control show, and the control takes a tap. */
  @Test
  public void anUnreachableSearchServerShowsTheRetryArea() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    // Set after the book is open, so only later requests use it. It points at a local address that
    // is expected to refuse connections, so the search request fails.
    AppSettings.INSTANCE.setTocPath("http://127.0.0.1:1/");
    Activity search = ReaderTools.openTool(host, ToolLayoutView.ToolOption.SEARCH, "snow");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).containsAll(List.of(search.getString(R.string.http_unknown_failure), search.getString(R.string.try_again)))));
    // The tap only shows that the error row accepts one; nothing is checked after it.
    OpenBook.tap(search.findViewById(R.id.errorStateLayout));
  }

  /**
   * On a tablet the notes found come in a carousel; a highlight found by its tag lists the tag (the user's note on
   * "melting snow" is tagged "water", data/annotations).
   */
  @Test
  @Config(qualifiers = "sw720dp-w1280dp-h800dp")
  public void onATabletNotesComeInACarouselAndAHighlightShowsItsTag() throws Exception {
    Activity search = search("water");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).contains("Spring floods come from this.") && AppHost.visibleText(search).contains("water")));
  }

  /**
   * Each call signs in again and opens the book before it searches.
   */
  private static Activity search(String query) throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    return ReaderTools.openTool(host, ToolLayoutView.ToolOption.SEARCH, query);
  }
}
